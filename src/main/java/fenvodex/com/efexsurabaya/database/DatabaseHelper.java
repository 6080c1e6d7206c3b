/*
 * Owns the app's local SQLite database with two tables: one for login rows (student name, user id,
 * username, token) and one for registered students with a status. Table and column names are
 * public constants so other code can build queries against them. Both tables are created on first
 * open and again on any version upgrade, and the two reset methods drop and recreate them, wiping
 * every row.
 */
package fenvodex.com.efexsurabaya.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    //Attributes
    public static final String DATABASE_NAME = "EFEX";

    /**
     * Name of the login table; the ID constants of both tables use the same column name, ID.
     */
    public static final String USER_LOGIN = "USER_LOGIN";
    public static final String USER_LOGIN_ID = "ID";
    public static final String USER_LOGIN_STUDENT_NAME = "STUDENT_NAME";
    public static final String USER_LOGIN_USER_ID = "USER_ID";
    public static final String USER_LOGIN_USERNAME = "USERNAME";
    public static final String USER_LOGIN_TOKEN = "TOKEN";

    public static final String REGISTERED_USER = "REGISTERED_USER";
    public static final String REGISTERED_USER_ID = "ID";
    public static final String REGISTERED_USER_STUDENT_ID = "STUDENT_ID";
    public static final String REGISTERED_USER_NAME = "NAME";
    public static final String REGISTERED_USER_STATUS = "STATUS";

    //===================================================================================================

    public DatabaseHelper(Context context) {
        // Create the database and set the version of the database
        super(context, DATABASE_NAME, null, 5);
        // Calling getWritableDatabase here opens the database at once, so onCreate or onUpgrade
        // runs during construction rather than on the first query.
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + REGISTERED_USER + " (" +
                REGISTERED_USER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                REGISTERED_USER_STUDENT_ID + " INTEGER, " +
                REGISTERED_USER_NAME + " VARCHAR(200), " +
                REGISTERED_USER_STATUS + " INTEGER" +
        ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + USER_LOGIN + " (" +
                USER_LOGIN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                USER_LOGIN_STUDENT_NAME + " VARCHAR(200), " +
                USER_LOGIN_USER_ID + " INTEGER, " +
                USER_LOGIN_USERNAME + " VARCHAR(200), " +
                USER_LOGIN_TOKEN + " VARCHAR(400)" +
        ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns the IF NOT EXISTS creates, so existing tables keep their rows and current columns
        // and only a missing table is added.
        onCreate(db);
    }

    //Function to reset all local database
    public void resetDatabase(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Both tables are dropped before onCreate runs, so all stored rows are lost; resetAll
        // below takes the same steps.
        db.execSQL("DROP TABLE IF EXISTS " + REGISTERED_USER);
        db.execSQL("DROP TABLE IF EXISTS " + USER_LOGIN);

        this.onCreate(db);
    }

    public void resetAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + REGISTERED_USER);
        db.execSQL("DROP TABLE IF EXISTS " + USER_LOGIN);

        this.onCreate(db);
    }
}
