/*
 * Holds one calendar event as plain strings, with a title, a description, start and end dates and
 * a label colour, read and written only through getters and setters.
 */
package fenvodex.com.efexsurabaya.pojo;

/**
 * One event of the academic calendar; dates are yyyy-MM-dd.
 */
public class AcademicCalendar {

    private String title;
    private String description;
    /**
     * Both dates are strings, so comparing or ranging over them needs parsing first; nothing here
     * checks their format or that the end follows the start.
     */
    private String date_start;
    private String date_end;
    private String label_color;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDate_end() {
        return date_end;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    public String getLabel_color() {
        return label_color;
    }

    public void setLabel_color(String label_color) {
        this.label_color = label_color;
    }
}
