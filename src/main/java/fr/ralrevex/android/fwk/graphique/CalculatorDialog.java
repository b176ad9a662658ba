package fr.ralrevex.android.fwk.graphique;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import fr.ralrevex.android.fwk.R;

/**
 * The builder keeps a single CalculatorView, so every dialog shown from this instance shares that
 * view and its state.
 */
public class CalculatorDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener
{

	private final CalculatorView _myCalculatorView;

	private OnResultListener _myListener;

	public CalculatorDialog(Context context)
	{
		super(context);
		setTitle(R.string.dialog_calculator_title);
		_myCalculatorView = new CalculatorView(context);
		setView(_myCalculatorView);
		setPositiveButton(android.R.string.ok, this);
		setNegativeButton(android.R.string.cancel, null);
	}

	/**
	 * The starting value is loaded before showing, so the calculator opens with pValue as its
	 * committed result. The view is taken out of a previous dialog's panel first, since each show
	 * builds a new dialog around it.
	 */
	public AlertDialog show(float pValue)
	{
		_myCalculatorView.setResult(pValue);
		if (_myCalculatorView.getParent() != null)
		{
			((ViewGroup) _myCalculatorView.getParent()).removeView(_myCalculatorView);
		}
		return show();
	}

	public void setOnResultListener(OnResultListener pListener)
	{
		_myListener = pListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
		case DialogInterface.BUTTON_POSITIVE:
			// Without a listener, OK does not evaluate the pending expression at all.
			if (_myListener != null)
			{
				// Pending input is committed first, so a number typed without pressing = is still
				// included in the result.
				_myCalculatorView.onEqualClick();
				_myListener.onResult(_myCalculatorView.getResult());
			}
			break;
		default:
			break;
		}
	}

	public interface OnResultListener
	{

		void onResult(float pResult);

	}

}
