/*
 * Manages the logins saved on the device. It shows the student names in a list and opens the
 * change-password screen. Tapping a name offers a single delete option, then a confirmation.
 * Confirming finds the saved login by student name and refuses if it is the logged-in user.
 * Otherwise it asks the server, through UserModel.removeGCM, to stop sending to that user. Only
 * after the server reports success does it delete the local row and drop the name from the list.
 * If no login is left, it goes to LoginActivity; if the stored current user is gone, it switches
 * the stored credentials to the first remaining login.
 */
package fenvodex.com.efexsurabaya;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import fenvodex.com.efexsurabaya.database.SecurePreferences;
import fenvodex.com.efexsurabaya.model.UserModel;
import fenvodex.com.efexsurabaya.model.local.UserLoginModel;
import fenvodex.com.efexsurabaya.pojo.local.UserLogin;
import fenvodex.com.efexsurabaya.volleysingleton.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    ListView userlist;
    ArrayList<String> userarray;
    ArrayAdapter<String> useradapter;
    String[] options;
    Toolbar toolbar;
    Button changePass;
    TextView changepasswordlabel;
    String username = "";
    Dialog dialog;
    ProgressDialog progressDialog;
    AlertDialog alert;
    ArrayList<UserLogin> userLogins;
    /**
     * Row id of the login picked for deletion, set in the confirm handler and read in the server
     * callback to drop the matching entry from userLogins.
     */
    int id_table = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VolleySingleton.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        changePass = (Button) findViewById(R.id.changepassbutton);
        changepasswordlabel = (TextView) findViewById(R.id.changepasswordlabel);


        changePass.setOnClickListener(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userlist = (ListView) findViewById(R.id.userlist);
        UserLoginModel model = new UserLoginModel(getApplicationContext());
        userLogins = new ArrayList<>();
        // The list shows only student names, so later steps map a tapped name back to its record
        // by comparing names.
        userLogins = model.getAllData();
        userarray = new ArrayList<String>();
        for (int x=0; x<userLogins.size(); x++) {
            userarray.add(userLogins.get(x).getStudent_name());
        }
        useradapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, userarray);
        userlist.setAdapter(useradapter);
        userlist.setOnItemClickListener(this);
        // There is only one action, delete, so the option handler never checks which item was
        // chosen.
        options = new String[1];
        options[0] = getResources().getString(R.string.delete);

        // The change-password button and label show only when a USER_ID string is stored.
        SecurePreferences securePreferences = new SecurePreferences(getApplicationContext());
        String user_id = securePreferences.getString("USER_ID","");
        if (user_id.equals("")) {
            changePass.setVisibility(View.GONE);
            changepasswordlabel.setVisibility(View.GONE);
        }
        else {
            changePass.setVisibility(View.VISIBLE);
            changepasswordlabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == id) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {
        // The tapped name is kept in a field because the nested confirm and server callbacks need
        // it later.
        username = parent.getItemAtPosition(position).toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(parent.getItemAtPosition(position).toString());
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
                alertDialog.setTitle(getResources().getString(R.string.confirm_delete));
                alertDialog.setMessage(getResources().getString(R.string.delete_description));
                alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //remove data
                        id_table = 0;

                        SecurePreferences securePreferences = new SecurePreferences(getApplicationContext());
                        int user_id = 0;
                        // The loop has no break, so if two logins share a student name, the last
                        // one's ids are used; if no name matches, both stay 0.
                        for (int x=0; x<userLogins.size(); x++) {
                            if (userLogins.get(x).getStudent_name().equals(username)) {
                                id_table = userLogins.get(x).getId();
                                user_id = userLogins.get(x).getUser_id();
                            }
                        }
                        //Check loggedin
                        if (user_id == securePreferences.getInt("USER_ID", 0)) {
                            //cannot delete while loggedin
                            Toast.makeText(getApplicationContext(), username + " " + getResources().getString(R.string.unable_to_remove_because_loggedin), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            //remove gcm
                            progressDialog = new ProgressDialog(SettingsActivity.this);
                            // Reached only when the chosen login's user id differs from the stored
                            // USER_ID integer.
                            progressDialog.setMessage(getResources().getString(R.string.notifying_server_to_not_send));
                            progressDialog.show();
                            // Saved logins are deleted by their user id.
                            final int removed_user_id = user_id;
                            // The stored GCMRegID and the chosen user id go to the server. No
                            // local data changes until its reply arrives.
                            UserModel.removeGCM(securePreferences.getString("GCMRegID", ""), ""+user_id, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    progressDialog.dismiss();
                                    try {
                                        // Any result other than "success", or a reply without a
                                        // result key, shows the failure toast and leaves the saved
                                        // login in place.
                                        if (response.getString("result").equals("success")) {
                                            //removed, update model here
                                            UserLoginModel userLoginModel = new UserLoginModel(SettingsActivity.this);
                                            userLoginModel.delete(removed_user_id);

                                            //remove the array item too
                                            for (int x=0; x<userLogins.size(); x++) {
                                                // userLogins is pruned by row id and userarray by
                                                // name, each removing at most one entry, so the two
                                                // lists stay aligned for the adapter.
                                                if (userLogins.get(x).getId() == id_table) {
                                                    userLogins.remove(x);
                                                    break;
                                                }
                                            }

                                            for (int x=0; x<userarray.size(); x++) {
                                                if (userarray.get(x).equals(username)) {
                                                    userarray.remove(x);
                                                    break;
                                                }
                                            }
                                            useradapter.notifyDataSetChanged();


                                            // Re-reads the stored logins so the checks below see
                                            // the database after the delete rather than the
                                            // in-memory list.
                                            ArrayList<UserLogin> clone = userLoginModel.getAllData();

                                            if (clone.size() == 0) {
                                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                                // With no saved login left, LoginActivity is opened
                                                // with CLEAR_TOP and this screen finishes.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                //detect if current loggedin user is in array, or need new one
                                                boolean found = false;
                                                SecurePreferences securePreferences = new SecurePreferences(getApplicationContext());
                                                for (int x=0; x<clone.size(); x++) {
                                                    if (clone.get(x).getUser_id() == securePreferences.getInt("USER_ID",0)) {
                                                        //found, break
                                                        found = true;
                                                        break;
                                                    }
                                                }
                                                // If the stored current user is not among the
                                                // remaining logins, the first remaining login
                                                // becomes current. Its id, student name, user name
                                                // and token are written, each with its own commit.
                                                if (found == false) {
                                                    //not found, get new
                                                    securePreferences.edit().putString("USER_ID", clone.get(0).getUser_id()+"").commit();
                                                    securePreferences.edit().putString("STUDENT_NAME", clone.get(0).getStudent_name()).commit();
                                                    securePreferences.edit().putString("USER_NAME", clone.get(0).getUsername()).commit();
                                                    securePreferences.edit().putString("TOKEN", clone.get(0).getToken()).commit();
                                                }
                                            }

                                            // Shown whether or not the current user was switched.
                                            Toast.makeText(getApplicationContext(), username + " " + getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_to_remove_user), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        // A reply without a result key lands here and shows the
                                        // same failure toast as a failed removal.
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_to_remove_user), Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_to_remove_user), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // Closes the confirmation right away; the progress dialog stays until a
                        // server callback dismisses it.
                        dialog.dismiss();

                    }
                });
                alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // Opens ChangePasswordActivity and leaves this screen on the back stack.
        if (v == changePass) {
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            startActivity(intent);
        }
    }
}
