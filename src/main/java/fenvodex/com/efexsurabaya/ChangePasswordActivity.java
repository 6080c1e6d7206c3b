package fenvodex.com.efexsurabaya;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fenvodex.com.efexsurabaya.database.SecurePreferences;
import fenvodex.com.efexsurabaya.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in student's password and shows the server's answer; closes on success.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    EditText oldpassword;
    EditText newpassword;
    EditText confirmpassword;
    Button changepassword;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        oldpassword = (EditText) findViewById(R.id.oldpassword);
        newpassword = (EditText) findViewById(R.id.newpassword);
        confirmpassword = (EditText) findViewById(R.id.confirmpassword);
        changepassword = (Button) findViewById(R.id.changepassword);

        changepassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == changepassword) {
            String old_password = oldpassword.getText().toString();
            String new_password = newpassword.getText().toString();
            String confirm_password = confirmpassword.getText().toString();

            if (old_password.equals("") || new_password.equals("") || confirm_password.equals("")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.missing_fields), Toast.LENGTH_SHORT).show();
                return;
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.changing_password));
            progressDialog.show();

            SharedPreferences shared = new SecurePreferences(getApplicationContext());
            UserModel.changePassword(shared.getString("USER_ID", ""), old_password, new_password, confirm_password, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        Toast.makeText(getApplicationContext(), response.getString("description"), Toast.LENGTH_SHORT).show();
                        if (response.getString("result").equals("success")) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_unreachable), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // A wrong old password is refused with the server's description in the body.
                    String description = getResources().getString(R.string.check_internet_connection);
                    if (error.networkResponse != null) {
                        try {
                            description = new JSONObject(new String(error.networkResponse.data)).getString("description");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Toast.makeText(getApplicationContext(), description, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
