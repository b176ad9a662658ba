/*
 * Renders every item of a ListAdapterAncestor_ClientDataSet as table rows separated by thin grey
 * dividers. setAdapter registers the widget as the adapter's after-notify listener and builds the
 * rows. Each later notification reaches onAfterNotify, which rebuilds all rows from scratch.
 */
package fr.ralrevex.android.fwk.graphique;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.adapters.AdapterAncestor;
import fr.ralrevex.android.fwk.adapters.ListAdapterAncestor_ClientDataSet;

public class TableViewWidget extends TableLayout implements AdapterAncestor.onAfterNotifyDataSetChanged{

	private ListAdapterAncestor_ClientDataSet _mAdapter;
	
	
	public TableViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Detaching first stops an old adapter from rebuilding this table after it is replaced.
	 * Passing null detaches without touching the current rows.
	 */
	public void setAdapter(ListAdapterAncestor_ClientDataSet adapter){
		// The previous adapter stops notifying this widget.
		if(_mAdapter!=null){
			_mAdapter.setOnAfterNotifyDataSetChanged(null);
		}
		_mAdapter=adapter;
		if(_mAdapter!=null){
			_mAdapter.setOnAfterNotifyDataSetChanged(this);
			buildView(_mAdapter);
		}
	}

	public ListAdapterAncestor_ClientDataSet getAdapter() {
		return _mAdapter;
	}
	
	/**
	 * Three items give five children: item, divider, item, divider, item. No divider follows the
	 * last row.
	 */
	private void buildView(ListAdapterAncestor_ClientDataSet pAdapter){
		removeAllViews();
		for(int i=0;i<pAdapter.getCount();i++){
			View v=pAdapter.getView(i, null, null);
			ImageView lDivider=new ImageView(getContext());
			lDivider.setBackgroundColor(getResources().getColor(R.color.holo_gray_lev1));
			LayoutParams lDividerParams= new LayoutParams(LayoutParams.WRAP_CONTENT,1);
			lDividerParams.setMargins(10, 10, 10, 10);
			lDivider.setLayoutParams(lDividerParams);
			addView(v);
			if(i<(pAdapter.getCount()-1))
				addView(lDivider);
		}
	}

	@Override
	public void onAfterNotify() {
		buildView(_mAdapter);
	}
}
