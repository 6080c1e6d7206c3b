/*
 * Holds one class record as seven String fields, each exposed by a plain getter and setter with no
 * checks, so every field stays null until set.
 */
package fenvodex.com.efexsurabaya.pojo;

public class StudentClass {

    /**
     * id and schedule_id are kept as strings, not numbers, so comparing them needs equals rather
     * than ==.
     */
    private String id;
    private String program;
    private String class_name;
    private String branch;
    private String schedule_id;
    private String teacher;
    private String schedule_file;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getSchedule_file() {
        return schedule_file;
    }

    /**
     * Accepts any value, including null or an empty string, and stores it unchanged.
     */
    public void setSchedule_file(String schedule_file) {
        this.schedule_file = schedule_file;
    }
}
