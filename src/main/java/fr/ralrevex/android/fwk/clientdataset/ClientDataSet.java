/*
 * Keeps an in-memory table of rows loaded from an Android SQLite cursor, with a current row
 * position and an editing state, and can write inserts, updates and deletes for the current row
 * back to one configured table. Fill reads every cursor row at once, while lazyFill and
 * lazyFillMore create rows that are handed the cursor through a DelegateCursor with a column
 * mapping. Navigation methods first post any pending edit or insert, and move only once the state
 * is back to BROWSE, between onBeforeScroll and onAfterScroll. Edit, Append and Insert enter EDIT
 * or INSERT; Post writes through UpdateDB or InsertDB, and Cancel restores or removes the row.
 * Adapter listeners hear of loads, row changes and value changes while myRefreshAdapter is true,
 * and CustomError and CustomErrorInvalidData are logged and also shown as a dialog when raised on
 * the main thread.
 */
package fr.ralrevex.android.fwk.clientdataset;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.listeners.OnClientDataSetAdapterListener;
import fr.ralrevex.android.fwk.listeners.OnClientDataSetListener;
import fr.ralrevex.android.fwk.utilitaires.CustomError;
import fr.ralrevex.android.fwk.utilitaires.CustomErrorForAbort;
import fr.ralrevex.android.fwk.utilitaires.CustomErrorInvalidData;
import fr.ralrevex.android.fwk.utilitaires.DataBaseHelper;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Row storage, get, add and remove come from the inherited RowList; sort works directly on its
 * _myArray.
 */
public class ClientDataSet extends RowList {

    private static final long serialVersionUID = 8288830864906096508L;
    /**
     * Transient, so it is null after deserialization until init is called again.
     */
    transient Context myContext;
    /**
     * An empty name turns off every database write: InsertDB, UpdateDB and the delete in Delete
     * are all skipped.
     */
    public String mySqlTable = "";
    /**
     * Selection passed to SQLiteDatabase.update; its ? placeholders are filled in order from
     * myFieldsWhereClauseUpdate.
     */
    public String myWhereClauseUpdate = "";
    public String myWhereClauseDelete = "";
    /**
     * Field names giving the delete arguments, in placeholder order; a name containing OLD_ takes
     * the value memorized at the last Post, with OLD_ removed.
     */
    public String[] myFieldsWhereClauseDelete;
    public String[] myFieldsWhereClauseUpdate;
    /**
     * Set when the set is loaded empty, when first finds it empty, or when nextRow cannot go past
     * the last row; moving to a row clears it.
     */
    public boolean isAfterLast = true;
    /**
     * Columns written by InsertDB, read from the current row; null or empty skips the insert.
     */
    public String[] myFieldsToInsert;
    public String[] myFieldsToUpdate;
    /**
     * Column definitions shared by every row; lazyFillMore builds it from the cursor's column
     * names when it is empty.
     */
    public ArrayList<FieldDef> myFieldsDef = new ArrayList<>();
    /**
     * When false, adapter listeners get no onCDSLoaded, onRowCDSChange or onValueCDSChanged calls.
     */
    public boolean myRefreshAdapter = true;
    /**
     * True only while Fill runs, including while onCDSLoaded listeners are called.
     */
    boolean myIsInFill;
    transient OnClientDataSetListener onClientDataSetListener;
    /**
     * BROWSE between operations; EDIT or INSERT while a change is pending; DELETE only during
     * Delete and during the removal step of Cancel.
     */
    CDS_State myState = CDS_State.BROWSE;
    /**
     * Created by sort when no sort is recorded; cancelAllSort refills the list from it.
     */
    private RowList _myListTempSortOfRows;
    private transient ArrayList<OnClientDataSetAdapterListener> _myListClientDataSetAdapterListener = new ArrayList<>();
    /**
     * Index of the current row, or -1 when there is none.
     */
    private int _myPosition = -1;
    /**
     * Only stored: returned by getCapacity and carried over by copy, never used to size the list.
     */
    private int _myCDSCapacity;
    /**
     * Keys are fresh one-element arrays, which hash by identity, so each sort adds new entries;
     * the code only tests whether the map is empty.
     */
    private HashMap<String[], SortType> _myListOfListOfSortedFiled = new HashMap<>();

    public ClientDataSet(Context pContext) {
        init(pContext);
    }


    /**
     * Sets the context used for database access and dialogs; needed again after deserialization
     * because myContext is transient.
     */
    public void init(Context pContext) {
        myContext = pContext;
        // The adapter listeners are not serialized: a restored data set starts with none.
        if (_myListClientDataSetAdapterListener == null)
            _myListClientDataSetAdapterListener = new ArrayList<>();
    }

    /**
     * Only logs when the garbage collector finalizes the set.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Utils.printError("CDS finalized");
    }

    /**
     * Registering the same listener twice still gives it one notification per event.
     */
    public void putOnClientDataSetAdapterListener(OnClientDataSetAdapterListener pListener) {
        if (!_myListClientDataSetAdapterListener.contains(pListener))
            _myListClientDataSetAdapterListener.add(pListener);
    }

