package fenvodex.com.efexsurabaya;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import fenvodex.com.efexsurabaya.database.SecurePreferences;
import fenvodex.com.efexsurabaya.model.UserModel;
import fenvodex.com.efexsurabaya.model.local.UserLoginModel;
import fenvodex.com.efexsurabaya.pojo.local.UserLogin;

import org.json.JSONObject;

/**
 * This activity serves as a splash screen for the app.
 * By registering on the background, we made sure that we will not spend too much
 * time on splash screen.
 * We get the FCM token, store it, and send it together with the previous one for all of the
 * users that have logged in on this device to the server.
 * We also check on the background on who is logged in into this app by checking SharedPreference
 */
public class SplashActivity extends AppCompatActivity {

    /*Tag that will be used if we got the fcm token and the user has logged in*/
    private static final int SUCCESS_HOME = 1;
    /*Tag that will be used if we got the fcm token and the user has not logged in yet*/
    private static final int SUCCESS_LOGIN = 2;
    /*Tag that will be used if we failed to get the fcm token and the user has logged in*/
    private static final int ERROR_HOME = 3;
    /*Tag that will be used if we failed to get the fcm token and the user has not logged in yet*/
    private static final int ERROR_LOGIN = 4;
    /*Context object*/
    Context context;
    /*Shared preference, the secure one*/
    SharedPreferences shared;
    /*value of the previous gcm*/
    String old_gcm_id;
    /*id of the logged in user, empty if nobody has logged in*/
    String user_id;

    /**
     * Routes the app at launch: a notification with a "target" extra opens MainActivity directly,
     * otherwise CheckGCMRegistration refreshes the FCM token and then chooses home or login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shared = new SecurePreferences(getApplicationContext());

        ArrayList<UserLogin> arrayData;

        UserLoginModel userLoginModel = new UserLoginModel(getApplicationContext());

        arrayData = userLoginModel.getAllData();

        // With no saved logins, the four session keys are cleared so a leftover USER_ID cannot
        // later send the app to home or satisfy the checks below.
        if (arrayData.size() == 0) {
            shared.edit().remove("USER_ID").commit();
            shared.edit().remove("STUDENT_NAME").commit();
            shared.edit().remove("USER_NAME").commit();
            shared.edit().remove("TOKEN").commit();
        }

        // This handle the redirect from notification msg & news
        Boolean isRedirect = false;
        Bundle bun = getIntent().getExtras();
        if (bun!=null && bun.containsKey("target")) {

            if (bun.getString("target","").equals("message") ||
                    bun.getString("target","").equals("payment")){
                // The notification names the user it belongs to; "0" is used when it carries none.
                String arrayUserId = bun.getString("userid","0");

                // A notification for the current user opens directly in the else branch; a
                // different user needs a session switch first.
                if (!shared.getString("USER_ID","").equals(arrayUserId)){

                    // Switching only happens when someone is logged in; with nobody logged in the
                    // intent falls through to the normal check and ends on the login screen.
                    if (!shared.getString("USER_ID","").equals("")){

                        for (int i=0;i< arrayData.size();i++){

                            // Stored ids are numbers, so they are turned into strings before
                            // comparing with the notification's string id.
                            if (("" + arrayData.get(i).getUser_id()).equals(arrayUserId)){

                                isRedirect = true;

                                // The session keys are overwritten with the matching saved user's
                                // data before MainActivity starts, so it opens under the user the
                                // notification was sent to.
                                shared.edit().putString("USER_ID", "" + arrayData.get(i).getUser_id()).commit();
                                shared.edit().putString("STUDENT_NAME", arrayData.get(i).getStudent_name()).commit();
                                shared.edit().putString("USER_NAME", arrayData.get(i).getUsername()).commit();
                                shared.edit().putString("TOKEN", arrayData.get(i).getToken()).commit();

                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.putExtra("redirect", bun.getString("target",""));
                                intent.putExtra("type_id", bun.getString("type_id",""));
                                startActivity(intent);
                                finish();
                            }

                        }
                    }

                } else {

                    isRedirect = true;

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("redirect", bun.getString("target",""));
                    intent.putExtra("type_id", bun.getString("type_id",""));
                    startActivity(intent);
                    finish();
                }
            }

            else if (bun.getString("target","").equals("news")){
                isRedirect = true;
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("redirect", bun.getString("target",""));
                startActivity(intent);
                finish();
            }
        }

        // Every redirect above has already started MainActivity and finished, so token
        // registration runs only on the plain launch.
        if (!isRedirect) {
            // The token fetch runs in the background to keep it off the main thread.
            new CheckGCMRegistration().execute();
        }
    }

    /**
     * Adds the current session user to the local login table if no row has that id, so the user is
     * not stored twice. USER_ID is stored as a string and parsed here, so it must hold digits; an
     * absent key gives 0.
     */
    public void saveUserToTable() {
        SharedPreferences shared = new SecurePreferences(getApplicationContext());

        UserLoginModel userLoginModel = new UserLoginModel(getApplicationContext());
        if (!userLoginModel.checkUserByStudentID(Integer.parseInt(shared.getString("USER_ID", "0")))) {
            UserLogin user = new UserLogin();

            user.setUsername(shared.getString("USER_NAME",""));
            user.setToken(shared.getString("TOKEN",""));
            user.setStudent_name(shared.getString("STUDENT_NAME",""));
            user.setUser_id(shared.getInt("USER_ID",0));

            userLoginModel.add(user);
        }
    }

