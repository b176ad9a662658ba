/*
 * Holds one record of a ClientDataSet as an array of Field objects. The array is built in one of
 * three ways: eagerly from the current cursor row, empty from a FieldDef list, or lazily through
 * createLazy, which stores only a DelegateCursor and a position and builds the fields in
 * wakeIfLazy on first use. Once the fields exist, calculated fields are filled by the data set's
 * onCalcFields listener. The name lookups and the old-value methods call wakeIfLazy first.
 * MemorizeOldValuesFields snapshots the current values, and AssignedOldValuesFields pushes that
 * snapshot back through each Field that has changed since.
 */
package fr.ralrevex.android.fwk.clientdataset;

import android.database.Cursor;
import android.os.Looper;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.utilitaires.CustomError;
import fr.ralrevex.android.fwk.utilitaires.CustomErrorInvalidData;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class Row implements Serializable
{
	private static final long serialVersionUID = 8099228104588106233L;

	// Contient tous les champs de l'enregistrement
	private Field[] _myFields;
	/**
	 * Source of a lazy row's values; transient, so it is not written when the row is serialized.
	 */
	private transient DelegateCursor _myDelegateCursor;
	private int _myPosInCursor;

	protected final ClientDataSet _myCDS;

	/**
	 * pListIdxColumn gives, for each entry of pFieldsDef, the cursor column to read; it is
	 * consulted only for tfData entries.
	 */
	public Row(ClientDataSet pCDS, Cursor pCursor, ArrayList<FieldDef> pFieldsDef, ArrayList<Integer> pListIdxColumn)
	{
		this(pCDS);
		int lSize;
		// With no field definitions, one field is created per cursor column instead.
		if (!pFieldsDef.isEmpty())
			lSize = pFieldsDef.size();
		else
			lSize = pCursor.getColumnCount();

		_myFields = new Field[lSize];

		Boolean lExistCalculatedField = false;
		if (!pFieldsDef.isEmpty())
		{
			FieldDef lFieldDef;
			String lCursorGetString, lValue;
			int lIdxField, lNbFieldsDef = pFieldsDef.size();
			for (int j = 0; j < lNbFieldsDef; j++)
			{
				lFieldDef = pFieldsDef.get(j);

				if (lFieldDef.myTypeField == FieldDef.TypeField.tfData)
				{
					lValue = "";
					lIdxField = pListIdxColumn.get(j);
					lCursorGetString = pCursor.getString(lIdxField);
					switch (lFieldDef.myDataTypeField)
					{
						// Null or empty text stays "" rather than becoming 0; otherwise the typed
						// getter normalises it, e.g. "3" becomes "3.0" for dtfFloat and stays "3"
						// for dtfInteger.
						case dtfFloat :
							if (lCursorGetString != null && !lCursorGetString.equals(""))
								lValue = String.valueOf(pCursor.getFloat(lIdxField));
							break;
						case dtfInteger :
							if (lCursorGetString != null && !lCursorGetString.equals(""))
								lValue = String.valueOf(pCursor.getInt(lIdxField));
							break;
						default :
							if (lCursorGetString != null)
								lValue = lCursorGetString;
							break;
					}
					_myFields[j] = new Field(lFieldDef, lValue, this, _myCDS);
				}
				else
				{
					if (lFieldDef.myTypeField == FieldDef.TypeField.ftCalculated)
						lExistCalculatedField = true;
					_myFields[j] = new Field(lFieldDef, "", this, _myCDS);
				}
			}
		}
		else
		{
			String[] lColumnNames = pCursor.getColumnNames();
			for (int i = 0; i < lColumnNames.length; i++)
			{
				// These definitions are appended to the caller's pFieldsDef, so that list is no
				// longer empty afterwards; each gets tfData and dtfOther and takes the raw cursor
				// string, which may be null.
				FieldDef lFieldDef = new FieldDef(lColumnNames[i]);
				pFieldsDef.add(lFieldDef);
				_myFields[i] = new Field(lFieldDef,
						pCursor.getString(i),
						this, _myCDS);
			}
		}

		// This runs after the loop so the listener sees every field of the row.
		if (lExistCalculatedField)
			ManageCalculatedFields();
	}
	/**
	 * Every field starts as ""; an empty definition list gives a zero-length field array.
	 */
	public Row(ClientDataSet pCDS, ArrayList<FieldDef> pFieldsDef)
	{
		this(pCDS);
		int lSize = pFieldsDef.size();
		_myFields = new Field[lSize];

		if (lSize > 0)
		{
			int i;
			FieldDef lFieldDef;
			boolean lExistCalculatedField = false;
			for (i = 0; i < lSize; i++)
			{
				lFieldDef = pFieldsDef.get(i);
				if (lFieldDef.myTypeField == FieldDef.TypeField.ftCalculated)
					lExistCalculatedField = true;
				_myFields[i] = new Field(lFieldDef, "", this, _myCDS);
			}
			if (lExistCalculatedField)
				ManageCalculatedFields();
		}
	}
	private Row(ClientDataSet pCDS)
	{
		_myCDS = pCDS;
	}
	/**
	 * Nothing is read here; the cursor is touched only when wakeIfLazy first runs.
	 */
	public static Row createLazy(ClientDataSet pCDS, DelegateCursor pCursor, int pPosInCursor)
	{
		Row lRow = new Row(pCDS);
		lRow._myDelegateCursor = pCursor;
		lRow._myPosInCursor = pPosInCursor;

		return lRow;
	}
	/**
	 * Linear, case-sensitive search by name. On a miss it shows a message on the main thread or
	 * logs it on other threads, then returns null, so callers must check the result.
	 */
	public Field fieldByName(String pFieldName)
	{
		wakeIfLazy();
		for (Field lField : _myFields)
		{
			if (lField.getFieldName().equals(pFieldName))
				return lField;
		}
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			Utils.ShowMessage(_myCDS.myContext.getResources().getString(R.string.Title_CustomError),
					"FieldName non trouv\u00e9" + pFieldName,
					_myCDS.myContext);
		}
		else
			Utils.printError("FieldName non trouv\u00e9" + pFieldName);
		Utils.printStackTrace();
		return null;
	}
	/**
	 * Runs only when the data set has a listener. CustomError and CustomErrorInvalidData from
	 * onCalcFields are reported, with a dialog only on the main thread, and then swallowed, so
	 * building the row continues.
	 */
	private void ManageCalculatedFields()
	{
		if (_myCDS.onClientDataSetListener != null)
		{
			try
			{
				_myCDS.onClientDataSetListener.onCalcFields(this);
			}
			catch (CustomError e)
			{
				if (Looper.myLooper() == Looper.getMainLooper())
					Utils.ShowMessage(
							_myCDS.myContext.getResources().getString(R.string.Title_CustomError),
							e.getMessage(),
							_myCDS.myContext);
				Utils.printStackTrace(e);
			}
            catch (CustomErrorInvalidData e)
            {
                if (Looper.myLooper() == Looper.getMainLooper())
                    Utils.ShowMessage(
							_myCDS.myContext.getResources().getString(R.string.Title_CustomErrorInvalidData),
                            e.getMessage(),
							_myCDS.myContext);
                Utils.printStackTrace(e);
            }
			// Stocke les valeurs calculées
			for (Field lField : _myFields)
			{
				if (lField.myFieldDef.myTypeField == FieldDef.TypeField.ftCalculated)
					lField.myOldFieldValue = lField.myFieldValue;
			}
		}
	}
	void MemorizeOldValuesFields()
	{
		wakeIfLazy();
		for (Field lField : _myFields)
			lField.myOldFieldValue = lField.myFieldValue;
	}
	void AssignedOldValuesFields()
	{
		wakeIfLazy();
		for (Field lField : _myFields)
		{
			// This is a null-aware inequality (&& binds tighter than ||). Value "5" with old "3",
			// or null with old "3", triggers the call with "3"; two nulls or two equal strings are
			// skipped.
			if (lField.myFieldValue != null && !lField.myFieldValue.equals(lField.myOldFieldValue) ||
					lField.myFieldValue == null && lField.myOldFieldValue != null)
			{
				lField.fullOnValueCDSChanged(lField.myOldFieldValue);
			}
		}
	}
	/**
	 * Same lookup as fieldByName, but it returns the snapshot value and returns "" instead of null
	 * on a miss.
	 */
	String oldFieldByNameValue(String pFieldName)
	{
		wakeIfLazy();
		for (Field lField : _myFields)
		{
			if (lField.getFieldName().equals(pFieldName))
				return lField.myOldFieldValue;
		}
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			Utils.ShowMessage(_myCDS.myContext.getResources().getString(R.string.Title_CustomError),
					"FieldName non trouv\u00e9" + pFieldName,
					_myCDS.myContext);
		}
		else
			Utils.printError("FieldName non trouv\u00e9" + pFieldName);
		Utils.printStackTrace();
		return "";
	}

	protected void wakeIfLazy()
	{
		// Acts at most once per row: constructor-built rows already have fields, and a woken row
		// clears _myDelegateCursor.
		if (_myFields == null && _myDelegateCursor != null)
		{
			List<FieldDef> lFieldsDef = _myCDS.myFieldsDef;
			int[] lColumnIndexes = _myDelegateCursor.myColumnIndexes;
			Cursor lCursor = _myDelegateCursor.myCursor;
			// The cursor is shared with other lazy rows, so it must be moved to this row's
			// position before any read.
			lCursor.moveToPosition(_myPosInCursor);

			// The field count comes from the column index array, and each index i is paired with
			// myFieldsDef.get(i).
			int lSize = lColumnIndexes.length;
			_myFields = new Field[lSize];

			boolean lExistCalculatedField = false;
			for (int i = lSize; --i >= 0;)
			{
				FieldDef lFieldDef = lFieldsDef.get(i);
				String lValue = null;
				switch (lFieldDef.myTypeField)
				{
					case ftInternal:
						break;

					case tfData:
					{
						int lIdx = lColumnIndexes[i];
						try
						{
							// A -1 index means the definition has no matching column; the error is
							// reported here and the field falls back to "".
							if (lIdx == -1)
								throw new CustomErrorInvalidData("Le champ '" + lFieldDef.myFieldName + "' (" + i + ") n'existe pas dans le curseur.");

							lValue = lCursor.getString(lIdx);
							if (lValue != null && !lValue.isEmpty())
							{
								switch (lFieldDef.myDataTypeField)
								{
									case dtfFloat:
										lValue = Float.toString(lCursor.getFloat(lIdx));
										break;
									case dtfInteger:
										lValue = Integer.toString(lCursor.getInt(lIdx));
										break;
								}
							}
						}
						catch (CustomErrorInvalidData lCustomErrorInvalidData)
						{
							if (Looper.myLooper() == Looper.getMainLooper())
							{
								Utils.ShowMessage(_myCDS.myContext.getString(R.string.Title_CustomErrorInvalidData),
												lCustomErrorInvalidData.getMessage(),
												_myCDS.myContext);
							}
							Utils.printStackTrace(lCustomErrorInvalidData);
						}
					}
					break;

					case ftCalculated:
					{
						lExistCalculatedField = true;
					}
					break;

				}

				if (lValue == null)
					lValue = "";
				_myFields[i] = new Field(lFieldDef, lValue, this, _myCDS);
			}

			if (lExistCalculatedField)
			{
				// myIsInFill is set on the data set only while the calculated-field callback runs.
				_myCDS.myIsInFill = true;
				ManageCalculatedFields();
				_myCDS.myIsInFill = false;
			}

			_myDelegateCursor.onLazyRowFilled();
			_myDelegateCursor = null; // Une fois réveillé, l'enregistrement n'est plus 'lazy'.
		}
	}
	/**
	 * A woken row gives per-field copies bound to the new row. An unwoken lazy row shares its
	 * DelegateCursor and position with the copy, so the copy wakes on its own later.
	 */
	public Row copy(ClientDataSet pCDS)
	{
		Row lRow = new Row(pCDS);
		if (_myFields != null)
		{
			lRow._myFields = new Field[_myFields.length];
			for (int i = 0; i < _myFields.length; i++)
				lRow._myFields[i] = _myFields[i].copy(lRow);
		}
		else
		{
			lRow._myDelegateCursor = _myDelegateCursor;
			lRow._myPosInCursor = _myPosInCursor;
		}
		return lRow;
	}
}
