package fr.ralrevex.android.fwk.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment (support v4) de base pour l'application
 * 
 */
public abstract class FragmentFWK extends Fragment {

    /** Vue principale */
    private View _myView;

	/** Context de l'application */
	protected Context _myContext;

    /**
     * Créé une nouvelle instance du fragment
     * 
     * @param pContext context
     * @param pClass classe du fragment
     * @param pArgs arguments à mettre dans le bundle
     * @return l'instance
     */
    public static Fragment newInstance(Context pContext, Class<? extends Fragment> pClass, Bundle pArgs) {
        // Arguments may be null; the instance is created by class name, so the class needs a
        // public no-argument constructor.
        return Fragment.instantiate(pContext, pClass.getName(), pArgs);
    }

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // Null until the fragment is attached, then the host activity.
        _myContext = activity;
	}

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // hasMenu is read once, at creation. A later change needs another setHasOptionsMenu call.
        setHasOptionsMenu(hasMenu());
    }

    @Override
    public void onViewCreated(View pView, Bundle pSavedInstanceState) {
        // Kept so findViewById can search this view for the rest of the fragment's life.
        _myView = pView;
        super.onViewCreated(pView, pSavedInstanceState);
    }

    /**
     * Trouve une vue de la hiérarchie par son ID
     * 
     * @param pId ID
     * @return la vue trouvée ou null sinon
     */
    public <V extends View> V findViewById(int pId) {
        // Only valid after onViewCreated has set _myView; before that it throws
        // NullPointerException.
        return _myView.findViewById(pId);
    }

    /**
     * Indique si le fragment doit avoir un menu d'options
     * @return si le fragment doit avoir un menu d'options
     */
    protected abstract boolean hasMenu();
}
