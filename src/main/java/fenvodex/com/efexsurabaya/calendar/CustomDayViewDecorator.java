/*
 * Declares a contract for choosing which calendar days apply and then styling each chosen day's
 * view.
 */
package fenvodex.com.efexsurabaya.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public interface CustomDayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);

}
