/*
 * A deprecated calendar dialog: it fills a seven-column grid with the days of one month, lets the
 * user step one month back or forward, and returns a tapped day through an OnSelectedDate listener
 * before closing. Each visible month gets a fresh GridCellAdapter, built after the outer month and
 * year fields change, because printMonth and getFirstDay read those outer fields as well as their
 * own arguments. The adapter encodes each cell as "day-COLOR-MM-yyyy" and each button's tag as
 * "day/MM/yyyy". printMonth also rebuilds the ListView of week numbers beside the grid.
 */
package fr.ralrevex.android.fwk.graphique;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@Deprecated
public class DialogCalender extends Dialog implements OnClickListener {

  /** Constructeur de la classe */
  @SuppressLint("SimpleDateFormat")
  public DialogCalender(Context context, int pInitDay, int pInitMonth, int pInitYear, int pSelectedDateColor) {
    super(context);
    // The window feature must be requested before setContentView, or the dialog framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.layout_calender);

    _myContext = context;
    _myColorSelectedDate = pSelectedDateColor;

    _calendar = Calendar.getInstance();

    _myPrevMonth = (Button) findViewById(R.id.prevMonth);
    _myPrevMonth.setOnClickListener(this);

    _myEDCurrentMonth = (EditText) findViewById(R.id.currentMonth);
    _myNextMonth = (Button) findViewById(R.id.nextMonth);
    _myNextMonth.setOnClickListener(this);
    _myCalendar = (GridView) findViewById(R.id.calendar);

    _myTVCalenderTitle = (TextView) findViewById(R.id.CalandarTxtTitle);

    // The title is formatted before any init parameter changes _calendar, so it always shows
    // today's date, not the initial one.
    SimpleDateFormat lCurrentDate = new SimpleDateFormat("EEEE dd MMMMMMMMM  yyyy");

    String lCurrentDay = lCurrentDate.format(_calendar.getTime());

    _myTVCalenderTitle.setText(lCurrentDay);

    // A zero argument means "use today's value" for day, month and year alike; pInitMonth is
    // 1-based and is stored 0-based, e.g. 3 becomes 2 (March).
    if (pInitDay == 0) {
      _myInitDay = _calendar.get(Calendar.DAY_OF_MONTH);
    }
    else {
      _myInitDay = pInitDay;
      _calendar.set(Calendar.DAY_OF_MONTH, _myInitDay);
    }

    if (pInitMonth == 0) {
      _myInitMonth = _calendar.get(Calendar.MONTH);
    }
    else {
      _myInitMonth = pInitMonth - 1;
      _calendar.set(Calendar.MONTH, _myInitMonth);
    }

    month = _myInitMonth;

    if (pInitYear == 0) {
      _myInitYear = _calendar.get(Calendar.YEAR);
    }
    else {
      _myInitYear = pInitYear;
      _calendar.set(Calendar.YEAR, _myInitYear);
    }

    year = _myInitYear;
    // Month and year are set with day 1 so the header cannot roll into the next month when the
    // initial day is past the month's end.
    _calendar.set(year, month, 1);

    SimpleDateFormat month_date = new SimpleDateFormat("MMMMMMMMM  yyyy");

    String month_name = month_date.format(_calendar.getTime());
    _myEDCurrentMonth.setText(month_name);

    // The outer month and year fields are assigned above, before this adapter is built, because
    // getFirstDay and the week computation read them.
    adapter = new GridCellAdapter(context, R.id.gridcell, _myInitDay, _myInitMonth, _myInitYear);

    adapter.notifyDataSetChanged();
    _myCalendar.setAdapter(adapter);

    _myListOfWeek = (ListView) findViewById(R.id.ListOfWeek);
    // _myListOfWeek is still null while the adapter above is built, so printMonth only creates
    // _myAdapterWeek; it is attached to the list here.
    _myListOfWeek.setAdapter(_myAdapterWeek);

    setCanceledOnTouchOutside(true);
  }

  public void setDialogDateTitle(String pTitle) {
    _myTVCalenderTitle.setText(pTitle);
  }

  public void setOnSelectedDate(OnSelectedDate v) {
    _myListenerGetDate = v;
  }

  /**
   * Interface utilisee pour recuperer la date selectionnee par l'utilisateur
   */
  public interface OnSelectedDate {
    /**
     * pMonth arrives 0-based (the tag's 1-based month minus one), unlike the 1-based month the
     * constructor takes.
     */
    void OnGetSelectedDate(int pDay, int pMonth, int pYear);
  }

  private OnSelectedDate _myListenerGetDate;
  private TextView       _myTVCalenderTitle;

