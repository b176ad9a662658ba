/*
 * Binds one ClientDataSet of group rows and a list of child ClientDataSets, one per group index,
 * to an ExpandableListView, using each dataset as a cursor that is moved to a row, read with
 * fieldByName and then moved back. Rows are inflated from two layout ids and tagged "Group<n>" or
 * "Group<g>Child<c>"; inside a row, each widget whose tag equals a field name is filled, a
 * CheckBox from asBool and any other TextView from asString. Widget listeners parse the row tag
 * back into positions and move the matching cursor before calling a hook, so a touched row becomes
 * the current record. Listeners registered on the datasets redraw the whole list when rows are
 * inserted, deleted or loaded, and update a single visible widget when a value changes. Subclasses
 * supply the two ManageWidget hooks, which run for each bound widget while the cursor still points
 * at the row being drawn.
 */
package fr.ralrevex.android.fwk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.FieldDef;
import fr.ralrevex.android.fwk.listeners.OnClientDataSetAdapterListener;

import java.util.ArrayList;

public abstract class ExpandableListAdapterAncestor_ClientDataSet extends BaseExpandableListAdapter implements AdapterAncestor{
	protected static final int TEXTVIEW_WATCHED = (1 << 25);
	private LayoutInflater _myInflater;
	/**
	 * Group n is row n of this dataset; its cursor is moved by getGroup and by the group widget
	 * listeners, and getGroupView puts it back after drawing.
	 */
	protected ClientDataSet _myGroups;
	private int _myLayoutGroup;
	private int _myLayoutChildren;
	protected Context _myContext;
	/**
	 * Index g holds the child dataset of group g, so the list needs an entry for each group row
	 * the group dataset reports; get(g) on a shorter list throws IndexOutOfBoundsException.
	 */
	protected ArrayList<ClientDataSet> _myListChildren;
	/**
	 * Set only by the third constructor; the other two leave it null.
	 */
	protected View _myRootViewFragment;
	
	/**
	 * Tags of widgets in the child layout that have no matching FieldDef: they get listeners and
	 * the hook but no value. The constructors store an empty array in place of null, so the
	 * binding loops can iterate without a null check.
	 */
	private String[] _myListFieldNameChildrenNotInCDS;
	private String[] _myListFieldNameGroupNotInCDS;

	/**
	 * Both datasets must be non-null, since listeners are registered on them at once; the two
	 * not-in-dataset tag lists start empty.
	 */
	public ExpandableListAdapterAncestor_ClientDataSet(Context pContext,
			ClientDataSet pGroups, ArrayList<ClientDataSet> pListChildren,
			int pLayoutGroup, int pLayoutChildren) {
		this._myContext = pContext;
		this._myGroups = pGroups;
		// From here on, changes on the group dataset reach the listener built by
		// clientDataSetAdapterListnerGroup.
		this._myGroups.putOnClientDataSetAdapterListener(clientDataSetAdapterListnerGroup());
		this._myListChildren = pListChildren;
		// Each child dataset gets its own listener object; that listener later finds its rows from
		// the dataset's index in this list.
		for (ClientDataSet lCDSChild : this._myListChildren) {
			lCDSChild.putOnClientDataSetAdapterListener(clientDataSetAdapterListnerChildren());
		}
		this._myInflater = LayoutInflater.from(pContext);
		this._myLayoutGroup = pLayoutGroup;
		this._myLayoutChildren = pLayoutChildren;
		this._myListFieldNameChildrenNotInCDS = new String[0];	
		this._myListFieldNameGroupNotInCDS = new String[0];
	}
	
	/**
	 * Same as the first constructor, plus the tags of widgets bound outside the dataset; a null
	 * array is taken as empty.
	 */
	public ExpandableListAdapterAncestor_ClientDataSet(Context pContext,
			ClientDataSet pGroups, ArrayList<ClientDataSet> pListChildren,
			int pLayoutGroup, int pLayoutChildren, 
			String[] pListFieldNameChildrenNotInCDS, 
			String[] pListFieldNameGroupNotInCDS) {
		this._myContext = pContext;
		this._myGroups = pGroups;
		this._myGroups.putOnClientDataSetAdapterListener(clientDataSetAdapterListnerGroup());
		this._myListChildren = pListChildren;
		for (ClientDataSet lCDSChild : this._myListChildren) {
			lCDSChild.putOnClientDataSetAdapterListener(clientDataSetAdapterListnerChildren());
		}
		this._myInflater = LayoutInflater.from(pContext);
		this._myLayoutGroup = pLayoutGroup;
		this._myLayoutChildren = pLayoutChildren;
		
		if(pListFieldNameChildrenNotInCDS!=null){
			this._myListFieldNameChildrenNotInCDS = pListFieldNameChildrenNotInCDS;
		}else{
			this._myListFieldNameChildrenNotInCDS = new String[0];
		}
		
		if(pListFieldNameGroupNotInCDS!=null){
			this._myListFieldNameGroupNotInCDS = pListFieldNameGroupNotInCDS;
		}else{
			this._myListFieldNameGroupNotInCDS = new String[0];	
		}
	}

