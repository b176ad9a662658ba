/*
 * Binds the rows of a ClientDataSet to list or spinner row views, and writes widget edits back
 * into it. getView and getDropDownView both go through getAdapterView. It inflates or recycles a
 * row, finds each widget whose tag equals a field name, caches it in ViewHolder and copies the
 * row's values into it. Each row listener first reads the row's position tag and calls getItem,
 * which moves the data set cursor, so fieldByName reads and writes hit that row. The
 * _myIsOnGetView flag is raised only while a row is being bound, so listeners can tell binding
 * changes from user edits, and a data set listener registered at construction refreshes the list
 * or a visible row.
 */
package fr.ralrevex.android.fwk.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.cacheUtility.ImageFetcher;
import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.Field;
import fr.ralrevex.android.fwk.clientdataset.FieldDef;
import fr.ralrevex.android.fwk.clientdataset.Row;
import fr.ralrevex.android.fwk.graphique.CustomSpinner;
import fr.ralrevex.android.fwk.graphique.ImageViewLoader;
import fr.ralrevex.android.fwk.listeners.OnClientDataSetAdapterListener;
import fr.ralrevex.android.fwk.utilitaires.CamUtils;
import fr.ralrevex.android.fwk.utilitaires.Utils;

/* Cette classe est un ListAdapter qui s'occupe d'autofill les listview et spinner */

public abstract class ListAdapterAncestor_ClientDataSet extends BaseAdapter implements AdapterAncestor {
    /**
     * Marks an EditText that already carries the shared watcher. 33554432 is 0x02000000, so its
     * top byte passes the check View.setTag(int, Object) makes against framework and package-less
     * keys; LAYOUT_TAG is the next value.
     */
    protected final static int TEXTVIEW_WATCHED = 33554432; // pour taguer les textview sur lesquelles on a déjà un text watcher
    /**
     * Each inflated row keeps under this key the layout id it was built from; getAdapterView
     * reuses a recycled view only when this tag equals the layout wanted for the position.
     */
    private final static int LAYOUT_TAG = 33554433; // cle pour storer le layout de chaque view
    private LayoutInflater _myInflater;
    private int _myLayout;

    /**
     * True only while getAdapterView runs; isOnGetView exposes it so listeners and the text
     * watcher ignore the setText, setChecked and setSelection calls made while binding.
     */
    private boolean _myIsOnGetView;
	protected Context _myContext;

	protected ImageFetcher _myImageFetcher;
	protected View _myRootViewFragment;

	/**
	 * A single progress row, inflated on first need and returned for every loading position
	 * afterwards.
	 */
	private View _myProgressView;
	private boolean _myIsEnableClickRow;
	private boolean _myIsEnableLongClickRow;
	private boolean _myReloadConvertView;
	/**
	 * Never null after construction: an empty array when no extra field names are given, so the
	 * loops over it need no null check.
	 */
	private String[] _myListFieldNameNotInCDS;
	private boolean _myIsDragAndDropChanged;

	private OnDragListener _myOnDragListener;
	/**
	 * When false, getAdapterView only sets the position tag and returns the row without copying
	 * any values, so a recycled view keeps whatever it last showed.
	 */
	public boolean myRefreshData = true;

	private boolean _myIsAdapterSpinner;
	private String _mySpinnerTag;

	private int _myLayoutProgress = R.layout.rowlv_default_progress;

	/**
	 * Parent of the last getAdapterView call, null until the first one; onValueCDSChanged looks up
	 * visible rows through it.
	 */
	private ViewGroup _myParent;

	/**
	 * EditText that last gained focus through syncEditText; clearFocusList clears its focus, which
	 * commits its text, then forgets it.
	 */
	private View _myCurrentFocusView;

    /**
     * The wrapping listener has already moved the cursor to the row and dropped unchanged values,
     * so this only asks the before hook, switches a browsing data set into edit, stores the value
     * and calls the after hook.
     */
    protected void syncAdapterView(final AdapterView pWidget, final View pRow, final String pFieldName) {
        pWidget.setOnItemSelectedListener(new OnItemSelectedListener(pRow, pFieldName) {
            @Override
            protected void onItemSelected(View pWidget, int pPosition, View pRow, String pFieldName, String pNewFieldValue, String pOldFieldValue) {
                boolean lCanChange = onWidgetBeforeValueChanged(pWidget, pRow, pFieldName, pNewFieldValue, pOldFieldValue);
                if (lCanChange) {
                    // Edit is entered only from BROWSE; a data set already inserting or editing
                    // gets the value written directly.
                    if (_myClientDataSet.getState() == ClientDataSet.CDS_State.BROWSE) _myClientDataSet.Edit();
                    _myClientDataSet.fieldByName(pFieldName).set_StringValue(pNewFieldValue);
                    onWidgetAfterValueChanged(pWidget, pRow, pFieldName, pNewFieldValue, pOldFieldValue);
                }
            }
        });
    }

