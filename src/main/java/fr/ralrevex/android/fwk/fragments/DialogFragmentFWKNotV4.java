package fr.ralrevex.android.fwk.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * DialogFragment (hors support v4) de base pour l'application
 * 
 */
public abstract class DialogFragmentFWKNotV4 extends DialogFragment implements View.OnClickListener {

    /** Vue principale */
    private View _myView;

	/** Context de l'application */
	protected Context _myContext;

    /**
     * Créé une nouvelle instance du DialogFragment
     * 
     * @param pContext context
     * @param pClass classe
     * @param pIsShowAsDialog affiché en dialog ou intégré à la vue
     * @return l'instance
     */
    @SuppressWarnings("unchecked")
    public static <F extends DialogFragment> F newInstance(Context pContext, Class<F> pClass, boolean pIsShowAsDialog) {
        // The instance is created by class name, so the class needs a public no-argument
        // constructor.
        F lDialog = (F) Fragment.instantiate(pContext, pClass.getName());
        // With false, the fragment is embedded in its container's layout and no dialog window is
        // created.
        lDialog.setShowsDialog(pIsShowAsDialog);
        return lDialog;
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

        // Bloque tous les event sur la vue parent
        pView.setClickable(true);

        // Clic sur tous les boutons
        for (View lChild : pView.getTouchables()) {
            // Only children that already had a click listener (android:onClick in the layout) get
            // routed to onClick here; their earlier listener is replaced.
            if (lChild.hasOnClickListeners()) {
                lChild.setOnClickListener(this);
            }
        }
    }

	@Override
	public void onResume() {
		super.onResume();

		// Only in dialog mode does getDialog return a dialog with a window. When embedded it is
		// null.
		if (getShowsDialog()) {
			// Read on every resume, so a subclass may return a different size each time.
			int[] lFixedSize = getFixedSize();
			// A null array or one with fewer than two values keeps the default dialog size; index
			// 0 is the width and 1 the height.
			if (lFixedSize != null && lFixedSize.length > 1) {
				// The values go to Window.setLayout, so each is a pixel size or a LayoutParams
				// constant such as MATCH_PARENT. This runs again on every resume.
				getDialog().getWindow().setLayout(lFixedSize[0], lFixedSize[1]);
			}
		}
	}

	/**
	 * Retourne la taille fixée
	 * @return la taille fixée
	 */
	protected abstract int[] getFixedSize();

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