	/**
	 * Same as the second constructor, and also keeps a root view for subclasses in
	 * _myRootViewFragment.
	 */
	public ExpandableListAdapterAncestor_ClientDataSet(Context pContext, View pRootViewFragment,
			ClientDataSet pGroups, ArrayList<ClientDataSet> pListChildren,
			int pLayoutGroup, int pLayoutChildren, 
			String[] pListFieldNameChildrenNotInCDS, 
			String[] pListFieldNameGroupNotInCDS) {

		this._myContext = pContext;
		this._myGroups = pGroups;
		this._myGroups.putOnClientDataSetAdapterListener(clientDataSetAdapterListnerGroup());
		this._myListChildren = pListChildren;
		for (ClientDataSet lCDSChild : this._myListChildren) {
			lCDSChild.putOnClientDataSetAdapterListener(clientDataSetAdapterListnerChildren());
		}
		this._myInflater = LayoutInflater.from(pContext);
		this._myLayoutGroup = pLayoutGroup;
		this._myLayoutChildren = pLayoutChildren;
		
		if(pListFieldNameChildrenNotInCDS!=null){
			this._myListFieldNameChildrenNotInCDS = pListFieldNameChildrenNotInCDS;
		}else{
			this._myListFieldNameChildrenNotInCDS = new String[0];
		}
		
		if(pListFieldNameGroupNotInCDS!=null){
			this._myListFieldNameGroupNotInCDS = pListFieldNameGroupNotInCDS;
		}else{
			this._myListFieldNameGroupNotInCDS = new String[0];	
		}
		this._myRootViewFragment = pRootViewFragment;
	}

