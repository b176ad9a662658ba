/*
 * Binds the rows of a ClientDataSet to a RecyclerView, pairing each layout widget with the field
 * whose name equals the widget's tag. Rows are built with listeners that first move the data set's
 * cursor to the row's stored position, so reads and writes in callbacks hit that row. Binding
 * copies field values into widgets while a flag is raised, and listeners check it to ignore the
 * changes binding causes. A listener registered on the data set turns insert, edit, delete, value
 * and load events into RecyclerView notifications, but not during binding or layout. Subclasses
 * choose layouts, hook widgets and decide which widgets write back into the data set.
 */
package fr.ralrevex.android.fwk.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

/**
 * Abstract base adapter: subclasses must supply ManageWidgetOnFirstBuildAdapter and may override
 * the protected hooks for layout choice, widget setup, write-back and paging.
 */
public abstract class RecyclerViewAdapterAncestor_ClientDataSet extends RecyclerView.Adapter<RecyclerViewHolder> implements AdapterAncestor {
    /**
     * When false, onBindViewHolder still builds and tags the row view but copies no data into it
     * and never shows the progress row.
     */
    public boolean myRefreshData = true;
    private AdapterAncestor.onAfterNotifyDataSetChanged _myOnAfterNotify;
    /**
     * View tag key under which each built row stores the layout resource it was inflated from,
     * compared on bind to decide whether to rebuild.
     */
    private static final int LAYOUT_TAG = 33554433;
    /**
     * View tag key marking an EditText that already has the shared text watcher, so it is not
     * added twice.
     */
    protected static final int TEXTVIEW_WATCHED = 33554432;
    /**
     * Page size for incremental loading; zero turns the load-more progress row off.
     */
    private int _myLoadedItemsCount;
    /**
     * Layout inflated once for the shared progress row; its ProgressBar must carry the tag
     * "PROGRESS".
     */
    private int _myLayoutProgress = R.layout.rowlv_default_progress;
    /**
     * Parent last passed to onCreateViewHolder; the data set listener reads it to find the
     * RecyclerView.
     */
    private ViewGroup _myParent;
    /**
     * A single progress view, inflated on first need and reused for every position waiting for
     * data.
     */
    private View _myProgressView;
    protected ClientDataSet _myClientDataSet;
    private int _myLayout;
    private boolean _myIsAdapterSpinner;
    private String _mySpinnerTag;
    private LayoutInflater _myInflater;
    protected Context _myContext;
    /**
     * Extra widget tags that match no data set field; such widgets get listeners and the subclass
     * hooks but no value binding or write-back.
     */
    private String[] _myListFieldNameNotInCDS;
    protected View _myRootViewFragment;
    private View _myCurrentFocusView;

    /**
     * Raised while a row is being created or bound; listeners and data set notifications are
     * ignored while it is set.
     */
    private boolean _myIsOnGetView;
    /**
     * In row-click mode, widgets get no listeners of their own and the whole row gets a selector
     * background and its own creation hook.
     */
    private boolean _myIsEnableClickRow;

    /**
     * While true, every bind rebuilds the row view instead of reusing it.
     */
    private boolean _myReloadConvertView;

    /**
     * Optional inclusive window [first, last] of data set rows shown; null shows all rows from
     * index zero.
     */
    private int _myCDSItemsBounds[] = null;

    /**
     * When set, images of ImageViewLoader widgets that are not integer fields are loaded through
     * it instead of setViewImage.
     */
    protected ImageFetcher _myImageFetcher;

    /**
     * One watcher shared by every synced EditText, created on first use in syncEditText.
     */
    private TextWatcher _myTextWatcher;

    /**
     * Spinner mode: each row's widget tagged "Spinner_Item" is retagged with the spinner tag and
     * restyled; like every constructor, this registers the data set listener so that data changes
     * reach the RecyclerView.
     */
    public RecyclerViewAdapterAncestor_ClientDataSet(Context pContext, int pLayoutSpinnerItem, int pLayoutSpinnerListItem,
                                           ClientDataSet pClientDataSet, String pSpinnerTag) {

        _myClientDataSet = pClientDataSet;
        _myLayout = pLayoutSpinnerItem;
        _myIsAdapterSpinner = true;
        _mySpinnerTag = pSpinnerTag;
        _myInflater = LayoutInflater.from(pContext);
        pClientDataSet.putOnClientDataSetAdapterListener(clientDataSetAdapterListner());
        _myContext = pContext;
        _myListFieldNameNotInCDS = new String[0];
    }

    /**
     * Plain list mode with no extra widget names.
     */
    public RecyclerViewAdapterAncestor_ClientDataSet(Context pContext, int pLayout, ClientDataSet pClientDataSet) {
        _myClientDataSet = pClientDataSet;
        _myLayout = pLayout;
        _myInflater = LayoutInflater.from(pContext);
        _myIsAdapterSpinner = false;
        pClientDataSet.putOnClientDataSetAdapterListener(clientDataSetAdapterListner());
        _myContext = pContext;
        _myListFieldNameNotInCDS = new String[0];
    }

    /**
     * A null list of extra names becomes an empty array, so the loops over it never need a null
     * check.
     */
    public RecyclerViewAdapterAncestor_ClientDataSet(Context pContext, int pLayout, ClientDataSet pClientDataSet, String[] pListFieldNameNotInCDS) {
        _myClientDataSet = pClientDataSet;
        _myLayout = pLayout;
        _myInflater = LayoutInflater.from(pContext);

        // Kept as given, not copied, so later changes to the caller's array are seen by this
        // adapter.
        if(pListFieldNameNotInCDS != null) {
            _myListFieldNameNotInCDS = pListFieldNameNotInCDS;
        } else {
            _myListFieldNameNotInCDS = new String[0];
        }
        pClientDataSet.putOnClientDataSetAdapterListener(clientDataSetAdapterListner());
        _myContext = pContext;
        _myIsAdapterSpinner = false;
    }

