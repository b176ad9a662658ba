package fr.ralrevex.android.fwk.utilitaires;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/** Classe permettant d'interdire la fenêtre a être masquée par le clavier virtuel
 * ( NE PAS UTILISER QUE SUR CETTE VERSION : !!!! android:windowSoftInputMode="stateHidden"
 * ou any valeur stateHidden car il va double l'action conjointement avec cette class !!!!)
 *
 * Creer la variable myGlo
 * 	Sur onCreate :
 * 		myGlo = new KeyboardUtil(this, myScroView);
 * 		myGlo.enable();
 * 	Sur onPause :
 * 		myGlo.disable();
 *
 */
public class KeyboardUtil {
	/**
	 * Height gap, in pixels, above which the hidden part of the screen is taken to be the soft
	 * keyboard rather than system bars.
	 */
	final int MIN_KEYBOARD_HEIGHT_PX = 150;
	private View _myDecorView;
	private View _myContentView;

	public KeyboardUtil(Activity pAct, View pContentView) {
		_myDecorView = pAct.getWindow().getDecorView();
		_myContentView = pContentView;
	}

	public void enable() {
		 _myDecorView.getViewTreeObserver().addOnGlobalLayoutListener(_myOnGlobalLayoutListener);
	}

	/**
	 * removeOnGlobalLayoutListener exists from API 16. It removes the same listener instance that
	 * enable() added.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void disable() {
		_myDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(_myOnGlobalLayoutListener);
	}

	/**
	 * Pads the bottom of the content by the covered height so it can scroll above the keyboard. At
	 * or below the threshold, the padding is reset to zero.
	 */
	ViewTreeObserver.OnGlobalLayoutListener _myOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			_myDecorView.getWindowVisibleDisplayFrame(r);
			int lHeight = _myDecorView.getContext().getResources().getDisplayMetrics().heightPixels;
			int lVisibleHeight = r.height();
			if (lHeight - lVisibleHeight > MIN_KEYBOARD_HEIGHT_PX) {
				_myContentView.setPadding(0, 0, 0, lHeight - lVisibleHeight);
			}
			else {
				_myContentView.setPadding(0, 0, 0, 0);
			}
		}
	};

	/**
	 * Does nothing when no view has focus, because the focused view supplies the window token.
	 */
	public static void hideKeyboard (Activity pAct) {
		if (pAct != null && pAct.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) pAct.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(pAct.getCurrentFocus().getWindowToken(), 0);
		}
	}
}
