/*
 * Tests the schedules calendar by reading what the calendar library actually draws. find walks the
 * view tree for a day's cell, dots replays each dot span onto a recording Canvas to collect
 * colours, and background reads the cell's private background field by reflection. The main test
 * adds an event that overlaps the first event's last day. It then checks the dots, the weekend
 * shading, the month list and a day's dialog, and finally that a refresh drops the removed event's
 * dots. The second test feeds the private loading task an error reply and expects an empty month
 * list.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import fenvodex.com.efexsurabaya.calendar.CustomDotSpan;

public class SchedulesActivityTest extends AppTestBase {

    /**
     * Assigned by the test before cell, dots or background is called; those helpers lay out and
     * search this view.
     */
    private MaterialCalendarView calendar;

    private static CalendarDay day(LocalDate date) {
        // The subtraction treats CalendarDay months as counting from 0 while LocalDate counts from
        // 1, so LocalDate month 3 becomes CalendarDay month 2.
        return CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    /** The calendar's cell for that day in the month shown. */
    private TextView cell(LocalDate date) throws Exception {
        // The calendar is laid out first so that its day views exist before find searches them.
        layout(calendar);
        return find(calendar, day(date));
    }

    private static TextView find(View view, CalendarDay day) throws Exception {
        // Day cells are matched by class simple name and their date is read with reflection. A
        // cell with the right date that is not shown gives null, so the search moves on to later
        // siblings.
        if (view.getClass().getSimpleName().equals("DayView")) {
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            return day.equals(getDate.invoke(view)) && view.isShown() ? (TextView) view : null;
        }
        // Depth-first search: the first match found among the children, in order, is returned, and
        // null is returned when nothing matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The colours of the dots seen under the day's number, left to right. */
    private List<Integer> dots(LocalDate date) throws Exception {
        // Keyed by each dot's x centre, so the TreeMap hands back colours left to right; two dots
        // drawn at the same x would collapse into one entry.
        Map<Float, Integer> colors = new TreeMap<>();
        CharSequence text = cell(date).getText();
        // A cell without spans holds plain text, and then the result is an empty list.
        if (text instanceof Spanned) {
            for (CustomDotSpan span : ((Spanned) text).getSpans(0, text.length(), CustomDotSpan.class)) {
                // The Canvas only records drawCircle, so each span's dots are captured without
                // real drawing; the arguments describe a line from left 0 to right 100, with top
                // 0, baseline 50 and bottom 60.
                span.drawBackground(new Canvas() {
                    @Override
                    public void drawCircle(float cx, float cy, float radius, Paint paint) {
                        colors.put(cx, paint.getColor());
                    }
                }, new Paint(), 0, 100, 0, 50, 60, text, 0, text.length(), 0);
            }
        }
        return new ArrayList<>(colors.values());
    }

    private Object background(LocalDate date) throws Exception {
        // getDeclaredField does not search superclasses, so the field has to be declared on the
        // cell's own runtime class.
        Field field = cell(date).getClass().getDeclaredField("customBackground");
        field.setAccessible(true);
        return field.get(cell(date));
    }

    @Test
    public void marksTheEventDaysListsTheMonthAndShowsADaysEvents() throws Exception {
        // The event added below goes into the server's calendar list before the activity loads it.
        JSONArray events = server.state().getJSONArray("calendar");
        JSONObject exams = events.getJSONObject(0);
        LocalDate start = LocalDate.parse(exams.getString("date_start"));
        LocalDate end = LocalDate.parse(exams.getString("date_end"));
        // The added event runs from the first event's last day to one day later. If the first
        // event covers the 10th to the 12th, the new one covers the 12th and 13th, so the 12th
        // gets two dots and the 13th one.
        events.put(new JSONObject().put("title", "Sports day").put("description", "On the field")
                .put("date_start", end.toString()).put("date_end", end.plusDays(1).toString())
                .put("label_color", "#0000ff"));
        int red = Color.parseColor(exams.getString("label_color"));

        SchedulesActivity activity = openLoaded(SchedulesActivity.class, 1);
        calendar = activity.findViewById(R.id.calendarView);
        // Showing the month that contains start makes its day cells visible to find.
        calendar.setCurrentDate(day(start));
        await(() -> true);

        // Dots keep event order: on the shared day the first event's red comes before the added
        // blue, and the day before start has none.
        assertEquals(Arrays.asList(red), dots(start));
        assertEquals(Arrays.asList(red, Color.BLUE), dots(end));
        assertEquals(Arrays.asList(Color.BLUE), dots(end.plusDays(1)));
        assertEquals(Arrays.asList(), dots(start.minusDays(1)));

        // Steps forward to the first Saturday of start's month. If the 1st is a Wednesday,
        // Saturday is the 4th, Sunday the 5th, and Monday the 6th should have no background.
        LocalDate saturday = start.withDayOfMonth(1);
        while (saturday.getDayOfWeek() != DayOfWeek.SATURDAY) {
            saturday = saturday.plusDays(1);
        }
        assertEquals(0xFFFFE0B2, ((ColorDrawable) background(saturday)).getColor());
        assertEquals(0xFFFFE0B2, ((ColorDrawable) background(saturday.plusDays(1))).getColor());
        assertNull(background(saturday.plusDays(2)));

        List<String> listed = new ArrayList<>();
        // Each row of the month list is a ViewGroup whose second child holds the event title.
        ViewGroup month = activity.findViewById(R.id.schedule_desc);
        for (int i = 0; i < month.getChildCount(); i++) {
            listed.add(((TextView) ((ViewGroup) month.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            // The first eight characters of an ISO date are the year, month and trailing dash
            // (yyyy-MM-). Only events that start in that month are expected, in stored order; an
            // event that starts earlier but ends in this month is not.
            if (events.getJSONObject(i).getString("date_start").startsWith(start.toString().substring(0, 8))) {
                expected.add(events.getJSONObject(i).getString("title"));
            }
        }
        assertEquals(expected, listed);

        // A day without events must open no dialog, and no dialog has been shown earlier in this
        // test.
        activity.onDateSelected(calendar, day(start.minusDays(1)), true);
        assertNull(ShadowDialog.getLatestDialog());

        // On end both events apply, so the dialog lists the first event and then the added one.
        activity.onDateSelected(calendar, day(end), true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        RecyclerView shown = dialog.findViewById(R.id.schedulelist);
        // A RecyclerView creates its item views only on layout, so it is laid out before its
        // children are counted.
        layout(shown);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < shown.getChildCount(); i++) {
            titles.add(text(shown.getChildAt(i), R.id.scheduletitle));
        }
        assertEquals(Arrays.asList(exams.getString("title"), "Sports day"), titles);

        // Once the server drops the sports day, a refresh unmarks its days.
        events.remove(events.length() - 1);
        // The refresh runs through the options menu. A hidden progress bar marks the end of
        // reloading, and the month is shown again so the cells redraw.
        shadowOf(activity).clickMenuItem(R.id.refreshMenu);
        View progress = activity.findViewById(R.id.progressBar);
        await(() -> progress.getVisibility() == View.GONE);
        calendar.setCurrentDate(day(start));
        await(() -> true);
        // After the refresh, end keeps only red, end plus one loses its dot, and the weekend
        // shading survives.
        assertEquals(Arrays.asList(red), dots(end));
        assertEquals(Arrays.asList(), dots(end.plusDays(1)));
        assertEquals(0xFFFFE0B2, ((ColorDrawable) background(saturday)).getColor());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReplyWithoutDataLeavesAnEmptyCalendar() throws Exception {
        // The activity is only created. ProcessData is a nested class whose declared constructor
        // takes the activity, so it is built through reflection with setAccessible.
        SchedulesActivity activity = Robolectric.buildActivity(SchedulesActivity.class).create().get();
        Constructor<?> processData = Class.forName(SchedulesActivity.class.getName() + "$ProcessData")
                .getDeclaredConstructor(SchedulesActivity.class);
        processData.setAccessible(true);
        ((AsyncTask<JSONObject, Void, Void>) processData.newInstance(activity))
                .execute(new JSONObject().put("result", "error"));

        View progress = activity.findViewById(R.id.progressBar);
        await(() -> progress.getVisibility() == View.GONE);
        // An error reply adds no rows but still hides the progress bar.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.schedule_desc)).getChildCount());
    }
}