    public void setOnClientDataSetListener(
            OnClientDataSetListener pOnClientDataSetListener) {
        onClientDataSetListener = pOnClientDataSetListener;
    }

    /**
     * Stores the value only; nothing here preallocates rows from it.
     */
    public void setCapacitity(int pCapacity) {
        _myCDSCapacity = pCapacity;
    }

    /**
     * Reads every cursor row into full Rows. clear first forces BROWSE, so a pending edit or
     * insert is dropped without Post or Cancel.
     */
    public void Fill(Cursor pCursor) {
        myIsInFill = true;
        int lCount = pCursor.getCount();
        clear();
        isAfterLast = true;
        if (lCount > 0) {
            ensureCapacity(lCount);

            // One cursor column index per FieldDef, in the same order; non-data fields get -1 so
            // Row can skip them.
            ArrayList<Integer> lListIdxColumn = new ArrayList<>(myFieldsDef.size());
            for (FieldDef lFieldDef : myFieldsDef) {
                if (lFieldDef.myTypeField == FieldDef.TypeField.tfData) {
                    int lIdx = pCursor.getColumnIndex(lFieldDef.myFieldName);
                    // A missing column is logged with a stack trace but loading goes on, and the
                    // field gets index -1 from getColumnIndex.
                    if (lIdx == -1) {
                        Utils.printError(lFieldDef.myFieldName + " n'est pas dans le cusor");
                        Utils.printStackTrace();
                    }
                    lListIdxColumn.add(pCursor.getColumnIndex(lFieldDef.myFieldName));
                } else {
                    lListIdxColumn.add(-1);
                }
            }

            // Steps the cursor back one so that the moveToNext loop also reads the row the cursor
            // stands on.
            pCursor.moveToPrevious();
            while (pCursor.moveToNext()) {
                add(new Row(this, pCursor, myFieldsDef, lListIdxColumn));
            }

            // The first row becomes current without scroll listeners; only onCDSLoaded below tells
            // adapters.
            if (size() > 0) {
                _myPosition = 0;
                isAfterLast = false;
            }
        }
        // onCDSLoaded is sent even when the cursor had no rows.
        if (myRefreshAdapter) {
            for (OnClientDataSetAdapterListener lListener : _myListClientDataSetAdapterListener) {
                lListener.onCDSLoaded(this);
            }
        }
        myIsInFill = false;
    }

    public void lazyFill(String pQuery) {
        lazyFill(pQuery, myRefreshAdapter);
    }

    /**
     * Runs the raw SQL with no selection arguments on the database from DataBaseHelper and loads
     * the result lazily.
     */
    public void lazyFill(String pQuery, boolean pRefreshAdapter) {
        Cursor lCursor = DataBaseHelper.getDatabase(myContext).rawQuery(pQuery, null);
        lazyFill(lCursor, pRefreshAdapter);
    }

    public void lazyFill(Cursor pCursor) {
        lazyFill(pCursor, myRefreshAdapter);
    }

    /**
     * Replaces all rows. lazyFillMore fires onCDSLoaded while the position is still -1 from clear;
     * the first row becomes current only afterwards.
     */
    public void lazyFill(Cursor pCursor, boolean pRefreshAdapter) {
        clear();
        isAfterLast = true;
        lazyFillMore(pCursor, pRefreshAdapter);
        if (!isEmpty()) {
            _myPosition = 0;
            isAfterLast = false;
        }
    }

    public void lazyFillMore(String pQuery) {
        lazyFillMore(pQuery, myRefreshAdapter);
    }

    public void lazyFillMore(String pQuery, boolean pRefreshAdapter) {
        Cursor lCursor = DataBaseHelper.getDatabase(myContext).rawQuery(pQuery, null);
        lazyFillMore(lCursor, pRefreshAdapter);
    }

    /**
     * Appends lazy rows without reading any values here: each row gets the wrapped cursor and its
     * index within this cursor, starting at 0 even when rows already exist. The position is left
     * as it was.
     */
    public void lazyFillMore(Cursor pCursor, boolean pRefreshAdapter) {
        int lCount = pCursor.getCount();
        if (lCount > 0) {
            ensureCapacity(size() + lCount);
            //Associer chaque colonne à un champ du cds

            String[] lColumnNames = pCursor.getColumnNames();
            // The first lazy load into an empty definition list takes every cursor column as a
            // field; later loads reuse that list.
            if (myFieldsDef.isEmpty()) {
                for (String lColumnName : lColumnNames) {
                    myFieldsDef.add(new FieldDef(lColumnName));
                }
            }
            // Maps each FieldDef to a cursor column, matching names without regard to case.
            // Example: columns [ID, NAME] and fields [name] give [1]; scanning from the end picks
            // the last column when two names match.
            int[] lColumnIndexes = new int[myFieldsDef.size()];
            for (int i = lColumnIndexes.length; --i >= 0; ) {
                FieldDef lFieldDef = myFieldsDef.get(i);
                int lIdx = -1;
                if (lFieldDef.myTypeField == FieldDef.TypeField.tfData) {
                    for (int j = lColumnNames.length; --j >= 0; ) {
                        if (StringUtils.equalsIgnoreCase(lColumnNames[j], lFieldDef.myFieldName)) {
                            lIdx = j;
                            break;
                        }
                    }
                    if (lIdx == -1) {
                        Utils.printError(lFieldDef.myFieldName + " n'est pas dans le cusor");
                        Utils.printStackTrace();
                    }
                }
                lColumnIndexes[i] = lIdx;

            }

            DelegateCursor lDelegateCursor = new DelegateCursor(pCursor, lColumnIndexes);

            // lCount rows are added, so the set ends with its old size plus lCount rows.
            for (int i = 0; i < lCount; i++) {
                add(Row.createLazy(this, lDelegateCursor, i));
            }
        }
        fullOnCDSLoaded(pRefreshAdapter);
    }