  public void onClick(View v) {

    if (v == _myPrevMonth) {
      // Month wraps at the year boundary: January 2024 (0) goes to December (11) 2023.
      if (month <= 0) {
        month = 11;
        year--;
      }
      else {
        month--;
      }

      adapter = new GridCellAdapter(_myContext, R.id.gridcell, _myInitDay, month, year);
      // The header shows only month and year: day 1 exists in every month, so the lenient
      // calendar never rolls into the next one (as the 31st would).
      _calendar.set(year, month, 1);

      SimpleDateFormat month_date = new SimpleDateFormat("MMMMMMMMM  yyyy");

      String month_name = month_date.format(_calendar.getTime());
      _myEDCurrentMonth.setText(month_name);

      adapter.notifyDataSetChanged();
      _myCalendar.setAdapter(adapter);
    }
    if (v == _myNextMonth) {
      if (month >= 11) {
        month = 0;
        year++;
      }
      else {
        month++;
      }
      adapter = new GridCellAdapter(_myContext, R.id.gridcell, _myInitDay, month, year);
      _calendar.set(year, month, 1);

      SimpleDateFormat month_date = new SimpleDateFormat("MMMMMMMMM  yyyy");

      String month_name = month_date.format(_calendar.getTime());
      _myEDCurrentMonth.setText(month_name);

      adapter.notifyDataSetChanged();
      _myCalendar.setAdapter(adapter);
    }
  }

  /**
   * Adapter for one month's grid: printMonth fills list in the constructor, getView turns each
   * entry into a coloured button, and a tap reports that button's date.
   */
  class GridCellAdapter extends BaseAdapter implements View.OnClickListener {
    public GridCellAdapter(Context context, int textViewResourceId, int day, int month, int year) {
      super();
      _context = context;
      list = new ArrayList<String>();

      currentDayOfMonth = day;

      printMonth(month, year);
    }

    private String[]     months       = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };
    /**
     * February is listed as 28 days; printMonth adds one in leap years.
     */
    private int[]        daysOfMonth  = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    private Context      _context;
    private int          currentDayOfMonth;
    private int          daysInMonth;
    private List<String> list;

    private Button       gridcell;

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    public String getItem(int position) {
      return list.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
      return list.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
      return position;
    }

    private void printMonth(int mm, int yy) {

      int currentMonth = mm;
      int prevYear = 0;
      int nextYear = 0;

      GregorianCalendar cal = new GregorianCalendar(yy, mm, currentDayOfMonth);

      // daysInMonth comes from the table, indexed by the 0-based month.
      daysInMonth = daysOfMonth[mm];

      int prevMonth = 0;
      int daysInPrevMonth = 0;
      int nextMonth = 0;

      if (currentMonth == 11) {
        prevMonth = 10;
        daysInPrevMonth = daysOfMonth[prevMonth];
        nextMonth = 0;
        prevYear = yy;
        nextYear = yy + 1;
      }
      else if (currentMonth == 0) {
        prevMonth = 11;
        prevYear = yy - 1;
        nextYear = yy;
        daysInPrevMonth = daysOfMonth[prevMonth];
        nextMonth = 1;
      }
      else {
        prevMonth = mm - 1;
        nextMonth = mm + 1;
        nextYear = yy;
        prevYear = yy;
        daysInPrevMonth = daysOfMonth[prevMonth];
      }

      // The number of leading grey cells equals the Monday-based weekday offset of the month's
      // first day.
      int lNbrJoursGrise = getFirstDay();

      // Only February in a leap year gets the 29th day.
      if (cal.isLeapYear(cal.get(Calendar.YEAR)) && mm == 1) {
        ++daysInMonth;
      }

      // Grey cells count back from the end of the previous month: if it has 30 days and two cells
      // are needed, they read 29 and 30.
      for (int i = 0; i < lNbrJoursGrise; i++) {
        list.add(String.valueOf((daysInPrevMonth - lNbrJoursGrise + 1) + i) + "-GREY" + "-" + months[prevMonth]
            + "-" + prevYear);
      }

      int lTempWeek = 0;

      ArrayList<Integer> lListOfWeekInMonth = new ArrayList<Integer>();

      for (int i = 1; i <= daysInMonth; i++) {
        if (i == currentDayOfMonth) {
          // A day is marked BLUE only when it matches the initial day and the shown month equals
          // the initial month; the year is not compared.
          if (_myInitMonth == mm) {
            list.add(String.valueOf(i) + "-BLUE" + "-" + months[mm] + "-" + yy);
          }
          else {
            list.add(String.valueOf(i) + "-BLACK" + "-" + months[mm] + "-" + yy);
          }
        }
        else {
          list.add(String.valueOf(i) + "-BLACK" + "-" + months[mm] + "-" + yy);
        }

        // Week numbers use the outer year and month fields. A number is appended only when it
        // differs from the previous day's, so each week appears once, in order.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, i);
        int lCurrentWeek = calendar.get(Calendar.WEEK_OF_YEAR);

        if (lCurrentWeek != lTempWeek) {
          lListOfWeekInMonth.add(lCurrentWeek);
          lTempWeek = lCurrentWeek;
        }
      }

      int lSize = lListOfWeekInMonth.size();
      String[] lData = new String[lSize];
      for (int i = 0; i < lSize; i++) {
        lData[i] = String.valueOf(lListOfWeekInMonth.get(i));
      }

      // Complete la derniere semaine avec les jours grises du mois suivant
      for (int i = 0; i < list.size() % 7; i++) {
        list.add(String.valueOf(i + 1) + "-GREY" + "-" + months[nextMonth] + "-" + nextYear);
      }
      // During the dialog constructor the ListView is not yet looked up, so the new adapter is
      // only stored. On month changes it is attached here at once.
      if (_myListOfWeek == null) {
        _myAdapterWeek = new ArrayAdapter<String>(_myContext, R.layout.rowlv_weekadapter, lData) {

          // Disabling every row makes the week numbers display-only.
          @Override
          public boolean isEnabled(int position) {
            return false;
          }
        };
      }
      else {
        _myAdapterWeek = new ArrayAdapter<String>(_myContext, R.layout.rowlv_weekadapter, lData) {

          @Override
          public boolean isEnabled(int position) {
            return false;
          }
        };
        _myListOfWeek.setAdapter(_myAdapterWeek);
      }

    }

