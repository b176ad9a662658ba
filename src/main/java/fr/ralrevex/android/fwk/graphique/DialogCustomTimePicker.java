/*
 * A dialog for picking an hour and a minute with plus and minus buttons. It reports the result as
 * "HH:mm" through OnValidateListener when OK is pressed. Pressing a plus or minus button starts a
 * TimerThread that repeatedly calls onClick on the UI thread while myActionUpFlag stays true, and
 * the step speeds up as the button is held. The hour and minute TextViews hold the state; onClick
 * parses them, so they must always contain integers. Tapping the title resets to the current time.
 */
package fr.ralrevex.android.fwk.graphique;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DialogCustomTimePicker extends Dialog implements OnClickListener, OnTouchListener {

  public DialogCustomTimePicker(Context pContext) {
    super(pContext);
    initialze();
    setDefaultTime();
  }

  public DialogCustomTimePicker(Context pContext, String pHour, String pMin) {
    super(pContext);
    initialze();
    // Either string being empty falls back to the current time; otherwise the hour is shown as
    // given and only the minute is zero-padded.
    if (pHour.length() == 0 || pMin.length() == 0) {
      setDefaultTime();
    }
    else {
      _myTvHour.setText(pHour);
      _myTvMin.setText(formatNbre(pMin));
    }
    _myTvTitle.setText(getCurrentTime());
  }

  private void setDefaultTime() {
    // With the "HH:mm" pattern the hour is always characters 0-2 and the minute 3-5, e.g. "09:05"
    // gives "09" and "05".
    CharSequence ltime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    _myTvHour.setText(ltime.subSequence(0, 2));
    _myTvMin.setText(ltime.subSequence(3, 5));
    _myTvTitle.setText(getCurrentTime());
  }

  private void initialze() {
    setCanceledOnTouchOutside(true);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.layout_custom_time_picker);
    _myBtnPlusHour = (Button) findViewById(R.id.bt_plus_hour);
    _myBtnPlusMin = (Button) findViewById(R.id.bt_plus_min);
    _myBtnMinusHour = (Button) findViewById(R.id.bt_minus_hour);
    _myBtnMinusMin = (Button) findViewById(R.id.bt_minus_min);
    _myBtnValidate = (Button) findViewById(R.id.bt_validate);
    _myBtnValidate.setBackgroundResource(R.drawable.selector_button);
    _myBtnValidate.setText("OK");
    _myBtnCancel = (Button) findViewById(R.id.bt_cancel);
    _myBtnCancel.setBackgroundResource(R.drawable.selector_button);
    _myBtnCancel.setText("cancel");
    _myTvHour = (TextView) findViewById(R.id.tv_hour);
    _myTvMin = (TextView) findViewById(R.id.tv_min);
    _myTvTitle = (TextView) findViewById(R.id.tv_title);

    _myTvTitle.setOnClickListener(this);
    _myBtnValidate.setOnClickListener(this);
    _myBtnCancel.setOnClickListener(this);
    _myBtnPlusHour.setOnTouchListener(this);
    _myBtnPlusMin.setOnTouchListener(this);
    _myBtnMinusHour.setOnTouchListener(this);
    _myBtnMinusMin.setOnTouchListener(this);
  }

  public interface OnValidateListener {
    void onValidate(String pTimeSelected);
  }

  public void setOnValidateListener(OnValidateListener listener) {
    _myListener = listener;
  }

  /**
   * Set by onTouch on the UI thread and read by TimerThread's background loop; it is the only way
   * that loop stops.
   */
  boolean      myActionUpFlag           = false;

  // Repete le clic tant que le bouton reste appuye, en accelerant
  class TimerThread extends AsyncTask<Void, Void, Void> {

    /**
     * Delay between repeats in milliseconds: 200 at first, 10 less after each step, until it stays
     * at 80.
     */
    private int  i        = 200;

    private View myView;

    public TimerThread(View pView) {
      myView = pView;
    }

    @Override
    protected Void doInBackground(Void... params) {
      // The loop runs while the button is held; ACTION_UP or ACTION_CANCEL clears the flag and
      // ends it.
      while (myActionUpFlag) {
        // The first step is published before the first sleep, so a press that starts the loop
        // changes the value at once.
        publishProgress();
        try {
          Thread.sleep(i);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
        if (i > 80) i -= 10;
      }

      return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
      super.onProgressUpdate(values);
      // onProgressUpdate runs on the UI thread, so onClick can update the TextViews from here.
      onClick(myView);
    }
  }

  @Override
  public boolean onTouch(View pV, MotionEvent pEvent) {
    int eventAction = pEvent.getAction();
    if (eventAction == MotionEvent.ACTION_DOWN) {
      myActionUpFlag = true;
      new TimerThread(pV).execute();
    }
    else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
      myActionUpFlag = false;
    }
    // Returning true consumes every touch on these buttons; they have no click listener, so all
    // changes come from TimerThread.
    return true;
  }

  @Override
  public void onClick(View pV) {
    // Both fields are parsed before the branch, even for cancel or the title.
    int lHour = Integer.parseInt(_myTvHour.getText().toString());
    int lMin = Integer.parseInt(_myTvMin.getText().toString());

    if (pV.equals(_myBtnMinusHour)) {
      // Hours cycle through 0..24: minus at 0 shows "24", and plus at 24 shows "0".
      if (lHour > 0)
        _myTvHour.setText(formatNbre(lHour - 1 + ""));
      else _myTvHour.setText("24");
    }
    else if (pV.equals(_myBtnPlusHour)) {
      if (lHour < 24)
        _myTvHour.setText(formatNbre(lHour + 1 + ""));
      else _myTvHour.setText("0");
    }
    else if (pV.equals(_myBtnMinusMin)) {
      if (lMin > 0)
        _myTvMin.setText(formatNbre(lMin - 1 + ""));
      else _myTvMin.setText("59");
    }
    else if (pV.equals(_myBtnPlusMin)) {
      if (lMin < 59)
        _myTvMin.setText(formatNbre(lMin + 1 + ""));
      else _myTvMin.setText("00");
    }

    else if (pV.equals(_myBtnCancel)) {
      dismiss();
    }
    else if (pV.equals(_myBtnValidate)) {
      if (_myListener != null) _myListener.onValidate(getCurrentTime());
      _myTvTitle.setText(getCurrentTime());
      dismiss();
    }
    else if (pV.equals(_myTvTitle)) {
      setDefaultTime();
    }
    // Runs after every branch, including after dismiss, so the title always mirrors the two
    // fields.
    _myTvTitle.setText(getCurrentTime());
  }

  private String formatNbre(String pNbre) {
    // Only one-character strings are padded: "5" becomes "05", while "12" and "" are returned
    // unchanged.
    return pNbre.length() == 1 ? "0" + pNbre : pNbre;
  }

  public void setCurrentHour(int pHour) {
    // Values outside 0..24 are ignored and leave the display unchanged; setCurrentMinute does the
    // same outside 0..59.
    if (pHour <= 24 && pHour >= 0) _myTvHour.setText(formatNbre(String.valueOf(pHour)));
  }

  public void setCurrentMinute(int pMin) {
    if (pMin <= 59 && pMin >= 0) _myTvMin.setText(formatNbre(String.valueOf(pMin)));
  }

  public void setCurrentTime(int pHour, int pMin) {
    setCurrentHour(pHour);
    setCurrentMinute(pMin);
  }

  public String getCurrentHour() {
    return _myTvHour.getText().toString();
  }

  public String getCurrentMinute() {
    return _myTvMin.getText().toString();
  }

  public String getCurrentTime() {
    return getCurrentHour() + ":" + getCurrentMinute();
  }

  private Button         _myBtnPlusHour;
  private Button         _myBtnMinusHour;
  private Button         _myBtnPlusMin;
  private Button         _myBtnMinusMin;
  private Button         _myBtnValidate;
  private Button         _myBtnCancel;
  private TextView       _myTvHour;
  private TextView       _myTvMin;
  private OnValidateListener _myListener;
  private TextView       _myTvTitle;
}
