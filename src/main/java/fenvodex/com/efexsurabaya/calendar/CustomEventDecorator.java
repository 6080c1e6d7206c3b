/*
 * Marks one calendar day with a row of colored dots: the calendar asks shouldDecorate about each
 * day, and only the day equal to the stored one gets a CustomDotSpan.
 */
package fenvodex.com.efexsurabaya.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;

public class CustomEventDecorator implements DayViewDecorator {

    private CalendarDay calendarDay;
    private ArrayList<Integer> colors;

    public CustomEventDecorator(CalendarDay calendarDay, ArrayList<Integer> colors) {
        this.calendarDay = calendarDay;
        this.colors = colors;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return day.equals(calendarDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Radius 5 replaces the span's default of 3, and the colors list itself is handed on, so
        // later edits to it change the dots.
        view.addSpan(new CustomDotSpan(5, colors));
    }

}
