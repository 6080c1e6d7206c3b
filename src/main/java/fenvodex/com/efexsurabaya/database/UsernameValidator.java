package fenvodex.com.efexsurabaya.database;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * username validator function.
 */
public class UsernameValidator{

    private Pattern pattern;
    private Matcher matcher;

    private static final String USERNAME_PATTERN = "^[A-Za-z0-9_-]{3,20}$";

    public UsernameValidator() {
        pattern = Pattern.compile(USERNAME_PATTERN);
    }

    /**
     * Validate username with regular expression
     * @param username username for validation
     * @return true valid username, false invalid username
     */
    public boolean validate(final String username){

        Log.d("tes", username);
        matcher = pattern.matcher(username);
        return matcher.matches();

    }
}
