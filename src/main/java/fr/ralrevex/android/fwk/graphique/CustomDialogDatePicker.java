package fr.ralrevex.android.fwk.graphique;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.util.Calendar;

/**
 * Permet d'ajouter un numéro de semaine à la fenêtre de sélection d'une date
 */
public class CustomDialogDatePicker extends DatePickerDialog
{
    private EditText _myEt_NbrOfWeeks;
    private Context  _myContext;
    private DatePicker _myDatePicker;

    /**
     * Constructeur
     */
    public CustomDialogDatePicker(Context pContext, OnDateSetListener callBack,
            int year, int monthOfYear, int dayOfMonth)
    {
        // The positive button is replaced with a localized label but keeps this dialog as its
        // listener, so the picked date is still passed to the OnDateSetListener.
        super(pContext, callBack, year, monthOfYear, dayOfMonth);
        setButton(DatePickerDialog.BUTTON_POSITIVE, pContext.getResources().getString(R.string.Btn_Select), this);


        _myContext       = pContext;
        _myDatePicker = getDatePicker();


        // SDK 20 and later use the RelativeLayout overlay; older versions append a plain
        // horizontal row to the picker.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)                 // API 20 = Android 4.4 W
        	addWeekNumberForAPIMoreThan19();
        else
        	addWeekNumber();

        // Keeps the keyboard hidden when the dialog opens, even though the week-number field is an
        // editable text box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Builds the week-number label and field, places them over the top-left corner of the picker,
     * and keeps the field in step with the picker's date.
     */
    public void addWeekNumberForAPIMoreThan19()
    {

        RelativeLayout.LayoutParams lParams;              // Layout englobant le liblle et la zone d'édition du numero de semaine
        RelativeLayout              lParentLayout;        // Layout parent contenant lParams

        lParentLayout = new RelativeLayout(_myContext);
        lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Ajout du layout contenant le libellé et la zone d'édition de la date
        LinearLayout                lWeekLayout;          // Layout contenant le libellé et la zone d'édition du numero de semaine
        RelativeLayout.LayoutParams lWeekParams;          // Layout contenant le libellé et la zone d'édition du numero de semaine

        lWeekLayout = new LinearLayout(_myContext);
        lWeekLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        lWeekParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lWeekParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        // On SDK 23 and later the overlay sits lower (120 instead of 30). The container also takes
        // focus before its children, so the field does not take focus when the dialog opens.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)   // API 23 = // Android 6
        {
            lWeekParams.setMargins(Utils.getDpFromPixel(_myContext, 10), Utils.getDpFromPixel(_myContext, 120), 0, 0);
            lWeekLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            lWeekLayout.setFocusableInTouchMode(true);
        }
        else
            lWeekParams.setMargins(Utils.getDpFromPixel(_myContext, 10), Utils.getDpFromPixel(_myContext, 30), 0, 0);

        lWeekLayout.setLayoutParams(lWeekParams);
        lParentLayout.setLayoutParams(lParams);

        // The field must exist before setNbrOfWeeks runs, because that method writes into it.
        _myEt_NbrOfWeeks = new EditText(_myContext);

        setNbrOfWeeks();	  // affichage du numero de semaine dans le editText

        // The width is 50 raw pixels, not converted through getDpFromPixel, so it looks narrower
        // on dense screens.
        _myEt_NbrOfWeeks.setLayoutParams(new LinearLayout.LayoutParams(50, ViewGroup.LayoutParams.WRAP_CONTENT));
        _myEt_NbrOfWeeks.setGravity(Gravity.CENTER_HORIZONTAL);
        _myEt_NbrOfWeeks.setImeOptions(EditorInfo.IME_ACTION_DONE);
        _myEt_NbrOfWeeks.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                _myEt_NbrOfWeeks.selectAll();
            }
        });

        // Two digits are enough for week numbers; values 53 to 99 are rejected later by the range
        // check.
        int         maxLength = 2;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);

        _myEt_NbrOfWeeks.setFilters(fArray);
        _myEt_NbrOfWeeks.setInputType(InputType.TYPE_CLASS_NUMBER); // ne recevoir que des chiffres
        _myEt_NbrOfWeeks.setTextColor(_myContext.getResources().getColor(R.color.white));
        _myEt_NbrOfWeeks.setOnEditorActionListener(new TextView.OnEditorActionListener()  // Validation de la saisie
        {
            @Override
            public boolean onEditorAction(TextView pView, int pActionId, KeyEvent pEvent)
            {

                // A hardware Enter key gives a key event, but the soft keyboard's Done action
                // gives a null event. Both paths must validate the entry.
                if(    (pEvent != null && pEvent.getAction() == KeyEvent.ACTION_DOWN && pEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) // quand la touche [Enter] est pressée
                        || pEvent == null)  // quand la touche [Action] est pressée
                {
                    String              lText = pView.getText().toString();

                    // An empty field is treated as week 0, so parseInt never sees an empty string.
                    if(lText.equals(""))
                    {
                        lText = "0";
                        pView.setText("0");
                    }

                    // Cannot throw, because the input type allows only digits and the length
                    // filter allows at most two.
                    int    lNbrWeek = Integer.parseInt(lText);

                    if(lNbrWeek > 52)
                        Toast.makeText(_myContext, R.string.NbrOfWeeks_NotValid, Toast.LENGTH_SHORT).show();
                    else
                    {
                        // The week is looked up in the year shown by the picker.
                        Calendar            lCalendar = Calendar.getInstance();
                        int year            = _myDatePicker.getYear();

                        // clear() resets the time and day fields, so only YEAR and WEEK_OF_YEAR
                        // decide the result. The day then defaults to the locale's first day of
                        // that week, and week 0 gives a date in the previous year.
                        lCalendar.clear();
                        lCalendar.set(Calendar.YEAR, year);
                        lCalendar.set(Calendar.WEEK_OF_YEAR , lNbrWeek); // recherche du numero de semaine demandé dans l'année affichée

                        // updateDate fires the date-change listener, which rewrites the field with
                        // the week number computed from the new date.
                        _myDatePicker.updateDate(lCalendar.get(Calendar.YEAR),      // et validation de la modification
                                lCalendar.get(Calendar.MONTH),
                                lCalendar.get(Calendar.DAY_OF_MONTH));

                        Utils.hideKeyBoard(_myContext, pView);
                        pView.clearFocus();
                    }
                }

                // Returns false so the default editor action still runs after this handler.
                return false;
            }
        });

        TextView lTextView = new TextView(_myContext);
        lTextView.setText(R.string.NbrOfWeeks);
        lTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        lTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lTextView.setPadding(0, Utils.getDpFromPixel(_myContext, 10), Utils.getDpFromPixel(_myContext, 3), 0);
        lTextView.setTextColor(_myContext.getResources().getColor(R.color.white));

        lWeekLayout.addView(lTextView);
        lWeekLayout.addView(_myEt_NbrOfWeeks);

        // Also registered alongside the focus listener above, which selects all text on any focus
        // change.
        _myEt_NbrOfWeeks.setSelectAllOnFocus(true); 				// selection de tous le texte





        // Recherche du numéro de la semaine en fonction de la date sélectionnée
        _myDatePicker.init(_myDatePicker.getYear(), _myDatePicker.getMonth(),
                _myDatePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener()
                {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth)
                    {
                        setNbrOfWeeks();
                    }
                });


        lParentLayout.addView(lWeekLayout);

        // The overlay is added as an extra child inside the picker's own view hierarchy.
        _myDatePicker.addView(lParentLayout);
    }


    /**
     * Cacher le bouton Negative
     */
    public  void hideNegativeBtn()
    {
    	// A null label removes the Cancel button from the dialog.
    	setButton(DialogInterface.BUTTON_NEGATIVE, null, (Message)null);
    }

    public void  addWeeknumberLayoutForAPI23()
    {

    }

    /**
     * Effectuer l'affichage spécifique pour les API 21
     */
    public void  addWeeknumberLayoutForAPI21()
    {
        RelativeLayout.LayoutParams lParams;              // Layout englobant le liblle et la zone d'édition du numero de semaine
        RelativeLayout              lParentLayout;        // Layout parent contenant lParams

        lParentLayout = new RelativeLayout(_myContext);
        lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Ajout du layout contenant le libellé et la zone d'édition de la date
        LinearLayout                lWeekLayout;          // Layout contenant le libellé et la zone d'édition du numero de semaine
        RelativeLayout.LayoutParams lWeekParams;          // Layout contenant le libellé et la zone d'édition du numero de semaine

        lWeekLayout = new LinearLayout(_myContext);
        lWeekLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        lWeekParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        lWeekParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lWeekParams.setMargins(Utils.getDpFromPixel(_myContext, 10), Utils.getDpFromPixel(_myContext, 30), 0, 0);
        lWeekLayout.setLayoutParams(lWeekParams);
        lParentLayout.setLayoutParams(lParams);

        _myEt_NbrOfWeeks = new EditText(_myContext);

        setNbrOfWeeks();	  // affichage du numero de semaine dans le editText

        _myEt_NbrOfWeeks.setLayoutParams(new LinearLayout.LayoutParams(50, ViewGroup.LayoutParams.WRAP_CONTENT));
        _myEt_NbrOfWeeks.setGravity(Gravity.CENTER_HORIZONTAL);
        _myEt_NbrOfWeeks.setImeOptions(EditorInfo.IME_ACTION_DONE);

        int         maxLength = 2;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);

        _myEt_NbrOfWeeks.setFilters(fArray);
        _myEt_NbrOfWeeks.setInputType(InputType.TYPE_CLASS_NUMBER); // ne recevoir que des chiffres
        _myEt_NbrOfWeeks.setTextColor(_myContext.getResources().getColor(R.color.white));

        _myEt_NbrOfWeeks.setSelectAllOnFocus(true); 				// selection de tous le texte

        _myEt_NbrOfWeeks.setOnEditorActionListener(new TextView.OnEditorActionListener()  // Validation de la saisie
        {
            @Override
            public boolean onEditorAction(TextView pView, int pActionId, KeyEvent pEvent)
            {

                if(    (pEvent != null && pEvent.getAction() == KeyEvent.ACTION_DOWN && pEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) // quand la touche [Enter] est pressée
                        || pEvent == null)  // quand la touche [Action] est pressée
                {
                    String              lText = pView.getText().toString();

                    if(lText.equals(""))
                    {
                        lText = "0";
                        pView.setText("0");
                    }

                    int    lNbrWeek = Integer.parseInt(lText);

                    if(lNbrWeek > 52)
                        Toast.makeText(_myContext, R.string.NbrOfWeeks_NotValid, Toast.LENGTH_SHORT).show();
                    else
                    {
                        Calendar            lCalendar = Calendar.getInstance();
                        int year            = _myDatePicker.getYear();

                        lCalendar.clear();
                        lCalendar.set(Calendar.YEAR, year);
                        lCalendar.set(Calendar.WEEK_OF_YEAR , lNbrWeek); // recherche du numero de semaine demandé dans l'année affichée

                        _myDatePicker.updateDate(lCalendar.get(Calendar.YEAR),      // et validation de la modification
                                lCalendar.get(Calendar.MONTH),
                                lCalendar.get(Calendar.DAY_OF_MONTH));

                        Utils.hideKeyBoard(_myContext, pView);
                        pView.clearFocus();
                    }
                }

                return false;
            }
        });

        TextView lTextView = new TextView(_myContext);
        lTextView.setText(R.string.NbrOfWeeks);
        lTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        lTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lTextView.setPadding(0, Utils.getDpFromPixel(_myContext, 10), Utils.getDpFromPixel(_myContext, 3), 0);
        lTextView.setTextColor(_myContext.getResources().getColor(R.color.white));

        lWeekLayout.addView(lTextView);
        lWeekLayout.addView(_myEt_NbrOfWeeks);


        // Recherche du numéro de la semaine en fonction de la date sélectionnée
        _myDatePicker.init(_myDatePicker.getYear(), _myDatePicker.getMonth(),
                _myDatePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener()
                {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth)
                    {
                        setNbrOfWeeks();
                    }
                });

        lParentLayout.addView(lWeekLayout);
        _myDatePicker.addView(lParentLayout);
    }

    /**
     * Rajouter le layout contenant le numero de semaine dans le datepicker
     */
    private void  addWeekNumber()
    {
        // Ajout du editText permettant de saisir le numero de semaine
        _myEt_NbrOfWeeks = new EditText(_myContext);

        setNbrOfWeeks();	// affichage du numero de semaine dans le editText


        _myEt_NbrOfWeeks.setLayoutParams(new LinearLayout.LayoutParams(50, ViewGroup.LayoutParams.WRAP_CONTENT));
        _myEt_NbrOfWeeks.setGravity(Gravity.CENTER_HORIZONTAL);
        _myEt_NbrOfWeeks.setImeOptions(EditorInfo.IME_ACTION_DONE);

        int         maxLength = 2;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);

        _myEt_NbrOfWeeks.setFilters(fArray);
        _myEt_NbrOfWeeks.setInputType(InputType.TYPE_CLASS_NUMBER); // ne recevoir que des chiffres

        _myEt_NbrOfWeeks.setSelectAllOnFocus(true); 				// selection de tous le texte

        _myEt_NbrOfWeeks.setOnEditorActionListener(new TextView.OnEditorActionListener()  // Validation de la saisie
        {
            @Override
            public boolean onEditorAction(TextView pView, int pActionId, KeyEvent pEvent)
            {

                if(    (pEvent != null && pEvent.getAction() == KeyEvent.ACTION_DOWN && pEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) // quand la touche [Enter] est pressée
                        || pEvent == null)  // quand la touche [Action] est pressée
                {
                    String              lText = pView.getText().toString();

                    if(lText.equals(""))
                    {
                        lText = "0";
                        pView.setText("0");
                    }

                    int    lNbrWeek = Integer.parseInt(lText);

                    if(lNbrWeek > 52)
                        Toast.makeText(_myContext, R.string.NbrOfWeeks_NotValid, Toast.LENGTH_SHORT).show();
                    else
                    {
                        Calendar            lCalendar = Calendar.getInstance();
                        int year            = _myDatePicker.getYear();

                        lCalendar.clear();
                        lCalendar.set(Calendar.YEAR, year);
                        lCalendar.set(Calendar.WEEK_OF_YEAR , lNbrWeek); // recherche du numero de semaine demandé dans l'année affichée

                        _myDatePicker.updateDate(lCalendar.get(Calendar.YEAR),      // et validation de la modification
                                lCalendar.get(Calendar.MONTH),
                                lCalendar.get(Calendar.DAY_OF_MONTH));

                        Utils.hideKeyBoard(_myContext, pView);
                        pView.clearFocus();
                    }
                }

                return false;
            }
        });

        TextView lTextView = new TextView(_myContext);
        lTextView.setText(R.string.NbrOfWeeks);
        lTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is in raw pixels here, unlike the other layouts, which convert with
        // getDpFromPixel.
        lTextView.setPadding(40, 0, 20, 0);

        LinearLayout lContainer = new LinearLayout(_myContext);
        lContainer.setOrientation(LinearLayout.HORIZONTAL);
        lContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        lContainer.addView(lTextView);
        lContainer.addView(_myEt_NbrOfWeeks);
        _myDatePicker.addView(lContainer);

        // Recherche du numéro de la semaine en fonction de la date sélectionnée
        _myDatePicker.init(_myDatePicker.getYear(), _myDatePicker.getMonth(),
                _myDatePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener()
                {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth)
                    {
                        setNbrOfWeeks();
                    }
                });
    }

    /**
     * Afficher le numero de semaine de la date sélectionnée dans le datepicker
     */
    private void setNbrOfWeeks()
    {
        // Starts from the current time and then overwrites only the date fields, so the time of
        // day does not change the week. WEEK_OF_YEAR follows the default locale; for example, 1
        // January can be in week 52 or 53 of the previous year.
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.YEAR,              _myDatePicker.getYear());
        cal.set(Calendar.MONTH,             _myDatePicker.getMonth());
        cal.set(Calendar.DAY_OF_MONTH,      _myDatePicker.getDayOfMonth());

        _myEt_NbrOfWeeks.setText(String.valueOf(cal.get(Calendar.WEEK_OF_YEAR)));
        // Clears focus and hides the keyboard each time the date changes, so a typed week number
        // is not left half edited.
        _myEt_NbrOfWeeks.clearFocus();

        Utils.hideKeyBoard(_myContext, _myEt_NbrOfWeeks);
    }
}
