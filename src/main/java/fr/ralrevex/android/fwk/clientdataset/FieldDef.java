/*
 * Holds the definition of one column of a client data set: its name, its TypeField kind, its
 * DataTypeField, and flags named for visibility, export, currency and non-emptiness, plus the
 * true/false strings and myNbDecimal. Each constructor sets some of these and leaves the rest at
 * their field initialisers. The fluent methods typefield, listener, nbdecimal and notEmpty return
 * the same instance, so settings can be chained after construction. Row reads myTypeField and
 * myDataTypeField to decide how to fill each Field from a cursor. Each DataTypeField constant
 * hands formatting and cursor reading to the implementation object it was built with.
 */
package fr.ralrevex.android.fwk.clientdataset;

import android.content.Context;
import android.database.Cursor;

import fr.ralrevex.android.fwk.listeners.OnFieldListener;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class FieldDef implements Serializable
{
	private static final long serialVersionUID = -7554602537196812444L;

	/**
	 * Row fills only tfData fields from the cursor. ftCalculated fields start empty and are set by
	 * the data set listener's onCalcFields, and ftInternal fields stay empty.
	 */
	public enum TypeField { tfData, ftCalculated, ftInternal }

	/**
	 * Defaults to tfData, so constructors that take no TypeField produce cursor-backed fields.
	 */
	public TypeField myTypeField = TypeField.tfData;
	public String myFieldName;
	/**
	 * Final, so every constructor must assign it; those without a DataTypeField argument use
	 * dtfOther, which Row's cursor constructor keeps as the raw string.
	 */
	public final DataTypeField myDataTypeField;

	boolean myIsNotEmpty;
	int myNbDecimal = NBDECIMAL_DEFAULT_VALUE;
	/**
	 * Transient, so it is not serialized and is null after deserialization until listener or
	 * setOnClientDataSetFieldListener sets it again.
	 */
	protected transient OnFieldListener onFieldListener;

	String _myDefaultTrue = "true";
	String _myDefaultFalse = "false";
	private boolean _myIsFieldExported = true;
	private boolean _myIsVisible = true;
	boolean _myIsShowCurrency;

	/**
	 * Any field a constructor does not set keeps its initialiser: tfData, myNbDecimal -1, visible,
	 * exported, not empty-checked and no listener.
	 */
	public FieldDef(String pFieldName, DataTypeField pDataTypeField)
	{
		myFieldName = pFieldName;
		myDataTypeField = pDataTypeField;
	}

	public FieldDef(String pFieldName, DataTypeField pDataTypeField, OnFieldListener pOnFieldListener)
	{
		myFieldName = pFieldName;
		onFieldListener = pOnFieldListener;
		myDataTypeField = pDataTypeField;
	}

	public FieldDef(String pFieldName, DataTypeField pDataTypeField, boolean pIsVisible)
	{
		myFieldName = pFieldName;
		myDataTypeField = pDataTypeField;
		_myIsVisible = pIsVisible;
	}

	@Deprecated
	public FieldDef(String pFieldName, OnFieldListener pOnFieldListener)
	{
		myFieldName = pFieldName;
		onFieldListener = pOnFieldListener;
		myDataTypeField = DataTypeField.dtfOther;
	}

	@Deprecated
	public FieldDef(String pFieldName, TypeField pTypeField)
	{
		myFieldName = pFieldName;
		myTypeField = pTypeField;
		myDataTypeField = DataTypeField.dtfOther;
	}

	@Deprecated
	public FieldDef(String pFieldName, TypeField pTypeField, int pNbDecimal)
	{
		myFieldName = pFieldName;
		myTypeField = pTypeField;
		myNbDecimal = pNbDecimal;
		myDataTypeField = DataTypeField.dtfOther;
	}

	public FieldDef(String pFieldName, TypeField pTypeField, int pNbDecimal, DataTypeField pDataTypeField)
	{
		myFieldName = pFieldName;
		myTypeField = pTypeField;
		myNbDecimal = pNbDecimal;
		myDataTypeField = pDataTypeField;
	}

	public FieldDef(String pFieldName, TypeField pTypeField, DataTypeField pDataTypeField)
	{
		myFieldName = pFieldName;
		myTypeField = pTypeField;
		myDataTypeField = pDataTypeField;
	}

	public FieldDef(String pFieldName, TypeField pTypeField, DataTypeField pDataTypeField, OnFieldListener pOnFieldListener)
	{
		myFieldName = pFieldName;
		onFieldListener = pOnFieldListener;
		myTypeField = pTypeField;
		myDataTypeField = pDataTypeField;
	}


	@Deprecated
	public FieldDef(String pFieldName, TypeField pTypeField, OnFieldListener pOnFieldListener)
	{
		myFieldName = pFieldName;
		onFieldListener = pOnFieldListener;
		myTypeField = pTypeField;
		myDataTypeField = DataTypeField.dtfOther;
	}

	public FieldDef(String pFieldName, int pNbDecimal, DataTypeField pDataTypeField, boolean pIsShowCurrency)
	{
		myFieldName = pFieldName;
		myNbDecimal = pNbDecimal;
		myDataTypeField = pDataTypeField;
		_myIsShowCurrency = pIsShowCurrency;
	}

	public FieldDef(String pFieldName, int pNbDecimal, DataTypeField pDataTypeField, OnFieldListener pOnFieldListener)
	{
		myFieldName = pFieldName;
		myNbDecimal = pNbDecimal;
		myDataTypeField = pDataTypeField;
		onFieldListener = pOnFieldListener;
	}

	public FieldDef(String pFieldName, int pNbDecimal, DataTypeField pDataTypeField)
	{
		myFieldName = pFieldName;
		myNbDecimal = pNbDecimal;
		myDataTypeField = pDataTypeField;
	}

	@Deprecated
	public FieldDef(String pFieldName, int pNbDecimal)
	{
		myFieldName = pFieldName;
		myNbDecimal = pNbDecimal;
		myDataTypeField = DataTypeField.dtfOther;
	}

	@Deprecated
	public FieldDef(String pFieldName)
	{
		myFieldName = pFieldName;
		myDataTypeField = DataTypeField.dtfOther;
	}

	/**
	 * Chaining example: new FieldDef("total",
	 * DataTypeField.dtfFloat).typefield(TypeField.ftCalculated).nbdecimal(2) yields a calculated
	 * dtfFloat field with myNbDecimal 2.
	 */
	public FieldDef typefield(TypeField pTypeField)
	{
		myTypeField = pTypeField;
		return this;
	}

	public FieldDef listener(OnFieldListener pListener)
	{
		onFieldListener = pListener;
		return this;
	}

	public FieldDef nbdecimal(int pNbDecimal)
   {
      myNbDecimal = pNbDecimal;
      return this;
   }

	public FieldDef notEmpty(boolean pIsNotEmpty)
	{
		myIsNotEmpty = pIsNotEmpty;
		return this;
	}


	public String get_DefaultTrue() {
		return _myDefaultTrue;
	}

	public void set_DefaultTrue(String pDefaultTrue) {
		_myDefaultTrue = pDefaultTrue;
	}

	public String get_DefaultFalse() {
		return _myDefaultFalse;
	}

	public void set_DefaultFalse(String pDefaultFalse) {
		_myDefaultFalse = pDefaultFalse;
	}

	public void setOnClientDataSetFieldListener(OnFieldListener pOnFieldListener) {
		onFieldListener = pOnFieldListener;
	}

	public boolean getIsFieldExported() {return _myIsFieldExported;}

	public void setIsFieldExported(boolean pIsFieldExported) {
		_myIsFieldExported = pIsFieldExported;
	}

	public boolean isVisible() {
		return _myIsVisible;
	}

	public void set_IsVisible(boolean pIsVisible) {
		_myIsVisible = pIsVisible;
	}

	/**
	 * setIsNotEmpty and set_NbDecimal have the same effect as notEmpty and nbdecimal, but they do
	 * not return this.
	 */
	public void setIsNotEmpty(boolean pIsNotEmpty) {
		myIsNotEmpty = pIsNotEmpty;
	}

	public void set_NbDecimal(int pNbDecimal) {
		myNbDecimal = pNbDecimal;
	}

	/**
	 * This is a compile-time constant, so the initialiser of myNbDecimal above can use it even
	 * though it is declared later.
	 */
	private static final int NBDECIMAL_DEFAULT_VALUE = -1;

	/**
	 * Each constant forwards the three DataTypeFieldImpl methods to the object passed to its
	 * constructor, so a DataTypeField can be used wherever a DataTypeFieldImpl is expected.
	 */
	public enum DataTypeField implements DataTypeFieldImpl
	{
		dtfDate(DATE_TYPE_IMPL),
		dtfDateTime(DATETIME_TYPE_IMPL),
		dtfInteger(INTEGER_TYPE_IMPL),
		dtfFloat(FLOAT_TYPE_IMPL),
		dtfString(STRING_TYPE_IMPL),
		dtfOther(OTHER_TYPE_IMPL);

		private final DataTypeFieldImpl IMPL;
		DataTypeField(DataTypeFieldImpl pImpl)
		{
			IMPL = pImpl;
		}

		@Override
		public String manageFormat(Field value)
		{
			return IMPL.manageFormat(value);
		}

		@Override
		public void manageCorrectFormat(Context pContext, String pValue)
		{
			IMPL.manageCorrectFormat(pContext, pValue);
		}

		@Override
		public String manageValueFromCursor(Cursor pCursor, int pIndexColumn)
		{
			return IMPL.manageValueFromCursor(pCursor, pIndexColumn);
		}
	}
}
