/*
 * Shows a list of choices as a translucent, title-less dialog placed at a screen point, and
 * reports the tapped row to a listener before closing. Rows come from name arrays, with optional
 * icons, IDs and a title, bound through a SimpleAdapter over maps keyed "TXT" and "IM". They can
 * instead come from a ClientDataSet adapter, which is attached only after show() has run an
 * optional onLoad callback while a footer progress bar spins. Position, margins, width and height
 * are stored by the setters and applied in onAttachedToWindow, so they must be set before show().
 * The selected position is shared by clicks, setSelectionPosition and the text getters, and in
 * adapter mode it also moves the data set's cursor.
 */
package fr.ralrevex.android.fwk.graphique;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.adapters.ListAdapterAncestor_ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.utilitaires.AsyncTaskAncestor;

import java.util.ArrayList;
import java.util.HashMap;

public class PopupMenu extends Dialog implements AdapterView.OnItemClickListener
{
	/**
	 * Last selected text and row index, the index counted without header rows; index 0 is the
	 * default selection.
	 */
	private String _mTextSelection = "";
	private int _mPositionSelection = 0;

	/**
	 * Offsets from the anchor view kept by setAlignView; each call sets only the axes its
	 * alignment uses, so the other axis keeps the value from an earlier call.
	 */
	private int lViewX, lViewY;
	public interface onPopupMenuItemClickListener {
		void onPopupMenuItemClick(View lSelectedView, int lSelectedItem, int pID);
	}
	
	public enum PopUpMenuTYPE{
		ACTION, INFO
	}
	public enum UIPopUpMenu_ALIGN{TOP,BOTTOM,RIGHT,LEFT,LEFT_BOTTOM}
	ListAdapterAncestor_ClientDataSet _myAdapterAncestor;
	private PopUpMenuTYPE _myPopupType;
	private Context _mContext;
	private ListView _myItemsList;
	private int _mDividerColor,_mBackgroundColor,_mTextViewColor;
	/**
	 * Screen point of the popup's top-left corner; setPositionOnScreen stores the caller's Point
	 * object itself, so setX and setY change that object too.
	 */
	private Point _mPt;
	private int _mHeight,_myWidth;
	private Object _mSelection;
	private boolean _myPopUphasDrawable;
	private long[] _myItemsIDs;
	private onPopupMenuItemClickListener _mPopupMenuItemClickListener;
	/**
	 * Sums of all margin calls, added to _mPt when the window is placed; top and left add, bottom
	 * and right subtract.
	 */
	private int _mX,_mY;//Marge en X et Y
	/**
	 * 0 means no override; otherwise onAttachedToWindow uses these as the window width and height.
	 */
	int _myMaxWidth=0;
	int _myMaxHeight=0;
	/**
	 * Set only by setPositionOnScreen(Point, int): the popup's right edge is then lined up with an
	 * anchor _myViewWidth pixels wide.
	 */
	private boolean _myIsRigthtView;
	private int _myViewWidth;
	private String _mySpinnerFiledName;
	/**
	 * Rows of the array mode, one map per name with "TXT" and, when an icon exists for it, "IM"
	 * holding the drawable id as text; null in adapter mode.
	 */
	private ArrayList<HashMap<String, String>> _myData;
	/**
	 * 0 means every row counts when the height is computed.
	 */
	private int _mMaxItems;
	private ProgressBar _myProgressBar;
	private OnLoadListener _myOnLoadListener;
	private int _myHeaderLayout;
	
	public interface OnLoadListener{
		public void onLoad();
	}
	
	/**
	 * Each constructor applies a translucent theme and hands its arguments to initPopupDialog,
	 * passing null for the options it lacks.
	 */
	public PopupMenu(Context context, Point pPoint, String[] pItemsName, int[] pDrawablesRes) {
		super(context,android.R.style.Theme_Translucent);
		initPopupDialog(context, pPoint, pItemsName, pDrawablesRes, null, null,null);
	}