    /**
     * Gets the FCM token off the main thread and returns one of the four result tags, then either
     * sends the tokens and opens home or opens login.
     */
    private class CheckGCMRegistration extends AsyncTask<Integer, Integer, Integer> 
    {     
        /**
         * Any exception ends in the ERROR branch. If it happens before the new token is written,
         * GCMRegID keeps its previous value.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            //get the gcm registration id
            try {
                String gcmregid = FirebaseInstanceId.getInstance().getToken();
                SharedPreferences shared = new SecurePreferences(getApplicationContext());

                Log.e("FCM", gcmregid);
                //if the gcm registration id is already registered, then we take the previous one
                old_gcm_id = shared.getString("GCMRegID", "");
                Log.e("OLD_FCM", old_gcm_id);

                //we register the new one
                SharedPreferences.Editor edit =shared.edit();
                edit.putString("GCMRegID", gcmregid);
                edit.commit();

                //check if the user has logged in or not
                user_id = shared.getString("USER_ID", "");

                // An empty USER_ID means nobody is logged in.
                if (!user_id.equals("")){
                    //if he have already login, return SUCCESS_HOME
                    return SUCCESS_HOME;
                } else {
                    //if he haven't logged in, return SUCCESS_LOGIN
                    return SUCCESS_LOGIN;
                }
            } catch (Exception ex) {
                SharedPreferences shared = new SecurePreferences(getApplicationContext());

                //check if the user has logged in or not
                user_id = shared.getString("USER_ID", "");

                if (!user_id.equals("")){
                    //if he have already login, return ERROR_HOME
                    return ERROR_HOME;
                } else {
                    //if he haven't logged in, return ERROR_LOGIN
                    return ERROR_LOGIN;
                }
            }
        }

        /**
         * Runs on the main thread. Both HOME results register tokens. After an error, GCMRegID
         * still holds the last token that was stored.
         */
        @Override
        protected void onPostExecute(Integer result) 
        {
            super.onPostExecute(result);

            if (result==SUCCESS_HOME || result == ERROR_HOME){
                //we send all of the registered user with the new gcm registration id to the server
                SharedPreferences shared = new SecurePreferences(getApplicationContext());

                //we get all of the users that has logged in to this gadget
                UserLoginModel  userLoginModel = new UserLoginModel(getApplicationContext());
                ArrayList<UserLogin> arrayData = userLoginModel.getAllData();
                // One string id per saved login, so every user who has signed in on this device
                // moves to the new token; an empty table sends an empty array.
                String[] arrayUserId = new String[arrayData.size()];
                for (int i=0;i<arrayData.size();i++){
                    arrayUserId[i] = "" + arrayData.get(i).getUser_id();
                }

                // The current token and the previous one are sent together for all these users.
                UserModel.saveMultipleGCM(shared.getString("GCMRegID", ""), old_gcm_id, arrayUserId, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        //save the logged in user to the local table if it is not there yet
                        saveUserToTable();

                        //redirect to home
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // finish() only marks this activity to close, so startActivity on the next
                        // line still runs.
                        finish();
                        startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //redirect to home anyway
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        finish();
                        startActivity(intent);
                    }
                });
            } else if (result== SUCCESS_LOGIN || result == ERROR_LOGIN){
                //navigate to log in
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                finish();
                startActivity(intent);
            }
        }
    }
}
