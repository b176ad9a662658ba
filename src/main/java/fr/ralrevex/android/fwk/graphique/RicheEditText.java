package fr.ralrevex.android.fwk.graphique;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.utilitaires.colorpicker.ColorPickerDialog;

import java.util.Arrays;

public class RicheEditText extends LinearLayout
{
	private Button _myBtnTextColor, _myBtnUnderLine, _myBtnTextBold, _myBtnTextItalic;
	private Spinner _myTextAlignmentSpinner, _myTextSizeSpinner;
	private LinearLayout _mLlColor;
	private SelectableEditText _myEdMessage;
	private int _mySelectedColor = Color.BLACK;
	private int[] _myTextSizes = new int[] { 8, 12, 15, 18, 24 };
	private boolean _myIsBtnBoldPressed;
	private boolean _myIsBtnItalicPressed;
	private boolean _myIsBtnUnderlinePressed;
	private boolean _myIsSelectingSize;
	private boolean _myIsSelectingAlign;
    private Integer _myPendingColor;
    private Integer _myPendingSize;
    private Boolean _myPendingUnderline;
    private Boolean _myPendingBold;
    private Boolean _myPendingItalic;

	public RicheEditText(Context pContext, AttributeSet pAttributes)
	{
		super(pContext, pAttributes);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		inflate(getContext(), R.layout.layout_richetext, this);

		_myBtnTextColor = (Button)findViewById(R.id.BtnTextColor);
		_myBtnUnderLine = (Button)findViewById(R.id.BtnUnderLine);
		_myBtnTextBold = (Button)findViewById(R.id.BtnTextBold);
		_myBtnTextItalic = (Button)findViewById(R.id.BtnTextItalic);
		_myTextAlignmentSpinner = (Spinner)findViewById(R.id.Sp_TextAlignment);
		_myTextSizeSpinner = (Spinner)findViewById(R.id.Sp_TextSize);
		_mLlColor = (LinearLayout)findViewById(R.id.LinearTextColor);
		_mLlColor.setBackgroundColor(Color.BLACK);

		_myEdMessage = (SelectableEditText)findViewById(R.id.EdCorps);

		_myBtnTextColor.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The picker starts on the colour of the current selection or caret, which the
				// selection listener keeps in _mySelectedColor.
				ColorPickerDialog lDialogColor = new ColorPickerDialog(RicheEditText.this.getContext(), _mySelectedColor);
				lDialogColor.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener()
				{

					public void onColorChanged(View pView, int color)
					{
						_mLlColor.setBackgroundColor(color);
						_mySelectedColor = color;

						// On applique la nouvelle couleur dans la selection de texte (s'il y en a une)
						int lStart = Math.min(_myEdMessage.getSelectionStart(), _myEdMessage.getSelectionEnd());
						int lEnd = Math.max(_myEdMessage.getSelectionStart(), _myEdMessage.getSelectionEnd());

						// With an empty selection this does not colour existing text; it only
						// stores the colour as pending for the next characters typed.
						applyColorEffect(color, lStart, lEnd);
					}

				});
				lDialogColor.show();
			}
		});

		_myBtnUnderLine.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The toggle is flipped before applying, so the effect uses the new state; the
				// selection listener later resets it from the spans under the caret.
				_myIsBtnUnderlinePressed = !_myIsBtnUnderlinePressed;
				_myBtnUnderLine.setBackgroundResource(_myIsBtnUnderlinePressed ? R.drawable.ic_underline_selected : R.drawable.ic_underline);
				int lStart = Math.min(_myEdMessage.getSelectionStart(), _myEdMessage.getSelectionEnd());
				int lEnd = Math.max(_myEdMessage.getSelectionStart(), _myEdMessage.getSelectionEnd());

				applyUnderlineEffect(_myIsBtnUnderlinePressed, lStart, lEnd);
			}
		});

		_myBtnTextBold.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_myIsBtnBoldPressed = !_myIsBtnBoldPressed;
				_myBtnTextBold.setBackgroundResource(_myIsBtnBoldPressed ? R.drawable.ic_textbold_selected : R.drawable.ic_textbold);
				int lStart = Math.min(_myEdMessage.getSelectionStart(), _myEdMessage.getSelectionEnd());
				int lEnd = Math.max(_myEdMessage.getSelectionStart(), _myEdMessage.getSelectionEnd());
				applyStyleEffect(_myIsBtnBoldPressed, Typeface.BOLD, lStart, lEnd);
			}
		});

		_myBtnTextItalic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_myIsBtnItalicPressed = !_myIsBtnItalicPressed;
				_myBtnTextItalic.setBackgroundResource(_myIsBtnItalicPressed ? R.drawable.ic_textitalic_selected : R.drawable.ic_textitalic);
				int lStart = Math.min(_myEdMessage.getSelectionStart(), _myEdMessage.getSelectionEnd());
				int lEnd = Math.max(_myEdMessage.getSelectionStart(), _myEdMessage.getSelectionEnd());
				applyStyleEffect(_myIsBtnItalicPressed, Typeface.ITALIC, lStart, lEnd);
			}
		});

		ArrayAdapter<CharSequence> lAlignArrayAdapter = ArrayAdapter.createFromResource(getContext(), R.array.ArrayOfTextALignment,
				android.R.layout.simple_spinner_item);
		lAlignArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_myTextAlignmentSpinner.setAdapter(lAlignArrayAdapter);
		// Uses the enum ordinal (0) as the spinner position, so it relies on the array order
		// matching the switch below.
		_myTextAlignmentSpinner.setSelection(android.text.Layout.Alignment.ALIGN_NORMAL.ordinal());
		_myTextAlignmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (_myIsSelectingAlign)
				{
					_myIsSelectingAlign = false;
				}
				else
				{
					Layout.Alignment lAlign = Layout.Alignment.ALIGN_NORMAL;
					// Positions 0..2 must match the order of R.array.ArrayOfTextALignment; any
					// other position falls back to ALIGN_NORMAL.
					switch (position)
					{
						case 0:
							lAlign = Layout.Alignment.ALIGN_NORMAL;
							break;

						case 1:
							lAlign = Layout.Alignment.ALIGN_CENTER;
							break;

						case 2:
							lAlign = Layout.Alignment.ALIGN_OPPOSITE;
							break;
					}
					applyAlignementEffect(lAlign);
				}
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		ArrayAdapter<CharSequence> lSizeArrayAdapter = ArrayAdapter.createFromResource(getContext(), R.array.ArrayOfTextSizeValues, android.R.layout.simple_spinner_item);
		lSizeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_myTextSizeSpinner.setAdapter(lSizeArrayAdapter);
		// Index 2 is the default size, matching lSizePosition's reset value in the selection
		// listener.
		_myTextSizeSpinner.setSelection(2);
		_myTextSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (_myIsSelectingSize)
				{
					_myIsSelectingSize = false;
				}
				else
				{
					int lStart = Math.min(_myEdMessage.getSelectionStart(), _myEdMessage.getSelectionEnd());
					int lEnd = Math.max(_myEdMessage.getSelectionStart(), _myEdMessage.getSelectionEnd());
					// position indexes _myTextSizes, so the R.array.ArrayOfTextSizeValues entries
					// must stay in the same order as this array and the array must have at least
					// as many items.
					applyAbsoluteSizeEffect(_myTextSizes[position], lStart, lEnd);
				}
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		
		_myEdMessage.addTextChangedListener(new TextWatcher() {
			
			// Pending styles were stored by an apply*Effect call made with an empty selection;
			// each one is applied to the characters just inserted, from start to start + count. A
			// pending value stays set across keystrokes until the cursor or selection moves.
			public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (_myPendingColor != null) {
                	applyColorEffect(_myPendingColor, start, start + count);
                }
                if (_myPendingSize != null) {
                	applyAbsoluteSizeEffect(_myPendingSize, start, start + count);
                }
                if (_myPendingUnderline != null) {
                	applyUnderlineEffect(_myPendingUnderline, start, start + count);
                }
                if (_myPendingBold != null) {
                	applyStyleEffect(_myPendingBold, Typeface.BOLD, start, start + count);
                }
                if (_myPendingItalic != null) {
                	applyStyleEffect(_myPendingItalic, Typeface.ITALIC, start, start + count);
                }
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			public void afterTextChanged(Editable s) {}
		});
		
		_myEdMessage.setOnSelectionChangedListener(new SelectableEditText.OnSelectionChangedListener() {
			
			public void onSelectionChanged(int pSelectionStart, int pSelectionEnd) {

		        // Any cursor move or new selection drops pending styles, so a style chosen at one
		        // caret position is not carried to typing elsewhere.
		        _myPendingColor = null;
		        _myPendingSize = null;
		        _myPendingUnderline = null;
		        _myPendingBold = null;
		        _myPendingItalic = null;

				// On recupere les effet sur le nouveau texte selectionne
				_myIsBtnBoldPressed = false;
				_myIsBtnItalicPressed = false;
				_myIsBtnUnderlinePressed = false;
				int lSizePosition = 2;
				int lAlignPosition = 0;
				_mySelectedColor = Color.BLACK;

				// Spans are read in whatever order getSpans returns them; when several colour or
				// size spans overlap the selection, the last one seen decides the displayed value.
				Object[] lStyleSpans = _myEdMessage.getText().getSpans(pSelectionStart, pSelectionEnd, Object.class);
				for (Object aSpan : lStyleSpans)
				{
					if (aSpan instanceof StyleSpan)
					{
						StyleSpan lSpan = (StyleSpan)aSpan;
						if (lSpan.getStyle() == Typeface.BOLD)
						{
							_myIsBtnBoldPressed = true;
						}
						else if (lSpan.getStyle() == Typeface.ITALIC)
						{
							_myIsBtnItalicPressed = true;
						}
					}
					else if (aSpan instanceof UnderlineSpan)
					{
						_myIsBtnUnderlinePressed = true;
					}
					else if (aSpan instanceof ForegroundColorSpan)
					{
						_mySelectedColor = ((ForegroundColorSpan)aSpan).getForegroundColor();
					}
					else if (aSpan instanceof AbsoluteSizeSpan)
					{
						int lSize = ((AbsoluteSizeSpan)aSpan).getSize();
						// binarySearch relies on _myTextSizes being sorted ascending. A size not
						// in the table gives a negative index, which is then passed to
						// setSelection.
						lSizePosition = Arrays.binarySearch(_myTextSizes, lSize);
					}
					else if (aSpan instanceof AlignmentSpan)
					{
						Layout.Alignment lAlign = ((AlignmentSpan)aSpan).getAlignment();

						switch (lAlign)
						{
							case ALIGN_NORMAL:
								lAlignPosition = 0;
								break;

							case ALIGN_CENTER:
								lAlignPosition = 1;
								break;

							case ALIGN_OPPOSITE:
								lAlignPosition = 2;
								break;
						}
					}
				}

				_myBtnTextBold.setBackgroundResource(_myIsBtnBoldPressed ? R.drawable.ic_textbold_selected : R.drawable.ic_textbold);
				_myBtnTextItalic.setBackgroundResource(_myIsBtnItalicPressed ? R.drawable.ic_textitalic_selected : R.drawable.ic_textitalic);
				_myBtnUnderLine.setBackgroundResource(_myIsBtnUnderlinePressed ? R.drawable.ic_underline_selected : R.drawable.ic_underline);
				_mLlColor.setBackgroundColor(_mySelectedColor);

				// When the spinner's position actually changes, setSelection fires onItemSelected
				// later; the flag makes that callback skip, so showing the selection's size does
				// not re-apply a size span to the text. When the position is unchanged no callback
				// fires, so the flag must stay false or the next real user pick would be
				// swallowed.
				_myIsSelectingSize = (_myTextSizeSpinner.getSelectedItemPosition() != lSizePosition);
				_myTextSizeSpinner.setSelection(lSizePosition);

				// Same guard for alignment: only set when setSelection will really move the
				// spinner and so trigger onItemSelected.
				_myIsSelectingAlign = (_myTextAlignmentSpinner.getSelectedItemPosition() != lAlignPosition);
				_myTextAlignmentSpinner.setSelection(lAlignPosition);

				
			}
		});
	}

	/**
	 * Rewrites every colour span touching [pStart, pEnd]: the overlapping spans are removed, the
	 * parts lying outside the range get their old colour back, and the range gets pColor. Example:
	 * a red span 0..10 with range 3..6 becomes red 0..3, pColor 3..6, red 6..10. With pStart ==
	 * pEnd no span is set on the range; the colour is kept as pending for the next typed
	 * characters.
	 */
	private void applyColorEffect(int pColor, int pStart, int pEnd)
	{
		Editable lText = _myEdMessage.getText();

		int lMinStart = Integer.MAX_VALUE;
		int lMaxEnd = -1;
		int lBeforeColor = Color.BLACK;
		int lAfterColor = Color.BLACK;
		ForegroundColorSpan[] lStyleSpans = lText.getSpans(pStart, pEnd, ForegroundColorSpan.class);

		for (ForegroundColorSpan aSpan : lStyleSpans)
		{
			int lSpanStart = lText.getSpanStart(aSpan);
			int lSpanEnd = lText.getSpanEnd(aSpan);

			// Si on a touché celui le plus a gauche
			if (lSpanStart < lMinStart)
			{
				lMinStart = lSpanStart;
				lBeforeColor = aSpan.getForegroundColor();
			}
			// Si on a touché celui le plus a droite utile pour un ajout en fin de ligne
			if (lSpanEnd > lMaxEnd)
			{
				lMaxEnd = lSpanEnd;
				lAfterColor = aSpan.getForegroundColor();
			}
			// Dans tous les cas, on le supprime
			lText.removeSpan(aSpan);
		}

		// lMinStart stays at Integer.MAX_VALUE when no span was found, so this test is false and
		// no left piece is rebuilt.
		if (pStart > lMinStart)
		{
			// On allume le free span de gauche
			lText.setSpan(new ForegroundColorSpan(lBeforeColor), lMinStart, pStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		if (pStart != pEnd)
		{		
			// Ajout du style sur la zone selectionnee
			lText.setSpan(new ForegroundColorSpan(pColor), pStart, pEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Et on supprime les pending
			_myPendingColor = null;
		}
		else
		{
			// Mettre de côté la couleur pour les futures lettres
			_myPendingColor = pColor;
		}

		// lMaxEnd stays at -1 when no span was found, so no right piece is rebuilt.
		if (pEnd < lMaxEnd)
		{
			// On allume le free span de droite
			lText.setSpan(new ForegroundColorSpan(lAfterColor), pEnd, lMaxEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
	}

	/**
	 * Alignment always applies to the whole text: selectAll replaces the user's selection, and the
	 * selection change it causes also clears pending styles through the selection listener. That
	 * listener sets the alignment spinner from the span it reads, so selectAll comes once the new
	 * span is set.
	 */
	private void applyAlignementEffect(Layout.Alignment pAlign)
	{
		Editable lText = _myEdMessage.getText();
		int lSelectionStart = 0;
		int lSelectionEnd = lText.length();

		// Recuperer l'ensemble des spans qui affectent le texte selectionné
		AlignmentSpan[] aAlign = lText.getSpans(lSelectionStart, lSelectionEnd, AlignmentSpan.class);

		// Tous les enlever ce des si sa ce chevauche ou en intérieur
		for (AlignmentSpan aSpan : aAlign)
			lText.removeSpan(aSpan);

		// Ajout du style sur la zone selectionnee
		lText.setSpan(new AlignmentSpan.Standard(pAlign), lSelectionStart, lSelectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		_myEdMessage.selectAll();
	}

	/**
	 * Same split-and-rebuild scheme as applyColorEffect. Passing false removes underline from the
	 * range while keeping it on the parts outside the range.
	 */
	private void applyUnderlineEffect(boolean pUnderline, int pStart, int pEnd)
	{
		Editable lText = _myEdMessage.getText();

		int lMinStart = Integer.MAX_VALUE;
		int lMaxEnd = -1;
		UnderlineSpan[] lStyleSpans = lText.getSpans(pStart, pEnd, UnderlineSpan.class);

		for (UnderlineSpan aSpan : lStyleSpans)
		{
			int lSpanStart = lText.getSpanStart(aSpan);
			int lSpanEnd = lText.getSpanEnd(aSpan);

			// Si on a touché celui le plus a gauche
			if (lSpanStart < lMinStart)
			{
				lMinStart = lSpanStart;
			}
			// Si on a touché celui le plus a droite utile pour un ajout en fin de ligne
			if (lSpanEnd > lMaxEnd)
			{
				lMaxEnd = lSpanEnd;
			}
			// Dans tous les cas, on le supprime
			lText.removeSpan(aSpan);
		}

		if (pStart > lMinStart)
		{
			// On allume le free span de gauche
			lText.setSpan(new UnderlineSpan(), lMinStart, pStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		if (pStart != pEnd)
		{		
			if (pUnderline) {
				// Ajout du style sur la zone selectionnee
				lText.setSpan(new UnderlineSpan(), pStart, pEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
            // Et on supprime les pending
            _myPendingUnderline = null;
		}
		else
		{
			// Mettre de côté le soulignement pour les futures lettres
			_myPendingUnderline = pUnderline;
		}

		if (pEnd < lMaxEnd)
		{
			// On allume le free span de droite
			lText.setSpan(new UnderlineSpan(), pEnd, lMaxEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

	}

	/**
	 * Same scheme for size. _myTextSizes[2] (15) is only the fallback when no span overlaps, and
	 * in that case it is never used because no left or right piece is rebuilt.
	 */
	private void applyAbsoluteSizeEffect(int pSize, int pStart, int pEnd)
	{
		// Recuperer l'ensemble des spans qui affectent le texte selectionné
		Editable lText = _myEdMessage.getText();

		int lMinStart = Integer.MAX_VALUE;
		int lMaxEnd = -1;
		int lBeforeSize = _myTextSizes[2];
		int lAfterSize = _myTextSizes[2];
		AbsoluteSizeSpan[] lStyleSpans = lText.getSpans(pStart, pEnd, AbsoluteSizeSpan.class);

		for (AbsoluteSizeSpan aSpan : lStyleSpans)
		{
			int lSpanStart = lText.getSpanStart(aSpan);
			int lSpanEnd = lText.getSpanEnd(aSpan);

			// Si on a touché celui le plus a gauche
			if (lSpanStart < lMinStart)
			{
				lMinStart = lSpanStart;
				lBeforeSize = aSpan.getSize();
			}
			// Si on a touché celui le plus a droite utile pour un ajout en fin de ligne
			if (lSpanEnd > lMaxEnd)
			{
				lMaxEnd = lSpanEnd;
				lAfterSize = aSpan.getSize();
			}
			// Dans tous les cas, on le supprime
			lText.removeSpan(aSpan);
		}

		if (pStart > lMinStart)
		{
			// On allume le free span de gauche
			lText.setSpan(new AbsoluteSizeSpan(lBeforeSize), lMinStart, pStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		if (pStart != pEnd)
		{
			// Ajout du style sur la zone selectionnee
			lText.setSpan(new AbsoluteSizeSpan(pSize), pStart, pEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Et on supprime les pending
            _myPendingSize = null;
		}
		else 
		{
			// Mettre de côté la taille pour les futures lettres
			_myPendingSize = pSize;
		}


		if (pEnd < lMaxEnd)
		{
			// On allume le free span de droite
			lText.setSpan(new AbsoluteSizeSpan(lAfterSize), pEnd, lMaxEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		
	}

	/**
	 * Only StyleSpans whose style equals pTypeFace are split or removed, so a bold span survives
	 * an italic change. A StyleSpan holding a combined style such as BOLD_ITALIC never matches and
	 * is left as it is.
	 */
	private void applyStyleEffect(boolean pStyle, int pTypeFace, int pStart, int pEnd)
	{
		Editable lText = _myEdMessage.getText();

		int lMinStart = Integer.MAX_VALUE;
		int lMaxEnd = -1;
		StyleSpan[] lStyleSpans = lText.getSpans(pStart, pEnd, StyleSpan.class);

		for (StyleSpan aSpan : lStyleSpans)
		{
			if (aSpan.getStyle() == pTypeFace)
			{
				int lSpanStart = lText.getSpanStart(aSpan);
				int lSpanEnd = lText.getSpanEnd(aSpan);

				// Si on a touché celui le plus a gauche
				if (lSpanStart < lMinStart)
				{
					lMinStart = lSpanStart;
				}
				// Si on a touché celui le plus a droite utile pour un ajout en fin de ligne
				if (lSpanEnd > lMaxEnd)
				{
					lMaxEnd = lSpanEnd;
				}
				// Dans tous les cas, on le supprime
				lText.removeSpan(aSpan);
			}
		}
		
		if (pStart > lMinStart)
		{
			// On allume le free span de gauche
			lText.setSpan(new StyleSpan(pTypeFace), lMinStart, pStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		if (pStart != pEnd)
		{
			if (pStyle)
			{
				// Ajout du style sur la zone selectionnee
				lText.setSpan(new StyleSpan(pTypeFace), pStart, pEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
            // Et on supprime les pending
            switch (pTypeFace) {
                case Typeface.BOLD:
                    _myPendingBold = null;
                    break;
                case Typeface.ITALIC:
                    _myPendingItalic = null;
                    break;
            }
		}
		else 
		{
            // Mettre de côté le style pour les futures lettres
            switch (pTypeFace) {
                case Typeface.BOLD:
                    _myPendingBold = pStyle;
                    break;
                case Typeface.ITALIC:
                    _myPendingItalic = pStyle;
                    break;
            }
		} 

		if (pEnd < lMaxEnd)
		{
			// On allume le free span de droite
			lText.setSpan(new StyleSpan(pTypeFace), pEnd, lMaxEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

	}

	public void setHint(int pStringRes)
	{
		_myEdMessage.setHint(getContext().getResources().getString(pStringRes));
	}

	public void setHint(String pString)
	{
		_myEdMessage.setHint(pString);
	}

	public void setHeight(int pHeight)
	{
		_myEdMessage.setHeight(pHeight);
	}

	public void setWidth(int pWidth)
	{
		_myEdMessage.setWidth(pWidth);
	}

	public String getText()
	{
		return _myEdMessage.getText().toString();
	}

	public String getTextHTML()
	{
		// Html.toHtml serialises the Editable's spans; spans without an HTML form are not kept in
		// the output.
		return Html.toHtml(_myEdMessage.getText());
	}

	public void setTextHTML(final String pText)
	{
		_myEdMessage.setText(Html.fromHtml(pText));
	}

	public void setText(final String pText)
	{
		_myEdMessage.setText(pText);
	}

    public EditText getEditText() {
        return _myEdMessage;
    }
}