	public PopupMenu(Context context, Point pPoint, String[] pItemsName) {
		super(context,android.R.style.Theme_Translucent);
		initPopupDialog(context, pPoint, pItemsName, null, null, null,null);
	}

	/**
	 * @param pIDs
	 *            ID lié aux valeurs pour retouner une valeur au lieu d'une rang
	 */
	public PopupMenu(Context context, String[] pItemsName,int[] pDrawables, long[] pIDs) {
		super(context,android.R.style.Theme_Translucent);
		initPopupDialog(context, null, pItemsName, pDrawables, pIDs, null,null);
	}
	public PopupMenu(Context context, String[] pItemsName, String pTitre) {
		super(context,android.R.style.Theme_Translucent);
		initPopupDialog(context, null, pItemsName, null, null, null, pTitre);
	}
	public PopupMenu(Context context, String[] pItemsName,int[] pDrawables) {
		super(context,android.R.style.Theme_Translucent);
		initPopupDialog(context, null, pItemsName, pDrawables, null,null,null);
	}
	public PopupMenu(Context context, String[] pItemsName, int[] pDrawables,String pTitre) {
		super(context,android.R.style.Theme_Translucent);
		initPopupDialog(context, null, pItemsName, pDrawables, null,null,pTitre);
	}
	public PopupMenu(Context context, String[] pItemsName, long[] pIDs) {
		super(context,android.R.style.Theme_Translucent);
		initPopupDialog(context, null, pItemsName, null, pIDs, null,null);
	}
	
	public PopupMenu(Context context, ListAdapterAncestor_ClientDataSet pAdapter) {
		super(context,android.R.style.Theme_Translucent);
		initPopupDialog(context, null, null, null, null, pAdapter,null);
	}
	
	public PopupMenu(Context context, ListAdapterAncestor_ClientDataSet pAdapter, int pHeaderLayout) {
		super(context,android.R.style.Theme_Translucent);
		// Must be set before initPopupDialog, which adds this header while building the list.
		_myHeaderLayout = pHeaderLayout;
		initPopupDialog(context, null, null, null, null, pAdapter,null);
	}

	public PopupMenu(Context context, String pTVSpinnerFiledName, Point pPoint, ListAdapterAncestor_ClientDataSet pAdapter) {
		super(context,android.R.style.Theme_Translucent);
		_mySpinnerFiledName = pTVSpinnerFiledName;
		initPopupDialog(context, pPoint, null, null,null, pAdapter,null);
	}
	public PopupMenu(Context context, String pTVSpinnerFiledName, ListAdapterAncestor_ClientDataSet pAdapter) {
		super(context,android.R.style.Theme_Translucent);
		_mySpinnerFiledName = pTVSpinnerFiledName;
		initPopupDialog(context, null, null, null,null, pAdapter,null);
	}

	public void setOnPopupMenuItemClickListener(onPopupMenuItemClickListener pListener) {
		_mPopupMenuItemClickListener = pListener;
	}

	public boolean isUseAdapter() {
		return _myAdapterAncestor!=null;
	}

	public void setX(int pX){
		_mPt.x=pX;
	}

	/**
	 * INFO disables the list so rows show but can't be picked; onItemClick also records nothing in
	 * that mode.
	 */
	public void setPopupMenuType(PopUpMenuTYPE pType){
		_myPopupType=pType;
		if(pType == PopUpMenuTYPE.INFO) {_myItemsList.setEnabled(false);} else _myItemsList.setEnabled(true);
	}
	
	public void setY(int pY){
		_mPt.y=pY;
	}

	/**
	 * Margins accumulate: setMarginTop(10) then setMarginBottom(4) leaves a vertical shift of 6
	 * px.
	 */
	public void setMarginTop(int pMargin) {
		_mY+=pMargin;
	}

	public void setMarginBottom(int pMargin) {
		_mY-=pMargin;
	}

	public void setMarginLeft(int pMargin){
		_mX+=pMargin;
	}
	public void setMarginRigth(int pMargin){
		_mX-=pMargin;
	}

