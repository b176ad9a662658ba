/*
 * A drop-down style control: after inflation it loads layout_spinner, uses the first child of
 * llLayout as its label and listens for clicks on that layout. A PopupMenu handed to setPopupMenu
 * gets the stored background color and this view as its item listener. A click opens the menu just
 * below the control, as wide as the control. Picking an item copies the menu's selected text into
 * the label and forwards the position to the optional onItemPopupMenuClickListener. setPopupMenu,
 * setTextSize and setEnabled write to the label, so they need inflation to have finished first.
 */
package fr.ralrevex.android.fwk.graphique;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;

/**
 * Sample:
 * </br>{@code<fr.ralrevex.android.fwk.graphique.CustomSpinner android:id="@+id/mySpinner1" android:layout_width="wrap_content"
						android:layout_height="40dp" 
						android:layout_weight="10"
						>
			</fr.ralrevex.android.fwk.graphique.CustomSpinner>}
 *
 */
public class CustomSpinner extends RelativeLayout implements View.OnClickListener,PopupMenu.onPopupMenuItemClickListener {

	/**
	 * Null until setPopupMenu; while it is null, onClick, setSelection and setTextSelection do
	 * nothing.
	 */
	private PopupMenu 	_mMenu;
	private TextView 	_mTextView;
	/**
	 * Copied into the menu only inside initSpinner, so a color set after setPopupMenu does not
	 * reach the current menu.
	 */
	private int 		_mBackgroundColor;
	private onItemPopupMenuClickListener 	_mItemPopupMenuClickListener;
	/**
	 * When true, onClick also passes the control's width to setPositionOnScreen.
	 */
	private boolean 	_myIsRigthtView;
	/**
	 * Cleared by setEnabled(false); onClick ignores clicks while it is false.
	 */
	private boolean 	_myIsSpinnerActivated = true;
	private Resources 	_myRes;

	@SuppressWarnings("deprecation")
	public CustomSpinner(Context pContext, AttributeSet pAttributes) {
		super(pContext, pAttributes);
		_mBackgroundColor = getResources().getColor(R.color.holo_gray_lev0);
		_myRes = pContext.getResources();
	}

	public void setOnItemPopupMenuClickListener(onItemPopupMenuClickListener pListener){
		_mItemPopupMenuClickListener = pListener;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The label only exists after this inflation, so _mTextView stays null until
		// onFinishInflate has run.
		inflate(getContext(), R.layout.layout_spinner, this);
		RelativeLayout llLayout = (RelativeLayout) findViewById(R.id.llLayout);
		if(llLayout != null){
			// The label must stay the first child of llLayout in the layout resource for this cast
			// to hold.
			_mTextView = (TextView) llLayout.getChildAt(0);
			llLayout.setOnClickListener(this);
		}
	}
	/**
	 * Permet de définir la couleur du menu contextuel \n 
	 * Par défault : R.color.holo_gray_lev0
	 * @param pColor
	 */
	public void setBackgroundPopupMenuColor(int pColor){
		_mBackgroundColor = pColor;
	}
	/**
	 * Aligns the popup menu to the right of the spinner
	 * @param pIsRigthtView
	 */
	public void setToRightView(boolean pIsRigthtView){
		_myIsRigthtView = pIsRigthtView;
	}
	public String getTextSelection(){
		return _mTextView.getText().toString();
	}

	/**
	 * Permet de récupérer la valeur du champ contenu dans le client dataset
	 * @param pFieldName
	 * @return
	 */
	public String getValueFieldNameSelection(String pFieldName){
		String lReturn = "";
		// Gives "" when there is no menu or the menu does not use an adapter.
		if(_mMenu != null && _mMenu.isUseAdapter()){
			lReturn = _mMenu.getValueFieldNameSelection(pFieldName);
		}
		return lReturn;
	}
	public void setTextSize(float pSize){
		_mTextView.setTextSize(pSize);
	}
	public void setSelection(int pPos){
		if(_mMenu != null){
			_mMenu.setSelectionPosition(pPos);
			_mTextView.setText(_mMenu.getTextSelection());
		}
	}

	public void setTextSelection(String pText){
		if(_mMenu != null){
			int lPos = _mMenu.getPosFromText(pText);
			// -1 means no item carries that text; the current selection is then left as is.
			if(lPos != -1){
				setSelection(lPos);
			}
		}
	}

	public void setPopupMenu(PopupMenu pPopUpmenu){
		initSpinner(pPopUpmenu);
		// The label shows whatever the menu already has selected when it is attached.
		_mTextView.setText(_mMenu.getTextSelection());
	}
	private void initSpinner(PopupMenu pPopUpmenu){
		_mMenu  = pPopUpmenu;
		_mMenu.setBackgroundColor(_mBackgroundColor);
		_mMenu.setOnPopupMenuItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(_mMenu != null && _myIsSpinnerActivated){
			//****Determine the screen position of the view
			int[] lLocation = new int[2];
			getLocationOnScreen(lLocation);

			_mMenu.setWidth(this.getWidth());
			// The extra 2 leaves a small gap; for example, a control at screen (100, 300) that is
			// 40 tall puts the menu at (100, 342).
			int lY = this.getHeight() + 2;
			Point p = new Point(lLocation[0], lLocation[1] + lY);
			if(_myIsRigthtView)
				_mMenu.setPositionOnScreen(p , this.getWidth());
			else
				_mMenu.setPositionOnScreen(p);
			_mMenu.show();
		}
	}
	@Override
	public void onPopupMenuItemClick(View v,int position, int id) {
		// The menu already holds the chosen item when it calls back, so the label reads it from
		// the menu.
		_mTextView.setText(_mMenu.getTextSelection());
		if(_mItemPopupMenuClickListener != null)
			_mItemPopupMenuClickListener.onItemClick(this,position);
	}
	@Override
	public void setEnabled(boolean pValue) {
		// Only stores the flag and recolors the label; clicks are then filtered by the check in
		// onClick.
		_myIsSpinnerActivated = pValue;
		if(_myIsSpinnerActivated){
			_mTextView.setTextColor(_myRes.getColor(R.color.Black));	

		}
		else{
			_mTextView.setTextColor(_myRes.getColor(R.color.gris_clair));
		}

	}

	public void setSpinnerGravity(final int lGravity) {
		// Looks the text view up again by id instead of using the cached label.
		TextView ltv_spinner = (TextView)findViewById(R.id.tv_spinner);
		ltv_spinner.setGravity(lGravity);
	}

	public interface onItemPopupMenuClickListener{
		void onItemClick(View pView,int pPosition);

	}


}