    /**
     * Same as the previous constructor, also keeping the fragment's root view for subclasses.
     */
    public RecyclerViewAdapterAncestor_ClientDataSet(Context pContext, View pRootViewFragment, int pLayout, ClientDataSet pClientDataSet, String[] pListFieldNameNotInCDS) {
        _myClientDataSet = pClientDataSet;
        _myLayout = pLayout;
        _myInflater = LayoutInflater.from(pContext);

        if(pListFieldNameNotInCDS != null) {
            _myListFieldNameNotInCDS = pListFieldNameNotInCDS;
        } else {
            _myListFieldNameNotInCDS = new String[0];
        }

        pClientDataSet.putOnClientDataSetAdapterListener(clientDataSetAdapterListner());
        _myContext = pContext;
        _myRootViewFragment = pRootViewFragment;
        _myIsAdapterSpinner = false;
    }

    public void setOnAfterNotifyDataSetChanged(AdapterAncestor.onAfterNotifyDataSetChanged pOnAfterNotify) {
        _myOnAfterNotify = pOnAfterNotify;
    }

    /**
     * Read while row views are built, so it only affects rows created after the call.
     */
    public void setEnableRowClickListener(boolean pIsEnableClickRow) {
        _myIsEnableClickRow = pIsEnableClickRow;
    }

    /**
     * Example: with 20, a bind at data set position 0, 20, 40 and so on whose row is still missing
     * shows the progress row and calls onLoadMoreItem.
     */
    public void setLoadedItemsCount(int pItemsCount) {
        _myLoadedItemsCount = pItemsCount;
    }

    public void setProgressLayout(int pLayout) { _myLayoutProgress = pLayout;}

    public ViewGroup getParent(){return _myParent;}

    public void setImageFetcher(ImageFetcher pImageFetcher){_myImageFetcher=pImageFetcher;}

    @Override
    protected void finalize() throws Throwable {
        _myContext=null;
        super.finalize();
    }

    /**
     * Counts rows from the data set size, adds one extra slot while it is below a nonzero
     * capacity, then clips to the item window. Example: size 20, capacity 50 and window [10,14]
     * give lCount 21, then min(15,21) - max(10,0) = 5 items; with no window, 21.
     */
    @Override
    public int getItemCount() {
        int n=0;
        int lCount=_myClientDataSet.size();
        // While the data set is filling, zero items are reported so nothing is bound from a
        // half-loaded set.
        if(!_myClientDataSet.isInFill())
        {
            // The extra slot is the row at index size, which has no data yet and can show the
            // progress row in onBindViewHolder.
            if(_myClientDataSet.getCapacity()!=0 && lCount<_myClientDataSet.getCapacity())
            {
                lCount++; //Buffer=lorsqu'on monte/descend l'écran, évite le flipflop 0 puis N observé quand on navigue dans un CDS chargé petit à petit
            }

            // The lower bound is clamped to zero; the upper bound is inclusive, hence the +1.
            n = _myCDSItemsBounds != null ?
                    Math.min(_myCDSItemsBounds[1]+1, lCount) - Math.max(_myCDSItemsBounds[0], 0) :
                    lCount;
        }
        return n;
    }

    /**
     * Same count as getItemCount, for callers using the AdapterView naming.
     */
    public int getCount() {
        return getItemCount();
    }

    /**
     * Moves the data set cursor to the row as a side effect and returns the data set itself, not a
     * row copy; null while filling or when moveTo fails. The listener classes below call it to
     * reposition before their callbacks.
     */
    public Object getItem(int position) {
        return (!_myClientDataSet.isInFill() && _myClientDataSet.moveTo(position)) ? _myClientDataSet : null; // retour du CDS positionné
    }

    /**
     * Ids are adapter positions, so they shift when rows are inserted or removed; -1 while
     * filling.
     */
    @Override
    public long getItemId(int position) {
        return _myClientDataSet.isInFill() ?
                -1 :
                position; //note: on pourrait utiliser la clé primaire... si unique !
    }

    /**
     * RecyclerView passes the view type as the second argument; here it is used as a position in
     * the same way as in onBindViewHolder, and each bind rechecks the layout tag and rebuilds the
     * view when it differs.
     */
    @Override
    public final RecyclerViewHolder onCreateViewHolder(ViewGroup pParent, int pPosition) {
        _myIsOnGetView = true;
        _myParent = pParent;

        // Turns the adapter position into a data set index by adding the window's lower bound.
        int lRowCDS_Position = getPositionInCDS(pPosition);
        View pConvertView = buildConvertView(pParent, pPosition);

        // The listeners read this tag to reposition the data set, so it must be set on every view
        // that can fire them.
        pConvertView.setTag(R.id.TAG_ROWPOSITION, lRowCDS_Position);

        // Reset before returning so listeners set up during the build react normally afterwards.
        _myIsOnGetView = false;

        return new RecyclerViewHolder(_myContext, pParent, pConvertView);
    }

