/*
 * Holds a news item's title, text and publish date as strings, with plain getters and setters.
 */
package fenvodex.com.efexsurabaya.pojo;

/**
 * One news item of the school.
 */
public class News {

    private String title;
    private String description;
    /**
     * A string, not a date type, so sorting or formatting by it needs parsing first.
     */
    private String publish_date;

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

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }
}
