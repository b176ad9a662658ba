package fr.ralrevex.android.fwk.graphique;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import fr.ralrevex.android.fwk.R;

/**
 * Permet d'afficher une préférence permettant de paramétrer une alarme (jour de la semaine, heure, minute)
 *
 */
public class CustomDialogSetAlarmPreference extends DialogPreference implements View.OnClickListener,
																					View.OnTouchListener
{    
    private String        _mDefaultSummary;           // Libelle par défaut de la preference
    private TimePicker    _mTimePicker;              	// Control gérant le paramétrage de l'alarme
    private Button _mBtnMonday;
    private Button _mBtnTuesday;
    private Button _mBtnWednesday;
    private Button _mBtnThursday;
    private Button _mBtnFriday;
    private Button _mBtnSaturday;
    private Button _mBtnSunday;
    private LinearLayout  _mLayoutContainer;         // Matrice de positionnement du contrôle d'alarme
    private Resources _mRes;

    private OnActivatedListener _mOnActivateListener;
    
    private TextView _myTv_Title;
    
    //paramètres essentiels en base de donnée
    private String _myDay;
    private int _myHour;
    private int _myMinute;
    
    /**
     * Chooses which title resource is shown; true selects the import title.
     */
    private boolean _myIsImport=true;

    /**
     * Constructeur, initilise le style de la fenêtre
     */
    public CustomDialogSetAlarmPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setDialogLayoutResource(R.layout.dialog_alarm_preference); // fenêtre contenant le CustomAlarmPicker et les boutons OK et Cancel
        _mRes = getContext().getResources();
    }

    /**
     * Ajouter un listener gérant l'evenement activate
     */
    public void setOnActivateListener(OnActivatedListener pListener)
    {
        _mOnActivateListener = pListener;
    }
    
    public void setIsImport(boolean pValue){
    	_myIsImport = pValue;
    }

    @Override
    protected void onAttachedToActivity() // appelé quand une preference est ajoutée à un PreferenceScreen
    {
         super.onAttachedToActivity();
         
         // Only refreshes the summary, because the dialog views do not exist yet.
         initPrefConfig(false,_myDay,_myHour,_myMinute);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) // appelé juste avant que le dialog soit affiché
    {
       // The built-in title and buttons are removed; the layout provides its own title, Validate
       // and Cancel controls.
       builder.setTitle("");
       builder.setPositiveButton(null, null);
       builder.setNegativeButton(null, null);

       super.onPrepareDialogBuilder(builder);
       // Runs after onCreateDialogView in the DialogPreference lifecycle, so the picker and
       // buttons it updates already exist.
       initPrefConfig(true,_myDay,_myHour,_myMinute);
    }
     
     @Override
     protected View onCreateDialogView() // quand le dialogue est affichée
    {
         View view = super.onCreateDialogView();

         _mTimePicker = (TimePicker) view.findViewById(R.id.time_picker);

         _mBtnMonday = (Button) view.findViewById(R.id.DialogAlarm_Lund);
         _mBtnMonday.setOnTouchListener(this);

         _mBtnTuesday = (Button) view.findViewById(R.id.DialogAlarm_Mard);
         _mBtnTuesday.setOnTouchListener(this);

         _mBtnWednesday = (Button) view.findViewById(R.id.DialogAlarm_Merc);
         _mBtnWednesday.setOnTouchListener(this);

		_mBtnThursday   = (Button) view.findViewById(R.id.DialogAlarm_Jeud);
         _mBtnThursday.setOnTouchListener(this);

         _mBtnFriday     = (Button) view.findViewById(R.id.DialogAlarm_Vend);
         _mBtnFriday.setOnTouchListener(this);

         _mBtnSaturday   = (Button) view.findViewById(R.id.DialogAlarm_Sam);
         _mBtnSaturday.setOnTouchListener(this);

         _mBtnSunday     = (Button) view.findViewById(R.id.DialogAlarm_Diman);
         _mBtnSunday.setOnTouchListener(this);

         
         _mLayoutContainer                   = (LinearLayout)view.findViewById(R.id.DialogAlarm_ContainerButtons);

         // Creation du bouton Valider
         Button lBtnValidate = (Button)view.findViewById(R.id.DialogAlarm_Validate);
         lBtnValidate.setOnClickListener(this);

         // Creation du bouton Annuler
         Button lBtnCancel = (Button)view.findViewById(R.id.DialogAlarm_Cancel);
         lBtnCancel.setOnClickListener(this);
         
         _myTv_Title = (TextView)view.findViewById(R.id.DialogAlarm_Title);

         setPersistent(true);

         return view;
    }


    @Override
    public void onClick(View v)
    {
        int lID = v.getId();

        if(lID == R.id.DialogAlarm_Validate)
        {
            validate();
            getDialog().dismiss();
        }
        else if(lID == R.id.DialogAlarm_Cancel)
            getDialog().dismiss();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
                     
        // Each button keeps its pressed state as a toggle. Returning true consumes the touch, so
        // the framework does not reset the pressed state on release.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            Button lBtn = (Button)v;
            lBtn.setPressed(!lBtn.isPressed()); // changement de l'etat
        }

        return true;
    }

    /**
     * Modifier le libelle par défaut du summary de la préférence
     */
    public void setDefaultSummary(String pDefaultSummary)
    {
        _mDefaultSummary = pDefaultSummary;
    }
    
    /**
     * Se lance lors de la validation de l'alarme
     */
    private void validate(){
    	
        // Day codes follow java.util.Calendar (Sunday = 1 … Saturday = 7), joined with ';'. For
        // example, Monday and Friday give "2;6".
        StringBuffer lBufferDays = new StringBuffer();

        // Recherche les boutons enfoncés
        if(_mBtnMonday.isPressed())
            lBufferDays.append(";2");

        if(_mBtnTuesday.isPressed())
            lBufferDays.append(";3");

        if(_mBtnWednesday.isPressed())
            lBufferDays.append(";4");

        if(_mBtnThursday.isPressed())
            lBufferDays.append(";5");

        if(_mBtnFriday.isPressed())
            lBufferDays.append(";6");

        if(_mBtnSaturday.isPressed())
            lBufferDays.append(";7");

        if(_mBtnSunday.isPressed())
            lBufferDays.append(";1");

        // Removes the leading ';' added before the first selected code.
        if(lBufferDays.length() != 0)
            lBufferDays.deleteCharAt(0);

        // les informations de l'alarme
        _myDay = lBufferDays.toString();
        
        _myHour = _mTimePicker.getCurrentHour();
        _myMinute = _mTimePicker.getCurrentMinute();

        // declenchement de l'evenement ActivateListener
        if(_mOnActivateListener != null)
            _mOnActivateListener.onValidate(lBufferDays.length() != 0,_myDay ,_myHour,_myMinute);

        // Recomputes the summary from the new values without touching the views.
        initPrefConfig(false,_myDay,_myHour,_myMinute);
    }

    
    
    /**
    * Met à jour les valeurs des widget Tag/Titre et Jours sous le widget Tag/Titre en fonction des paramètres sauvegardés.
    * @param pIsUpdateGUI true si mise à jour des composants de l'interface graphique (défaut true).
    *                     Seules les valeurs internes sont mises à jour si false
    */
   public void initPrefConfig(boolean pIsUpdateGUI,String pDay,int pHour,int pMinute) 
   {
	   _myDay = pDay;
	   _myHour = pHour;
	   _myMinute = pMinute;
	   
	   if(_myTv_Title!=null){
		   if(_myIsImport)
			   _myTv_Title.setText(getContext().getString(R.string.dialog_alarmPref_Title));
		   else
			   _myTv_Title.setText(getContext().getString(R.string.dialog_alarmPrefBackup_Title));
	   }
	   
       // A value of -1 for the hour or minute leaves the picker as it is. pDay must not be null,
       // or length() below throws.
       if(pIsUpdateGUI && pHour != -1 && pMinute != -1)
       {
           _mTimePicker.setCurrentHour(pHour);
           _mTimePicker.setCurrentMinute(pMinute);
       }
       
       if(pDay.length() != 0) // les jours sont communs a toutes les heures
       {
    	   StringBuffer lBuffer = new StringBuffer();
           String[]            lTabSelectedDay = pDay.split(";");


           for (int i=0;i<lTabSelectedDay.length;i++)
           {
               if(pIsUpdateGUI)
               {
                  // recherche du bouton correspondant au tag et forcer son enfoncement 
                   _mLayoutContainer.findViewWithTag(lTabSelectedDay[i]).setPressed(true);
               }
               
               lBuffer.append("  "+getDayName(Integer.parseInt(lTabSelectedDay[i]))); // affichage en toute lettre au lieu de racourcir
           }

           
           String lMinutesString = "";
           // Pads minutes 0 to 9 to two digits, so 7 shows as "07". The hour is not padded.
           if(pMinute == 0 || pMinute == 1 || pMinute == 2|| pMinute == 3 || pMinute == 4)
        	   lMinutesString += "0"+pMinute;
           else if(pMinute == 5 || pMinute == 6 || pMinute == 7 || pMinute == 8 || pMinute == 9 )
        	   lMinutesString += "0"+pMinute;
           else
        	   lMinutesString +=""+pMinute;    
           
           setSummary(lBuffer.toString()+" "+_mRes.getString(R.string.dialog_alarmPref_lab_At)+"  "+pHour+":"+lMinutesString);
       }
       else
       {
           // pas de jours : affichage du libelle par défaut
           setSummary(_mDefaultSummary);
       }
   }	
   
   /**
    * Recherche du jour correspondant da sur un id
    * "0" = dimanche
    * "1" = dimanche
    * "2" = lundi
    * "3" = mardi
    * "4" = merc
    * "5" = jeudi
    * "6" = vendredi
    * "7" = samedi
    *
    * @param pDay : id du jour
    * @return en tout lettre le jour en accord avec l'id
    */
   private String getDayName(int pDay) 
   {
       // Any code other than 2 to 7, including 0 and 1, maps to Sunday.
       return (2 == pDay ? _mRes.getString(R.string.dialog_alarmPref_lab_lundi)
              : (3 == pDay ? _mRes.getString(R.string.dialog_alarmPref_lab_mardi)
              : (4 == pDay ? _mRes.getString(R.string.dialog_alarmPref_lab_mercredi)
              : (5 == pDay ? _mRes.getString(R.string.dialog_alarmPref_lab_jeudi)
              : (6 == pDay ? _mRes.getString(R.string.dialog_alarmPref_lab_vend)
              : (7 == pDay ? _mRes.getString(R.string.dialog_alarmPref_lab_sam): _mRes.getString(R.string.dialog_alarmPref_lab_dim)))))));
   }
   
   
    public interface OnActivatedListener
    {
        /**
         * Methode appelé lors de la validation du dialogue
         * @param pHasDays true si au moins un jour est selectionné
         */
        public void onValidate(boolean pHasDays, String pDays,int pHour,int pMinute);
    }
}