    /**
     * Turns a check into the field's declared true or false string, not a plain boolean text, and
     * writes it through the before and after hooks.
     */
    protected void syncCheckBox(CheckBox pWidget, final View pRow, final String pFieldName) {
        pWidget.setOnCheckedChangeListener(new OnCheckedChangeListener(pRow) {
            @Override
            protected void onCheckedChanged(CompoundButton pWidget, boolean pIsChecked, View pRow) {
                // Read after the wrapping listener has moved the cursor to this row.
                String lOldFieldValue = _myClientDataSet.fieldByName(pFieldName).asString();
                // The field's own true or false value, which asBool reads back.
                FieldDef lFieldDef = _myClientDataSet.fieldByName(pFieldName).getFieldDef();
                String lNewFieldValue = pIsChecked ? lFieldDef.get_DefaultTrue() : lFieldDef.get_DefaultFalse();
                boolean lCanChange = onWidgetBeforeValueChanged(pWidget, pRow, pFieldName, lNewFieldValue, lOldFieldValue);

                // A value that is already stored, such as a check on a field already holding its
                // true string, is not written and the after hook is skipped, though the before
                // hook has already been asked.
                if (lCanChange && !lNewFieldValue.equals(lOldFieldValue)) {
                    if (_myClientDataSet.getState() == ClientDataSet.CDS_State.BROWSE) _myClientDataSet.Edit();
                    _myClientDataSet.fieldByName(pFieldName).set_StringValue(lNewFieldValue);
                    onWidgetAfterValueChanged(pWidget, pRow, pFieldName, lNewFieldValue, lOldFieldValue);
                }
            }
        });
    }

