package fr.ralrevex.android.fwk.clientdataset;

import android.content.Context;
import android.database.Cursor;

import fr.ralrevex.android.fwk.singleton.ContextLGI;
import fr.ralrevex.android.fwk.utilitaires.CustomErrorInvalidData;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.text.SimpleDateFormat;

/**
 * Règles propres à un type de donnée de champ (FieldDef.DataTypeField). Les valeurs sont stockées
 * sous forme de texte : nombres au format Java ("12.5", "3"), dates au format interne SQLite
 * ("yyyy-MM-dd" ou "yyyy-MM-ddTHH:mm:ss"), "" pour une valeur vide.
 */
public interface DataTypeFieldImpl
{
	/**
	 * Texte affiché d'une valeur non nulle (Field.asString, avant le listener du champ).
	 * @throws NumberFormatException si la valeur d'un champ numérique n'est pas un nombre
	 */
	String manageFormat(Field pField);

	/**
	 * Contrôle une nouvelle valeur avant son stockage ; "" (et null) sont toujours acceptés.
	 * @throws CustomErrorInvalidData si la valeur n'est pas du type
	 */
	void manageCorrectFormat(Context pContext, String pValue);

	/**
	 * Lit une colonne d'un curseur sous la forme stockée dans le champ ("" pour NULL).
	 */
	String manageValueFromCursor(Cursor pCursor, int pIndexColumn);

	/**
	 * Date : affichée au format date de ContextLGI (myDisplayFormatDateForJava).
	 */
	DataTypeFieldImpl DATE_TYPE_IMPL = new DataTypeFieldImpl()
	{
		@Override
		public String manageFormat(Field pField)
		{
			String lValue = pField.asDate();
			// Une valeur qui n'est pas au format SQLite est affichée telle quelle.
			if (lValue.isEmpty() || !Utils.isCorrectSQLiteDateTimeFormat(lValue))
				return lValue;
			// A new SimpleDateFormat is built on each call, so the display format is always read
			// fresh from ContextLGI.
			return new SimpleDateFormat(ContextLGI.getInstance().myDisplayFormatDateForJava).format(Utils.getDateFromSqliteDateFormat(null, lValue));
		}

		@Override
		public void manageCorrectFormat(Context pContext, String pValue)
		{
			// A null value is accepted without any check. Every other value must pass
			// isCorrectSQLiteDateTimeFormat.
			if (pValue != null && !Utils.isCorrectSQLiteDateTimeFormat(pValue))
				throw new CustomErrorInvalidData("Date incorrecte : " + pValue);
		}

		@Override
		public String manageValueFromCursor(Cursor pCursor, int pIndexColumn)
		{
			// Dates are stored as text, so they are read as plain strings.
			return STRING_TYPE_IMPL.manageValueFromCursor(pCursor, pIndexColumn);
		}
	};

	/**
	 * Date et heure : affichées au format date-heure de ContextLGI (myDisplayFormatDateTimeForJava).
	 */
	DataTypeFieldImpl DATETIME_TYPE_IMPL = new DataTypeFieldImpl()
	{
		@Override
		public String manageFormat(Field pField)
		{
			String lValue = pField.asDate();
			if (lValue.isEmpty() || !Utils.isCorrectSQLiteDateTimeFormat(lValue))
				return lValue;
			return new SimpleDateFormat(ContextLGI.getInstance().myDisplayFormatDateTimeForJava).format(Utils.getDateFromSqliteDateFormat(null, lValue));
		}

		@Override
		public void manageCorrectFormat(Context pContext, String pValue)
		{
			// Date-times are validated by the same rule as dates.
			DATE_TYPE_IMPL.manageCorrectFormat(pContext, pValue);
		}

		@Override
		public String manageValueFromCursor(Cursor pCursor, int pIndexColumn)
		{
			return STRING_TYPE_IMPL.manageValueFromCursor(pCursor, pIndexColumn);
		}
	};