	public int getMaxItems() {
		return _mMaxItems;
	}
	
	public int getMaxHeight(){
		return _myMaxHeight;
	}
	
	public int getMaxWidth(){
		return _myMaxWidth;
	}
	
	
	public void setMaxHeight(int pMaxHeight){
		_myMaxHeight=pMaxHeight;
	}
	
	public void setMaxWidth(int pMaxWidth){
		_myMaxWidth=pMaxWidth;
	}
	
	/**
	 * Recomputes the height from the list's adapter, so in adapter mode it needs the adapter that
	 * show() attaches.
	 */
	public void setMaxItems(int pMaxItems){
		_mMaxItems =pMaxItems;
		_mHeight = getItemHightofListView(_myItemsList);
	}
	
	public Object getSelection() {
		return _mSelection;
	}

	public int getSelectionPosition() {
		return _mPositionSelection;
	}

	/**
	 * In adapter mode also moves the data set's cursor, so getValueFieldNameSelection then reads
	 * this row.
	 */
	public void setSelectionPosition(int pPosition) {
		this._mPositionSelection=pPosition;
		if(isUseAdapter()){
			_myAdapterAncestor.getDataSet().moveTo(pPosition);
		}
	}

	
	/**
	 * Refreshes the stored selection from the current position when that position falls within the
	 * item rows, then returns the text.
	 */
	public String getTextSelection() {
		// Header and footer rows are not items: the count and the positions leave them out.
		if(_myItemsList.getCount()-_myItemsList.getHeaderViewsCount()-_myItemsList.getFooterViewsCount()>_mPositionSelection) {
			// Array mode: the text comes from the row map, which also becomes the selection
			// object.
			if(isUseAdapter() == false) {
				_mSelection=_myData.get(_mPositionSelection);
				_mTextSelection=_myData.get(_mPositionSelection).get("TXT");
			}else{
				// Adapter mode moves the cursor only if it sits elsewhere, then reads the named
				// field; with no field name the last stored text is returned.
				if(_mySpinnerFiledName!=null){
					ClientDataSet lCDS = _myAdapterAncestor.getDataSet();
					if (_mPositionSelection != lCDS.getPosition()) {
						lCDS.moveTo(_mPositionSelection);
					}
					_mTextSelection=lCDS.fieldByName(_mySpinnerFiledName).asString();
				}
			}
		}
		return _mTextSelection;
	}
	

	
	public void setDividerItemsColor(int pColor) {
		_mDividerColor=pColor;
		_myItemsList.setDivider(new ColorDrawable(_mDividerColor));
		_myItemsList.setDividerHeight(1);
	}

	public void setBackgroundColor(int pColor) {
		_mBackgroundColor=pColor;
	}
	
	/**
	 * Read by each row's getView, so it affects rows drawn after the call.
	 */
	public void setTextItemColor(int pColor){
		_mTextViewColor=pColor;
	}
	
	public void setPositionOnScreen(Point p) {
		_mPt = p;
	}
	
	public void setPositionOnScreen(Point p,int pViewWidth) {
		_mPt = p;
		_myIsRigthtView=true;
		_myViewWidth=pViewWidth;
	}
	
	/**
	 * Places the popup against an anchor view's on-screen location; TOP and LEFT use the popup's
	 * own stored height and width, so those must be set first. For example, a view at (50, 400)
	 * sized 100x40 with BOTTOM gives (50, 440) when no horizontal offset was set before.
	 */
	public void setAlignView(View v, UIPopUpMenu_ALIGN pAlign){
		int[] lLocation = new int[2];
		v.getLocationOnScreen(lLocation);
		switch(pAlign){
			case TOP:
				lViewY=-this.getHeight();
				break;
			case BOTTOM:
				lViewY=v.getHeight();
				break;
			case RIGHT:
				lViewX=v.getWidth();
				break;
			case LEFT:
				lViewX=-getWidth();
				break;
			case LEFT_BOTTOM:
				lViewX=-getWidth();
				lViewY=v.getHeight();
				break;
		}
		Point p = new Point(lLocation[0]+lViewX, lLocation[1]+lViewY);
		this.setPositionOnScreen(p);
	}
	
