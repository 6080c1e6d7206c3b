package fenvodex.com.efexsurabaya.database;

import android.content.Context;

/**
 * The app's secure SharedPreferences: every value is stored encrypted, as a string, so getInt
 * also reads a number that was stored with putString.
 */
public class SecurePreferences extends com.securepreferences.SecurePreferences {

    public SecurePreferences(Context context) {
        super(context);
    }
}