	/**
	 * Entier : affiché sans décimale ("007" donne "7").
	 */
	DataTypeFieldImpl INTEGER_TYPE_IMPL = new DataTypeFieldImpl()
	{
		@Override
		public String manageFormat(Field pField)
		{
			String lValue = pField.asValue();
			// Parsing and reprinting drops leading zeros and a sign, for example "007" gives "7"
			// and "+5" gives "5". A value such as "12.5" throws NumberFormatException.
			return lValue.isEmpty() ? lValue : Integer.toString(Integer.parseInt(lValue));
		}

		@Override
		public void manageCorrectFormat(Context pContext, String pValue)
		{
			if (pValue != null && !pValue.isEmpty())
			{
				try
				{
					// Only values in the int range pass, so "3000000000" is rejected.
					Integer.parseInt(pValue);
				}
				catch (NumberFormatException e)
				{
					throw new CustomErrorInvalidData("Nombre entier incorrect : " + pValue);
				}
			}
		}

		@Override
		public String manageValueFromCursor(Cursor pCursor, int pIndexColumn)
		{
			String lValue = STRING_TYPE_IMPL.manageValueFromCursor(pCursor, pIndexColumn);
			// The string read only detects NULL. The value itself is read again with getInt, so a
			// stored 7 comes back as "7".
			return lValue.isEmpty() ? lValue : Integer.toString(pCursor.getInt(pIndexColumn));
		}
	};

	/**
	 * Décimal : arrondi et affiché avec le nombre de décimales du FieldDef ("12.5" avec 2 décimales
	 * donne "12.50") ; sans nombre de décimales, la valeur est affichée telle quelle.
	 */
	DataTypeFieldImpl FLOAT_TYPE_IMPL = new DataTypeFieldImpl()
	{
		@Override
		public String manageFormat(Field pField)
		{
			String lValue = pField.asValue();
			int lNbDecimal = pField.myFieldDef.myNbDecimal;
			// A negative decimal count means none was given, and the stored text is returned
			// unchanged.
			if (lValue.isEmpty() || lNbDecimal < 0)
				return lValue;
			return Utils.formatFloat(Float.parseFloat(lValue), lNbDecimal);
		}

		@Override
		public void manageCorrectFormat(Context pContext, String pValue)
		{
			if (pValue != null && !pValue.isEmpty())
			{
				try
				{
					// Float.parseFloat also accepts forms such as "1e3", "NaN" or "2.5f", so these
					// are valid decimals.
					Float.parseFloat(pValue);
				}
				catch (NumberFormatException e)
				{
					throw new CustomErrorInvalidData("Nombre décimal incorrect : " + pValue);
				}
			}
		}

		@Override
		public String manageValueFromCursor(Cursor pCursor, int pIndexColumn)
		{
			String lValue = STRING_TYPE_IMPL.manageValueFromCursor(pCursor, pIndexColumn);
			// Float.toString always writes a decimal part, so a stored 3 comes back as "3.0".
			return lValue.isEmpty() ? lValue : Float.toString(pCursor.getFloat(pIndexColumn));
		}
	};

	/**
	 * Texte : affiché tel quel, toute valeur est acceptée.
	 */
	DataTypeFieldImpl STRING_TYPE_IMPL = new DataTypeFieldImpl()
	{
		@Override
		public String manageFormat(Field pField)
		{
			return pField.asValue();
		}

		@Override
		public void manageCorrectFormat(Context pContext, String pValue)
		{
			// Toute valeur est un texte valide : rien à contrôler.
		}

		@Override
		public String manageValueFromCursor(Cursor pCursor, int pIndexColumn)
		{
			String lValue = pCursor.getString(pIndexColumn);
			// A NULL column becomes "", the empty value shared by every type.
			return lValue == null ? "" : lValue;
		}
	};

	/**
	 * Autre (type non précisé, constructeurs dépréciés de FieldDef) : affiché tel quel, sauf si
	 * le FieldDef a un nombre de décimales, auquel cas il est affiché comme un décimal.
	 * Toute valeur est acceptée.
	 */
	DataTypeFieldImpl OTHER_TYPE_IMPL = new DataTypeFieldImpl()
	{
		@Override
		public String manageFormat(Field pField)
		{
			// Without a decimal count any text is returned as is. With one, a non-numeric value
			// throws NumberFormatException.
			return FLOAT_TYPE_IMPL.manageFormat(pField);
		}

		@Override
		public void manageCorrectFormat(Context pContext, String pValue)
		{
			STRING_TYPE_IMPL.manageCorrectFormat(pContext, pValue);
		}

		@Override
		public String manageValueFromCursor(Cursor pCursor, int pIndexColumn)
		{
			return STRING_TYPE_IMPL.manageValueFromCursor(pCursor, pIndexColumn);
		}
	};
}
