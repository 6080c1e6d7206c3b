/*
 * Decides which days of the calendar view get a weekend look: shouldDecorate picks days by
 * weekday, and decorate gives each picked day the same fixed background colour.
 */
package fenvodex.com.efexsurabaya.calendar;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

/**
 * Marks Saturdays and Sundays with a light background.
 */
public class HighlightWeekendsDecorator implements DayViewDecorator {

    private final Calendar calendar = Calendar.getInstance();

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // The one Calendar field is overwritten on each call, so the weekday read next is that of
        // the day just copied; a Saturday gives DAY_OF_WEEK 7, equal to SATURDAY.
        day.copyTo(calendar);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFE0B2")));
    }
}
