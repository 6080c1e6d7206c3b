/*
 * Highlights one day, starting with today, by making its number bold and 1.4 times larger; setDate
 * moves the highlight to another day.
 */
package fenvodex.com.efexsurabaya.calendar;

import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

public class OneDayDecorator implements DayViewDecorator {

    private CalendarDay date;

    public OneDayDecorator() {
        date = CalendarDay.today();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // When date is null, no day matches.
        return date != null && day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        // The 1.4f factor scales the text relative to its normal size, so a 10sp day number draws
        // at 14sp.
        view.addSpan(new RelativeSizeSpan(1.4f));
    }

    /**
     * We're changing the date that is highlighted
     * @param date The date we're setting
     */
    public void setDate(Date date) {
        this.date = CalendarDay.from(date);
    }

}
