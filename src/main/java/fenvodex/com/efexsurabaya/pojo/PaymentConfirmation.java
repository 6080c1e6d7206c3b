/*
 * Holds one sent confirmation: its file name, date, description, status and remark, all unchecked
 * strings with plain getters and setters.
 */
package fenvodex.com.efexsurabaya.pojo;

/**
 * One payment confirmation that a student sent.
 */
public class PaymentConfirmation {

    private String filename;
    private String date;
    private String desc;
    /**
     * Status is free text here, and the class holds no list of allowed values, so any comparison
     * must match the exact string.
     */
    private String status;
    private String remark;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
