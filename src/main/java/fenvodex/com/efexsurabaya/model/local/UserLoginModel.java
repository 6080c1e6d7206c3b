/*
 * Reads and writes rows of the USER_LOGIN table through the database connection inherited from
 * DatabaseHelper, converting between rows and UserLogin objects. Each method opens its own
 * database handle, runs one query or change, and closes its cursor and the database before
 * returning, so calls share no open state and may come in any order. Lookups and deletes key on
 * USER_ID or USERNAME, while update keys on the row's ID column.
 */
package fenvodex.com.efexsurabaya.model.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import fenvodex.com.efexsurabaya.database.DatabaseHelper;
import fenvodex.com.efexsurabaya.pojo.local.UserLogin;

public class UserLoginModel extends DatabaseHelper {

    public UserLoginModel(Context context) {
        super(context);
    }

    /**
     * Maps every row to a new UserLogin in cursor order; an empty table yields an empty list,
     * never null.
     */
    public ArrayList<UserLogin> getAllData()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<UserLogin> records = new ArrayList<>();

        String query = "SELECT * FROM USER_LOGIN";
        Cursor cursor = db.rawQuery(query, null);

        if(cursor.getCount() != 0)
        {
            while (cursor.moveToNext())
            {
                UserLogin data = new UserLogin();
                data.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                data.setStudent_name(cursor.getString(cursor.getColumnIndex("STUDENT_NAME")));
                data.setToken(cursor.getString(cursor.getColumnIndex("TOKEN")));
                data.setUsername(cursor.getString(cursor.getColumnIndex("USERNAME")));
                data.setUser_id(cursor.getInt(cursor.getColumnIndex("USER_ID")));
                records.add(data);
            }
        }
        cursor.close();
        db.close();
        return records;
    }

    /**
     * Binds the int as a string parameter, so 42 is sent as "42", and reports true when one or
     * more rows carry that USER_ID.
     */
    public boolean checkUserByStudentID(int userID)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "SELECT * FROM USER_LOGIN WHERE USER_ID = ?";
        Cursor cursor = db.rawQuery(query, new String[]{userID + ""});

        if(cursor.getCount() != 0)
        {
            cursor.close();
            db.close();
            return true;
        }
        else
        {
            cursor.close();
            db.close();
            return false;
        }
    }

    /**
     * Returns null when no row has this username.
     */
    public UserLogin findUserByUsername(String username)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "SELECT * FROM USER_LOGIN WHERE USERNAME = ?";
        Cursor cursor = db.rawQuery(query, new String[]{username});

        if(cursor.getCount() != 0)
        {
            UserLogin userLogin = new UserLogin();

            // With duplicate usernames each row overwrites the same object, so the last row the
            // cursor returns wins.
            while (cursor.moveToNext())
            {
                userLogin.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                userLogin.setStudent_name(cursor.getString(cursor.getColumnIndex("STUDENT_NAME")));
                userLogin.setToken(cursor.getString(cursor.getColumnIndex("TOKEN")));
                userLogin.setUsername(cursor.getString(cursor.getColumnIndex("USERNAME")));
                userLogin.setUser_id(cursor.getInt(cursor.getColumnIndex("USER_ID")));
            }

            cursor.close();
            db.close();
            return userLogin;
        }
        else
        {
            cursor.close();
            db.close();
            return null;
        }
    }

    /**
     * ID is left out of the values; SQLiteDatabase.insert returns -1 on failure, which becomes
     * false here.
     */
    public boolean add(UserLogin userLogin)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("STUDENT_NAME", userLogin.getStudent_name());
        values.put("TOKEN", userLogin.getToken());
        values.put("USER_ID", userLogin.getUser_id());
        values.put("USERNAME", userLogin.getUsername());

        long result = db.insert("USER_LOGIN", null, values);
        db.close();

        if(result != -1)
        {
            return true;
        }

        return false;
    }

    /**
     * Rewrites all four columns of the row whose ID equals userLogin.getId(), so the object must
     * carry the ID read from the table; false when no row has that ID.
     */
    public boolean update(UserLogin userLogin)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("STUDENT_NAME", userLogin.getStudent_name());
        values.put("TOKEN", userLogin.getToken());
        values.put("USER_ID", userLogin.getUser_id());
        values.put("USERNAME", userLogin.getUsername());

        long result = db.update("USER_LOGIN", values, "ID = ?", new String[]{userLogin.getId() + ""});
        db.close();

        if (result > 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Removes every row with this USER_ID, not the ID column; true when at least one row went.
     */
    public boolean delete(int user_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = db.delete("USER_LOGIN", "USER_ID = ?", new String[]{user_id + ""});
        db.close();
        if(result > 0)
        {
            return true;
        }
        return false;
    }
}