	/**
	 * The content layout must be set before the list is looked up, and the progress footer is
	 * added before any header or adapter; colours and position get defaults that later setters
	 * override.
	 */
	private void initPopupDialog(Context pContext, Point p, String[] pItemsName, int[] pDrawables, long[] pIDs, ListAdapterAncestor_ClientDataSet pAdapter, String pTitre) {
		// Must come before setContentView, since window features can't be requested after content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_popup_menu);
		setCanceledOnTouchOutside(true);

		_mContext=pContext;
		_mDividerColor=Color.GRAY;
		_mTextViewColor=Color.BLACK;

		_mBackgroundColor=pContext.getResources().getColor(R.color.holo_gray_lev0);
		_mPt = new Point(0,0);
		_myPopupType=PopUpMenuTYPE.ACTION;
		_myItemsList = (ListView) findViewById(R.id.MyList);


		LinearLayout.LayoutParams lProgressParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lProgressParams.gravity=Gravity.CENTER;

		LinearLayout lProgressLayout = new LinearLayout(pContext);
		_myProgressBar = new ProgressBar(pContext);

        lProgressLayout.addView(_myProgressBar,lProgressParams);

		// The footer stays at the end of the list; show() hides it at once in array mode and after
		// loading in adapter mode.
		_myItemsList.addFooterView(lProgressLayout);




		if (p != null) {
			_mPt = p;
		}
		// IDs are matched to rows by index; without them listeners receive 0.
		_myItemsIDs = pIDs;
		if(pAdapter == null) {
			setListView(pContext, pItemsName, pDrawables,pTitre);
		}else{
			setListViewWithAdapter(pAdapter);
		}

	}


	public void setHeigth (int pHeight){
		_mHeight = pHeight;
	}
	public int getWidth(){
		return _myWidth;
	}
	
	public void setWidth (int pWidth){
		_myWidth = pWidth;
	}
	
	/**
	 * Stored height only; the window height comes from _myMaxHeight or wraps content.
	 */
	public int getHeight(){
		return _mHeight;
	}
	
	/**
	 * Returns the index of the first row whose text equals pText, or -1; in adapter mode it uses
	 * the data set's position after a successful locate, and returns -1 when no field name was
	 * given.
	 */
	public int getPosFromText(String pText){
		int lPos=-1;
		if(isUseAdapter()==false){
			String lCurrentItem;
			for(int i=0;i<_myData.size();i++){
				lCurrentItem = _myData.get(i).get("TXT");
				if (lCurrentItem.equals(pText)){
					lPos=i;
					break;
				}
			}
		}else{
			if (_mySpinnerFiledName != null) {
				ClientDataSet lCDS = _myAdapterAncestor.getDataSet();
				if(lCDS.locate(new String[]{_mySpinnerFiledName}, new String[]{pText})) {
					lPos=lCDS.getPosition();
				}
			}
		}
		
		return lPos;
	}
	
