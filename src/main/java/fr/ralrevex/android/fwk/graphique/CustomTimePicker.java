/*
 * Time entry made of four buttons that step the hour and minute, which are shown as two-digit
 * strings in two text views. initialize must be called after inflation: it binds the views,
 * registers this object as the touch listener and fills in the current time. Pressing a button
 * starts a TimerThread that keeps publishing progress while myActionUpFlag stays true, and each
 * tick steps the pressed field on the UI thread. The delay between ticks starts at 200 ms and
 * drops by 10 ms per tick down to 80 ms. Any touch action other than a press clears the flag and
 * ends the repeat.
 */
package fr.ralrevex.android.fwk.graphique;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomTimePicker extends FrameLayout implements View.OnTouchListener {
	private Button _myBtnPlusHour,_myBtnPlusMin;
	private Button _myBtnMinusHour,_myBtnMinusMin;
	private TextView _myTvHour,_myTvMin;
	/**
	 * Shared between the UI thread, which sets it, and the background loop, which reads it; true
	 * while a button is held.
	 */
	boolean myActionUpFlag=false;
	
	public CustomTimePicker(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The buttons and text views only exist after this, so initialize must be called later.
		inflate(getContext(), R.layout.custom_time_picker, this);
		
		
	}
	public void initialize ()
	{
		_myBtnPlusHour=(Button)findViewById(R.id.bt_plus_hour);
		_myBtnPlusMin=(Button)findViewById(R.id.bt_plus_min);
		_myBtnMinusHour=(Button)findViewById(R.id.bt_minus_hour);
		_myBtnMinusMin=(Button)findViewById(R.id.bt_minus_min);
		_myTvHour=(TextView)findViewById(R.id.tv_hour);
		_myTvMin=(TextView)findViewById(R.id.tv_min);
		
		_myBtnPlusHour.setOnTouchListener(this);
		_myBtnPlusMin.setOnTouchListener(this);
		_myBtnMinusHour.setOnTouchListener(this);
		_myBtnMinusMin.setOnTouchListener(this);
		
		//Init the time
        CharSequence ltime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        _myTvHour.setText(ltime.subSequence(0, 2));
        _myTvMin.setText(ltime.subSequence(3, 5));
	}
	
	@Override
	public boolean onTouch(View pV, MotionEvent pEvent) {

		int eventAction = pEvent.getAction(); 

		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:
			// The loop publishes before its first sleep, so even a short tap steps the field once.
			myActionUpFlag=true;
			new TimerThread(pV).execute();
			break;
		default:
			// Move, up and cancel events all clear the flag; the loop then exits after its current
			// sleep.
			myActionUpFlag=false;
			break;
		}
		// Returning true consumes the event, so the button's own click handling does not run.
		return true;
	}
	
	

	class TimerThread extends AsyncTask<Void, Void, Void>{
		private View myView;
		/**
		 * Delay between ticks, in milliseconds.
		 */
		private int i =200;
		
		 public TimerThread(View pView) {
			 myView = pView;
		 }

		@Override
		protected Void doInBackground(Void... param) {
			
			
			// Do the counting in the background
			 while (myActionUpFlag)
			 {
			  publishProgress();
			 
			  try {
			   Thread.sleep(i);
			  } catch (InterruptedException e) {
			   e.printStackTrace();
			  }
			 
			  //increase counting speed. Stop at 80
			  if (i>80)
			   i-=10;
			 }
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread and calls the outer onClick to step the field.
			onClick(myView);
		}
		

	}

	public void onClick(View pV) {
		// Depends on both labels holding digits, which initialize and the setters provide.
		int lHour =  Integer.parseInt(_myTvHour.getText().toString());
		int lMin =  Integer.parseInt(_myTvMin.getText().toString());
		
		if(pV.equals(_myBtnMinusHour))
		{
			// The hour cycles through 0 to 24: minus from 00 shows "24", plus from 24 shows "00",
			// and otherwise 09 minus gives "08".
			if(lHour>0)
				_myTvHour.setText(formatNbre(""+(lHour-1)));
			else
				_myTvHour.setText("24");
		}
		else if(pV.equals(_myBtnPlusHour))
		{
			if(lHour<24)
				_myTvHour.setText(formatNbre(""+(lHour+1)));
			else
				_myTvHour.setText("00");
		}
		else if(pV.equals(_myBtnMinusMin))
		{
			if(lMin>0)
				_myTvMin.setText(formatNbre(""+(lMin-1)));
			else
				_myTvMin.setText("59");
		}
		else if(pV.equals(_myBtnPlusMin))
		{
			if(lMin<59)
				_myTvMin.setText(formatNbre(""+(lMin+1)));
			else
				_myTvMin.setText("00");
		}
	}

	/**
	 * Pads a single digit with a zero, so "7" becomes "07"; longer strings are returned unchanged.
	 */
	private String formatNbre(String pNbre) {
		
		if(pNbre.length()==1)
			pNbre = "0"+pNbre;
		
		return pNbre;
	}
	public void setCurrentHour (int pHour)
	{
		// Values outside 0 to 24 are ignored silently and the shown hour is kept.
		if(pHour<=24 && pHour>=0)
			_myTvHour.setText(formatNbre(String.valueOf(pHour)));
	}
	public void setCurrentMinute(int pMin)
	{
		// Values outside 0 to 59 are ignored and the shown minute is kept.
		if(pMin<=59 && pMin>=0)
			_myTvMin.setText(formatNbre(String.valueOf(pMin)));
	}
	public void setCurrentTime(int pHour,int pMin)
	{
		setCurrentHour(pHour);
		setCurrentMinute(pMin);
	}
	
	public String getCurrentHour()
	{
		return _myTvHour.getText().toString();
	}
	public String getCurrentMinute()
	{
		return _myTvMin.getText().toString();
	}
	public String getCurrentTime()
	{
		// Joins the two labels, for example "08:30".
		return getCurrentHour()+":"+getCurrentMinute();
	}
}
