package fr.ralrevex.android.fwk.fragments;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import fr.ralrevex.android.fwk.utilitaires.Utils;

/**
 * DialogFragment de base pour l'application
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class DialogFragmentFWK extends DialogFragment implements View.OnClickListener {
    /**
     * Gestionnaire des fragments
     */
    protected FragmentManager _myFragmentManager;
    
    /** Vue principale */
    protected View _myView;
    
    /** Ressources de l'application */
    protected Resources _myRes;
	
	/** Context de l'application */
	protected Context _myContext;
	
	/** Activité de l'application */
	protected Activity _myActivity;
	
	/**
	 * Affiche le DialogFragment
	 * @param pContext context
	 */
	public void show(Context pContext) {
		if (pContext instanceof FragmentActivity) {
			show(((FragmentActivity)pContext).getSupportFragmentManager(), this.getClass().getName());
		} else {
			Utils.showDialog(pContext, pContext + " n'est pas un FragmentActivity");
		}
	}
    
    /**
     * Trouve le fragment
     * 
     * @param pContext context
     * @param pClass classe du fragment à trouver
     * @return le fragment trouvé
     */
    public static <F extends Fragment> F findFragmentByClass(Context pContext, Class<F> pClass) {
        // Fragments are tagged with the class hash code, matching the tag set by startFragment.
        return findFragmentByTag(pContext, Integer.toString(pClass.hashCode()));
    }
    
    /**
     * Trouve le fragment
     * 
     * @param pContext context
     * @param pTag tag
     * @return le fragment trouvé
     */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F findFragmentByTag(Context pContext, String pTag) {
        // Throws ClassCastException when the context is not a FragmentActivity.
        FragmentManager lFragmentManager = ((FragmentActivity) pContext).getSupportFragmentManager();
        return (F) lFragmentManager.findFragmentByTag(pTag);
    }
    
    /**
     * Créé une nouvelle instance du DialogFragment
     * 
     * @param pContext context
     * @param pClass classe
     * @return l'instance
     */
    public static <F extends DialogFragment> F newInstance(Context pContext, Class<F> pClass) {
        return newInstance(pContext, pClass, null, true);
    }
    
    /**
     * Créé une nouvelle instance du DialogFragment
     * 
     * @param pContext context
     * @param pClass classe
     * @return l'instance
     */
    public static <F extends DialogFragment> F newInstance(Context pContext, Class<F> pClass, boolean pIsShowAsDialog) {
        return newInstance(pContext, pClass, null, pIsShowAsDialog);
    }
    
    /**
     * Créé une nouvelle instance du DialogFragment
     * 
     * @param pContext context
     * @param pClass classe
     * @param pArgs arguments à mettre dans le bundle
     * @return l'instance
     */
    public static <F extends DialogFragment> F newInstance(Context pContext, Class<F> pClass, Bundle pArgs) {
        return newInstance(pContext, pClass, pArgs, true);
    }
    
    /**
     * Créé une nouvelle instance du DialogFragment
     * 
     * @param pContext context
     * @param pClass classe
     * @param pArgs arguments à mettre dans le bundle
     * @return l'instance
     */
    @SuppressWarnings("unchecked")
    public static <F extends DialogFragment> F newInstance(Context pContext, Class<F> pClass, Bundle pArgs, boolean pIsShowAsDialog) {
        // Arguments may be null; the instance is created by class name, so the class needs a
        // public no-argument constructor.
        F lDialog = (F) Fragment.instantiate(pContext, pClass.getName(), pArgs);
        lDialog.setShowsDialog(pIsShowAsDialog);
        return lDialog;
    }
    
    /**
     * Démarre un fragment
     * 
     * @param pClass classe à instancier
     * @param pArgs arguments du fragment
     * @return le fragment
     */
    public Fragment startFragment(Class<? extends Fragment> pClass, Bundle pArgs) {
        String lTag = Integer.toString(pClass.hashCode());
        Fragment lFragment = FragmentFWK.newInstance(_myContext, pClass, pArgs);
        // Pops the back stack down to an existing entry with this tag, keeping that entry; the new
        // fragment is then added on top.
        _myFragmentManager.popBackStackImmediate(lTag, 0);
        // Requires the activity layout to hold a view with id android.R.id.tabcontent.
        _myFragmentManager.beginTransaction().add(android.R.id.tabcontent, lFragment, lTag).addToBackStack(lTag).commit();
        return lFragment;
    }

    /**
     * Démarre un fragment
     * 
     * @param pClass classe à instancier
     * @return le fragment
     */
    public Fragment startFragment(Class<? extends Fragment> pClass) {
        return startFragment(pClass, null);
    }

    /**
     * Commence un fragment et revient en arrière avec le résultat
     * 
     * @param pClass classe à instancier
     * @param pArgs arguments du fragment
     * @param requestCode request code à retourner
     * @return le fragment
     */
    public Fragment startFragmentForResult(Class<? extends Fragment> pClass, Bundle pArgs, int requestCode) {
        Fragment lFragment = startFragment(pClass, pArgs);
        // Once this fragment is destroyed, onDestroy sends its arguments back to the target
        // fragment.
        lFragment.setTargetFragment(this, requestCode);
        return lFragment;
    }

    /**
     * Commence un fragment et revient en arrière avec le résultat
     * 
     * @param pClass classe à instancier
     * @param requestCode request code à retourner
     * @return le fragment
     */
    public Fragment startFragmentForResult(Class<? extends Fragment> pClass, int requestCode) {
        return startFragmentForResult(pClass, null, requestCode);
    }
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // The activity must be a FragmentActivity, or a ClassCastException is thrown.
        _myFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();

        _myActivity = activity;
        _myContext = activity;
        _myRes = activity.getResources();
	}
    
    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setHasOptionsMenu(hasMenu());
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void onViewCreated(View pView, Bundle pSavedInstanceState) {
        _myView = pView;
        super.onViewCreated(pView, pSavedInstanceState);
        
        // Bloque tous les event sur la vue parent
        pView.setClickable(true);
        
        // Clic sur tous les boutons
        for (View lChild : pView.getTouchables()) {
            // Only children that already had a click listener get routed to onClick here; their
            // earlier listener is replaced.
            if (lChild.hasOnClickListeners()) {
                lChild.setOnClickListener(this);
            }
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		
		if (getShowsDialog()) {
			int[] lFixedSize = getFixedSize();
			// A null array or one with fewer than two values keeps the default dialog size; index
			// 0 is the width and 1 the height.
			if (lFixedSize != null && lFixedSize.length > 1) {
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
     * Trouve le fragment courant
     * 
     * @return le fragment trouvé
     */
    public Fragment findFragmentById(int pId) {
        return _myFragmentManager.findFragmentById(pId);
    }

    /**
     * Trouve le fragment
     * 
     * @param pClass classe du fragment à trouver
     * @return le fragment trouvé
     */
    public Fragment findFragmentByClass(Class<? extends Fragment> pClass) {
        return findFragmentByTag(Integer.toString(pClass.hashCode()));
    }
    
    /**
     * Trouve le fragment
     * 
     * @param pTag tag du fragment
     * @return le fragment trouvé
     */
    protected Fragment findFragmentByTag(String pTag) {
        return _myFragmentManager.findFragmentByTag(pTag);
    }
    
    /**
     * Indique si le fragment doit avoir un menu d'options
     * @return si le fragment doit avoir un menu d'options
     */
    protected abstract boolean hasMenu();

    /**
     * Invalide le menu d'options
     */
    protected void invalidateOptionsMenu() {
        _myActivity.invalidateOptionsMenu();
    }
    
    /**
     * Intercepte les évènements tactiles
     * 
     * @return si l'évènement est traité
     */
    public boolean dispatchTouchEvent(MotionEvent pEvent) {
        return true;
    }
    
    /**
     * Appelée quand on presse le bouton retour physique
     * 
     * @return si le fragment à traiter le click sur ce bouton
     */
    public boolean onBackPressed() {
        return true;
    }
    
    /**
     * Transmet un appui sur le bouton retour à l'activité associée
     */
    public void finish() {
        _myActivity.onBackPressed();
    }
    
    protected ActionBar getActionBar() {
        return _myActivity.getActionBar();
    }
    
    protected Drawable getDrawable(int pId) {
        return _myRes.getDrawable(pId);
    }
    
    protected float getDimension(int pId) {
        return _myRes.getDimension(pId);
    }
    
    protected String[] getStringArray(int pId) {
        return _myRes.getStringArray(pId);
    }

    protected int getInteger(int pId) {
        return _myRes.getInteger(pId);
    }
    
    protected int getColor(int pId) {
        return _myRes.getColor(pId);
    }

    
    @Override
    public void onClick(View pV) {
        // À surcharger pour traiter les clics sur les vues de la hiérarchie
    }
    
    @Override
    public void onCreateOptionsMenu(Menu pMenu, MenuInflater pInflater) {
        super.onCreateOptionsMenu(pMenu, pInflater);
        // Destruction systématique du menu existant
        pMenu.clear();
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu pMenu) {
        super.onPrepareOptionsMenu(pMenu);
        // Parcoure la liste des items demandés pour les modifier
        for (int i = pMenu.size(); --i >= 0 ;) {
            onPrepareOptionsMenuItem(pMenu, pMenu.getItem(i));
        }
    }
    
    /**
     * Appelée pour chaque item du menu
     * 
     * @param pMenu menu
     * @param pItem item du menu à modifier
     */
    public void onPrepareOptionsMenuItem(Menu pMenu, MenuItem pItem) {
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Retour vers le fragment parent
        Fragment lFragment = getTargetFragment();
        if (lFragment != null) {
            // Always reports RESULT_OK, with the arguments as extras when the fragment has some.
            lFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getArguments() != null ? new Intent().putExtras(getArguments()) : new Intent());
        }
    }
    
}
