package fenvodex.com.efexsurabaya;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fenvodex.com.efexsurabaya.database.SecurePreferences;
import fenvodex.com.efexsurabaya.database.UsernameValidator;
import fenvodex.com.efexsurabaya.model.UserModel;
import fenvodex.com.efexsurabaya.model.local.UserLoginModel;
import fenvodex.com.efexsurabaya.pojo.local.UserLogin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a student in with the school's account. On success the session keys and the saved login
 * are stored and home opens; otherwise the server's reason is shown.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    EditText username;
    EditText password;
    Button login;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.loginbutton);

        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == login) {
            final String user = username.getText().toString().trim();
            String pass = password.getText().toString();

            if (user.equals("") || pass.equals("")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.missing_fields), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!new UsernameValidator().validate(user)) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_username), Toast.LENGTH_SHORT).show();
                return;
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.signing_in));
            progressDialog.show();

            // The push token that SplashActivity stored goes with the login.
            final SharedPreferences shared = new SecurePreferences(getApplicationContext());
            UserModel.loginUser(user, pass, shared.getString("GCMRegID", ""), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        if (response.getString("result").equals("success")) {
                            JSONObject data = response.getJSONObject("data");

                            shared.edit().putString("USER_ID", "" + data.getInt("id"))
                                    .putString("STUDENT_NAME", data.getString("name"))
                                    .putString("USER_NAME", data.getString("username"))
                                    .putString("TOKEN", data.getString("token"))
                                    .commit();

                            saveLogin(data);

                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), response.getString("description"), Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Stores the login in USER_LOGIN, updating the row with this username so a student is kept
     * once.
     */
    private void saveLogin(JSONObject data) throws JSONException {
        UserLoginModel userLoginModel = new UserLoginModel(getApplicationContext());
        UserLogin userLogin = userLoginModel.findUserByUsername(data.getString("username"));
        boolean found = userLogin != null;
        if (!found) {
            userLogin = new UserLogin();
        }
        userLogin.setUser_id(data.getInt("id"));
        userLogin.setStudent_name(data.getString("name"));
        userLogin.setUsername(data.getString("username"));
        userLogin.setToken(data.getString("token"));
        if (found) {
            userLoginModel.update(userLogin);
        } else {
            userLoginModel.add(userLogin);
        }
    }
}
