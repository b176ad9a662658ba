/*
 * Shows an integer in a text field the user cannot type into. A tap opens a DialogNumberPicker,
 * and the value it validates comes back through setValue, which notifies the listener and rewrites
 * the text. getValue returns the stored integer, not a parse of the displayed text.
 */
package fr.ralrevex.android.fwk.graphique;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import fr.ralrevex.android.fwk.dialogs.DialogNumberPicker;

public class NumberPicker extends EditText implements View.OnClickListener
{
	private final Context _myContext;
	private OnValueChangeListener _myListener;
	private int _myValue;
	private int _myMaxValue = Integer.MAX_VALUE;

	public NumberPicker(Context context)
	{
		super(context);
		this._myContext = context;
		init(context);
	}

	public NumberPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this._myContext = context;
		init(context);
	}

	public NumberPicker(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this._myContext = context;
		init(context);
	}

	private void init(Context pContext)
	{
		// Without focus the keyboard never opens, so the click listener is the only way to edit
		// the value.
		setFocusable(false);
		setFocusableInTouchMode(false);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		setOnClickListener(this);
	}

	public void setValue(int pValue)
	{
		// The listener runs before the field is updated, so oldVal is the previously stored value;
		// it is called even when the new value equals the old one.
		if (_myListener != null)
			_myListener.onValueChanged(this, _myValue, pValue);

		this._myValue = pValue;
		this.setText(Integer.toString(pValue));
	}

	public int getValue()
	{
		return _myValue;
	}

	public void setMaxValue(int pMaxValue)
	{
		this._myMaxValue = pMaxValue;
	}

	@Override
	public void onClick(View v)
	{
		// The dialog gets 0 and the current maximum, and show receives the stored value;
		// setMaxValue does not change the value already held.
		DialogNumberPicker pDialogNumberPicker = new DialogNumberPicker(_myContext, 0, _myMaxValue);
		pDialogNumberPicker.setOnValidateValueListener(new DialogNumberPicker.OnValidateValueListener()
		{
			
			@Override
			public void onValueValidated(int pOldValue, int pNewValue)
			{
				NumberPicker.this.setValue(pNewValue);
			}
		});
		pDialogNumberPicker.show(_myValue);
	}

	public void setOnValueChangedListener(OnValueChangeListener pListener)
	{
		_myListener = pListener;
	}

	public interface OnValueChangeListener
	{
		public void onValueChanged(NumberPicker picker, int oldVal, int newVal);
	}
}