	/**
	 * Builds one row map per name; a drawables array shorter than the names leaves the later rows
	 * without icons.
	 */
	private void setListView(Context context, String[] pItemsName,int[] pDrawables, String pTitre) {
		_myData = new ArrayList<>();
		_myPopUphasDrawable = pDrawables != null;
		for (int i = 0; i < pItemsName.length; i++) {
			HashMap<String, String> lMap = new HashMap<>();
			lMap.put("TXT", pItemsName[i]);
			if(_myPopUphasDrawable) {
				if(pDrawables.length>i) {
					lMap.put("IM", "" + pDrawables[i]);
				}
			}
			_myData.add(lMap);
		}
		// With no icons the second pair binds an empty key to id 0, which matches no view, so only
		// the text is bound; with icons it binds "IM" to the image.
		String[] from = { "TXT","" };
		int[] to = { R.id.popup_Text,0 };
		if(_myPopUphasDrawable) {
			from[1] = "IM";
			to[1] = R.id.popup_Image; 
		}
		// getView also runs for recycled rows, so it re-applies the selector background, the text
		// colour and the fixed icon size each time.
		SimpleAdapter lAdapter = new SimpleAdapter(context, _myData, R.layout.popupmenu_rowlv, from, to) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				v.setBackgroundResource(R.drawable.selector_button);
				TextView lTv = (TextView) v.findViewById(R.id.popup_Text);
				lTv.setTextColor(_mTextViewColor);
				if(_myPopUphasDrawable) {
					// getDimensionPixelSize already applies the density
					int lDimensPX=getContext().getResources().getDimensionPixelSize(R.dimen.icon_PopupMenuItem);
					
					ImageView lImIcone = (ImageView) v.findViewById(R.id.popup_Image);
					lImIcone.setLayoutParams(new LinearLayout.LayoutParams(lDimensPX, lDimensPX));
				}
				return v;
			}
		};
		
		// Insertion du header (not clickable: item positions start after it)
		if(_myHeaderLayout!=0) {
			_myItemsList.addHeaderView(View.inflate(_mContext, _myHeaderLayout, null), null, false);
		}

		// The title header follows the custom header; the array constructors leave _myHeaderLayout
		// at 0, so only the title can appear there.
		if(pTitre!=null){
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View lHeader = inflater.inflate(R.layout.header_popupmenu, null, false);
			TextView lTvTitle = (TextView) lHeader.findViewById(R.id.HeaderPopupTv);
			lTvTitle.setText(pTitre);
			_myItemsList.addHeaderView(lHeader, null, false);
		}

		_myItemsList.setAdapter(lAdapter);
		// Records the selection for the default position 0, when there is an item.
		if(_myData.size()>_mPositionSelection) {
			_mSelection=_myData.get(_mPositionSelection);
			_mTextSelection=_myData.get(_mPositionSelection).get("TXT");
		}
		_myItemsList.setOnItemClickListener(this);
		_myItemsList.setDivider(new ColorDrawable(_mDividerColor));
		_myItemsList.setDividerHeight(1);
		_myItemsList.setVerticalFadingEdgeEnabled(false);
		// Array mode uses this fixed width; adapter mode wraps content in onAttachedToWindow.
		_myWidth=(int)_mContext.getResources().getDimension(R.dimen.WidthPopUpMenu);
		
	}

	/**
	 * Only stores the adapter here; show() attaches it to the list after loading.
	 */
	public void setListViewWithAdapter(ListAdapterAncestor_ClientDataSet pAdapter) {
		// Insertion du header (not clickable: item positions start after it)
		if(_myHeaderLayout!=0) {
			_myItemsList.addHeaderView(View.inflate(_mContext, _myHeaderLayout, null), null, false);
		}
		_myItemsList.setDivider(new ColorDrawable(_mDividerColor));
		_myItemsList.setDividerHeight(1);
		_myItemsList.setOnItemClickListener(this);
		_myAdapterAncestor = pAdapter;
		if (_myItemsList.getCount() > _mPositionSelection) {
			_mSelection = _myItemsList.getItemAtPosition(_mPositionSelection);
		}
	}

	
	/**
	 * Height for _mMaxItems rows, or for every row of the list's adapter when it is 0, plus 10 px;
	 * e.g. a 48 px item dimension with 5 rows gives 250. The count from the list's adapter
	 * includes header and footer rows.
	 */
	private int getItemHightofListView(ListView listView) {
		ListAdapter lAdapter = listView.getAdapter();
		int lNbrOfItems=_mMaxItems;
		if (_mMaxItems==0){
			lNbrOfItems = lAdapter.getCount();
		}
		return  (int) _mContext.getResources().getDimension(R.dimen.heightPopUpItem) * lNbrOfItems+10;
	} 

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The dialog is already attached, so the decor view's layout params are edited and pushed
		// back to the window manager.
		View lView = getWindow().getDecorView();
		WindowManager.LayoutParams lParams  = (WindowManager.LayoutParams) lView.getLayoutParams();
		// With gravity TOP|LEFT, x and y are offsets from the screen's top-left corner.
		lParams.x=_mPt.x + _mX;
		lParams.y=_mPt.y + _mY;
		lParams.gravity = Gravity.TOP|Gravity.LEFT;
		lParams.height=WindowManager.LayoutParams.WRAP_CONTENT;		
		lParams.width=isUseAdapter()==true?WindowManager.LayoutParams.WRAP_CONTENT:_myWidth;
		if(_myMaxWidth != 0) {
			lParams.width=_myMaxWidth;
		}
		if(_myMaxHeight != 0) {
			lParams.height=_myMaxHeight;
		}
		// Shifts the popup left so its right edge lines up with the anchor view's right edge. For
		// example, a 300 px popup over a 100 px view moves 200 px left. The window is not laid out
		// yet, so it is measured here at the width set above.
		if(_myIsRigthtView) {
			lView.measure(lParams.width > 0 ? View.MeasureSpec.makeMeasureSpec(lParams.width, View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			lParams.x= lParams.x -(lView.getMeasuredWidth() - _myViewWidth);
		}
		((Activity) _mContext).getWindowManager().updateViewLayout(lView, lParams);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if(_myPopupType==PopUpMenuTYPE.ACTION){
			// position counts the header rows, which are not items
			_mPositionSelection=position-_myItemsList.getHeaderViewsCount();
			if(isUseAdapter()==false) {
				if(_myData!=null){
					_mTextSelection=_myData.get(_mPositionSelection).get("TXT");
				}
			}else{
				_myAdapterAncestor.getDataSet().moveTo(_mPositionSelection);
				if (_mySpinnerFiledName != null) {
					_mTextSelection=_myAdapterAncestor.getDataSet().fieldByName(_mySpinnerFiledName).asString();
				}
			}
			// The ID is cast to int; without IDs, or past their end, the listener gets 0.
			int lId = 0;
			if(_myItemsIDs != null){
				if(_myItemsIDs.length > _mPositionSelection) {
					lId =(int)_myItemsIDs[_mPositionSelection];
				}
			}
			if (_mPopupMenuItemClickListener != null) {
				_mPopupMenuItemClickListener.onPopupMenuItemClick(v, _mPositionSelection, lId);
			}
		}
		this.dismiss();
	}

	/**
	 * Reads pFieldName from the data set's current record, which onItemClick and
	 * setSelectionPosition move; empty in array mode.
	 */
	public String getValueFieldNameSelection(String pFieldName) {
		String lReturn="";
		if(isUseAdapter()==true){
			lReturn=_myAdapterAncestor.getDataSet().fieldByName(pFieldName).asString();
		}
		return lReturn;
	}

	@Override
	public void show() {
		// The dialog appears first; in adapter mode onLoad runs inside doInBackground, and the
		// adapter is attached only in onPostExecute, once loading has ended.
		super.show();

		if(_myAdapterAncestor != null) {
			new AsyncTaskAncestor(_mContext, AsyncTaskAncestor.DisplayProgresStatus.PROGRESS_OFF) {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					_myProgressBar.setVisibility(View.VISIBLE);
				}

				@Override
				protected String doInBackground(Object... params) {
					if (_myOnLoadListener != null) {
						_myOnLoadListener.onLoad();
					}
					return super.doInBackground(params);
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					_myItemsList.setAdapter(_myAdapterAncestor);
					_myProgressBar.setVisibility(View.GONE);
				}
			}.execute();
		} else {
			_myProgressBar.setVisibility(View.GONE);
		}
	}

	public void setOnLoadListener(OnLoadListener pOnLoadListener) {
			_myOnLoadListener = pOnLoadListener;
	}


}
