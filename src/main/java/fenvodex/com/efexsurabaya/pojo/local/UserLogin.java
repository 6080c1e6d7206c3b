/*
 * Holds one saved login with plain getters and setters. The test helper saveLogin fills user_id
 * with the student's id, along with name, username and token, leaves id at its default 0 and
 * passes the object to UserLoginModel.add.
 */
package fenvodex.com.efexsurabaya.pojo.local;

/**
 * One saved login of the USER_LOGIN table.
 */
public class UserLogin {

    private int id;
    private String student_name;
    private String token;
    private String username;
    private int user_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
