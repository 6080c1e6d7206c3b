/*
 * Pairs a date with a value, both kept as strings; Payments holds a list of these for each
 * payment.
 */
package fenvodex.com.efexsurabaya.pojo;

/**
 * One confirmed amount of a payment.
 */
public class ConfirmedValues {

    private String date;
    private String value;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