	@Override
	public ClientDataSet getDataSet(){
		return _myGroups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ClientDataSet lResult = null;
		if(_myListChildren != null){
			ClientDataSet lChilds = _myListChildren.get(groupPosition);
			if((lChilds != null) && (lChilds.moveTo(childPosition))){
				lResult = lChilds;
			}
		}
		return lResult;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Binds one child row: the cursor of the group's child dataset is moved to the child, the row
	 * is tagged, each widget tagged with a field name is filled and given listeners, and the hook
	 * runs for it.
	 */
	@Override
	public View getChildView(int pGroupPosition, int pChildPosition,
			boolean pIsLastChild, View pConvertView, ViewGroup pParent) {

		// Si cette vue n'a pas encore été créée ...
		if (pConvertView == null) {
			// ... on l'inflate.
			pConvertView = this._myInflater.inflate(this._myLayoutChildren,
					pParent, false);
		}
		// The child dataset's position is saved before getChild moves it, and restored after
		// binding, so that drawing a row does not change which child record the app sees as current.
		int lCurrentPostion = _myListChildren != null && _myListChildren.get(pGroupPosition) != null
				? _myListChildren.get(pGroupPosition).getPosition() : -1;
		ClientDataSet lCDS_Child = (ClientDataSet) getChild(pGroupPosition,
				pChildPosition);
		if (lCDS_Child != null) {
			// The tag carries both positions, e.g. group 3 child 5 gives "Group3Child5"; the child
			// listeners read the child index back from it and onValueCDSChanged finds the row by
			// it.
			pConvertView.setTag("Group" + pGroupPosition + "Child"
					+ pChildPosition);
			// Each FieldDef is matched to the widget tagged with the same field name; a field with
			// no such widget in the layout is skipped.
			int lNbFieldsDef = lCDS_Child.myFieldsDef.size();
			for (int i = 0; i < lNbFieldsDef; i++) {
				FieldDef lFieldDef = lCDS_Child.myFieldsDef.get(i);
				View lWidget = pConvertView
						.findViewWithTag(lFieldDef.myFieldName);
				if (lWidget != null) {
					// CheckBox is tested first because a CheckBox is itself a TextView; in the
					// other order a checkbox would receive the field's text instead of its checked
					// state.
					if (lWidget instanceof CheckBox) {
						CheckBox lCheckBox = (CheckBox) lWidget;
						lCheckBox.setChecked(lCDS_Child.fieldByName(
								lFieldDef.myFieldName).asBool());
						// New listeners are built on every bind, so a recycled row does not keep
						// the group position of the row it showed before.
						lCheckBox.setOnCheckedChangeListener(new SimpleOnCheckedChangeChildrenListener(
								pConvertView, pGroupPosition));
					} else if (lWidget instanceof TextView) {
						TextView lTextView = (TextView) lWidget;
						lTextView.setText(lCDS_Child.fieldByName(
								lFieldDef.myFieldName).asString());
					}
					// The Simple listeners have empty hooks, so their effect is the cursor move
					// done in the base class: clicking or focusing a widget makes this child the
					// dataset's current row.
					lWidget.setOnFocusChangeListener(new SimpleOnFocusChangeChildrenListener(
							pConvertView, pGroupPosition));
					lWidget.setOnClickListener(new SimpleOnClickChildrenListener(
							pConvertView,pGroupPosition));
					// The hook runs while the cursor is still on this child, so it can read the
					// row's fields; it runs on every bind, recycled rows included.
					ManageWidgetChildrenOnFirstBuildAdapter(lWidget,
							pConvertView, lFieldDef.myFieldName, pGroupPosition);
				}
			}
			// Gestion des valeurs non récupérées du CDS ...
			for (String lFieldName : _myListFieldNameChildrenNotInCDS) {
				// Widgets whose values the dataset does not hold get listeners and the hook, but
				// no value is written into them here.
				View lWidget = pConvertView.findViewWithTag(lFieldName);
				if (lWidget != null) {
					// AdapterView rejects setOnClickListener with a RuntimeException, so a Spinner
					// or list tagged here gets neither a click nor a focus listener; it still
					// reaches the hook.
					if(!(lWidget instanceof AdapterView)){
						lWidget.setOnFocusChangeListener(new SimpleOnFocusChangeChildrenListener(
								pConvertView, pGroupPosition));
						lWidget.setOnClickListener(new SimpleOnClickChildrenListener(
									pConvertView,pGroupPosition));
					}
					// A checkbox also gets the check listener, so toggling it moves the child
					// cursor just as a click does.
					if (lWidget instanceof CheckBox) {
						CheckBox lCheckBox = (CheckBox) lWidget;
						lCheckBox.setOnCheckedChangeListener(new SimpleOnCheckedChangeChildrenListener(
								pConvertView, pGroupPosition));
					}
					ManageWidgetChildrenOnFirstBuildAdapter(lWidget,
							pConvertView, lFieldName, pGroupPosition);
				} 
			}

			// This puts the cursor back to the position saved above, after all the fieldByName
			// reads for this row.
			lCDS_Child.moveTo(lCurrentPostion);
		}

		return pConvertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int lResult = 0;
		if((_myListChildren != null)){
			ClientDataSet lChilds = _myListChildren.get(groupPosition);
			if((lChilds != null)){
				lResult = lChilds.getRowCount();
			}
		}
		return lResult;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (this._myGroups.moveTo(groupPosition)?this._myGroups:null);
	}

	@Override
	public int getGroupCount() {
		int lResult = 0;
		if((_myListChildren != null)){
			lResult = this._myGroups.getRowCount();
		}
		return lResult;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The list view last passed to getGroupView, searched by the dataset listeners for visible
	 * rows; while it is still null, value change events update no widget.
	 */
	ViewGroup _myParent;
	@Override
	public View getGroupView(int pGroupPosition,
			boolean isExpanded, View pConvertView, ViewGroup pParent) {
		
		_myParent = pParent;
		// Si cette vue n'a pas encore été créée ...
		if (pConvertView == null) {
			// ... on l'inflate.
			pConvertView = this._myInflater.inflate(this._myLayoutGroup,
					pParent, false);
		}
		
		// Saved before getGroup moves the cursor, and put back at the end even when the row is not
		// found.
		int lCurrentPostion = this._myGroups.getPosition();
		if (getGroup(pGroupPosition) != null) {
			// E.g. group 4 is tagged "Group4"; the group listeners parse the number back out and
			// onValueCDSChanged finds the row by the same string.
			pConvertView.setTag("Group" + pGroupPosition);
			
			// The field list comes from the group dataset, so every group row looks up the same
			// set of tagged widgets.
			int lNbFieldsDef = this._myGroups.myFieldsDef.size();
			for (int i = 0; i < lNbFieldsDef; i++) {
				FieldDef lFieldDef = this._myGroups.myFieldsDef.get(i);
				View lWidget = pConvertView
						.findViewWithTag(lFieldDef.myFieldName);
				if (lWidget != null) {
					// CheckBox before TextView, as in getChildView, since a CheckBox is a
					// TextView.
					if (lWidget instanceof CheckBox) {
						CheckBox lCheckBox = (CheckBox) lWidget;
						lCheckBox.setChecked(this._myGroups.fieldByName(
								lFieldDef.myFieldName).asBool());
						lCheckBox
								.setOnCheckedChangeListener(new SimpleOnCheckedChangeGroupListener(
										pConvertView));
					} else if (lWidget instanceof TextView) {
						TextView lTextView = (TextView) lWidget;
						lTextView.setText(this._myGroups.fieldByName(
								lFieldDef.myFieldName).asString());
					}
					lWidget.setOnFocusChangeListener(new SimpleOnFocusChangeGroupListener(
							pConvertView));
					lWidget.setOnClickListener(new SimpleOnClickGroupListener(
							pConvertView));
					// Runs with the group cursor still on this row, after the value and the
					// default listeners have been set, so the hook can replace either.
					ManageWidgetGroupOnFirstBuildAdapter(pParent, lWidget,
							lFieldDef.myFieldName, pConvertView,pGroupPosition);
				}
			}
			// Gestion des valeurs non récupérées du CDS ...
			for (String lFieldName : this._myListFieldNameGroupNotInCDS) {
				View lWidget = pConvertView.findViewWithTag(lFieldName);
				if (lWidget != null) {
					// As for the children, AdapterView widgets get no click or focus listener.
					if(!(lWidget instanceof AdapterView)){
						lWidget.setOnFocusChangeListener(new SimpleOnFocusChangeGroupListener(pConvertView));
						lWidget.setOnClickListener(new SimpleOnClickGroupListener(pConvertView));
					}
					if (lWidget instanceof CheckBox) {
						CheckBox lCheckBox = (CheckBox) lWidget;
						lCheckBox.setOnCheckedChangeListener(new SimpleOnCheckedChangeGroupListener(pConvertView));
					}
					
					ManageWidgetGroupOnFirstBuildAdapter(pParent, lWidget,
							lFieldName, pConvertView,pGroupPosition);
				} 
			}
		}
		// Restores the saved cursor, so drawing a group does not change the group record the app
		// treats as current.
		this._myGroups.moveTo(lCurrentPostion);

		return pConvertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/***********************************************************************************
	 * 
	 * Listener sur les ClientDataSet
	 * 
	 ***********************************************************************************/
	private OnClientDataSetAdapterListener clientDataSetAdapterListnerGroup(){
		// Group dataset listener: redraws the whole list on structural changes and updates one
		// visible widget on a value change.
		return new OnClientDataSetAdapterListener() {	
			@Override
			public void onRowCDSChange(ClientDataSet pClientDataSet) {
				super.onRowCDSChange(pClientDataSet);
				// The list is redrawn only when the dataset is in INSERT or DELETE state; a row
				// change in any other state leaves the views as they are.
				if((pClientDataSet.getState() == ClientDataSet.CDS_State.INSERT)
						|| (pClientDataSet.getState() == ClientDataSet.CDS_State.DELETE)){
					ExpandableListAdapterAncestor_ClientDataSet.this.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onValueCDSChanged(ClientDataSet pClientDataSet,
					String pValue, String pFieldName) {
				super.onValueCDSChanged(pClientDataSet, pValue, pFieldName);
				if (_myParent instanceof AdapterView<?>) {
					AdapterView<?> lParentViewGroup = (AdapterView<?>) _myParent;
					// The on-screen row is found by the "Group<n>" tag getGroupView gave it, since
					// in an expandable list the positions count groups and children together. A
					// row that is off screen gives null and is skipped.
					View lRow = lParentViewGroup.findViewWithTag("Group" + pClientDataSet.getPosition());
					if (lRow != null) {
						View lViewToModify = lRow.findViewWithTag(pFieldName);
						// A CheckBox takes its state from the dataset field at the current row,
						// while a TextView takes the value string passed in.
						if (lViewToModify instanceof CheckBox) {
							((CheckBox) lViewToModify)
									.setChecked(pClientDataSet.fieldByName(pFieldName).asBool());
						} else if (lViewToModify instanceof TextView) {
							((TextView) lViewToModify).setText(pValue);
						}
					}
				}
			}
		
			@Override
			public void onCDSLoaded(ClientDataSet pClientDataSet) {
				// A load can change every row, so the whole list is rebuilt.
				super.onCDSLoaded(pClientDataSet);
				ExpandableListAdapterAncestor_ClientDataSet.this.notifyDataSetChanged();
			}
		};
	}
	
	/**
	 * Child dataset listener: same handling as the group one, but rows are looked up by their
	 * group and child tag.
	 */
	private OnClientDataSetAdapterListener clientDataSetAdapterListnerChildren(){
		return new OnClientDataSetAdapterListener() {
			@Override
				public void onRowCDSChange(ClientDataSet pClientDataSet) {
					super.onRowCDSChange(pClientDataSet);
					// Inserting or deleting a child changes getChildrenCount, so the list is
					// redrawn.
					if((pClientDataSet.getState() == ClientDataSet.CDS_State.INSERT)
							|| (pClientDataSet.getState() == ClientDataSet.CDS_State.DELETE)){
						ExpandableListAdapterAncestor_ClientDataSet.this.notifyDataSetChanged();
					}
				}
			
			@Override
			public void onValueCDSChanged(ClientDataSet pClientDataSet,
					String pValue, String pFieldName) {
				super.onValueCDSChanged(pClientDataSet, pValue, pFieldName);
				if (_myParent instanceof AdapterView<?>) {
					AdapterView<?> lParentViewGroup = (AdapterView<?>) _myParent;
					// The row is found by the "Group<g>Child<c>" tag getChildView gave it, g being
					// the index of this child dataset in the list.
					View lRow = lParentViewGroup.findViewWithTag("Group" + _myListChildren.indexOf(pClientDataSet)
							+ "Child" + pClientDataSet.getPosition());
					// A dataset absent from the list gives index -1, so a tag like "Group-1Child2"
					// matches no row and nothing is updated.
					if (lRow != null) {
						View lViewToModify = lRow.findViewWithTag(pFieldName);
						if (lViewToModify instanceof CheckBox) {
							((CheckBox) lViewToModify)
									.setChecked(pClientDataSet.fieldByName(pFieldName).asBool());
						} else if (lViewToModify instanceof TextView) {
							((TextView) lViewToModify).setText(pValue);
						}
					}
				}
			}
		
			@Override
			public void onCDSLoaded(ClientDataSet pClientDataSet) {
				super.onCDSLoaded(pClientDataSet);
				ExpandableListAdapterAncestor_ClientDataSet.this.notifyDataSetChanged();
			}
		};
	}
	
	/***********************************************************************************
	 * 
	 * Listener off the adapter
	 * 
	 ***********************************************************************************/
	protected abstract class OnCheckedChangeGroupListener implements
			CompoundButton.OnCheckedChangeListener {

		/**
		 * The row view; its tag is read when the event fires, not when the listener is built, so a
		 * recycled row resolves to the group it shows at that moment.
		 */
		private View _myRow;

		public OnCheckedChangeGroupListener(View pRow) {
			this._myRow = pRow;
		}

		/**
		 * Final so subclasses cannot skip the cursor move; they override the three-argument hook
		 * instead.
		 */
		@Override
		public final void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// E.g. tag "Group12" becomes "12", then 12. getGroup is called only to move the group
			// cursor, which is left there for the hook and afterwards.
			int lPosition = Integer.parseInt(((String) this._myRow.getTag())
					.replace("Group", ""));
			// Position la ligne courrante
			ExpandableListAdapterAncestor_ClientDataSet.this.getGroup(lPosition);
			// Appel de la méthode override
			onCheckedChanged(buttonView, isChecked, this._myRow);
		}

		protected abstract void onCheckedChanged(CompoundButton pButtonView,
				boolean pIsChecked, View pRow);
	}

	/**
	 * Its hook is empty, so attaching it yields only the cursor move.
	 */
	protected class SimpleOnCheckedChangeGroupListener extends
			OnCheckedChangeGroupListener {

		public SimpleOnCheckedChangeGroupListener(View pRow) {
			super(pRow);
		}

		@Override
		protected void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked, View pRow) {

		}

	}

	/**
	 * Same pattern for long clicks; the hook's result is returned to Android, where true means the
	 * long click was consumed. The adapter itself binds only click, focus and check listeners, so
	 * subclasses attach this one.
	 */
	protected abstract class OnLongClickGroupListener implements
			View.OnLongClickListener {

		private View _myRow;

		public OnLongClickGroupListener(View pRow) {
			this._myRow = pRow;
		}

		@Override
		public final boolean onLongClick(View v) {

			int lPosition = Integer.parseInt(((String) this._myRow.getTag())
					.replace("Group", ""));
			// Position la ligne courrante
			ExpandableListAdapterAncestor_ClientDataSet.this.getGroup(lPosition);
			// Appel de la méthode override
			return onLongClick(v, this._myRow);
		}

		protected abstract boolean onLongClick(View pView, View pRow);
	}

	protected abstract class OnClickGroupListener implements View.OnClickListener {

		private View _myRow;

		public OnClickGroupListener(View pRow) {
			this._myRow = pRow;
		}

		@Override
		public final void onClick(View v) {

			int lPosition = Integer.parseInt(((String) this._myRow.getTag())
					.replace("Group", ""));
			// Position la ligne courrante
			ExpandableListAdapterAncestor_ClientDataSet.this.getGroup(lPosition);
			// Appel de la méthode override
			onClick(v, this._myRow);
		}

		/**
		 * Called after the group cursor has moved to the row of pRow.
		 */
		protected abstract void onClick(View pView, View pRow);
	}

	protected class SimpleOnClickGroupListener extends OnClickGroupListener {

		public SimpleOnClickGroupListener(View pRow) {
			super(pRow);
		}

		@Override
		protected void onClick(View v, View pRow) {

		}

	}

	protected abstract class OnFocusChangeGroupListener implements
			View.OnFocusChangeListener {

		private View _myRow;

		public OnFocusChangeGroupListener(View pRow) {
			this._myRow = pRow;
		}

		@Override
		public final void onFocusChange(View v, boolean hasFocus) {
			// The cursor moves only when focus is gained; losing focus still calls the hook but
			// leaves the cursor alone, so the widget gaining focus decides the current row.
			if (hasFocus) {
				int lPosition = Integer.parseInt(((String) this._myRow.getTag())
						.replace("Group", ""));
				// Position la ligne courrante
				ExpandableListAdapterAncestor_ClientDataSet.this.getGroup(lPosition);
			}
			// Appel de la méthode override
			onFocusChange(v, hasFocus, this._myRow);
		}

		protected abstract void onFocusChange(View pView, boolean pHasFocus,
				View pRow);
	}

	protected class SimpleOnFocusChangeGroupListener extends
			OnFocusChangeGroupListener {

		public SimpleOnFocusChangeGroupListener(View v) {
			super(v);
		}

		@Override
		protected void onFocusChange(View v, boolean hasFocus, View pRow) {

		}

	}

	/***********************************************************************************
	 * 
	 * Listener children of the adapter
	 * 
	 ***********************************************************************************/

	protected abstract class OnCheckedChangeChildrenListener implements
			CompoundButton.OnCheckedChangeListener {

		/**
		 * The group index is fixed when the listener is built at bind time, while the child index
		 * is read from the row tag when the event fires.
		 */
		private View _myRow;
		private int _myGroupPosition;

		public OnCheckedChangeChildrenListener(View pRow, int pGroupPosition) {
			this._myRow = pRow;
			this._myGroupPosition = pGroupPosition;
		}

		@Override
		public final void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			String lTag = (String) this._myRow.getTag();
			// The first 'd' in the tag is the last letter of "Child", since "Group" has none, so
			// "Group3Child5" yields the substring "5" and position 5.
			int lPosition = Integer.parseInt(lTag.substring(lTag
					.indexOf("d") + 1));
			// Position la ligne courrante
			ExpandableListAdapterAncestor_ClientDataSet.this.getChild(
					this._myGroupPosition, lPosition);
			// Appel de la méthode override
			onCheckedChanged(buttonView, isChecked, this._myRow,
					this._myGroupPosition);
		}

		protected abstract void onCheckedChanged(CompoundButton pButtonView,
				boolean pIsChecked, View pRow, int pGroupPosition);
	}

	protected class SimpleOnCheckedChangeChildrenListener extends
			OnCheckedChangeChildrenListener {

		public SimpleOnCheckedChangeChildrenListener(View pRow,
				int pGroupPosition) {
			super(pRow, pGroupPosition);
		}

		@Override
		protected void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked, View pRow, int pGroupPosition) {

		}

	}

	protected abstract class OnClickChildrenListener implements
			View.OnClickListener {

		private View _myRow;
		private int _myGroupPosition;

		public OnClickChildrenListener(View pRow, int pGroupPosition) {
			this._myRow = pRow;
			this._myGroupPosition = pGroupPosition;
		}

		@Override
		public final void onClick(View v) {

			String lTag = (String) this._myRow.getTag();
			int lPosition = Integer.parseInt(lTag.substring(lTag
					.indexOf("d") + 1));
			// Position la ligne courrante
			ExpandableListAdapterAncestor_ClientDataSet.this.getChild(
					this._myGroupPosition, lPosition);
			// Appel de la méthode override
			onClick(v, this._myRow, this._myGroupPosition);
		}

		/**
		 * Called after the child cursor of the group has moved to the row of pRow.
		 */
		protected abstract void onClick(View pView, View pRow, int pGroupPosition);
	}

	protected class SimpleOnClickChildrenListener extends
			OnClickChildrenListener {

		public SimpleOnClickChildrenListener(View pRow,
				int pGroupPosition) {
			super(pRow, pGroupPosition);
		}

		@Override
		protected void onClick(View pView, View pRow,
				int pGroupPosition) {

		}

	}

	protected abstract class OnFocusChangeChildrenListener implements
			View.OnFocusChangeListener {

		private View _myRow;
		private int _myGroupPosition;

		public OnFocusChangeChildrenListener(View pRow,
				int pGroupPosition) {
			this._myRow = pRow;
			this._myGroupPosition = pGroupPosition;
		}

		@Override
		public final void onFocusChange(View v, boolean hasFocus) {
			// As in the group version, only gaining focus moves the child cursor.
			if (hasFocus) {
				String lTag = (String) this._myRow.getTag();
				int lPosition = Integer.parseInt(lTag.substring(lTag
						.indexOf("d") + 1));
				// Position la ligne courrante
				ExpandableListAdapterAncestor_ClientDataSet.this.getChild(
						this._myGroupPosition, lPosition);
			}
			// Appel de la méthode override
			onFocusChange(v, hasFocus, this._myRow, this._myGroupPosition);
		}

		protected abstract void onFocusChange(View pView, boolean pHasFocus,
				View pRow, int pGroupPosition);
	}

	protected class SimpleOnFocusChangeChildrenListener extends
			OnFocusChangeChildrenListener {

		public SimpleOnFocusChangeChildrenListener(View pRow,
				int pGroupPosition) {
			super(pRow, pGroupPosition);
		}

		@Override
		protected void onFocusChange(View pView, boolean pHasFocus,
				View pRow, int pGroupPosition) {

		}

	}

	/**
	 * Called for each bound group widget on every getGroupView call, recycled rows included, while
	 * the group cursor is on pPosition; pParent is the list view.
	 */
	protected abstract void ManageWidgetGroupOnFirstBuildAdapter(
			ViewGroup pParent, View pWidget, String pFieldName,
			View pConvertView, int pPosition);
	
	/**
	 * Children counterpart, called while the child dataset's cursor is on the child being drawn.
	 */
	protected abstract void ManageWidgetChildrenOnFirstBuildAdapter(
			View pWidget, View pConvertView, String pFieldName,
			int pGroupPosition);
	
	/**
	 * Only the references are swapped: no dataset listener is registered on the new datasets and
	 * no redraw is requested, so the list keeps its old views until notifyDataSetChanged is
	 * called.
	 */
	public void changeData(ClientDataSet pGroups, ArrayList<ClientDataSet> pListChildren){
		_myGroups = pGroups;
		_myListChildren = pListChildren;
	}
}