    /**
     * Commits an EditText's text on focus loss rather than per keystroke. Gaining focus remembers
     * the view and selects all its text; losing focus outside binding compares the text with the
     * field and writes it through the hooks. A shared text watcher also puts a browsing data set
     * into edit on the first keystroke, before focus leaves.
     */
    protected void syncEditText(final EditText pEditText, final View pRow, final String pFieldName) {
        pEditText.setOnFocusChangeListener(new OnFocusChangeListener(pRow) {
            @Override
            protected void onFocusChange(View pView, boolean pHasFocus, View pRow) {
                if (pHasFocus) {
                    _myCurrentFocusView = pView;
                    pEditText.setSelectAllOnFocus(true);
                    pEditText.selectAll();
                } else {
                    // Focus lost while a row is being bound is ignored, so values being copied
                    // into the widget are not written back.
                    if (!isOnGetView()) {
                        String lOldFieldValue = _myClientDataSet.fieldByName(pFieldName).asString();
                        String lNewFieldValue = String.valueOf(pEditText.getText());

                        if (!lNewFieldValue.equals(lOldFieldValue)) {
                            boolean lCanChange = onWidgetBeforeValueChanged(pView, pRow, pFieldName, lNewFieldValue, lOldFieldValue);

                            if (lCanChange) {
                                if (_myClientDataSet.getState() == ClientDataSet.CDS_State.BROWSE) _myClientDataSet.Edit();
                                _myClientDataSet.fieldByName(pFieldName).set_StringValue(lNewFieldValue);
                                onWidgetAfterValueChanged(pView, pRow, pFieldName, lNewFieldValue, lOldFieldValue);
                            }
                        }
                    }
                }
            }
        });

        // One watcher instance is created on first need and shared by every synced EditText; it
        // only switches the state and never writes values.
        if (_myTextWatcher == null) {
            _myTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!isOnGetView() && _myClientDataSet.getState() == ClientDataSet.CDS_State.BROWSE)
                        _myClientDataSet.Edit();
                }
            };
        }

        // addTextChangedListener keeps duplicates, so this tag stops a second sync of the same
        // EditText from attaching the watcher twice.
        if (pEditText.getTag(TEXTVIEW_WATCHED) == null) {
            pEditText.addTextChangedListener(_myTextWatcher);
            pEditText.setTag(TEXTVIEW_WATCHED, true);
        }
    }

    private TextWatcher _myTextWatcher;

    /**
     * Does nothing beyond the cursor move and change filtering done by its parent class.
     */
    protected class SimpleOnItemSelectedListener extends OnItemSelectedListener {

        public SimpleOnItemSelectedListener(View pRow, String pFieldName) {
            super(pRow, pFieldName);
        }

        @Override
        protected void onItemSelected(View pWidget, int pPosition, View pRow, String pFieldName, String pNewFieldValue, String pOldFieldValue) {
        }
    }

    /**
     * Adapts selection events to the row: it moves the cursor to the row, reads the new value from
     * the inner adapter and calls the abstract onItemSelected only when that value differs from
     * the field.
     */
    protected abstract class OnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        private final View _myRow;
        private final String _myFieldName;

        public OnItemSelectedListener(View pRow, String pFieldName) {
            _myRow = pRow;
            _myFieldName = pFieldName;
        }

        @Override
        public final void onItemSelected(AdapterView<?> pWidget, View pView, int pPosition, long pId) {
            // Adapter position stored on the row by getAdapterView; getItem is called only to move
            // the data set cursor there.
            int lPosition = (Integer) _myRow.getTag(R.id.TAG_ROWPOSITION);
            getItem(lPosition);

            if (!isOnGetView()) {
                String lOldFieldValue = _myClientDataSet.fieldByName(_myFieldName).asString();

                String lNewFieldValue = null;
                Adapter lAdapter = pWidget.getAdapter();
                // With a ClientDataSet-backed inner adapter, its cursor is moved to the chosen
                // entry and the field of the same name is read there, so the inner data set must
                // have that field. With an ArrayAdapter the item's string form is used; any other
                // adapter yields null.
                if (lAdapter instanceof AdapterAncestor) {
                    ClientDataSet lCDS = ((AdapterAncestor) lAdapter).getDataSet();
                    lCDS.moveTo(pPosition);
                    lNewFieldValue = lCDS.fieldByName(_myFieldName).asString();
                } else if (lAdapter instanceof ArrayAdapter) {
                    lNewFieldValue = String.valueOf(lAdapter.getItem(pPosition));
                }

                // A null old value always counts as a change. Example: field holds "FR", picking
                // "FR" calls nothing, picking "BE" calls the hook with "BE" and "FR". A selection
                // that merely restores the field's value, like the one set while binding,
                // therefore writes nothing.
                if (lOldFieldValue == null || !lOldFieldValue.equals(lNewFieldValue)) {
                    onItemSelected(pWidget, pPosition, _myRow, _myFieldName, lNewFieldValue, lOldFieldValue);
                }
            }
        }

        @Override
        public final void onNothingSelected(AdapterView<?> pWidget) {
        }

        protected abstract void onItemSelected(final View pWidget, final int pPosition, final View pRow, final String pFieldName, final String pNewFieldValue, final String pOldFieldValue);

    }

    /**
     * Only moves the cursor; returning false leaves the long click unconsumed.
     */
    protected class SimpleOnLongClickListener extends OnLongClickListener {
        public SimpleOnLongClickListener(View pRow) {
            super(pRow);
        }

        @Override
        protected boolean onLongClick(View pView, View pRow) {
            return false;
        }

    }

    /**
     * Moves the cursor to the row before the subclass hook, whose result is returned as the
     * consumed flag.
     */
    protected  abstract class OnLongClickListener implements View.OnLongClickListener {
        private View _myRow;

        public OnLongClickListener(View pRow) {
            super();
            _myRow = pRow;
        }

        @Override
        public final boolean onLongClick(View v) {
            int lPosition = ((Integer) _myRow.getTag(R.id.TAG_ROWPOSITION)).intValue();
            getItem(lPosition);

            return onLongClick(v, _myRow);
        }

        protected abstract boolean onLongClick(final View pView, final View pRow);
    }

    /**
     * Used by getAdapterView for widgets that are not AdapterViews, so a click at least moves the
     * cursor to the clicked row.
     */
    protected  class SimpleOnClickListener extends OnClickListener {
        public SimpleOnClickListener(View pRow) {
            super(pRow);
        }

        @Override
        protected void onClick(View v, View pRow) {

        }
    }

    protected  abstract class OnClickListener implements View.OnClickListener {
        private View _myRow;

        public OnClickListener(View pRow) {
            super();
            _myRow = pRow;
        }

        @Override
        public final void onClick(View v) {
            // Clearing focus first runs the focused EditText's focus-loss handler, which moves the
            // cursor to that EditText's row and commits its text; the cursor is then moved to the
            // clicked row. In the other order onClick would run with the cursor on the edited row.
            if (v instanceof Button || v instanceof ImageButton) clearFocusList();
            int lPosition = ((Integer) _myRow.getTag(R.id.TAG_ROWPOSITION)).intValue();
            getItem(lPosition);

            onClick(v, _myRow);
        }

        protected abstract void onClick(final View pView, final View pRow);
    }

    /**
     * Used by getAdapterView for check boxes; it moves the cursor and does nothing else.
     */
    protected class SimpleOnCheckedChangeListener extends OnCheckedChangeListener {
        public SimpleOnCheckedChangeListener(View pRow) {
            super(pRow);
        }

        @Override
        protected void onCheckedChanged(CompoundButton pWidget, boolean pIsChecked, View pRow) {

        }
    }

    protected  abstract class OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final View _myRow;

        public OnCheckedChangeListener(View pRow) {
            _myRow = pRow;
        }

        @Override
        public final void onCheckedChanged(CompoundButton pWidget, boolean pIsChecked) {
            // A setChecked made by getView while it binds the row is no change by the user: the
            // data set is left on its current row.
            if (isOnGetView()) return;
            int lPosition = (Integer) _myRow.getTag(R.id.TAG_ROWPOSITION);
            getItem(lPosition);

            onCheckedChanged(pWidget, pIsChecked, _myRow);
        }

        protected abstract void onCheckedChanged(final CompoundButton pWidget, final boolean pIsChecked, final View pRow);
    }

    /**
     * Used by getAdapterView for widgets that are not AdapterViews; it only moves the cursor to
     * the row.
     */
    protected class SimpleOnFocusChangeListener extends OnFocusChangeListener {
        public SimpleOnFocusChangeListener(View pRow) {
            super(pRow);
        }

        @Override
        protected void onFocusChange(View v, boolean hasFocus, View row) {

        }
    }

    /**
     * Moves the cursor on focus gain and loss alike, with no binding check; the focus handler in
     * syncEditText relies on this to read and write the right row.
     */
    protected abstract class OnFocusChangeListener implements View.OnFocusChangeListener {

        private View _myRow;

        public OnFocusChangeListener(View pRow) {
            super();
            this._myRow = pRow;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            // The row must carry the position tag set by getAdapterView, as the cast unboxes it.
            int lPosition = ((Integer) _myRow.getTag(R.id.TAG_ROWPOSITION)).intValue();
            getItem(lPosition);

            onFocusChange(v, hasFocus, _myRow);
        }

        protected abstract void onFocusChange(final View v, final boolean hasFocus, final View pRow);

    }

	/**
	 * Its cursor is moved by every getItem call, including those made by the row listeners, while
	 * getAdapterView reads rows without moving it.
	 */
	protected ClientDataSet _myClientDataSet;

	/**
	 * Constructeur de la classe
	 * @param pContext : le context
	 * @param pLayoutSpinnerItem
	 * @param pLayoutSpinnerListItem
	 * @param pClientDataSet : le ClientDataSet qui alimente l'adapter
	 */
	public ListAdapterAncestor_ClientDataSet(final Context pContext, final int pLayoutSpinnerItem,
                                             final int pLayoutSpinnerListItem, final ClientDataSet pClientDataSet, final String pSpinnerTag
    ) {
		// Spinner constructor: the closed spinner uses pLayoutSpinnerItem and the drop-down list
		// pLayoutSpinnerListItem; the item TextView tagged "Spinner_Item" is retagged with
		// pSpinnerTag, and no extra fields are handled.
		_myClientDataSet = pClientDataSet;
		_myLayout = pLayoutSpinnerItem;
        _myLayoutSpinnerListItem = pLayoutSpinnerListItem;
        _myIsAdapterSpinner = true;
        _mySpinnerTag = pSpinnerTag;
		_myInflater = LayoutInflater.from(pContext);
		// Registers the adapter's listener so loads, inserts, deletes and value changes in the
		// data set refresh the list.
		_myClientDataSet.putOnClientDataSetAdapterListener(clientDataSetAdapterListner());
		_myContext = pContext;
		_myListFieldNameNotInCDS = new String[0];
	}

    /**
     * Set only by the spinner constructor; getAdapterView reads it only for drop-down rows when
     * the spinner flag is set.
     */
    private int _myLayoutSpinnerListItem;

    /**
	 * Constructeur de la classe
	 * @param pContext : le context
	 * @param pLayout : le Layout de la ligne
	 * @param pClientDataSet : le ClientDataSet qui alimente l'adapter
	 */
	public ListAdapterAncestor_ClientDataSet(final Context pContext, final int pLayout, final ClientDataSet pClientDataSet) {
		// List constructor with one row layout and no extra fields.
		_myClientDataSet = pClientDataSet;
		_myLayout = pLayout;
		_myInflater = LayoutInflater.from(pContext);
		_myIsAdapterSpinner = false;
		_myClientDataSet.putOnClientDataSetAdapterListener(clientDataSetAdapterListner());
		_myContext = pContext;
		_myListFieldNameNotInCDS = new String[0];
	}

	/**
	 * Constructeur de la classe
	 * @param pContext : le context
	 * @param pLayout : le Layout de la ligne
	 * @param pClientDataSet : le ClientDataSet qui alimente l'adapter
	 * @param pListFieldNameNotInCDS : les champs supplementaires, hors du ClientDataSet, a gerer dans la ligne
	 */
	public ListAdapterAncestor_ClientDataSet(final Context pContext, final int pLayout, final ClientDataSet pClientDataSet, final String[] pListFieldNameNotInCDS) {
		// A null pListFieldNameNotInCDS becomes an empty array.
		_myClientDataSet = pClientDataSet;
		_myLayout = pLayout;
		_myInflater = LayoutInflater.from(pContext);

		if (pListFieldNameNotInCDS != null) {
			_myListFieldNameNotInCDS = pListFieldNameNotInCDS;
		} else {
			_myListFieldNameNotInCDS = new String[0];
		}

		_myClientDataSet.putOnClientDataSetAdapterListener(clientDataSetAdapterListner());
		_myContext = pContext;
        _myIsAdapterSpinner = false;
	}

	/**
	 * Constructeur de la classe
	 * @param pContext : le context
	 * @param pRootViewFragment : La vue du fragment contenant la listview pour la trouver via findViewById
	 * @param pLayout : le Layout de la ligne
	 * @param pClientDataSet : le ClientDataSet qui alimente l'adapter
	 * @param pListFieldNameNotInCDS : les champs supplementaires, hors du ClientDataSet, a gerer dans la ligne
	 */
	public ListAdapterAncestor_ClientDataSet(final Context pContext, final View pRootViewFragment, final int pLayout, final ClientDataSet pClientDataSet, final String[] pListFieldNameNotInCDS) {
		// Same as the previous constructor, also storing the fragment root view in
		// _myRootViewFragment, which this class does not read itself.
		_myClientDataSet = pClientDataSet;
		_myLayout = pLayout;
		_myInflater = LayoutInflater.from(pContext);

		if (pListFieldNameNotInCDS != null) {
			_myListFieldNameNotInCDS = pListFieldNameNotInCDS;
		} else {
			_myListFieldNameNotInCDS = new String[0];
		}

		_myClientDataSet.putOnClientDataSetAdapterListener(clientDataSetAdapterListner());
		_myContext = pContext;
		_myRootViewFragment = pRootViewFragment;
        _myIsAdapterSpinner = false;
	}

	private onAfterNotifyDataSetChanged _myOnAfterNotify;

	/**
	 * Invoked after every notifyDataSetChanged, including those this adapter makes on load,
	 * insert, delete, clear and swapElements.
	 */
	public void setOnAfterNotifyDataSetChanged(final onAfterNotifyDataSetChanged pOnAfterNotify) {
		this._myOnAfterNotify = pOnAfterNotify;
	}

	/**
	 * When enabled, widgets get no focus, click or checked listeners from getAdapterView and the
	 * whole row gets the selector background.
	 */
	public void setEnableRowClickListener(final boolean pIsEnableRowClickListener) {
		_myIsEnableClickRow = pIsEnableRowClickListener;
	}
	public void setEnableLongClickRowListner(final boolean pIsEnableLongClickRow) {
		_myIsEnableLongClickRow = pIsEnableLongClickRow;
	}
	/**
	 * Page size for incremental loading; 0 turns off the progress row. With 20, positions 0, 20,
	 * 40 and so on show the progress row when no data set row exists there.
	 */
	private int _myLoadedItemsCount;

	public void setLoadedItemsCount(int pItemsCount) {
		_myLoadedItemsCount = pItemsCount;
	}

	public void setProgressLayout(final int pLayout) {
		_myLayoutProgress = pLayout;
	}

	/**
	 * Retourne le parent, attention, il faut passer par getView pour qu'il soit renseigné
	 * @return
	 */
	public ViewGroup getParent() {
		return _myParent;
	}

	/**
	 * Lance l'autofill des views à partir du ClientDataSet
	 */
	@Override
    public void notifyDataSetChanged() {
		// Observers are told first, so the callback runs after the list knows of the change.
		super.notifyDataSetChanged();
		if (_myOnAfterNotify != null) {
			_myOnAfterNotify.onAfterNotify();
		}
	}

	public void setImageFetcher(final ImageFetcher pImageFetcher) {
		_myImageFetcher = pImageFetcher;
	}

	@Override
	protected void finalize() throws Throwable {
		_myContext = null;
		super.finalize();
	}

	@Override
    public int getCount() {
		// With a non-zero capacity and fewer rows than it, one extra position is reported for the
		// progress row: capacity 50 with 20 rows gives 21, and the fill state is not checked then.
		// Otherwise the row count is reported, or 0 while filling.
		return _myClientDataSet.getCapacity() != 0 && _myClientDataSet.getRowCount() < _myClientDataSet.getCapacity() ? _myClientDataSet.getRowCount() + 1
				: (_myClientDataSet.isInFill() ? 0 : _myClientDataSet.getRowCount());
	}

	@Override
    public Object getItem(final int position) {
		// Moves the cursor as a side effect and returns the data set itself, not a row; the row
		// listeners call it only for the move. While filling nothing is moved, and null is
		// returned then or when moveTo reports failure.
		if (!_myClientDataSet.isInFill() && _myClientDataSet.moveTo(position)) {
			return _myClientDataSet;
		} else {
			return null;
		}
	}

	@Override
    public long getItemId(final int position) {
		// The id is the row object's hash code, or -1 outside the data set or while filling, so
		// the extra progress position gets -1.
		return position < 0 || position >= _myClientDataSet.size() || _myClientDataSet.isInFill() ? -1 : _myClientDataSet.get(position).hashCode();
	}

	@Override
    public View getView(final int pPosition, final View pConvertView, final ViewGroup pParent) {
		return getAdapterView(pPosition, pConvertView, pParent, false);
	}
	@Override
	public View getDropDownView(int pPosition, View pConvertView, ViewGroup pParent) {
		return getAdapterView(pPosition, pConvertView, pParent, true);
	}

	/**
	 * Chooses a layout, reuses or inflates a row, wires listeners on new rows only, then copies
	 * values. Wiring happens once per inflated view, while copying happens on each call.
	 */
	private View getAdapterView(final int pPosition, final View pConvertView, final ViewGroup pParent, boolean pIsDropDownView) {
		_myIsOnGetView = true;
		View re;

		_myParent = pParent;
		View lConvertView = pConvertView;

        // Subclasses may map list positions to data set positions; the row and layout come from
        // the mapped position, while the position tag set below keeps the list position, which
        // listeners pass to getItem.
        int lRowCDS_Position = getPositionInCDS(pPosition);

        // Reads the row without moving the cursor, so binding leaves the current row alone; null
        // for the extra progress position.
        Row lRowCDS = _myClientDataSet.getInfosOfRowWithoutMovePosition(lRowCDS_Position);

        int lLayout;
        // Spinner drop-down rows always use the list-item layout; otherwise the per-row layout
        // hook decides, and positions without a row fall back to the default layout.
        if(_myIsAdapterSpinner && pIsDropDownView){
            lLayout = _myLayoutSpinnerListItem;
        }else {
            if(lRowCDS != null) {
                lLayout = ManageLayoutOnCreateRow(lRowCDS, lRowCDS_Position);
            }else lLayout = _myLayout;
        }

        // la vue de progression recyclee n'a pas de tag de layout
        if (_myReloadConvertView || lConvertView == null || !Integer.valueOf(lLayout).equals(lConvertView.getTag(LAYOUT_TAG))) {
			// Inflating with the parent but without attaching applies the layout's parameters
			// without adding the view to the list.
			re = _myInflater.inflate(lLayout, pParent, false);
			re.setTag(LAYOUT_TAG, lLayout);

			// The returned view is ignored, so this hook can only change the inflated row in
			// place.
			ManageLayoutOnCreateRow(re, lRowCDS, lRowCDS_Position);
			// The item TextView gets pSpinnerTag before the field loop, so when that tag is a
			// field name the loop binds it like any field.
			if(_myIsAdapterSpinner && !pIsDropDownView)
            {
                TextView lTvSpinner = (TextView) re.findViewWithTag("Spinner_Item");
                lTvSpinner.setTag(_mySpinnerTag);
                lTvSpinner.setGravity(Gravity.LEFT);
                lTvSpinner.setTextSize(16f);
            }

			// One listener of each kind is shared by all widgets of this row, each keeping the row
			// view to find its position.
			OnFocusChangeListener lOnFocusChangeListener = new SimpleOnFocusChangeListener(re);
			OnClickListener lOnclickListener = new SimpleOnClickListener(re);
			OnCheckedChangeListener lOnCheckedChangeListener = new SimpleOnCheckedChangeListener(re);

			for (FieldDef lFieldDef : _myClientDataSet.myFieldsDef) {
				if (lFieldDef.isVisible()) {
					View lWidget = re.findViewWithTag(lFieldDef.myFieldName);
					if (lWidget != null) {
						ViewHolder.setViewInHolder(re, lWidget, lFieldDef.myFieldName);

						// Only widgets whose class is exactly TextView get no listeners;
						// subclasses such as EditText and CheckBox do.
						if (!lWidget.getClass().equals(TextView.class)) {
							// AdapterViews get no click or focus listener here; their selection is
							// wired by syncAdapterView when enabled.
							if (!(lWidget instanceof AdapterView) && !_myIsEnableClickRow) {
								lWidget.setOnFocusChangeListener(lOnFocusChangeListener);
								lWidget.setOnClickListener(lOnclickListener);
							}

							if (lWidget instanceof CheckBox) {
								CheckBox lCheckBox = (CheckBox) lWidget;
								if (!_myIsEnableClickRow) lCheckBox.setOnCheckedChangeListener(lOnCheckedChangeListener);
							}
						}
						// Runs after the default listeners, so listeners a subclass sets here
						// replace them.
						ManageWidgetOnCreateRow(lWidget, re, lFieldDef.myFieldName);

						// Syncing runs last: syncEditText replaces the focus listener and
						// syncCheckBox the checked listener set above with versions that also
						// write to the data set. Only EditText, AdapterView and CheckBox widgets
						// are synced.
						if (ManageCDSOnChangeWidget(lWidget, re, lFieldDef.myFieldName)) {
							if (lWidget instanceof EditText) {
								syncEditText((EditText) lWidget, re, lFieldDef.myFieldName);
							}
							else if (lWidget instanceof AdapterView) {
								syncAdapterView((AdapterView) lWidget, re, lFieldDef.myFieldName);
							}
							else if (lWidget instanceof CheckBox) {
								syncCheckBox((CheckBox) lWidget, re, lFieldDef.myFieldName);
							}
						}
					}
				}

			}

			// Extra widgets get the same listeners but are never synced; only
			// ManageWidgetOnFirstBuildAdapter sets their values.
			for (String lFieldName : _myListFieldNameNotInCDS) {
				View lWidget = re.findViewWithTag(lFieldName);
				if (lWidget != null) {
					ViewHolder.setViewInHolder(re, lWidget, lFieldName);

					if (!lWidget.getClass().equals(TextView.class)) {
						if (!(lWidget instanceof AdapterView) && !_myIsEnableClickRow) {
							lWidget.setOnFocusChangeListener(lOnFocusChangeListener);
							lWidget.setOnClickListener(lOnclickListener);
						}
						if (lWidget instanceof CheckBox) {
							CheckBox lCheckBox = (CheckBox) lWidget;
							if (!_myIsEnableClickRow) lCheckBox.setOnCheckedChangeListener(lOnCheckedChangeListener);
						}
					}
					ManageWidgetOnCreateRow(lWidget, re, lFieldName);
				}
			}

			// The row-level ManageWidgetOnCreateRow hook is called only when row click or long
			// click is enabled.
			if (_myIsEnableClickRow || _myIsEnableLongClickRow) {
				re.setBackgroundResource(R.drawable.selector_button);
				ManageWidgetOnCreateRow(re);
			}
		} else {
			re = pConvertView;
		}

		// Set on every call, reused view or not, because a recycled row now shows another
		// position.
		re.setTag(R.id.TAG_ROWPOSITION, Integer.valueOf(pPosition));
        if( myRefreshData) {
            // Example: page size 20, 20 rows and capacity 50 give getCount 21; position 20 has no
            // row and 20 % 20 == 0, so onLoadMoreItem gets the row view, then the cached progress
            // view is returned instead with its bar shown.
            if (_myLoadedItemsCount != 0 && lRowCDS_Position % _myLoadedItemsCount == 0 && lRowCDS == null) {
                onLoadMoreItem(re, lRowCDS_Position);
                if (_myProgressView == null) _myProgressView = _myInflater.inflate(_myLayoutProgress, pParent, false);
                re = _myProgressView;
                ProgressBar lProgressBar = (ProgressBar) re.findViewWithTag("PROGRESS");
                lProgressBar.setVisibility(View.VISIBLE);
            }
            else if (lRowCDS != null) {
                // Same field loop as at creation, but widgets come from ViewHolder rather than a
                // new tag search.
                for (FieldDef lFieldDef : _myClientDataSet.myFieldsDef)
                {
                    if (lFieldDef.isVisible()) {
                        View lWidget = ViewHolder.get(re, lFieldDef.myFieldName);
                        if (lWidget != null) {
                            // CheckBox is tested before TextView because it is itself a TextView;
                            // otherwise its label would receive the field text.
                            if (lWidget instanceof CheckBox) {
                                ((CheckBox) lWidget).setChecked(lRowCDS.fieldByName(lFieldDef.myFieldName).asBool());
                            } else if (lWidget instanceof TextView) {
                                TextView lTextView = ((TextView) lWidget);
                                String lText = lRowCDS.fieldByName(lFieldDef.myFieldName).asString();
                                // Skipping setText when the text already matches avoids firing
                                // text watchers and resetting the selection of an EditText being
                                // edited.
                                if (!lTextView.getText().toString().equals(lText)) {
                                    lTextView.setText(lText);
                                }
                            } else if (lWidget instanceof CustomSpinner) {
                                CustomSpinner lSpinner_contentdata = ((CustomSpinner) (lWidget));
                                String lText = lRowCDS.fieldByName(lFieldDef.myFieldName).asString();
                                if (!lSpinner_contentdata.getTextSelection().equals(lText)) {
                                    lSpinner_contentdata.setTextSelection(lText);
                                }
                            } else if (lWidget instanceof ImageView) {
                                Field lField = lRowCDS.fieldByName(lFieldDef.myFieldName);
                                // Integer fields hold a drawable resource id; other fields go to
                                // setViewImage, and an empty string clears the image.
                                if (lField.getFieldDef().myDataTypeField == FieldDef.DataTypeField.dtfInteger) {
                                    ((ImageView) lWidget).setImageResource(lField.asInteger());
                                } else {
                                    String lContent = lField.asString();
                                    if (lContent.isEmpty()) {
                                        ((ImageView) lWidget).setImageDrawable(null);
                                    }
                                    else {
                                        setViewImage((ImageView) lWidget, lContent);
                                    }
                                }

                            } else if (lWidget instanceof ImageViewLoader) {

                                Field lField = lRowCDS.fieldByName(lFieldDef.myFieldName);

                                ImageViewLoader lImageViewLoader = (ImageViewLoader) lWidget;

                                if (lField.getFieldDef().myDataTypeField == FieldDef.DataTypeField.dtfInteger) {
                                    lImageViewLoader.getImageView().setImageResource(lField.asInteger());
                                } else {
                                    String lContent = lField.asString();
                                    // With an image fetcher the content goes to it even when
                                    // empty; the empty check and setViewImage apply only without
                                    // one.
                                    if (_myImageFetcher != null) {
                                        _myImageFetcher.loadImage(lContent, lImageViewLoader);
                                    } else if (lContent.isEmpty()) {
                                        lImageViewLoader.getImageView().setImageDrawable(null);
                                    }
                                    else {
                                        setViewImage(lImageViewLoader.getImageView(), lContent);
                                    }

                                }

                            }

                            // Runs for each found visible field widget after the default binding,
                            // so a subclass can override the displayed value.
                            ManageWidgetOnFirstBuildAdapter(lWidget, re, lFieldDef.myFieldName, lRowCDS, lRowCDS_Position);

                            //Dans le cas d'un AdapterView on le synchronise
                            if (lWidget instanceof AdapterView) {
                                // -1 stays when no entry matches. The inner data set is searched
                                // on the same field name; the ArrayAdapter scan goes from the last
                                // item down, so with duplicates the highest index wins.
                                int lIndexToSelect = -1;
                                String lFieldValue = lRowCDS.fieldByName(lFieldDef.myFieldName).asString();
                                AdapterView<?> lAdapterView = (AdapterView<?>) lWidget;
                                Adapter lAdapter = lAdapterView.getAdapter();
                                if (lAdapter instanceof AdapterAncestor) {
                                    ClientDataSet lCDS = ((AdapterAncestor) lAdapter).getDataSet();
                                    lIndexToSelect = lCDS.indexOf(new String[]{lFieldDef.myFieldName}, new String[]{lFieldValue});
                                } else if (lAdapter instanceof ArrayAdapter) {
                                    for (int j = lAdapter.getCount(); --j >= 0; ) {
                                        if (lAdapter.getItem(j).toString().equals(lFieldValue)) {
                                            lIndexToSelect = j;
                                            break;
                                        }
                                    }
                                }

                                // setSelection is called only when the index differs, so rebinding
                                // an unchanged row sends no new selection.
                                if (lIndexToSelect != lAdapterView.getSelectedItemPosition()) {
                                    lAdapterView.setSelection(lIndexToSelect);
                                }
                            }
                        }
                    }
                }
                for (String lFieldName : _myListFieldNameNotInCDS) {
                    View lWidget = ViewHolder.get(re, lFieldName);
                    if (lWidget != null) {
                        ManageWidgetOnFirstBuildAdapter(lWidget, re, lFieldName, lRowCDS, lRowCDS_Position);
                    }
                }
            } else {
                // Reached for a position with no row that is not a progress position, such as the
                // extra position when the page size is 0; the row is then returned unbound.
                Utils.Loge("ERROR ListAdapterAncestor_ClientDataSet", "getAdapterView: lRowCDS est null");
            }
        }
		_myIsOnGetView = false;

		return re;
	}

	public boolean isOnGetView() {
		return _myIsOnGetView;
	}

	@Override
	public ClientDataSet getDataSet() {
		return _myClientDataSet;
	}

	/**
	 * vide le clientDataSet
	 */
	public void clear() {
		_myClientDataSet.clear();
		notifyDataSetChanged();
	}

    public int getPositionInCDS(int pPosition) { return pPosition; }

	/**
	 * Permet de rajouter des listener lorsque la view est créée
	 *
	 * @param pWidget
	 * @param pRow
	 * @param pFieldName
	 */
	protected void ManageWidgetOnCreateRow(final View pWidget, final View pRow, final String pFieldName) {

	}

	/**
	 * Permet de rajouter des listener lorsque la view est créée
	 *
	 * @param pRow
	 */
	protected void ManageWidgetOnCreateRow(final View pRow) {

	}

	/**
	 * Default layout for every row; an override may choose per row, since rows are only recycled
	 * onto views tagged with the same layout.
	 */
	protected int ManageLayoutOnCreateRow(final Row lRowCDS, final int lRowCDS_Position) {
		return _myLayout;
	}

	protected View ManageLayoutOnCreateRow(final View pConvertView, final Row lRowCDS, final int lRowCDS_Position) {
		return pConvertView;
	}

	/**
	 * Indique si les changements de valeur de la view doivent être reportés dans le clientDataSet
	 * @param pWidget
	 * @param pRow
	 * @param pFieldName
	 * @return
	 */
	protected boolean ManageCDSOnChangeWidget(final View pWidget, final View pRow, final String pFieldName) {
		// By default widgets only display values and edits are not written back; a subclass
		// returns true for the fields that should be synced.
		return false;
	}

	/**
	 * Called for each found widget of a data row, data set fields and extra fields alike, on every
	 * bind.
	 */
	protected abstract void ManageWidgetOnFirstBuildAdapter(final View pWidget, final View pRow, final String pFieldName, final Row pRowCDS, final int pRowCDS_Position);

	/**
	 * Called on each bind of a loading position, with the view that the progress row then
	 * replaces.
	 */
	protected void onLoadMoreItem(final View pRow, final int pRowCDS_Position) {
	}

	/**
	 * Reflects the last cursor move, usually the getItem call of the latest row listener.
	 */
	protected int getCDSPosition() {
		return _myClientDataSet.getPosition();
	}

	/**
	 * L'image est cherchée comme ressource drawable par son nom, sinon comme identifiant
	 * de ressource numérique, sinon comme chemin de fichier.
	 * @param pImageView
	 * @param pImagePath
	 */
	public void setViewImage(final ImageView pImageView, final String pImagePath) {

		// Only NumberFormatException is caught: the file branch runs only for strings that are
		// neither a drawable name such as "ic_star" nor an integer.
		try {
            int lImRes = _myContext.getResources().getIdentifier(pImagePath, "drawable",
                    _myContext.getPackageName()
            );
            if(lImRes == 0) lImRes = Integer.parseInt(pImagePath);
			pImageView.setImageResource(lImRes);

		} catch (NumberFormatException nfe) {

			// decodeFile returns null when the file cannot be decoded, which leaves the view
			// without an image.
			pImageView.setImageBitmap(BitmapFactory.decodeFile(pImagePath));
			CamUtils.rotateImageViewWithExifOrientation(_myContext, pImagePath, pImageView);

		}

	}

	protected void onCDSChange() {

	}

	/**
	 * Keeps the list in step with the data set.
	 */
	private OnClientDataSetAdapterListener clientDataSetAdapterListner() {
        return new OnClientDataSetAdapterListener() {

            public void onRowCDSChange(ClientDataSet pClientDataSet) {
                super.onRowCDSChange(pClientDataSet);
                // onCDSChange runs for every row change; the list is fully refreshed only when the
                // state is INSERT or DELETE.
                onCDSChange();
                if (
                        pClientDataSet.getState() == ClientDataSet.CDS_State.INSERT ||
                                pClientDataSet.getState() == ClientDataSet.CDS_State.DELETE) {
                    notifyDataSetChanged();
                }
            }

            public void onValueCDSChanged(ClientDataSet pClientDataSet, String pValue, String pFieldName) {
                super.onValueCDSChanged(pClientDataSet, pValue, pFieldName);

                // Only a visible row is updated in place: the child index is the cursor position
                // minus the first visible position, so cursor 12 with position 10 at the top gives
                // child 2. getChildAt returns null for rows off screen, which are skipped and
                // bound by getView when shown.
                if (_myParent instanceof AdapterView<?>) {
                    AdapterView<?> lParentViewGroup = (AdapterView<?>) _myParent;

                    View lRow = lParentViewGroup.getChildAt(_myClientDataSet.getPosition() - lParentViewGroup.getFirstVisiblePosition());

                    if (lRow != null) {
                        View lViewToModify = ViewHolder.get(lRow, pFieldName);
                        // CheckBox is tested first as it is a TextView; other widget types are not
                        // updated here.
                        if (lViewToModify instanceof CheckBox) {
                            ((CheckBox) lViewToModify).setChecked(pClientDataSet.fieldByName(pFieldName).asBool());
                        } else if (lViewToModify instanceof TextView) {
                            ((TextView) lViewToModify).setText(pClientDataSet.fieldByName(pFieldName).asString());
                        }
                    }
                }
            }

            public void onCDSLoaded(ClientDataSet pClientDataSet) {
                super.onCDSLoaded(pClientDataSet);

                notifyDataSetChanged();
            }
        };
	}

	/**
	 * When true every call inflates a new row and recycled views are ignored.
	 */
	public void setReloadConvertView(boolean pReloadConvertView) {
		this._myReloadConvertView = pReloadConvertView;
	}

	/**
	 * Fonction appelée lors d'un changement de valeur d'un widget, avant la modification de la
	 * valeur du champ du CDS.
	 *
	 * @param pRow
	 * @param pFieldName
	 * @param pNewFieldValue nouvelle valeur du champ
	 * @param pOldFieldValue Ancienne valeur du champ
	 * @return true si la nouvelle valeur peut-être insérée dans les champs du données.
	 */
	protected boolean onWidgetBeforeValueChanged(final View pWidget, final View pRow, final String pFieldName, final String pNewFieldValue, final String pOldFieldValue) {
		// Default accepts every value.
		return true;
	}

	protected void onWidgetAfterValueChanged(final View pWidget, final View pRow, final String pFieldName, final String pNewFieldValue, final String pOldFieldValue) {

	}

	/**
	 * Clearing focus runs the focused EditText's focus-loss handler, committing its text before
	 * the keyboard is hidden.
	 */
	public void clearFocusList() {
		if (_myCurrentFocusView != null) {
			if (_myCurrentFocusView.hasFocus()) _myCurrentFocusView.clearFocus();
			Utils.hideKeyBoard(_myContext, _myCurrentFocusView);
		}
		_myCurrentFocusView = null;
	}

	/**
	 * Moves rather than swaps: the row at pIndexSwitch is removed and inserted at pIndexOld, so
	 * A,B,C,D with swapElements(3, 1) gives A,D,B,C. The listener gets the indices in the order
	 * old, switch, and the list is refreshed even when both are equal.
	 */
	public void swapElements(int pIndexSwitch,int pIndexOld) {
		if(pIndexSwitch != pIndexOld){
			Row lPassedItem = _myClientDataSet.remove(pIndexSwitch);
			_myClientDataSet.add(pIndexOld,lPassedItem);
			// Stays true until setIsDragAndDropChanged(false) resets it.
			_myIsDragAndDropChanged = true;

			if(_myOnDragListener != null) {
				_myOnDragListener.onDragListener(pIndexOld,pIndexSwitch,_myIsDragAndDropChanged);
			}
		}
		notifyDataSetChanged();
	}

	public boolean getIsDragAndDropChanged() {
		return _myIsDragAndDropChanged;
	}

	public void setIsDragAndDropChanged(boolean pValue) {
		_myIsDragAndDropChanged = pValue;
	}

	public void setOnDragListener(OnDragListener pOnDragListener) {
		_myOnDragListener = pOnDragListener;
	}

	/**
	 * Called by swapElements after each move.
	 */
	public interface OnDragListener {
		void onDragListener(int pIndexOld,int pIndexSwitch,boolean pIsDragAndDropChanged);
	}

}
