package fenvodex.com.efexsurabaya.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface CustomDayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(CustomDayViewFacade view);

}
