/*
 * Shows a dialog with a 24-hour time picker and validate and cancel buttons, then reports the
 * chosen hour and minute. The picker's change callback copies each new value into two fields. The
 * validate button hands those fields to the onTimeSetListener before dismissing. Cancel, or a
 * touch outside the dialog, closes it with no callback.
 */
package fr.ralrevex.android.fwk.graphique;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import fr.ralrevex.android.fwk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimePickerDialog_Lgi extends Dialog 
	implements View.OnClickListener,TimePicker.OnTimeChangedListener
{
	/**
	 * Interface appelée lors du clic sur validation
	 * 
	 * 
	 */
	public interface onTimeSetListener
	{
		/**
		 * Met une action au click de validation
		 * 
		 * @param pSelectedHours
		 * @param pSelectedMinutes
		 */
		public void onTimeSetClick(int pSelectedHours, int pSelectedMinutes);
		
	}

	private TextView _myTVTitle;
	private Button _myButOk;
	private Button _myButCancel;
	
	private TimePicker _myTimePicker;
	private int _myMiniutes;
	private int _myHours;
	private onTimeSetListener _myTimeSetListner; 
	
	public void setOnTimeSetListener(onTimeSetListener o)
	{
		_myTimeSetListner = o;
	}
	
	@SuppressLint("SimpleDateFormat")
	public TimePickerDialog_Lgi(Context context,onTimeSetListener pOnTimeSetListener,int hours,int minutes)
	{
		super(context);
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_custom_time_picker_dialog);

		_myTVTitle = (TextView)findViewById(R.id.alertTxtTitle);

		_myButOk = (Button)findViewById(R.id.BtnValidate_AlertDialog);
		_myButOk.setBackgroundResource(R.drawable.selector_button);
		_myButOk.setText(context.getResources().getString(R.string.bt_alertbox_Validate));
		_myButOk.setOnClickListener(this);

		_myButCancel = (Button)findViewById(R.id.BtnCancel_AlertDialog);
		_myButCancel.setBackgroundResource(R.drawable.selector_button);
		_myButCancel.setText(context.getResources().getString(R.string.bt_alertbox_Cancel));
		_myButCancel.setOnClickListener(this);

		_myTimePicker = (TimePicker)findViewById(R.id.alertDatePicker);
		_myTimePicker.setOnTimeChangedListener(this);
		// A later setOnTimeSetListener call replaces this listener.
		_myTimeSetListner=pOnTimeSetListener;
		
		_myTimePicker.setIs24HourView(true);
		
		_myTimePicker.setCurrentHour(hours);
		_myTimePicker.setCurrentMinute(minutes);
		// These are assigned explicitly, so validating without moving the picker reports the
		// constructor arguments.
		_myMiniutes=minutes;
		_myHours=hours;
		Calendar lCalendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		// The title shows the current device time, not the hours and minutes passed in.
		_myTVTitle.setText(dateFormat.format(lCalendar.getTime()));
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v)
	{
		int lId =v.getId();
		if(lId==R.id.BtnCancel_AlertDialog)
		{
			dismiss();
		}
		else if(lId==R.id.BtnValidate_AlertDialog)
		{
			// For example, a dialog built with 9 and 30 and moved to 14:05 calls
			// onTimeSetClick(14, 5) on validation. With no listener, validation only dismisses.
			if(_myTimeSetListner!=null)
				_myTimeSetListner.onTimeSetClick(_myHours,_myMiniutes);
			dismiss();
		}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
	{
		// hourOfDay is always in the range 0 to 23.
		_myMiniutes=minute;
		_myHours=hourOfDay;
	}

}
