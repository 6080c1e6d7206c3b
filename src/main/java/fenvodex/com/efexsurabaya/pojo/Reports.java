/*
 * Holds one report's numeric id, title and file name, with plain getters and setters.
 */
package fenvodex.com.efexsurabaya.pojo;

/**
 * One report of a student.
 */
public class Reports {

    private int id;
    private String title;
    /**
     * Only the name is kept; the class holds no path or download address for it.
     */
    private String filename;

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

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
