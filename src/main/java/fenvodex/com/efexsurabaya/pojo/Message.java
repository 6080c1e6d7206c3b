/*
 * Holds a message's id, title, text, sent date, read flag and sender as plain fields with getters
 * and setters; nothing here checks or converts them.
 */
package fenvodex.com.efexsurabaya.pojo;

/**
 * One message between the school and a student; sender 0 is the school.
 */
public class Message {

    private int id;
    private String title;
    private String message;
    private String date_sent;
    /**
     * An int rather than a boolean; the class gives its values no meaning beyond storing them.
     */
    private int is_read;
    /**
     * If this is never set it keeps the int default 0, which the class comment reads as the
     * school.
     */
    private int sender;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate_sent() {
        return date_sent;
    }

    public void setDate_sent(String date_sent) {
        this.date_sent = date_sent;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }
}
