/*
 * Shows an image's details in a dialog: its name as the title, path, last-modified date and time,
 * a line joining weight, size and type, and, when a map fragment is given and both coordinates
 * differ from -1, a location section holding that map as a child fragment. setData must be called
 * before the view is built, because onViewCreated reads the image details without a null check.
 * The inflated view is kept in a static field and reused across instances.
 */
package fr.ralrevex.android.fwk.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.fragments.DialogFragmentFWK;
import fr.ralrevex.android.fwk.utilitaires.ImageInfos;

/**
 * Affichage des infos des photos
 * Nom de l'image
 * chemin
 * Taille
 * Date dernier update
 * Latitude Longitude si possible
 *
 */
public class Dialog_ImageInfos extends DialogFragmentFWK {

    private static Dialog_ImageInfos dialogInstance;

    /**
     * Returns the stored static instance when one is set; otherwise a fresh, unconfigured dialog
     * that still needs setData.
     */
    public static Dialog_ImageInfos getInstance(){
        return dialogInstance == null ? new Dialog_ImageInfos() : dialogInstance;
    }

    private ImageInfos _myImageInfos;
    private Fragment _myMapFragment;

    private static View _myImageInfoView;


    public Dialog_ImageInfos(){}

    /**
     * The map fragment may be null, which hides the location section; the image details must not
     * be null.
     */
    public void setData(Fragment pMapFragment, ImageInfos pImageInfos){
        _myMapFragment= pMapFragment;
        _myImageInfos = pImageInfos;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView lLocation = (TextView) findViewById(R.id.tv_location);
        TextView lTvModifiedTime = (TextView) findViewById(R.id.tv_modified_time);
        TextView lTvModifiedDate = (TextView) findViewById(R.id.tv_modified_date);
        TextView lTvPath = (TextView) findViewById(R.id.tv_path);
        TextView lTvSpec = (TextView) findViewById(R.id.tv_spec);
        LinearLayout lLocationLayout = (LinearLayout) findViewById(R.id.ll_location);


        // A value of -1 in either coordinate means no location. For example, latitude 48.8 with
        // longitude -1 hides the layout and adds no map.
        if(_myMapFragment != null && _myImageInfos.getImageLocationLatitude() != -1 && _myImageInfos.getImageLocationLangitude() != -1) {
            lLocationLayout.setVisibility(View.VISIBLE);
            FragmentTransaction lTransaction = getChildFragmentManager().beginTransaction();
            lTransaction.add(R.id.MyMapContainer, _myMapFragment);
            lTransaction.commit();
        }else{
            lLocationLayout.setVisibility(View.GONE);
        }

        lTvModifiedTime.setText(_myImageInfos.getTimeLastUpdate());
        lTvModifiedDate.setText(_myImageInfos.getDateLastUpdate());
        lTvPath.setText(_myImageInfos.getPath());
        StringBuilder lSpec = new StringBuilder();
        lSpec.append(_myImageInfos.getImageWeigh()).append("  ").append(_myImageInfos.getImageSize()).append("  ").append(_myImageInfos.getImageType());
        lTvSpec.setText(lSpec.toString());
        // The coordinates text is filled in even when the location section is hidden.
        lLocation.setText(_myImageInfos.getImageLocationLatitude()+" , "+_myImageInfos.getImageLocationLangitude());

        //Customizing Dialog title
        getDialog().setTitle(_myImageInfos.getName());

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The static view may still be attached to a parent from an earlier showing, so it is
        // detached first.
        if(_myImageInfoView != null){
            ViewGroup parent = (ViewGroup) _myImageInfoView.getParent();
            if (parent != null)
                parent.removeView(_myImageInfoView);
        }
        // If inflating throws InflateException, the previously kept view is returned unchanged.
        try {
            _myImageInfoView = inflater.inflate(R.layout.dialog_image_infos, container, false);
        } catch (InflateException e) {
            //map is already there, just return view as it is
        }

        return _myImageInfoView;

    }
    @Override
    protected boolean hasMenu() {
        return false;
    }

    @Override
    protected int[] getFixedSize() {
        return new int[0];
    }


}