    /**
     * Inflates the row's layout and wires its widgets; the order of steps matters because the
     * generic listeners are attached before the hooks and the sync methods, which can replace
     * them.
     */
    private View buildConvertView(ViewGroup pParent, int pPosition) {
        int lRowCDS_Position = getPositionInCDS(pPosition);

        // Reads the row without moving the cursor; null when the index is past the loaded rows, in
        // which case the default layout is used.
        Row lRowCDS=_myClientDataSet.getInfosOfRowWithoutMovePosition(lRowCDS_Position);

        int lLayout;

        if(lRowCDS!=null) {
            lLayout = ManageLayoutOnCreateRow(lRowCDS, lRowCDS_Position);
        }else{
            lLayout = _myLayout;
        }

        // Inflated with the parent for layout parameters but not attached, as RecyclerView
        // attaches the view itself.
        View pConvertView = _myInflater.inflate(lLayout, pParent, false);

        // Lets onBindViewHolder detect a recycled view built for another layout.
        pConvertView.setTag(LAYOUT_TAG, lLayout);

        // Assumes the spinner layout holds a TextView tagged "Spinner_Item"; without it this
        // throws.
        if (_myIsAdapterSpinner) {
            TextView lTvSpinner = (TextView) pConvertView.findViewWithTag("Spinner_Item");
            lTvSpinner.setTag(_mySpinnerTag);
            lTvSpinner.setGravity(Gravity.LEFT);
            lTvSpinner.setTextSize(16);
        }

        // These generic listeners only reposition the data set and then do nothing, so any click,
        // focus or check on a row widget moves the cursor to that row.
        OnFocusChangeListener lOnFocusChangeListener = new SimpleOnFocusChangeListener(pConvertView);
        OnClickListener lOnclickListener = new SimpleOnClickListener(pConvertView);
        OnCheckedChangeListener lOnCheckedChangeListener = new SimpleOnCheckedChangeListener(pConvertView);

        // Only visible fields are wired; widgets of hidden fields keep no listeners and are not
        // bound.
        for (FieldDef lFieldDef : _myClientDataSet.myFieldsDef) {

            if (lFieldDef.isVisible()) {
                View lWidget = pConvertView.findViewWithTag(lFieldDef.myFieldName);
                if (lWidget != null) {

                    // Caches the widget under its field name; onBindViewHolder fetches it back
                    // with ViewHolder.get using the same name.
                    ViewHolder.setViewInHolder(pConvertView, lWidget, lFieldDef.myFieldName);

                    // Exact class test: plain TextView labels get no listeners, while subclasses
                    // such as EditText and CheckBox do.
                    if(!lWidget.getClass().equals(TextView.class)) {
                        if(!(lWidget instanceof AdapterView)) {
                            // AdapterView widgets are skipped here, so they only get a listener if
                            // syncAdapterView or a subclass sets one.
                            if(!_myIsEnableClickRow) {
                                lWidget.setOnFocusChangeListener(lOnFocusChangeListener);
                                lWidget.setOnClickListener(lOnclickListener);
                            }
                        }
                        if ((lWidget instanceof CheckBox)) {
                            CheckBox lCheckBox = (CheckBox) lWidget;
                            if(!_myIsEnableClickRow) {
                                lCheckBox.setOnCheckedChangeListener(lOnCheckedChangeListener);
                            }
                        }
                    }

                    // Hook first, then sync: when ManageCDSOnChangeWidget returns true, the sync
                    // methods replace focus, checked or selection listeners set by the hook, since
                    // a view holds just one of each.
                    if(!_myIsEnableClickRow) {
                        ManageWidgetOnCreateRow(lWidget, pConvertView, lFieldDef.myFieldName);

                        // Only EditText, AdapterView and CheckBox widgets can write back into the
                        // data set; other widget types are left as they are.
                        if (ManageCDSOnChangeWidget(lWidget, pConvertView, lFieldDef.myFieldName)) {
                            if (lWidget instanceof EditText) {
                                syncEditText((EditText) lWidget, pConvertView, lFieldDef.myFieldName);
                            } else if (lWidget instanceof AdapterView) {
                                syncAdapterView((AdapterView) lWidget, pConvertView, lFieldDef.myFieldName);
                            } else if ((lWidget instanceof CheckBox)) {
                                syncCheckBox((CheckBox) lWidget, pConvertView, lFieldDef.myFieldName);
                            }
                        }
                    }
                }
            }
        }

        // Extra names are wired like fields but never synced, since they match no data set field.
        for (String lFieldName : _myListFieldNameNotInCDS) {
            View lWidget = pConvertView.findViewWithTag(lFieldName);
            if (lWidget != null) {

                ViewHolder.setViewInHolder(pConvertView, lWidget, lFieldName);

                if(!lWidget.getClass().equals(TextView.class)) {
                    if(!(lWidget instanceof AdapterView)) {
                        if(!_myIsEnableClickRow) {
                            lWidget.setOnFocusChangeListener(lOnFocusChangeListener);
                            lWidget.setOnClickListener(lOnclickListener);
                        }
                    }
                    if((lWidget instanceof CheckBox)) {
                        CheckBox lCheckBox = (CheckBox)lWidget;
                            if(!_myIsEnableClickRow) {
                                lCheckBox.setOnCheckedChangeListener(lOnCheckedChangeListener);
                            }
                    }
                }

                if(!_myIsEnableClickRow) {
                    ManageWidgetOnCreateRow(lWidget, pConvertView, lFieldName);
                }
            }
        }

        // Row-click mode uses the selector background and the whole-row hook instead of the
        // per-widget hooks.
        if(_myIsEnableClickRow) {
            pConvertView.setBackgroundResource(R.drawable.selector_button);
            ManageWidgetOnCreateRow(pConvertView);
        }

        return pConvertView;
    }

