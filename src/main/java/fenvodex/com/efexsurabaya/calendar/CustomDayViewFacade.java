package fenvodex.com.efexsurabaya.calendar;

/**
 * The view of a day that a CustomDayViewDecorator decorates.
 */
public interface CustomDayViewFacade {
}
