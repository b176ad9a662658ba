package fr.ralrevex.android.fwk.graphique;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * @category class
 * 
 * Personnalisation edittext. Android ne permet pas simplement d'ecouter les
 * modifications d'une selection dans un edittext. Ici on get un listener qui
 * nous notifie les modifications de la selection
 * 
 * 
 */
public class SelectableEditText extends EditText {

	/**
	 * Only the inflation constructor and the plain constructor exist, so no default style
	 * attribute can be supplied.
	 */
	public SelectableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableEditText(Context context) {
		super(context);
	}

	/**
	 * Listener de la selection
	 * 
	 * 
	 */
	public interface OnSelectionChangedListener {
		public void onSelectionChanged(int selStart, int selEnd);
	}

	/**
	 * Variable interne du listener
	 */
	OnSelectionChangedListener _myOnSelectionChangedListener;

	/**
	 * Setter du listener
	 * 
	 * @param pOnSelectionChangedListener
	 */
	public void setOnSelectionChangedListener(
			OnSelectionChangedListener pOnSelectionChangedListener) {
		_myOnSelectionChangedListener = pOnSelectionChangedListener;
	}

	/**
	 * Surcharge de la fonction android pour notifier le listener cablé
	 */
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// The framework can call this from the super constructor, before the listener field is
		// assigned, hence the null check.
		super.onSelectionChanged(selStart, selEnd);
		if (_myOnSelectionChangedListener != null)
			_myOnSelectionChangedListener.onSelectionChanged(selStart, selEnd);
	}
}