    /**
     * Rebuilds the recycled view when needed, tags it with its data set index, then either shows
     * the progress row or copies every visible field into its widget and calls the subclass hook.
     */
    @Override
    public final void onBindViewHolder(RecyclerViewHolder pViewHolder, int pPosition) {
        View pConvertView = pViewHolder.getConvertView();
        ViewGroup pParent = pViewHolder.myParent;

        // Raised for the whole bind so that setChecked, setText and setSelection below do not
        // write back into the data set or send notifications.
        _myIsOnGetView = true;

        int lRowCDS_Position = getPositionInCDS(pPosition);

        // Null when the row is not loaded yet, which leads either to the progress row or to an
        // error log below.
        Row lRowCDS=_myClientDataSet.getInfosOfRowWithoutMovePosition(lRowCDS_Position);

        int lLayout;

        if(lRowCDS!=null) {
            lLayout = ManageLayoutOnCreateRow(lRowCDS, lRowCDS_Position);
        }else{
            lLayout = _myLayout;
        }

        // The view is rebuilt when a reload is forced, when there is none, or when the row needs
        // another layout than the one it was built with.
        // The shared progress view has no layout tag, so it is always replaced by a row view.
        if(_myReloadConvertView || pConvertView == null || !Integer.valueOf(lLayout).equals(pConvertView.getTag(LAYOUT_TAG))) {
            pConvertView = buildConvertView(pParent, pPosition);
            pViewHolder.setConvertView(pConvertView);
        }

        // Retagged on each bind because a recycled view now shows another row.
        pConvertView.setTag(R.id.TAG_ROWPOSITION, lRowCDS_Position);

        // Progress is shown only when paging is on, the index is a multiple of the page size and
        // the row is missing. Example: page size 20, index 40 not loaded: onLoadMoreItem(…, 40)
        // runs and the holder gets the progress view.
        if(myRefreshData) {
            // The subclass is told before the progress view is shown; it gets the row view, not
            // the progress view.
            if (_myLoadedItemsCount != 0 && lRowCDS_Position % _myLoadedItemsCount == 0 && lRowCDS == null) {
                onLoadMoreItem(pConvertView, lRowCDS_Position);
                if (_myProgressView == null) {
                    _myProgressView = _myInflater.inflate(_myLayoutProgress, pParent, false);
                }

                // The holder now owns the shared progress view; since it has no layout tag, the
                // next bind of this holder rebuilds a row view.
                pConvertView = _myProgressView;
                pViewHolder.setConvertView(pConvertView);

                ProgressBar lProgressBar = (ProgressBar) _myProgressView.findViewWithTag("PROGRESS");
                lProgressBar.setVisibility(View.VISIBLE);
            } else {
                // A missing row at an index that is not a page start is only logged, and the view
                // keeps its old contents.
                if(lRowCDS!=null) {
                    for (FieldDef lFieldDef : _myClientDataSet.myFieldsDef) {
                        if (lFieldDef.isVisible()) {

                            View lWidget = ViewHolder.get(pConvertView, lFieldDef.myFieldName);

                            if (lWidget != null) {
                                // CheckBox is tested before TextView because a CheckBox is also a
                                // TextView; EditText falls into the TextView branch.
                                if ((lWidget instanceof CheckBox)) {
                                    ((CheckBox) lWidget).setChecked(lRowCDS.fieldByName(lFieldDef.myFieldName).asBool());
                                } else if (lWidget instanceof TextView) {
                                    final TextView lTextView = ((TextView) lWidget);
                                    String lText = lRowCDS.fieldByName(lFieldDef.myFieldName).asString();
                                    // Text is only set when it differs, which leaves the text and
                                    // cursor of an EditText being typed in as they are.
                                    if (!lTextView.getText().toString().equals(lText)) {
                                        lTextView.setText(lText);
                                    }
                                } else if (lWidget instanceof CustomSpinner) {
                                    CustomSpinner lSpinner_contentdata = (CustomSpinner) lWidget;
                                    String lText = lRowCDS.fieldByName(lFieldDef.myFieldName).asString();
                                    if (!lSpinner_contentdata.getTextSelection().equals(lText)) {
                                        lSpinner_contentdata.setTextSelection(lText);
                                    }
                                } else if (lWidget instanceof ImageView) {
                                    Field lField = lRowCDS.fieldByName(lFieldDef.myFieldName);
                                    // An integer field holds a drawable resource id; any other
                                    // type holds a resource name, a numeric id or a file path, and
                                    // an empty value clears the image.
                                    if (lField.getFieldDef().myDataTypeField == FieldDef.DataTypeField.dtfInteger) {
                                        ((ImageView) lWidget).setImageResource(lField.asInteger());
                                    } else {
                                        String lContent = lField.asString();
                                        if (lContent.isEmpty()) {
                                            ((ImageView) lWidget).setImageDrawable(null);
                                        } else {
                                            setViewImage((ImageView) lWidget, lContent);
                                        }
                                    }
                                } else if(lWidget instanceof ImageViewLoader){
                                    Field lField = lRowCDS.fieldByName(lFieldDef.myFieldName);
                                    ImageViewLoader lImageViewLoader =(ImageViewLoader) lWidget;
                                    if (lField.getFieldDef().myDataTypeField == FieldDef.DataTypeField.dtfInteger) {
                                        lImageViewLoader.getImageView().setImageResource(lField.asInteger());
                                    }else{
                                        String lContent = lField.asString();
                                        // With a fetcher set, even an empty value is handed to it
                                        // rather than clearing the image here.
                                        if(_myImageFetcher!=null){
                                            _myImageFetcher.loadImage(lContent,lImageViewLoader);
                                        } else if (lContent.isEmpty()) {
                                            lImageViewLoader.getImageView().setImageDrawable(null);
                                        } else {
                                            setViewImage(lImageViewLoader.getImageView(), lContent);
                                        }
                                    }
                                }

                                // Called after the default binding so the subclass can override
                                // any value just set.
                                ManageWidgetOnFirstBuildAdapter(lWidget, pConvertView, lFieldDef.myFieldName, lRowCDS, lRowCDS_Position);

                                // Selects the entry matching the field value: in a nested data set
                                // adapter, by searching its rows on the same field name; in an
                                // ArrayAdapter, by comparing item strings; -1 when no entry
                                // matches.
                                if (lWidget instanceof AdapterView) {
                                    int lIndexToSelect = -1;
                                    String lFieldValue = lRowCDS.fieldByName(lFieldDef.myFieldName).asString();
                                    AdapterView<?> lAdapterView = (AdapterView) lWidget;
                                    Adapter lAdapter = lAdapterView.getAdapter();
                                    if (lAdapter instanceof AdapterAncestor) {
                                        ClientDataSet lCDS = ((AdapterAncestor) lAdapter).getDataSet();
                                        lIndexToSelect = lCDS.indexOf(new String[]{lFieldDef.myFieldName}, new String[]{lFieldValue});
                                    } else if (lAdapter instanceof ArrayAdapter) {
                                        // Searches from the last item down, so with duplicates the
                                        // highest index wins. Example: items "A","B","A" and value
                                        // "A" select index 2.
                                        int i = lAdapter.getCount();
                                        while (--i >= 0) {
                                            if (lAdapter.getItem(i).toString().equals(lFieldValue)) {
                                                lIndexToSelect = i;
                                                break;
                                            }
                                        }
                                    }
                                    // Selection is changed only when it differs, which limits
                                    // selection callbacks fired during binding.
                                    if (lIndexToSelect != lAdapterView.getSelectedItemPosition()) {
                                        lAdapterView.setSelection(lIndexToSelect);
                                    }
                                }
                            }
                        } //isVisible
                    }   //for fielddef
                    for (String lFieldName : _myListFieldNameNotInCDS) {
                        View lWidget = ViewHolder.get(pConvertView, lFieldName);
                        if (lWidget != null) {
                            ManageWidgetOnFirstBuildAdapter(lWidget, pConvertView, lFieldName, lRowCDS, lRowCDS_Position);
                        }
                    }
                }else{
                    // Reached when paging is off, or the index is not a page start, and the row is
                    // missing.
                    Utils.Loge("ERROR ListAdapterAncestor_ClientDataSet", "getAdapterViewHolder: lRowCDS est null");
                }
            }
        }

        // Lowered only at the end; any exception thrown before this point leaves the flag raised.
        _myIsOnGetView = false;
    }

