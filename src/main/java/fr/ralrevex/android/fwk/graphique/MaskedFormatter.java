package fr.ralrevex.android.fwk.graphique;

import java.text.ParseException;

/**
 * Mise en forme d'un texte selon un masque, sur le modèle de javax.swing.text.MaskFormatter.
 * Caractères du masque :
 * <ul>
 * <li># un chiffre</li>
 * <li>U une lettre, mise en majuscule</li>
 * <li>L une lettre, mise en minuscule</li>
 * <li>A une lettre ou un chiffre</li>
 * <li>? une lettre</li>
 * <li>* n'importe quel caractère</li>
 * <li>' le caractère suivant du masque est pris tel quel (littéral)</li>
 * </ul>
 * Tout autre caractère du masque est un littéral, recopié tel quel dans le résultat.
 */
public class MaskedFormatter
{
	private static final char DIGIT = '#';
	private static final char UPPERCASE = 'U';
	private static final char LOWERCASE = 'L';
	private static final char ALPHA_NUMERIC = 'A';
	private static final char LETTER = '?';
	private static final char ANYTHING = '*';
	private static final char ESCAPE = '\'';

	/**
	 * Le masque découpé : un caractère par position du résultat.
	 */
	private final char[] _myMaskChars;
	/**
	 * true pour les positions qui sont des littéraux.
	 */
	private final boolean[] _myIsLiteral;
	private boolean _myValueContainsLiteralCharacters = true;
	private char _myPlaceholderCharacter = ' ';

	/**
	 * @param pMask le masque. Un ' en fin de masque, sans caractère à protéger, est pris comme
	 *              littéral.
	 */
	public MaskedFormatter(String pMask)
	{
		// Sized for the raw mask. Each escape pair makes one position from two characters, so
		// lCount can end lower.
		char[] lChars = new char[pMask.length()];
		boolean[] lIsLiteral = new boolean[pMask.length()];
		int lCount = 0;
		for (int i = 0; i < pMask.length(); i++)
		{
			char lChar = pMask.charAt(i);
			// A ' counts as an escape only when a character follows it. A trailing ' falls to the
			// else branch, where it is not a mask character and so is a literal.
			if (lChar == ESCAPE && i + 1 < pMask.length())
			{
				i++;
				lChars[lCount] = pMask.charAt(i);
				lIsLiteral[lCount] = true;
			}
			else
			{
				lChars[lCount] = lChar;
				lIsLiteral[lCount] = !isMaskCharacter(lChar);
			}
			lCount++;
		}
		// Trimmed to the real count. For example, "'##" gives two positions: a literal '#' then a
		// digit.
		_myMaskChars = new char[lCount];
		_myIsLiteral = new boolean[lCount];
		System.arraycopy(lChars, 0, _myMaskChars, 0, lCount);
		System.arraycopy(lIsLiteral, 0, _myIsLiteral, 0, lCount);
	}

	/**
	 * @param pContainsLiterals true (par défaut) si la valeur donnée à valueToString contient aussi
	 *                          les littéraux du masque, false si elle ne contient que les
	 *                          caractères saisis
	 */
	public void setValueContainsLiteralCharacters(boolean pContainsLiterals)
	{
		_myValueContainsLiteralCharacters = pContainsLiterals;
	}

	/**
	 * @param pPlaceholder caractère mis à la place des positions que la valeur ne remplit pas
	 *                     (espace par défaut)
	 */
	public void setPlaceholderCharacter(char pPlaceholder)
	{
		_myPlaceholderCharacter = pPlaceholder;
	}

	/**
	 * Met la valeur en forme selon le masque. Les positions que la valeur ne remplit pas prennent le
	 * caractère de remplacement ; les caractères de la valeur au-delà du masque sont ignorés.
	 *
	 * @param pValue la valeur (null = vide)
	 * @return la valeur mise en forme, de la longueur du masque
	 * @throws ParseException si un caractère de la valeur ne convient pas à sa position ;
	 *                        getErrorOffset() donne sa position dans la valeur
	 */
	public String valueToString(String pValue) throws ParseException
	{
		// A null or short value still gives a result of mask length, with the unfilled positions
		// taken by literals and placeholders.
		String lValue = pValue == null ? "" : pValue;
		StringBuilder lResult = new StringBuilder(_myMaskChars.length);
		int lIndex = 0;
		for (int i = 0; i < _myMaskChars.length; i++)
		{
			char lMaskChar = _myMaskChars[i];
			boolean lInValue = lIndex < lValue.length();
			if (_myIsLiteral[i])
			{
				lResult.append(lMaskChar);
				// When literals are part of the value, each one uses up a value character that
				// must be the same literal. With mask "##/##", "12/34" gives "12/34" and "12-34"
				// fails at offset 2. When they are not part of the value, "1234" gives the same
				// result.
				if (_myValueContainsLiteralCharacters)
				{
					// Once the value is used up, literals are appended without any check.
					if (lInValue && lValue.charAt(lIndex) != lMaskChar)
					{
						throw new ParseException("Caractère invalide : " + lValue.charAt(lIndex), lIndex);
					}
					lIndex++;
				}
			}
			else if (!lInValue)
			{
				lResult.append(_myPlaceholderCharacter);
				// Advancing past the end has no effect, because lInValue stays false from here on.
				lIndex++;
			}
			else
			{
				char lChar = lValue.charAt(lIndex);
				if (!isValidCharacter(lMaskChar, lChar))
				{
					// The error offset counts in the value, not in the mask, so with literals left
					// out of the value it differs from the result position.
					throw new ParseException("Caractère invalide : " + lChar, lIndex);
				}
				lResult.append(convert(lMaskChar, lChar));
				lIndex++;
			}
		}
		return lResult.toString();
	}

	/**
	 * @param pPosition une position du résultat de valueToString
	 * @return true si cette position est un littéral du masque
	 */
	boolean isLiteral(int pPosition)
	{
		// Positions follow the mask after escapes are collapsed. Out of range throws
		// ArrayIndexOutOfBoundsException.
		return _myIsLiteral[pPosition];
	}

	private static boolean isMaskCharacter(char pChar)
	{
		switch (pChar)
		{
			case DIGIT:
			case UPPERCASE:
			case LOWERCASE:
			case ALPHA_NUMERIC:
			case LETTER:
			case ANYTHING:
				return true;
			default:
				return false;
		}
	}

	private static boolean isValidCharacter(char pMaskChar, char pChar)
	{
		switch (pMaskChar)
		{
			case DIGIT:
				// Character.isDigit also accepts non-ASCII Unicode digits.
				return Character.isDigit(pChar);
			case UPPERCASE:
			case LOWERCASE:
			case LETTER:
				return Character.isLetter(pChar);
			case ALPHA_NUMERIC:
				return Character.isLetterOrDigit(pChar);
			default:
				// ANYTHING and any other mask character accept every character.
				return true;
		}
	}

	private static char convert(char pMaskChar, char pChar)
	{
		switch (pMaskChar)
		{
			case UPPERCASE:
				return Character.toUpperCase(pChar);
			case LOWERCASE:
				return Character.toLowerCase(pChar);
			default:
				return pChar;
		}
	}
}
