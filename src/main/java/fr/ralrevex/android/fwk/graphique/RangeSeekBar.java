/*
 * Wraps a RangeSeekBarView in a frame inflated from a layout, with two labels showing the selected
 * minimum and maximum. The layout is inflated once this view finishes inflating, and initView must
 * come after that, since it looks up the child views and builds the bar inside the layout's frame.
 * Each change the bar reports goes to the caller's listener with the bar's ID, then both labels
 * are rewritten, rounded to two decimals with the optional suffix appended. refresh lets outside
 * code move the bar and labels.
 */
package fr.ralrevex.android.fwk.graphique;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;

@SuppressLint("NewApi")
public class RangeSeekBar extends FrameLayout {
	private RangeSeekBarView<Float>				_mySeekBar;
	private FrameLayout							_myContainer;
	private RelativeLayout						_myTVContainer;
	private TextView							_myTVMin, _myTVMax;
	
	private String								_myAddText;
	
	private OnSeekBarValuesChangedListener		_myValuesListener;
	
	public RangeSeekBar(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Adds the layout's children to this view, and initView's lookups depend on this having
		// run.
		inflate(getContext(), R.layout.layout_seekbar, this);
	}

	public void initView(final int pID, float pMin, float pMax, OnSeekBarValuesChangedListener pListener) {
		_myValuesListener = pListener;
		_myTVMax = (TextView)findViewById(R.id.SeekBarTVMax);
		_myTVMin = (TextView)findViewById(R.id.SeekBarTVMin);
		_myTVContainer = (RelativeLayout)findViewById(R.id.SeekBarContainerTV);
		
		// The first labels show the raw values, without the two-decimal format or suffix.
		_myTVMin.setText("" + pMin);
		_myTVMax.setText("" + pMax);
		
		_myContainer = (FrameLayout)findViewById(R.id.LSeekBar_myFrameLayout);
		_mySeekBar = new RangeSeekBarView<Float>(pID, pMin, pMax, getContext());
		_mySeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBarView.OnRangeSeekBarChangeListener<Float>() {
			@Override
			public void onRangeSeekBarValuesChanged(int pID, Float minValue, Float maxValue) {
				if (_myValuesListener != null) {
					_myValuesListener.onGetValues(pID, minValue, maxValue);
				}
				
				// Rounds to hundredths: 2.346 times 100 is 234.6, which rounds to 235, giving
				// 2.35, shown as "2.35" plus the suffix.
				_myTVMin.setText(getFormat((float)Math.round(minValue * 100) / 100)  + getAddText());
				_myTVMax.setText(getFormat((float)Math.round(maxValue * 100) / 100) + getAddText());
			}
		});
		_myContainer.addView(_mySeekBar);
	}
	
	
	
	// Pads the decimal part of the number to two digits
	String getFormat(float pNumber) {
		String string = String.valueOf(pNumber);
		int posVirgule = string.indexOf('.');
		if (posVirgule == -1) {
			string = string + ".00";
		} else {
			String aprsVirgule = string.substring(posVirgule);
			// One digit after the point, as in "3.5", leaves the two-character tail ".5", so a
			// zero is added to give "3.50".
			if (aprsVirgule.length() == 2) {
				string = string + "0";
			}
		}
		return string;
	}
	
	public void refresh(float pMin, float pMax) {
		// Does nothing until initView has created the bar and found the frame.
		if (_mySeekBar != null && _myContainer != null) {
			_mySeekBar.refresh(pMin, pMax);
			
			_myTVMin.setText(getFormat((float)Math.round(pMin * 100) / 100)  + getAddText());
			_myTVMax.setText(getFormat((float)Math.round(pMax * 100) / 100) + getAddText());
		}
	}
	
	public void hideTextViewMinAndMax() {
		_myTVContainer.setVisibility(View.GONE);
	}
	
	public void showTextViewMinAndMax() {
		_myTVContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Needs initView to have run, since the bar is created there.
	 */
	public float getAbsoluteMinValue() {
		return _mySeekBar.getAbsoluteMinValue();
	}
	
	public float getAbsoluteMaxValue() {
		return _mySeekBar.getAbsoluteMaxValue();
	}
	
	public void setAddText(String pAddedText) {
		_myAddText = pAddedText;
	}
	
	public String getAddText() {
		// A null suffix is shown as nothing.
		return _myAddText != null ? _myAddText : "";
	}

	public interface OnSeekBarValuesChangedListener {
		public void onGetValues(int pID, float pMin, float pMax);
	}
}
