/*
 * Holds the four text fields of one class that the classes screen shows in a list row, with plain
 * getters and setters.
 */
package fenvodex.com.efexsurabaya.pojo;

/**
 * One class that a student takes.
 */
public class Classes {

    private String name;
    private String description;
    /**
     * The server's class items use the same key, term_season, which ClassesActivityTest checks
     * against each row.
     */
    private String term_season;
    private String venue;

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

    public String getTerm_season() {
        return term_season;
    }

    public void setTerm_season(String term_season) {
        this.term_season = term_season;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }
}