    public boolean isInFill() {
        return myIsInFill;
    }

    /**
     * Example: with 3 rows and position 2, nothing moves and isAfterLast becomes true; position -1
     * with rows moves to 0. An empty set also sets isAfterLast.
     */
    public void nextRow() {
        try {
            if (_myPosition < size() - 1) {
                // A pending change is posted first; if Post fails the state stays EDIT or INSERT
                // and the BROWSE test below stops the move.
                if (myState == CDS_State.EDIT || myState == CDS_State.INSERT) {
                    Post();
                }
                if (myState == CDS_State.BROWSE) {
                    if (onClientDataSetListener != null) {
                        onClientDataSetListener.onBeforeScroll();
                    }

                    _myPosition++;
                    fullOnRowCDSChange();

                    if (onClientDataSetListener != null) {
                        onClientDataSetListener.onAfterScroll();
                    }
                }
            } else {
                isAfterLast = true;
            }
        } catch (CustomError e) {
            // The dialog is shown only on the main thread; from other threads the error is only
            // logged.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Utils.ShowMessage(myContext.getString(R.string.Title_CustomError),
                        e.getMessage(), myContext);
            }
            Utils.printStackTrace(e);
        } catch (CustomErrorInvalidData e) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Utils.ShowMessage(myContext.getString(R.string.Title_CustomErrorInvalidData),
                        e.getMessage(), myContext);
            }
            Utils.printStackTrace(e);
        }
    }

    /**
     * At position 0 nothing moves; an empty set gets position -1. Moving back always clears
     * isAfterLast.
     */
    public void prevRow() {
        try {
            if (_myPosition > 0) {
                if (myState == CDS_State.EDIT || myState == CDS_State.INSERT) {
                    Post();
                }
                if (myState == CDS_State.BROWSE) {
                    if (onClientDataSetListener != null) {
                        onClientDataSetListener.onBeforeScroll();
                    }

                    _myPosition--;
                    isAfterLast = false;
                    fullOnRowCDSChange();

                    if (onClientDataSetListener != null) {
                        onClientDataSetListener.onAfterScroll();
                    }
                }
            } else if (isEmpty()) {
                _myPosition = -1;
            }
        } catch (CustomError e) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Utils.ShowMessage(myContext.getString(R.string.Title_CustomError),
                        e.getMessage(), myContext);
            }
            Utils.printStackTrace(e);
        } catch (CustomErrorInvalidData e) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Utils.ShowMessage(myContext.getString(R.string.Title_CustomErrorInvalidData),
                        e.getMessage(), myContext);
            }
            Utils.printStackTrace(e);
        }
    }

    /**
     * Returns true at once when already on that row, without posting or calling listeners. Returns
     * false for an index outside 0..size-1, when a pending change could not be posted, or when a
     * listener raised an error.
     */
    public boolean moveTo(int pPosition) {
        try {
            if (pPosition == _myPosition)
                return true;
            if (pPosition >= 0 && pPosition < size()) {

                if (myState == CDS_State.EDIT || myState == CDS_State.INSERT)
                    Post();

                if (myState == CDS_State.BROWSE) {
                    if (onClientDataSetListener != null) {
                        onClientDataSetListener.onBeforeScroll();
                    }

                    isAfterLast = false;
                    _myPosition = pPosition;
                    fullOnRowCDSChange();

                    if (onClientDataSetListener != null) {
                        onClientDataSetListener.onAfterScroll();
                    }
                    return true;
                }
            }
        } catch (CustomError e) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Utils.ShowMessage(myContext.getString(R.string.Title_CustomError),
                        e.getMessage(), myContext);
            }
            Utils.printStackTrace(e);
        } catch (CustomErrorInvalidData e) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Utils.ShowMessage(myContext.getString(R.string.Title_CustomErrorInvalidData),
                        e.getMessage(), myContext);
            }
            Utils.printStackTrace(e);
        }
        return false;
    }

    /**
     * Sorts the rows in place by the given fields in map order and records them; an empty map
     * leaves the order untouched. The first sort since the last cancelAllSort keeps the order to
     * restore.
     */
    public void sort(LinkedHashMap<String, SortType> pListOfSortedFieldName) {
        if (_myListTempSortOfRows == null || _myListOfListOfSortedFiled.isEmpty()) {
            _myListTempSortOfRows = new RowList(this);
        }

        if (!pListOfSortedFieldName.isEmpty()) {
            // The row order changes but _myPosition keeps its index, so it may now point at
            // another row, and no adapter is notified.
            Collections.sort(_myArray, CDSRowComparator.getInstance(pListOfSortedFieldName));
            for (Map.Entry<String, SortType> lEntry : pListOfSortedFieldName.entrySet())
                _myListOfListOfSortedFiled.put(new String[]{lEntry.getKey()}, lEntry.getValue());
        }
    }

    /**
     * Does nothing when no sort is recorded.
     */
    public void cancelAllSort() {
        if (_myListOfListOfSortedFiled == null || _myListOfListOfSortedFiled.isEmpty()) {
            return; // pas de tri donc ne rien faire
        }
        // super.clear is used rather than the overridden clear, so state and position are kept and
        // adapters get no onRowCDSChange.
        super.clear();
        addAll(_myListTempSortOfRows);
        _myListOfListOfSortedFiled.clear();
    }

    /**
     * With no current row it returns a placeholder Field with value "" and a new FieldDef for the
     * name, so callers always get a Field.
     */
    public Field fieldByName(String pFieldName) {
        if (_myPosition < 0 || _myPosition >= size()) {
            FieldDef lFieldDef = new FieldDef(pFieldName);
            return new Field(lFieldDef, "", null, this);
        }
        return get(_myPosition).fieldByName(pFieldName);
    }

    /**
     * Returns "" when there is no current row; used for OLD_ where arguments.
     */
    private String OldfieldByNameValue(String pFieldName) {
        if (_myPosition < 0 || _myPosition >= size()) {
            return "";
        } else {
            return get(_myPosition).oldFieldByNameValue(pFieldName);
        }
    }

    /**
     * Called at the end of Post, so the memorized values match what was last posted.
     */
    private void MemorizeOldValuesFields() {
        if (_myPosition >= 0 && _myPosition < size()) {
            get(_myPosition).MemorizeOldValuesFields();
        }
    }

    /**
     * Used by Cancel in EDIT to put back the memorized values.
     */
    private void AssignedOldValuesFields() {
        if (_myPosition >= 0 && _myPosition < size()) {
            get(_myPosition).AssignedOldValuesFields();
        }
    }

    /**
     * Tentative de positionnement sur une ligne du dataset en spécifiant n champs avec leur valeur.
     *
     * @param pFieldsName
     * @param pValues
     * @return true si une ligne respectant les critères fournis a été trouvée, false sinon
     */
    public boolean locate(String[] pFieldsName, String[] pValues) {
        boolean lResult = false;
        // Null arrays or arrays of different lengths give false without scanning; entries of
        // pValues must not be null.
        if (pFieldsName != null && pValues != null && pFieldsName.length == pValues.length) {
            Row lRow;
            rows:
            for (int i = 0, lSize = size(); i < lSize; i++) {
                lRow = get(i);
                for (int j = pFieldsName.length; --j >= 0; ) {
                    Field lField = lRow.fieldByName(pFieldsName[j]);
                    // Date and date-time fields are compared through asDate, all others through
                    // asString.
                    if (lField.myFieldDef.myDataTypeField == FieldDef.DataTypeField.dtfDate ||
                            lField.myFieldDef.myDataTypeField == FieldDef.DataTypeField.dtfDateTime) {
                        if (!pValues[j].equals(lField.asDate())) {
                            continue rows;
                        }
                    } else {
                        if (!pValues[j].equals(lField.asString())) {
                            continue rows;
                        }
                    }
                }
                // Only the first matching row is tried: a pending change is posted, then the row
                // becomes current. If Post leaves the state not BROWSE the method returns false
                // without moving.
                try {
                    if (myState == CDS_State.EDIT || myState == CDS_State.INSERT) {
                        Post();
                    }
                    if (myState == CDS_State.BROWSE) {
                        if (onClientDataSetListener != null) {
                            onClientDataSetListener.onBeforeScroll();
                        }

                        lResult = true;
                        _myPosition = i;
                        isAfterLast = false;
                        fullOnRowCDSChange();

                        if (onClientDataSetListener != null) {
                            onClientDataSetListener.onAfterScroll();
                        }
                    }
                    return lResult;
                } catch (CustomError e) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        Utils.ShowMessage(myContext.getString(R.string.Title_CustomError),
                                e.getMessage(), myContext);
                    }
                    Utils.printStackTrace(e);
                } catch (CustomErrorInvalidData e) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        Utils.ShowMessage(myContext.getString(R.string.Title_CustomErrorInvalidData),
                                e.getMessage(), myContext);
                    }
                    Utils.printStackTrace(e);
                }
            }

        }
        return lResult;
    }

    /**
     * Returns the first matching index from pPostStart on, comparing asValue, without moving; a
     * negative start is treated as 0. Example: start -3 scans from row 0.
     */
    public int indexOf(String[] pFieldsName, String[] pValues, int pPostStart) {
        if (pPostStart < 0)
            pPostStart = 0;
        if (pFieldsName != null && pValues != null && pFieldsName.length == pValues.length) {
            Row lRow;
            rows:
            for (int i = pPostStart, lSize = size(); i < lSize; i++) {
                lRow = get(i);
                for (int j = pFieldsName.length; --j >= 0; ) {
                    Field lField = lRow.fieldByName(pFieldsName[j]);
                    if (!pValues[j].equals(lField.asValue())) {
                        continue rows;
                    }
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans from the last row down and returns the highest matching index, or -1; the position
     * does not change.
     */
    public int indexOfFromEnd(String[] pFieldsName, String[] pValues) {
        if (pFieldsName != null && pValues != null && pFieldsName.length == pValues.length) {
            Row lRow;
            rows:
            for (int i = size(); --i >= 0; ) {
                lRow = get(i);
                for (int j = pFieldsName.length; --j >= 0; ) {
                    Field lField = lRow.fieldByName(pFieldsName[j]);
                    if (!pValues[j].equals(lField.asValue())) {
                        continue rows;
                    }
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as the three-argument indexOf starting at row 0.
     */
    public int indexOf(String[] pFieldsName, String[] pValues) {
        if (pFieldsName != null && pValues != null && pFieldsName.length == pValues.length) {
            Row lRow;
            rows:
            for (int i = 0, lSize = size(); i < lSize; i++) {
                lRow = get(i);
                for (int j = pFieldsName.length; --j >= 0; ) {
                    Field lField = lRow.fieldByName(pFieldsName[j]);
                    if (!pValues[j].equals(lField.asValue())) {
                        continue rows;
                    }
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * Only reports whether a match exists, comparing asValue; the position does not change.
     */
    public boolean find(String[] pFieldsName, String[] pValues) {
        if (pFieldsName != null && pValues != null && pFieldsName.length == pValues.length) {
            rows:
            for (Row pRow : this) {
                for (int j = pFieldsName.length; --j >= 0; ) {
                    Field lField = pRow.fieldByName(pFieldsName[j]);
                    if (!pValues[j].equals(lField.asValue())) {
                        continue rows;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /***
     * Methode additionant les valeurs dans la colonne passée en paramètre.
     * Les valeurs doivent être des nombres
     * @param pFieldName
     */
    public float giveSumValues(String pFieldName) {
        float lresult = 0;
        for (Row lRow : this) {
            lresult += lRow.fieldByName(pFieldName).asFloat();
        }
        return lresult;
    }

    /**
     * Forces BROWSE, dropping any pending change, and leaves no current row; isAfterLast is left
     * unchanged.
     */
    @Override
    public void clear() {
        myState = CDS_State.BROWSE;
        super.clear();
        _myPosition = -1;
        fullOnRowCDSChange();
    }

    public int getPosition() {
        return _myPosition;
    }

    public int getCapacity() {
        return _myCDSCapacity;
    }

    public int getRowCount() {
        return size();
    }

    /**
     * An empty set counts as last, since -1 equals size() - 1.
     */
    public boolean isLast() {
        return _myPosition == size() - 1;
    }

    public boolean isFirst() {
        return _myPosition == 0;
    }

    /**
     * When already on row 0 it only clears isAfterLast: no post and no listeners.
     */
    public void first() {
        if (isEmpty()) {
            isAfterLast = true;
        } else {
            try {
                if (_myPosition != 0) {
                    if (myState == CDS_State.EDIT || myState == CDS_State.INSERT)
                        Post();

                    if (myState == CDS_State.BROWSE) {
                        if (onClientDataSetListener != null) {
                            onClientDataSetListener.onBeforeScroll();
                        }

                        _myPosition = 0;
                        isAfterLast = false;
                        fullOnRowCDSChange();

                        if (onClientDataSetListener != null) {
                            onClientDataSetListener.onAfterScroll();
                        }
                    }
                } else {
                    isAfterLast = false;
                }
            } catch (CustomError e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomError),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            } catch (CustomErrorInvalidData e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomErrorInvalidData),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            }
        }
    }

    /**
     * Sets the index directly: no Post, no listeners, no adapter notification; an empty set gets
     * -1.
     */
    public void moveToLast() {
        _myPosition = size() - 1;
    }

    /**
     * Only EDIT is posted first, so calling it while an insert is pending returns null until that
     * insert is posted or cancelled; null is also returned after an error.
     */
    public Row Append() {
        if (myState == CDS_State.EDIT)
            Post();

        if (myState == CDS_State.BROWSE) {
            try {
                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onBeforeScroll();
                    onClientDataSetListener.onBeforeInsert();
                }
                // The state becomes INSERT before the row is added, so listeners see INSERT during
                // onRowCDSChange and onAfterInsert.
                myState = CDS_State.INSERT;
                Row row = new Row(this, myFieldsDef);
                add(row);
                _myPosition = size() - 1;
                fullOnRowCDSChange();
                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onAfterInsert();
                    onClientDataSetListener.onAfterScroll();

                }
                return row;
            } catch (CustomError e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomError),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            } catch (CustomErrorInvalidData e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomErrorInvalidData),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * Same as Append, but the new row is a copy of pRowToCopy bound to this set.
     */
    public Row Append(Row pRowToCopy) {
        if (myState == CDS_State.EDIT)
            Post();

        if (myState == CDS_State.BROWSE) {
            try {
                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onBeforeScroll();
                    onClientDataSetListener.onBeforeInsert();
                }
                myState = CDS_State.INSERT;
                Row row = pRowToCopy.copy(this);
                add(row);
                _myPosition = size() - 1;
                fullOnRowCDSChange();
                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onAfterInsert();
                    onClientDataSetListener.onAfterScroll();

                }
                return row;
            } catch (CustomError e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomError),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            } catch (CustomErrorInvalidData e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomErrorInvalidData),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * With no current row this is Append. Otherwise the new row takes the current index. Example:
     * 5 rows, position 2: the new row is at 2, the old row 2 moves to 3, size becomes 6.
     */
    public Row Insert() {
        if (_myPosition < 0) {
            return Append();
        }
        if (myState == CDS_State.EDIT)
            Post();

        if (myState == CDS_State.BROWSE) {
            try {
                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onBeforeScroll();
                    onClientDataSetListener.onBeforeInsert();
                }
                myState = CDS_State.INSERT;
                Row row = new Row(this, myFieldsDef);
                add(_myPosition, row);
                fullOnRowCDSChange();
                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onAfterInsert();
                    onClientDataSetListener.onAfterScroll();

                }
                return row;
            } catch (CustomError e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomError),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            } catch (CustomErrorInvalidData e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomErrorInvalidData),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * Same as Insert, with a copy of pRowToCopy bound to this set as the new row.
     */
    public Row Insert(Row pRowToCopy) {
        if (_myPosition < 0) {
            return Append(pRowToCopy);
        }
        if (myState == CDS_State.EDIT)
            Post();

        if (myState == CDS_State.BROWSE) {
            try {
                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onBeforeScroll();
                    onClientDataSetListener.onBeforeInsert();
                }
                myState = CDS_State.INSERT;
                Row row = pRowToCopy.copy(this);
                add(_myPosition, row);
                fullOnRowCDSChange();
                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onAfterInsert();
                    onClientDataSetListener.onAfterScroll();

                }
                return row;
            } catch (CustomError e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomError),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            } catch (CustomErrorInvalidData e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomErrorInvalidData),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * Only acts in BROWSE. An empty set or no current row raises CustomError, which is shown and
     * logged, and the state stays BROWSE.
     */
    public void Edit() {
        if (myState == CDS_State.BROWSE) {
            try {
                if (isEmpty() || _myPosition < 0)
                    throw new CustomError("Impossible de passer en edition sur un clientDataSet vide");

                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onBeforeEdit();
                }
                myState = CDS_State.EDIT;
                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onAfterEdit();
                }
            } catch (CustomError e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomError),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            } catch (CustomErrorInvalidData e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomErrorInvalidData),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            }
        }

    }

    /**
     * Returns true when nothing is pending. On an error the state stays EDIT or INSERT and false
     * is returned, which is how navigation methods know not to move.
     */
    public boolean Post() {
        boolean lReturn = true;
        if (myState != CDS_State.BROWSE) {
            try {
                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onBeforePost();
                }
                // DELETE has no case here: it just returns to BROWSE without a database call.
                switch (myState) {
                    case EDIT:
                        UpdateDB();
                        break;
                    case INSERT:
                        InsertDB();
                        break;
                }
                myState = CDS_State.BROWSE;

                MemorizeOldValuesFields();

                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onAfterPost();
                }
            } catch (CustomError e) {
                lReturn = false;
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomError),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            } catch (CustomErrorInvalidData e) {
                lReturn = false;
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomErrorInvalidData),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            } catch (CustomErrorForAbort e) {
                lReturn = false;
                Utils.printStackTrace(e);
            }
        }
        return lReturn;
    }

    /**
     * In EDIT the memorized values are restored. In INSERT the new row is removed and prevRow
     * moves back. Example: Append on 3 rows gives position 3; Cancel removes it and prevRow lands
     * on 2. Cancelling an Append on an empty set leaves position -1.
     */
    public void Cancel() {
        if (myState != CDS_State.BROWSE) {
            try {
                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onBeforeCancel();
                }

                switch (myState) {
                    case EDIT:
                        AssignedOldValuesFields();
                        myState = CDS_State.BROWSE;
                        break;
                    case INSERT:
                        remove(_myPosition);
                        // The adapters are told of a removed row, as for a Delete.
                        myState = CDS_State.DELETE;
                        fullOnRowCDSChange();
                        myState = CDS_State.BROWSE;
                        prevRow();
                        break;
                }

                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onAfterCancel();
                }
            } catch (CustomError e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomError),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            } catch (CustomErrorInvalidData e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomErrorInvalidData),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            }

        }
    }

    /**
     * Removes the current row, and the matching table record when table and where clause are set.
     * The current state is not checked, so a pending edit or insert is replaced without Post.
     */
    public void Delete() {

        if (size() > 0) {
            try {
                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onBeforeScroll();
                    onClientDataSetListener.onBeforeDelete();
                }
                myState = CDS_State.DELETE;
                // Both mySqlTable and myWhereClauseDelete must be non-empty for the database
                // delete; otherwise only the in-memory row goes.
                if (!mySqlTable.equals("") && !myWhereClauseDelete.equals("")) {
                    String[] lWhereArgs;
                    lWhereArgs = new String[myFieldsWhereClauseDelete.length];
                    for (int i = 0; i < myFieldsWhereClauseDelete.length; i++) {
                        String lWhere = myFieldsWhereClauseDelete[i];
                        // OLD_ may appear anywhere in the name and every occurrence is removed
                        // before the memorized value is looked up.
                        if (lWhere.contains("OLD_")) {
                            lWhereArgs[i] = OldfieldByNameValue(lWhere.replace("OLD_", ""));
                        } else {
                            Field lField = fieldByName(lWhere);
                            // Date fields give their asDate form, matching locate; UpdateDB uses
                            // the raw stored value instead.
                            if (lField.myFieldDef.myDataTypeField == FieldDef.DataTypeField.dtfDate ||
                                    lField.myFieldDef.myDataTypeField == FieldDef.DataTypeField.dtfDateTime) {
                                lWhereArgs[i] = lField.asDate();
                            } else {
                                lWhereArgs[i] = lField.asString();
                            }

                        }
                    }
                    SQLiteDatabase lDB = DataBaseHelper.getDatabase(myContext);
                    lDB.delete(mySqlTable, myWhereClauseDelete, lWhereArgs);
                }
                remove(_myPosition);
                // Adapters are notified while the state is still DELETE.
                fullOnRowCDSChange();
                // Example: 3 rows, position 2: after removal size is 2, so position becomes 1;
                // deleting the only row gives -1.
                if (_myPosition == size()) {
                    _myPosition--;
                }
                myState = CDS_State.BROWSE;

                if (onClientDataSetListener != null) {
                    onClientDataSetListener.onAfterDelete();
                    onClientDataSetListener.onAfterScroll();
                }
            } catch (CustomError e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomError),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            } catch (CustomErrorInvalidData e) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage(myContext.getString(R.string.Title_CustomErrorInvalidData),
                            e.getMessage(), myContext);
                }
                Utils.printStackTrace(e);
            }
        }
    }

    /**
     * Builds the insert from the current row: float fields as numbers through asFloat, all others
     * as their stored string. insertOrThrow throws android.database.SQLException on failure, which
     * none of Post's catch clauses name.
     */
    private void InsertDB() {
        if (!mySqlTable.equals("") && (myFieldsToInsert != null) && (myFieldsToInsert.length > 0)) {
            ContentValues lContentValues = new ContentValues();
            for (String lFieldName : myFieldsToInsert) {
                Field lField = fieldByName(lFieldName);
                if (lField.myFieldDef.myDataTypeField == FieldDef.DataTypeField.dtfFloat) {
                    lContentValues.put(lFieldName, lField.asFloat());
                } else {
                    lContentValues.put(lFieldName, lField.myFieldValue);
                }
            }
            SQLiteDatabase lDB = DataBaseHelper.getDatabase(myContext);
            lDB.insertOrThrow(mySqlTable, null, lContentValues);
        }
    }

    /**
     * SET values come from the current row's current values, while OLD_ where fields target the
     * record by its values at the last Post. Example: where clause ID = ? with field OLD_ID
     * updates record 7 after the ID was edited from 7 to 9.
     */
    private void UpdateDB() {
        if (!mySqlTable.equals("") && (myFieldsToUpdate != null) && (myFieldsToUpdate.length > 0)) {
            ContentValues lContentValues = new ContentValues();
            for (String lFieldName : myFieldsToUpdate) {
                Field lField = fieldByName(lFieldName);

                if (lField.myFieldDef.myDataTypeField == FieldDef.DataTypeField.dtfFloat) {
                    lContentValues.put(lFieldName, lField.asFloat());
                } else {
                    lContentValues.put(lFieldName, lField.myFieldValue);
                }
            }

            String[] lWhereArgs;
            lWhereArgs = new String[myFieldsWhereClauseUpdate.length];
            for (int i = 0; i < myFieldsWhereClauseUpdate.length; i++) {
                String lWhere = myFieldsWhereClauseUpdate[i];
                if (lWhere.contains("OLD_")) {
                    lWhereArgs[i] = OldfieldByNameValue(lWhere.replace("OLD_", ""));
                } else {
                    Field lField = fieldByName(lWhere);
                    lWhereArgs[i] = lField.myFieldValue;
                }
            }
            SQLiteDatabase lDB = DataBaseHelper.getDatabase(myContext);
            lDB.update(mySqlTable, lContentValues, myWhereClauseUpdate, lWhereArgs);
        }
    }

    public CDS_State getState() {
        return myState;
    }

    /**
     * Returns the row at the index, or null when out of range; the position does not change.
     */
    public Row getInfosOfRowWithoutMovePosition(int pPosition) {
        return (pPosition >= 0 && pPosition < size()) ? get(pPosition) : null;
    }

    /**
     * Returns the current row without calling wakeIfLazy, unlike getAndWakeRow.
     */
    public Row getRow() {
        return get(_myPosition);
    }

    /**
     * Moves to the last row as moveToLast does, with no post or listeners, then calls wakeIfLazy
     * on it.
     */
    public Row getAndWakeLastRow() {
        moveToLast();
        Row lRow = get(_myPosition);
        lRow.wakeIfLazy();
        return lRow;
    }

    public Row getAndWakeRow() {
        Row lRow = get(_myPosition);
        lRow.wakeIfLazy();
        return lRow;
    }

    /**
     * Adapters can read getState to tell a removal (DELETE) from other row changes.
     */
    private void fullOnRowCDSChange() {
        if (myRefreshAdapter) {
            for (OnClientDataSetAdapterListener lListener : _myListClientDataSetAdapterListener) {
                lListener.onRowCDSChange(this);
            }
        }
    }

    /**
     * Forwards the value and field name to every adapter listener, only while myRefreshAdapter is
     * true.
     */
    void fullOnValueCDSChanged(String pValue, String pFieldName) {
        if (myRefreshAdapter) {
            for (OnClientDataSetAdapterListener lListener : _myListClientDataSetAdapterListener) {
                lListener.onValueCDSChanged(this, pValue, pFieldName);
            }
        }
    }

    /**
     * Uses the argument, not myRefreshAdapter, so a lazy load can notify or stay silent per call.
     */
    private void fullOnCDSLoaded(boolean pRefreshAdapter) {
        if (pRefreshAdapter) {
            for (OnClientDataSetAdapterListener lListener : _myListClientDataSetAdapterListener) {
                lListener.onCDSLoaded(this);
            }
        }
    }

    /**
     * The target index applies after removal. Example: [A,B,C] with 0 to 2 gives [B,C,A]. Position
     * and adapters are not updated.
     */
    public void moveLinesCDS(int pPosSrc, int pPosDes) {
        Row lRowSRC = get(pPosSrc);
        remove(pPosSrc);
        add(pPosDes, lRowSRC);
    }


    /**
     * Copies rows first..last inclusive, each bound to the new set; first greater than last gives
     * no rows. Field lists, where clauses, sort map and sort snapshot are shared by reference.
     * Listeners are not copied and the copy's position stays -1.
     */
    public ClientDataSet copy(int first, int last) {
        ClientDataSet lClientDataSet = new ClientDataSet(myContext);
        lClientDataSet._myCDSCapacity = _myCDSCapacity;
        lClientDataSet._myListOfListOfSortedFiled = _myListOfListOfSortedFiled;
        lClientDataSet._myListTempSortOfRows = _myListTempSortOfRows;
        lClientDataSet.isAfterLast = isAfterLast;
        lClientDataSet.myFieldsToInsert = myFieldsToInsert;
        lClientDataSet.myFieldsToUpdate = myFieldsToUpdate;
        lClientDataSet.myFieldsWhereClauseDelete = myFieldsWhereClauseDelete;
        lClientDataSet.myFieldsWhereClauseUpdate = myFieldsWhereClauseUpdate;
        lClientDataSet.myFieldsDef = myFieldsDef;
        lClientDataSet.myIsInFill = myIsInFill;
        lClientDataSet.myRefreshAdapter = myRefreshAdapter;
        lClientDataSet.mySqlTable = mySqlTable;
        lClientDataSet.myState = myState;
        lClientDataSet.myWhereClauseDelete = myWhereClauseDelete;
        lClientDataSet.myWhereClauseUpdate = myWhereClauseUpdate;

        for (int i = first; i <= last; i++) {
            lClientDataSet.add(get(i).copy(lClientDataSet));
        }
        return lClientDataSet;
    }

    /**
     * A one-row set holding a copy of the current row.
     */
    public ClientDataSet copyCurrentRow() {
        return this.copy(this._myPosition, this._myPosition);
    }

    /**
     * Editing states read by navigation, Post and Cancel, and by adapters through getState.
     */
    public enum CDS_State {
        BROWSE, EDIT, INSERT, DELETE
    }

    public enum SortType {
        ASC, DESC, NONE
    }
}
