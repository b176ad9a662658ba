package fr.ralrevex.android.fwk.graphique;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import fr.ralrevex.android.fwk.R;

/**
 * Search field with a search button shown while empty and a clear button shown once text is typed;
 * the text watcher keeps the two buttons mutually exclusive.
 */
public class SearchableEditText extends RelativeLayout implements View.OnClickListener {

	private Button _mBtnSearch;
	private Button _mBtnClear;
	/**
	 * True only for the duration of clear(), so text watchers and the clear listener can tell a
	 * programmatic clear from user typing.
	 */
	public boolean myIsOnClear = false;
	private EditText _mEdittext;
	private int _mMarginLeft;
	private int _mMarginBottom;
	private RelativeLayout _myRlEditContainer;

	/**
	 * Interface to create
	 */
	public interface onClearActionListener {

		/**
		 * Clear action
		 * 
		 * @param pView
		 */
		public void onClearAction(View pView);
	}

	private onClearActionListener _mListener;

	public void setOnClearActionListener(
			onClearActionListener pOnClearActionListener) {
		_mListener = pOnClearActionListener;
	}

	public SearchableEditText(Context pContext, AttributeSet pAttributes) {
		super(pContext, pAttributes);

		// getDimensionPixelSize already returns pixels scaled by density.
		_mMarginLeft = getResources().getDimensionPixelSize(
				R.dimen.marginLeft_uiEditText);

		_mMarginBottom = getResources().getDimensionPixelSize(
				R.dimen.marginBottom_uiEditText);

		prepareLayout(pContext);
	}

	/**
	 * Prepare layout
	 * 
	 * @param pContext
	 */
	private void prepareLayout(Context pContext) {
		// Inflates into this view itself, so the ids looked up in initView must exist in that
		// layout or the casts and listener calls fail.
		inflate(pContext, R.layout.layout_editext, this);
		initView();
	}

	/**
	 * Init the view
	 */
	private void initView() {
		_mBtnSearch = (Button) findViewById(R.id.UiEd_BtnSearch);
		_mBtnClear = (Button) findViewById(R.id.UiEd_BtnClear);
		_mEdittext = (EditText) findViewById(R.id.UiEd_Ed);
		_myRlEditContainer = (RelativeLayout) findViewById(R.id.llLayout);

		_mBtnClear.setOnClickListener(this);

		_mEdittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Empty text restores the left margin and the search icon; any text swaps to the
				// clear button and a left padding of twice the bottom margin.
				if (s.toString().length() == 0) {
					_mEdittext.setPadding(_mMarginLeft, 0, 0, _mMarginBottom);
					_mBtnSearch.setVisibility(View.VISIBLE);
					_mBtnClear.setVisibility(View.GONE);

				} else {
					_mEdittext.setPadding(_mMarginBottom * 2, 0, 0,
							_mMarginBottom);
					if (_mBtnSearch.getVisibility() == View.VISIBLE) {
						_mBtnSearch.setVisibility(View.GONE);
					}
					if (_mBtnClear.getVisibility() == View.GONE) {
						_mBtnClear.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		clear(true);
	}

	/**
	 * Clear the edittext
	 */
	public void clear(boolean pActivateTheListener) {
		// The flag is set before setText so it is already true when onTextChanged fires for the
		// empty string, and reset afterwards even when no listener is called.
		myIsOnClear = true;
		_mEdittext.setText("");
		// Passing false clears silently, for callers that reset the field themselves.
		if (pActivateTheListener && _mListener != null) {
			_mListener.onClearAction(_mBtnClear);
		}
		myIsOnClear = false;
	}

	/**
	 * Set text color
	 * 
	 * @param pColor
	 */
	public void setTextColor(int pColor) {
		_mEdittext.setTextColor(pColor);
	}

	/**
	 * Set container background color
	 * 
	 * @param pColor
	 */
	public void setEditBackgroundColor(int pColor) {
		_myRlEditContainer.setBackgroundColor(pColor);
	}

	/**
	 * Set text size
	 * 
	 * @param pTextSize
	 */
	public void setTextSize(int pTextSize) {
		_mEdittext.setTextSize(pTextSize);
	}

	/**
	 * Set edittext hint
	 * 
	 * @param pHint
	 */
	public void setHint(String pHint) {
		_mEdittext.setHint(pHint);
	}

	/**
	 * Set edittext text
	 * 
	 * @param pText
	 */
	public void setText(String pText) {
		_mEdittext.setText(pText);
	}

	/**
	 * Set edittext hint
	 * 
	 * @param pHintResId
	 */
	public void setHint(int pHintResId) {
		_mEdittext.setHint(pHintResId);
	}

	/**
	 * Set edittext text
	 * 
	 * @param pTextResId
	 */
	public void setText(int pTextResId) {
		_mEdittext.setText(pTextResId);
	}

	/**
	 * renvoi l'edittext
	 */
	public EditText getEditText() {
		return _mEdittext;
	}

	/**
	 * renvoi le texte de l'edittext
	 */
	public String getTextToString() {
		return _mEdittext.getText().toString();
	}

	/**
	 * renvoi le texte de l'edittext
	 */
	public Editable getText() {
		return _mEdittext.getText();
	}

	/**
	 * Set visibility of the search button
	 * 
	 * @param pIsVisible
	 */
	public void setVisibilityOfSearchButton(boolean pIsVisible) {
		if (pIsVisible) {
			_mBtnSearch.setVisibility(View.VISIBLE);
		} else {
			_mBtnSearch.setVisibility(View.GONE);
		}
	}

	/**
	 * Set visibility of the clear button
	 * 
	 * @param pIsVisible
	 */
	public void setVisibilityOfClearButton(boolean pIsVisible) {
		if (pIsVisible) {
			_mBtnClear.setVisibility(View.VISIBLE);
		} else {
			_mBtnClear.setVisibility(View.GONE);
		}
	}

	/**
	 * Set the drawable background
	 * 
	 * @param pDrawbleRes
	 */
	public void setBackgroundSearchButton(int pDrawbleRes) {
		_mBtnSearch.setBackgroundResource(pDrawbleRes);
	}

	/**
	 * Set the drawable background
	 * 
	 * @param pDrawbleRes
	 */
	@SuppressWarnings("deprecation")
	public void setBackgroundClearButton(int pDrawbleRes) {
		// The clear icon is set as a left compound drawable, not as a background, unlike the
		// search button.
		Drawable drawable = getResources().getDrawable(pDrawbleRes);
		_mBtnClear.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
	}
}
