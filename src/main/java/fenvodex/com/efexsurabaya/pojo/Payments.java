/*
 * Holds one payment with its money fields as strings, together with the list of confirmed amounts
 * that belong to it. Money values are not parsed here, so any sum or comparison needs the caller
 * to convert them first. The class also does not check that the fields agree with one another.
 */
package fenvodex.com.efexsurabaya.pojo;

import java.util.ArrayList;

/**
 * One payment of a student with its breakdown; money fields are whole numbers as strings.
 */
public class Payments {

    private String name;
    private String description;
    private String date;
    private String amount;
    private String type;
    private String gross_amount;
    private String previous_balance;
    private String discount;
    private String late_fees;
    /**
     * Kept as a string even though it names an id.
     */
    private String student_class_id;
    /**
     * Starts as an empty list, so getConfirmpayments returns null only after setConfirmpayments
     * was given null.
     */
    private ArrayList<ConfirmedValues> confirmpayments = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGross_amount() {
        return gross_amount;
    }

    public void setGross_amount(String gross_amount) {
        this.gross_amount = gross_amount;
    }

    public String getPrevious_balance() {
        return previous_balance;
    }

    public void setPrevious_balance(String previous_balance) {
        this.previous_balance = previous_balance;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getLate_fees() {
        return late_fees;
    }

    public void setLate_fees(String late_fees) {
        this.late_fees = late_fees;
    }

    public String getStudent_class_id() {
        return student_class_id;
    }

    public void setStudent_class_id(String student_class_id) {
        this.student_class_id = student_class_id;
    }

    /**
     * Returns the held list itself, so adding to or clearing it changes this payment's list.
     */
    public ArrayList<ConfirmedValues> getConfirmpayments() {
        return confirmpayments;
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes to that list show up here.
     */
    public void setConfirmpayments(ArrayList<ConfirmedValues> confirmpayments) {
        this.confirmpayments = confirmpayments;
    }
}
