package fr.ralrevex.android.fwk.graphique;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.ParseException;

public class MaskedWatcher implements TextWatcher
{
	private String _myMask;
	private String _myResult = "";

	public MaskedWatcher(String pMask)
	{
		_myMask = pMask;
	}

	@Override
	public void afterTextChanged(Editable pS)
	{		
		String lMask = _myMask;
		String lValue = pS.toString();

		// Replacing the text below fires this watcher again; the stored result ends that cycle
		// once the text matches what was last written.
		if (lValue.equals(_myResult))
			return;

		try
		{
			MaskedFormatter lFormatter = new MaskedFormatter(lMask);
			lFormatter.setValueContainsLiteralCharacters(false);
			// Unfilled mask slots become char 1 so the end of the typed input can be found by
			// searching for that character.
			lFormatter.setPlaceholderCharacter((char) 1);
			lValue = lFormatter.valueToString(lValue);

			try
			{
				// With no placeholder left, indexOf gives -1, substring throws, and the empty
				// catch keeps the fully formatted value.
				lValue = lValue.substring(0, lValue.indexOf((char) 1));

				// A literal the formatter placed right after the last typed character is dropped,
				// so the user can still delete back past it; a typed character is kept even when
				// it equals its slot's mask symbol.
				if (lFormatter.isLiteral(lValue.length()-1))
					lValue = lValue.substring(0, lValue.length()-1);
			}
			catch (Exception e)
			{
			}

			_myResult = lValue;
			pS.replace(0, pS.length(), lValue);
		}
		catch (ParseException e)
		{
			// On a rejected character, only the character at the error offset is removed; the new
			// text fires this watcher again.
			int offset = e.getErrorOffset();
			lValue = removeCharAt(lValue, offset);

			pS.replace(0, pS.length(), lValue);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence pS, int pStart, int pCount, int pAfter)
	{
	}

	@Override
	public void onTextChanged(CharSequence pS, int pStart, int pBefore, int pCount)
	{
	}

	public static String removeCharAt(String pString, int pPosition)
	{
		StringBuffer lBuffer = new StringBuffer(pString.length() - 1);
		lBuffer.append(pString.substring(0, pPosition)).append(pString.substring(pPosition + 1));
		return lBuffer.toString();
	}
}