    /**
     * In order to find which day-of-week the month starts on.
     */
    public int getFirstDay() {

      // The calendar is set to day 1 of the outer month and year.
      Calendar c = Calendar.getInstance();

      int lFirstDayOfMoth = 0;

      c.set(Calendar.DATE, 1);
      c.set(Calendar.MONTH, month);
      c.set(Calendar.YEAR, year);

      int day = c.get(Calendar.DAY_OF_WEEK);

      // Maps Calendar.DAY_OF_WEEK (Sunday = 1) to a Monday-first offset: a month starting on
      // Wednesday (4) returns 2, one starting on Sunday returns 6.
      switch (day) {
        case 1:
          lFirstDayOfMoth = 6;
          break;
        case 2:
          lFirstDayOfMoth = 0;
          break;
        case 3:
          lFirstDayOfMoth = 1;
          break;
        case 4:
          lFirstDayOfMoth = 2;
          break;
        case 5:
          lFirstDayOfMoth = 3;
          break;
        case 6:
          lFirstDayOfMoth = 4;
          break;
        case 7:
          lFirstDayOfMoth = 5;
          break;
        default:
          break;
      }

      return lFirstDayOfMoth;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
      View row = convertView;

      if (row == null) {
        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = inflater.inflate(R.layout.gridcell, parent, false);
      }

      gridcell = (Button) row.findViewById(R.id.gridcell);
      gridcell.setOnClickListener(this);

      // Entries split on "-" into day, colour, two-digit month and year; the tag rebuilt below
      // drops the colour.
      String[] day_color = list.get(position).split("-");

      gridcell.setText(day_color[0]);
      gridcell.setTag(day_color[0] + "/" + day_color[2] + "/" + day_color[3]);

      if (day_color[1].equals("GREY")) {
        gridcell.setTextColor(Color.LTGRAY);
      }

      if (day_color[1].equals("BLACK")) {
        gridcell.setTextColor(Color.BLACK);
      }

      if (day_color[1].equals("BLUE")) {
        gridcell.setTextColor(_myColorSelectedDate);
      }

      return row;
    }

    public void onClick(View view) {

      int lYear;
      int lMonth;
      int lDay;

      String[] lTabDate = ((String) view.getTag()).split("/");

      lYear = Integer.parseInt(lTabDate[2]);
      // The tag month is 1-based, so one is subtracted before the listener is called; "15/03/2024"
      // yields day 15, month 2, year 2024.
      lMonth = Integer.parseInt(lTabDate[1]) - 1;
      lDay = Integer.parseInt(lTabDate[0]);

      if (_myListenerGetDate != null)
        _myListenerGetDate.OnGetSelectedDate(lDay, lMonth, lYear);
      dismiss();
    }
  }

  /**
   * Replaced each time printMonth runs; the ListView shows whichever month was built last.
   */
  private ArrayAdapter<String> _myAdapterWeek;
  private GridCellAdapter adapter;

  private EditText        _myEDCurrentMonth;
  private Calendar        _calendar;

  private int             _myInitDay;

  private int             _myInitMonth;
  private int             _myInitYear;
  /**
   * Month (0-based) and year currently shown; the navigation buttons change them and every new
   * GridCellAdapter reads them.
   */
  private int             month;
  private int             year;

  private int             _myColorSelectedDate;

  private Button          _myPrevMonth;
  private Button          _myNextMonth;
  private GridView        _myCalendar;
  private ListView        _myListOfWeek;

  private Context         _myContext;
}
