/*
 * Shows the user's academic schedule on a month calendar and lists the month's events under it.
 * onResume calls loadSchedules, which asks the server through ClassesModel and hands the JSON
 * reply to ProcessData. ProcessData parses it off the main thread into schedules, calendarDays and
 * one CustomEventDecorator per marked day. Back on the main thread it redraws the calendar and
 * fills the list for the current month. The is_loading flag keeps a second request from starting
 * while one is in flight. Tapping a day that has events opens a dialog listing every event whose
 * range covers it.
 */
package fenvodex.com.efexsurabaya;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import fenvodex.com.efexsurabaya.adapters.SchedulesAdapter;
import fenvodex.com.efexsurabaya.calendar.CustomEventDecorator;
import fenvodex.com.efexsurabaya.calendar.HighlightWeekendsDecorator;
import fenvodex.com.efexsurabaya.calendar.OneDayDecorator;
import fenvodex.com.efexsurabaya.model.ClassesModel;
import fenvodex.com.efexsurabaya.pojo.AcademicCalendar;
import fenvodex.com.efexsurabaya.volleysingleton.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchedulesActivity extends AppCompatActivity implements OnDateSelectedListener {

    MaterialCalendarView calendarView;
    Toolbar toolbar;
    ProgressBar progressBar;
    Dialog dialog;
    SchedulesAdapter adapter;
    /**
     * One entry per event per day it covers, so a day shared by two events appears twice;
     * onDateSelected only uses it for a contains check.
     */
    ArrayList<CalendarDay> calendarDays;
    /**
     * Maps each marked day to its distinct label colors, in the order the events were read;
     * ProcessData rebuilds it from scratch on each load.
     */
    HashMap<CalendarDay,ArrayList<Integer>> arraycalendars;
    ArrayList<CustomEventDecorator> customeventdecoratorslist;
    ArrayList<AcademicCalendar> schedules;
    LinearLayout schedule_description_list;

    /**
     * Kept in a field so onDateSelected can move the same instance to a new day, and onPostExecute
     * can add it back after removeDecorators clears the calendar.
     */
    private final OneDayDecorator oneDayDecorator = new OneDayDecorator();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The filter accepts every request, so this cancels everything still in the shared Volley
        // queue, not just this screen's schedule request.
        VolleySingleton.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedules);

        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        schedule_description_list = (LinearLayout) findViewById(R.id.schedule_desc);


        // Hidden until loadSchedules starts a request; setIndeterminate makes it a spinner, since
        // no progress amount is ever reported.
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);

        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        calendarDays = new ArrayList<>();
        // Empty until a load reads them, so a reply without data leaves an empty calendar.
        schedules = new ArrayList<>();
        customeventdecoratorslist = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // Today starts selected, and onPostExecute re-selects it after each load.
        calendarView.setSelectedDate(calendar.getTime());

        calendarView.addDecorators(
                new HighlightWeekendsDecorator(),
                oneDayDecorator
        );


        calendarView.setOnDateChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the schedule is fetched again each time; the
        // is_loading guard drops the call if a load is still running.
        loadSchedules();
    }

    /**
     * 0 means idle and 1 means a request or its parsing is in progress. It is reset only by the
     * error listener and by onPostExecute.
     */
    int is_loading = 0;
    String user_id = "0";
    String token = "";

    public void loadSchedules() {
        if (is_loading == 0) {
            is_loading = 1;
            progressBar.setVisibility(View.VISIBLE);

            // On success the reply goes to ProcessData, which clears the spinner and the flag once
            // parsing ends. On failure the error listener does both itself.
            ClassesModel.getUserSchedules(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    new ProcessData().execute(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    is_loading = 0;
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_problem), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inf = getMenuInflater();
        inf.inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == id) {
            onBackPressed();
        }
        else if (id == R.id.refreshMenu) {
            // Refresh runs the same guarded loader, so tapping it during a load does nothing.
            loadSchedules();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        //New calendar decorator
        oneDayDecorator.setDate(date.getDate());
        // Forces the calendar to redraw with the one-day highlight on the tapped date.
        widget.invalidateDecorators();

        // Only days marked by the last load open the dialog; a tap on any other day just moves the
        // highlight.
        if (calendarDays.contains(date)) {
            String day;
            String month;
            // The code treats getMonth as zero-based, so it adds 1 and pads to two digits. Month
            // index 2 gives "03", and day 7 gives "07", so the string matches the yyyy-MM-dd
            // server format.
            if ((date.getMonth() + 1) < 10) {
                month = "0" + (date.getMonth() + 1);
            }
            else {
                month = "" + (date.getMonth() + 1);
            }
            if (date.getDay() < 10) {
                day = "0" + date.getDay();
            }
            else {
                day = "" + date.getDay();
            }
            String days = date.getYear() + "-" + month + "-" + day;
            dialog = new Dialog(this);
            dialog.setTitle(getResources().getString(R.string.events));
            dialog.setContentView(R.layout.dialog_schedules);

            RecyclerView listView = (RecyclerView) dialog.findViewById(R.id.schedulelist);
            listView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));


            ArrayList<AcademicCalendar> events = new ArrayList<>();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                for (int x=0; x<schedules.size(); x++) {
                    Date dstart = df.parse(schedules.get(x).getDate_start());
                    Date dend = df.parse(schedules.get(x).getDate_end());
                    Date dselected = df.parse(days);
                    // Start and end count as inside the range. An event from the 3rd to the 5th
                    // matches a tap on the 3rd, 4th or 5th, but not the 6th.
                    if ((dselected.after(dstart) && dselected.before(dend)) || (dselected.compareTo(dstart) == 0) || (dselected.compareTo(dend) == 0)) {
                        events.add(schedules.get(x));
                    }
                }
            }
            catch (ParseException ex) {
                // One unparsable date ends the scan, and the dialog shows only the events matched
                // before it.
                ex.printStackTrace();
            }
            adapter = new SchedulesAdapter(this, R.layout.listview_schedules, events);

            listView.setAdapter(adapter);
            dialog.show();
        }
    }

    /**
     * Rebuilds the list under the calendar for a month and year. month is zero-based, as
     * Calendar.MONTH is.
     */
    public void updateScheduleList(int month, int year) {
        //Remove all
        schedule_description_list.removeAllViews();

        ArrayList<AcademicCalendar> calendars = new ArrayList<>();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // An event is listed only under the month its start date falls in. One running from the
        // 28th into the next month does not appear when the later month is shown.
        for (int x=0; x < schedules.size(); x++) {
            Calendar dateone = Calendar.getInstance();
            try {
                dateone.setTime(formatter.parse(schedules.get(x).getDate_start()));
                int month_check = dateone.get(Calendar.MONTH);
                int year_check = dateone.get(Calendar.YEAR);
                if (month_check == month && year_check == year) {
                    calendars.add(schedules.get(x));
                }
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        for (int e=0; e<calendars.size(); e++) {
            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setPadding(15, 15, 15, 15);

            LinearLayout.LayoutParams textparamdate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams textparamtitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both children are MATCH_PARENT wide and share the row through these weights, the
            // date with 2 and the title with 1.
            textparamdate.weight = 2.0f;
            textparamtitle.weight = 1.0f;
            TextView datemonth = new TextView(getApplicationContext());
            datemonth.setLayoutParams(textparamdate);

            TextView rec_textView = new TextView(getApplicationContext());
            rec_textView.setLayoutParams(textparamtitle);

            Calendar date_start = Calendar.getInstance();
            Calendar date_end = Calendar.getInstance();
            // The one-argument setTextAppearance exists only from API 23 (M); older devices need
            // the form that takes a Context.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                datemonth.setTextAppearance(this, android.R.style.TextAppearance_Small);
                rec_textView.setTextAppearance(this, android.R.style.TextAppearance_Small);
            }
            else {
                datemonth.setTextAppearance(android.R.style.TextAppearance_Small);
                rec_textView.setTextAppearance(android.R.style.TextAppearance_Small);
            }

            try {
                date_start.setTime(formatter.parse(calendars.get(e).getDate_start()));
                date_end.setTime(formatter.parse(calendars.get(e).getDate_end()));

                String date_start_string = DateFormat.format("dd MMM", date_start).toString();
                String date_end_string = DateFormat.format("dd MMM", date_end).toString();

                // Compares the formatted text rather than the dates, so a one-day event shows a
                // single "dd MMM" label, and a longer one shows "start - end".
                if (date_start_string.equals(date_end_string)) {
                    datemonth.setText(date_start_string);
                }
                else {
                    datemonth.setText(date_start_string+" - "+date_end_string);
                }

                datemonth.setTextColor(Color.BLACK);
                linearLayout.addView(datemonth);


                rec_textView.setText(calendars.get(e).getTitle());
                rec_textView.setTextColor(Color.BLACK);
                linearLayout.addView(rec_textView);

                // A row is added only when both dates parse; an event with a bad date is skipped.
                schedule_description_list.addView(linearLayout);
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Parses the server reply in doInBackground and applies it to the calendar in onPostExecute.
     * It replaces schedules, calendarDays, arraycalendars and customeventdecoratorslist with new
     * objects.
     */
    private class ProcessData extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sets the flag and spinner again because each load must be kept from overlapping the
            // parsing, not just the network request.
            is_loading = 1;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(JSONObject... params) {
            try {
                JSONObject data = params[0];
                JSONArray jsonArray = data.getJSONArray("data");
                // Fresh lists are created before parsing, so events from an earlier load never mix
                // with this one.
                schedules = new ArrayList<AcademicCalendar>();
                calendarDays = new ArrayList<>();
                Calendar current = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                arraycalendars = new HashMap<>();
                customeventdecoratorslist = new ArrayList<>();

                for (int x=0; x<jsonArray.length(); x++) {
                    JSONObject rec_json = jsonArray.getJSONObject(x);
                    AcademicCalendar model = new AcademicCalendar();
                    model.setDate_end(rec_json.getString("date_end"));
                    model.setDate_start(rec_json.getString("date_start"));
                    model.setDescription(rec_json.getString("description"));
                    model.setTitle(rec_json.getString("title"));
                    model.setLabel_color(rec_json.getString("label_color"));
                    schedules.add(model);
                    Calendar dateone = Calendar.getInstance();
                    Calendar datetwo = Calendar.getInstance();
                    Date date1 = formatter.parse(model.getDate_start());
                    Date date2 = formatter.parse(model.getDate_end());
                    dateone.setTime(date1);
                    datetwo.setTime(date2);

                    // Mark every day from start to end (inclusive) with the event's label color
                    while (dateone.compareTo(datetwo) <= 0) {
                        CalendarDay calendar = CalendarDay.from(dateone);
                        calendarDays.add(calendar);
                        ArrayList<Integer> colors;
                        if (arraycalendars.containsKey(calendar)) {
                            // A color is added to a day only once. Two events with the same label
                            // color on one day give that day a single entry, while a second color
                            // makes the list two long.
                            if (arraycalendars.get(calendar).contains(Color.parseColor(model.getLabel_color().trim())) == false) {
                                colors = arraycalendars.get(calendar);
                                colors.add(Color.parseColor(model.getLabel_color().trim()));
                                // The same list object is removed and put back, which leaves the
                                // map as it was.
                                arraycalendars.remove(calendar);
                                arraycalendars.put(calendar, colors);
                            }
                        }
                        else {
                            colors = new ArrayList<>();
                            colors.add(Color.parseColor(model.getLabel_color().trim()));
                            arraycalendars.put(calendar, colors);
                        }
                        // Advances one day, so the loop ends after the end date; an end before the
                        // start marks no day at all.
                        dateone.add(Calendar.DATE, 1);
                    }
                }

                // Turns each map entry into one decorator carrying that day and its color list.
                Iterator it = arraycalendars.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry)it.next();
                    CalendarDay key = (CalendarDay) pair.getKey();
                    ArrayList<Integer> values = (ArrayList<Integer>) pair.getValue();
                    customeventdecoratorslist.add(new CustomEventDecorator(key, values));
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            is_loading = 0;

            // The previous load's event days go, so only this load's events stay marked.
            calendarView.removeDecorators();
            // Both base decorators must be added back because removeDecorators cleared them along
            // with the event days.
            calendarView.addDecorators(new HighlightWeekendsDecorator(), oneDayDecorator);
            calendarView.addDecorators(customeventdecoratorslist);
            Calendar calendar_date = Calendar.getInstance();
            // The list is first filled for today's month, matching the month the calendar is moved
            // to below.
            updateScheduleList(calendar_date.get(Calendar.MONTH), calendar_date.get(Calendar.YEAR));
            // The listener is installed again after each load, so month changes always list the
            // latest schedules.
            calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
                @Override
                public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                    int x = date.getMonth();
                    int years = date.getYear();
                    schedule_description_list.removeAllViews();
                    updateScheduleList(x, years);
                }
            });
            calendarView.setSelectedDate(calendar_date.getTime());
            // Moves the visible month back to today, even if the user had paged elsewhere before
            // refreshing.
            calendarView.setCurrentDate(calendar_date.getTime());
        }
    }
}