    public boolean isOnGetView() {
        return _myIsOnGetView;
    }

    @Override
    public ClientDataSet getDataSet() {
        return _myClientDataSet;
    }

    /**
     * Empties the data set and refreshes the whole list.
     */
    public void clear() {
        _myClientDataSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds the clamped lower bound of the window. Example: window [10,14] maps position 2 to index
     * 12; with no window, position 2 stays 2.
     */
    public int getPositionInCDS(int pPosition) {
        return (_myCDSItemsBounds != null ?
                Math.max(_myCDSItemsBounds[0], 0)
                :
                0
        ) + pPosition;
    }

    // Vous pouvez implémenter cette methode dans vos classes dérivées afin
    //de controler les widgets lors de la création d'une ligne (=> à la création du convertView)
    protected void ManageWidgetOnCreateRow(View pWidget, View pRow, String pFieldName) {
    }

    // Vous pouvez implémenter cette methode dans vos classes dérivées afin
    //de controler les widgets lors de la création d'une ligne (=> à la création du convertView)
    protected void ManageWidgetOnCreateRow(View pRow) {
    }

    // vous devez  implémenter cette methode dans vos classes dérivées afin
    // de controler les widgets lorsque les données sont affichées
    // (=> au remplissage du convertView)
    protected abstract void ManageWidgetOnFirstBuildAdapter(View widget, View pRow, String pFieldName, Row pRowCDS, int position);

    /**
     * Called at both build and bind time; returning a layout other than the one in the view's tag
     * makes the bind rebuild the view.
     */
    protected int ManageLayoutOnCreateRow(Row pRowCDS, int position) {
        return _myLayout;
    }

    // vous devez implémenter cette methode dans vos classes dérivées afin
    //  de controler si la valeur d'un widget doit être synchronisé avec
    // le CDS lorsque l'utilisateur change ce widget
    protected boolean ManageCDSOnChangeWidget(View pWidget, View pRow, String pFieldName) {
        // Default false: no widget writes back into the data set unless a subclass opts in per
        // widget.
        return false;
    }

    // vous pouvez implémenter cette methode dans vos classes dérivées afin
    //  de gérer le chargement suite à scroll list view
    protected void onLoadMoreItem(View pRow, int pRowCDS_Position) {

    }

    /**
     * Current cursor of the data set, which listeners have moved to the row they fired for.
     */
    protected int getCDSPosition() {
        return _myClientDataSet.getPosition();
    }

    /**
     * Tries three forms in order: a drawable resource name, a numeric resource id, then a file
     * path. Example: "logo" resolves by name; "12345" is not a name, so getIdentifier gives 0 and
     * it parses as an id; a file path fails to parse and is decoded from disk.
     */
    public void setViewImage(ImageView pImageView, String pImagePath) {
        try {
            // getIdentifier returns 0 when no drawable of that name exists in the app package.
            int lImRes = _myContext.getResources().getIdentifier(pImagePath, "drawable", _myContext.getPackageName());
            if (lImRes == 0) {//cela veut dire pImagePath n'est pas un nom de drawable: on tente un identifiant numérique
                // Throws NumberFormatException for non-numeric text, which moves to the file
                // branch below.
                lImRes = Integer.parseInt(pImagePath);
            }
            pImageView.setImageResource(lImRes);
        } catch (NumberFormatException e) {
            // Decodes the file at full size, then rotates the view from the file's EXIF
            // orientation.
            pImageView.setImageBitmap(BitmapFactory.decodeFile(pImagePath));
            CamUtils.rotateImageViewWithExifOrientation(_myContext, pImagePath, pImageView);
        }
    }

    /**
     * Called on every row event of the data set, before the binding and layout checks, so
     * subclasses see each change even when no notification is sent.
     */
    protected void onCDSChange() {
    }

    /**
     * Builds the listener each constructor registers on the data set; it maps the data set's state
     * to the matching fine-grained or full RecyclerView notification.
     */
    private OnClientDataSetAdapterListener clientDataSetAdapterListner() {
        return new OnClientDataSetAdapterListener() {

            //Cache pour éviter de refaire plusieurs appels par rebonds à l'utilisation
            private RecyclerView _myRecyclerView;

            //Note: l'initialisation n'est pas parfaite si l'adapter était déjà en place sur le RV
            //Certes, dans ce cas la gestion du scroll via dirty flag ne marchera pas, mais sera réactivée le temps d'un scroll
            //=> Après scroll, le recyclerView sera à jour
            private boolean isScrolling() {
                // The parent is only known once onCreateViewHolder has run, so it is looked up
                // lazily and cached on the first RecyclerView found.
                if(_myRecyclerView == null && _myParent instanceof RecyclerView) {
                    _myRecyclerView = (RecyclerView)_myParent;
                }

                // While the RecyclerView computes a layout or a scroll step, notifications are
                // skipped, as it refuses them then; between those steps (a drag or a fling going
                // on) they are sent, so inserted and deleted rows are always told.
                return _myRecyclerView != null && _myRecyclerView.isComputingLayout();
            }

            @Override
            public void onRowCDSChange(ClientDataSet pClientDataSet) {
                super.onRowCDSChange(pClientDataSet);

                // The subclass hook runs first, whatever the guards below decide.
                onCDSChange();
                //Dans certaines rares circonstances, ça peut être le CDS qui pilote le RV (via Layout Manager)
                //Dans ce cas, certes on pert l'effet d'animation de modif sur le recyclerView, mais on lui évite
                //.les crash du aux modification intempestives du CDS, en l'économisant quand il est dans des
                //opérations de mise à jour de position du LayoutManager
                if (!isOnGetView() && !isScrolling()) {

                    //Identification du type de modification
                    //- COLD : bouleverse la structure du CDS: notifyDataSetChanged global (spinner...)
                    //- HOT : discute une partie du CDS actif: notifyItemChanged correspondant

                    // Rows are shown from the lower item bound on, so a row index minus that bound
                    // is the adapter position.
                    int lPosition = pClientDataSet.getPosition() - getPositionInCDS(0);
                    // In the switch, the rows after the changed one are also notified so that their
                    // positions get renumbered. Example: inserting at 3 with 10 rows notifies rows
                    // 4 to 9, a count of 6; deleting row 3 of 10 notifies the new rows 3 to 8.
                    int lLastPosition = pClientDataSet.size()-1 - getPositionInCDS(0);
                    // The state read here is the one the data set has when it fires the event, and
                    // picks the notification type.
                    switch (pClientDataSet.getState()) {
                        case INSERT: //Insertion d'item: laisse faire, juste notifier
                            notifyItemInserted(lPosition);
                            //...et renumérote la suite
                            if(lPosition < lLastPosition) {
                                notifyItemRangeChanged(lPosition + 1, lLastPosition - lPosition);
                            }
                            break;
                        case EDIT:
                            notifyItemChanged(lPosition);
                            break;
                        case DELETE:
                            notifyItemRemoved(lPosition);
                            //...et renumérote la suite
                            if(lPosition <= lLastPosition) {
                                notifyItemRangeChanged(lPosition, lLastPosition - lPosition + 1);
                            }
                            break;
                        // Other states send nothing unless the data set is now empty, in which
                        // case the whole list is refreshed.
                        default: //Bricolage cold
                            if (pClientDataSet.isEmpty()) { //dans le cas d'un effacement CDS, notification du changement global
                                notifyDataSetChanged();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onValueCDSChanged(ClientDataSet pClientDataSet, String pValue, String pFieldName) {
                super.onValueCDSChanged(pClientDataSet, pValue, pFieldName);

                //Dans certaines rares circonstances, ça peut être le CDS qui pilote le RV (via Layout Manager)
                //Dans ce cas, certes on pert l'effet d'animation de modif sur le recyclerView, mais on lui évite
                //.les crash du aux modification intempestives du CDS, en l'économisant quand il est dans des
                //opérations de mise à jour de position du LayoutManager
                if(_myContext instanceof Activity) {
                    // Computed before any posting, so the notified position is the row current at
                    // change time even if the cursor moves before the post runs.
                    final int lPosition = pClientDataSet.getPosition() - getPositionInCDS(0);
                    // RecyclerView notifications must be sent on the main thread; other threads
                    // post them through the Activity.
                    if (Looper.myLooper() == Looper.getMainLooper()) { //dans le thread UI ? alors ok...
                        if(!isOnGetView() && !isScrolling()) {
                            notifyItemChanged(lPosition);
                        }
                    } else { // ...sinon on enverra ça dans le thread UI
                        //Permet de diriger la notification dans le thread du RecyclerView
                        final Activity lActivity = (Activity) _myContext;
                        // The binding and layout checks are made again when the post runs, as the
                        // state may have changed meanwhile.
                        lActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!isOnGetView() && !isScrolling()) {
                                    notifyItemChanged(lPosition);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onCDSLoaded(ClientDataSet pClientDataSet) {
                super.onCDSLoaded(pClientDataSet);

                // A completed load refreshes the whole list, unless a bind or a layout is in
                // progress.
                if(!isOnGetView() && !isScrolling()) {
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Stays in force until reset, so every bind rebuilds its view while it is true.
     */
    public void setReloadConvertView(boolean pReloadConvertView) {
        _myReloadConvertView = pReloadConvertView;
    }

    // si vous ne surchargez pas cette fonction, le changement de valeur est toujours accepté
    protected boolean onWidgetBeforeValueChanged(View pWidget, View pRow, String pFieldName, String pNewFieldValue, String pOldFieldValue) {
        // Returning false drops the widget's new value, leaving the data set field unchanged.
        return true;
    }

    // vous pouvez implémenter cette methode si vous voulez faire un traitement suite
    // au changement d'une valeur de widget
    protected void onWidgetAfterValueChanged(View pWidget, View pRow, String pFieldName, String pNewFieldValue, String pOldFieldValue) {

    }

    // regarder le code de votre adapter pour comprendre comment utiliser cette methode
    protected void syncEditText(final EditText pEditText, View pRow, String pFieldName) {

        // Replaces any focus listener set earlier; the base class has already moved the data set
        // to this row, so fieldByName reads and writes this row's field.
        pEditText.setOnFocusChangeListener(new OnFocusChangeListener(pRow) {

            @Override
            protected void onFocusChange(View pView, boolean pHasFocus, View pRow) {

                // Remembers the focused field for clearFocusList and selects its text so typing
                // replaces it.
                if (pHasFocus) {
                    _myCurrentFocusView=pView;
                    pEditText.setSelectAllOnFocus(true);
                    pEditText.selectAll();
                } else if (!isOnGetView()) {
                    // Focus loss is when the typed text is committed; unchanged text or a vetoed
                    // change writes nothing.
                    String lOldFieldValue = _myClientDataSet.fieldByName(pFieldName).asString();
                    String lNewFieldValue = String.valueOf(pEditText.getText());
                    if (!lNewFieldValue.equals(lOldFieldValue)) {
                        boolean lCanChange=onWidgetBeforeValueChanged(pView, pRow, pFieldName, lNewFieldValue, lOldFieldValue);
                        if(lCanChange)
                        {
                            // A row in BROWSE state is switched to EDIT before its field is set.
                            if (_myClientDataSet.getState() == ClientDataSet.CDS_State.BROWSE)
                                _myClientDataSet.Edit();

                            _myClientDataSet.fieldByName(pFieldName).set_StringValue(lNewFieldValue);
                            onWidgetAfterValueChanged(pView, pRow, pFieldName, lNewFieldValue, lOldFieldValue);
                        }
                    }
                }
            }
        });

        // The shared watcher only switches the current row to EDIT on typing; the value itself is
        // written on focus loss.
        if (_myTextWatcher==null) {
            _myTextWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // It does not reposition the data set, so it acts on whichever row the cursor
                    // is on, normally the one set when focus was gained.
                    if(!isOnGetView()){
                        if (_myClientDataSet.getState() == ClientDataSet.CDS_State.BROWSE){
                            _myClientDataSet.Edit();
                        }
                    }
                }
            };
        }

        // Android keeps adding text watchers on repeated calls, so the tag ensures this one is
        // added once per EditText across rebinds.
        if (pEditText.getTag(TEXTVIEW_WATCHED) == null) {
            pEditText.addTextChangedListener(_myTextWatcher);
            pEditText.setTag(TEXTVIEW_WATCHED, true);
        }
    }

    // regarder le code de votre adapter pour comprendre comment utiliser cette methode
    protected void syncAdapterView(AdapterView pWidget, View pRow, final String pFieldName) {
        // The base listener resolves the old and new values and calls this only when they differ.
        pWidget.setOnItemSelectedListener(new OnItemSelectedListener(pRow, pFieldName) {
            protected void onItemSelected(View pWidget, int pPosition, View pRow, String pFieldName, String pNewFieldValue, String pOldFieldValue) {
                boolean lCanChange = onWidgetBeforeValueChanged(pWidget, pRow, pFieldName, pNewFieldValue, pOldFieldValue);
                if (lCanChange) {
                    // Same commit sequence as for EditText: veto hook, EDIT if browsing, set the
                    // value, then the after hook.
                    if (_myClientDataSet.getState() == ClientDataSet.CDS_State.BROWSE)
                        _myClientDataSet.Edit();

                    _myClientDataSet.fieldByName(pFieldName).set_StringValue(pNewFieldValue);
                    onWidgetAfterValueChanged(pWidget, pRow, pFieldName, pNewFieldValue, pOldFieldValue);
                }
            }
        });
    }

    // regarder le code de votre adapter pour comprendre comment utiliser cette methode
    protected void syncCheckBox(CheckBox pWidget, View pRow, final String pFieldName) {
        pWidget.setOnCheckedChangeListener(new OnCheckedChangeListener(pRow) {
            @Override
            protected void onCheckedChanged(CompoundButton pWidget, boolean pIsChecked, View pRow) {
                // Values are stored as text, so the checkbox state is turned into the field
                // definition's own true or false string.
                String pOldFieldValue = _myClientDataSet.fieldByName(pFieldName).asString();
                // The field's own true or false value, which asBool reads back.
                FieldDef lFieldDef = _myClientDataSet.fieldByName(pFieldName).getFieldDef();
                // Example: if the field's true value is "1", checking the box stores "1".
                String pNewFieldValue = pIsChecked ? lFieldDef.get_DefaultTrue() : lFieldDef.get_DefaultFalse();
                boolean lCanChange=onWidgetBeforeValueChanged(pWidget, pRow, pFieldName, pNewFieldValue, pOldFieldValue);
                if(lCanChange) {
                    if (_myClientDataSet.getState() == ClientDataSet.CDS_State.BROWSE) {
                        _myClientDataSet.Edit();
                    }
                    _myClientDataSet.fieldByName(pFieldName).set_StringValue(pNewFieldValue);
                    onWidgetAfterValueChanged(pWidget, pRow, pFieldName, pNewFieldValue, pOldFieldValue);
                }
            }
        });
    }

    /**
     * Clears focus from the last focused EditText, which commits its text through the focus
     * listener, and hides the soft keyboard for it.
     */
    public void clearFocusList() {
        if(_myCurrentFocusView!=null) {
            if (_myCurrentFocusView.hasFocus()) _myCurrentFocusView.clearFocus();
            Utils.hideKeyBoard(_myContext, _myCurrentFocusView);  // cache le clavier émulé
        }
        _myCurrentFocusView=null;
    }

    /**
     * Both bounds are inclusive; the list is fully refreshed because every position maps to a new
     * row.
     */
    public void setCDSItemsBounds(int first, int last) {
        _myCDSItemsBounds = new int[] {first, last};
        notifyDataSetChanged();
    }

    /**
     * Base for selection listeners: repositions the data set to the row, then computes the new
     * value from the selected entry before calling the subclass.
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

            // The row position tag is set during build and bind, so it is present when any user
            // event fires.
            int lPosition = (int)_myRow.getTag(R.id.TAG_ROWPOSITION);
            // utilisé pour repositionner le clientdataset quand c'est nécessaire
            getItem(lPosition);

            // Repositioning above happens even during binding; only the value comparison and the
            // callback are skipped then.
            if (!isOnGetView()) {
                String lOldFieldValue = _myClientDataSet.fieldByName(_myFieldName).asString();

                String lNewFieldValue = null;

                // For a nested data set adapter, moves its cursor to the chosen entry and reads
                // the same field name there; for an ArrayAdapter, uses the item's string.
                // Otherwise the new value stays null.
                Adapter lAdapter = pWidget.getAdapter();
                if (lAdapter instanceof AdapterAncestor) {
                    ClientDataSet lCDS = ((AdapterAncestor) lAdapter).getDataSet();
                    lCDS.moveTo(pPosition);
                    lNewFieldValue = lCDS.fieldByName(_myFieldName).asString();
                } else if (lAdapter instanceof ArrayAdapter) {
                    lNewFieldValue=String.valueOf(lAdapter.getItem(pPosition));
                }

                // A null old value always counts as a change.
                if (lOldFieldValue == null || !lOldFieldValue.equals(lNewFieldValue)){
                    onItemSelected(pWidget, pPosition, _myRow, _myFieldName, lNewFieldValue, lOldFieldValue);
                }
            }
        }

        @Override
        public final void onNothingSelected(AdapterView<?> pWidget) {

        }

        protected abstract void onItemSelected(View pWidget, int pPosition, View pRow, String pfieldName, String pNewFieldValue, String pOldFieldValue);
    }

    /**
     * No-op selection listener for subclasses that need the repositioning only.
     */
    protected class SimpleOnItemSelectedListener extends OnItemSelectedListener {
        public SimpleOnItemSelectedListener(View pRow, String pFieldName) {
            super(pRow, pFieldName);
        }

        protected void onItemSelected(View pWidget, int pPosition, View pRow, String pfieldName, String pNewFieldValue, String pOldFieldValue) {

        }
    }

    /**
     * Base for long-click listeners: repositions the data set to the row, then hands on the
     * subclass's result as whether the long click was consumed.
     */
    protected abstract class OnLongClickListener implements View.OnLongClickListener {
        private View _myRow;

        public OnLongClickListener(View pRow) {
            _myRow = pRow;
        }

        @Override
        public final boolean onLongClick(View v) {
            int lPosition = (int)_myRow.getTag(R.id.TAG_ROWPOSITION);
            // utilisé pour repositionner le clientdataset quand c'est nécessaire
            getItem(lPosition);
            // The return value tells Android whether the long click was consumed.
            return onLongClick(v, _myRow);
        }

        protected abstract boolean onLongClick(View pView, View pRow);
    }

    /**
     * Returns false, so the long click is not consumed and normal handling goes on.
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
     * Base for click listeners: repositions the data set to the clicked view's row, then calls the
     * subclass with that row view.
     */
    protected abstract class OnClickListener implements View.OnClickListener {
        private View _myRow;

        public OnClickListener(View pRow) {
            _myRow = pRow;
        }

        @Override
        public final void onClick(View v) {
            int lPosition = (int)_myRow.getTag(R.id.TAG_ROWPOSITION);
            // utilisé pour repositionner le clientdataset quand c'est nécessaire
            getItem(lPosition);
            onClick(v, _myRow);
        }

        protected abstract void onClick(View pView, View pRow);
    }

    /**
     * No-op click listener used by default on row widgets, so clicks still move the data set
     * cursor.
     */
    protected class SimpleOnClickListener extends OnClickListener {
        public SimpleOnClickListener(View pRow) {
            super(pRow);
        }

        @Override
        protected void onClick(View v, View pRow) {

        }
    }

    /**
     * Base for checked-change listeners: ignores changes during binding, otherwise repositions the
     * data set and calls the subclass.
     */
    protected abstract class OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private View _myRow;

        public OnCheckedChangeListener(View pRow) {
            _myRow = pRow;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A setChecked made by onBindViewHolder while it binds the row is no change by the
            // user: the data set is left on its current row.
            if (isOnGetView()) return;
            int lPosition = (int)_myRow.getTag(R.id.TAG_ROWPOSITION);
            // utilisé pour repositionner le clientdataset quand c'est nécessaire
            getItem(lPosition);
            onCheckedChanged(buttonView, isChecked, _myRow);
        }

        protected abstract void onCheckedChanged(CompoundButton pWidget, boolean pIsChecked, View pRow);
    }

    protected class SimpleOnCheckedChangeListener extends OnCheckedChangeListener{
        public SimpleOnCheckedChangeListener(View pRow) {
            super(pRow);
        }

        @Override
        protected void onCheckedChanged(CompoundButton buttonView, boolean isChecked, View pRow) {

        }
    }

    /**
     * Base for focus listeners: repositions the data set on both focus gain and focus loss, then
     * calls the subclass, so a commit on focus loss targets the row that loses focus.
     */
    protected abstract class OnFocusChangeListener implements View.OnFocusChangeListener {
        private View _myRow;

        public OnFocusChangeListener(View pRow) {
            _myRow = pRow;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            int lPosition = (int)_myRow.getTag(R.id.TAG_ROWPOSITION);
            // utilisé pour repositionner le clientdataset quand c'est nécessaire
            getItem(lPosition);
            onFocusChange(v, hasFocus, _myRow);
        }

        protected abstract void onFocusChange(View pView, boolean pHasFocus, View pRow);
    }

    /**
     * No-op focus listener used by default on row widgets, so focus changes still move the data
     * set cursor.
     */
    protected class SimpleOnFocusChangeListener extends OnFocusChangeListener {
        public SimpleOnFocusChangeListener(View pRow) {
            super(pRow);
        }

        @Override
        protected void onFocusChange(View v, boolean hasFocus, View pRow) {

        }
    }
}
