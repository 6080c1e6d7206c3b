package fenvodex.com.efexsurabaya;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import fenvodex.com.efexsurabaya.database.SecurePreferences;
import fenvodex.com.efexsurabaya.model.TalkToUsModel;
import fenvodex.com.efexsurabaya.volleysingleton.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will send messages from parents to admin
 */
public class TalkToUsActivity extends AppCompatActivity implements View.OnClickListener {

    /*Toolbar that will be shown on top of this screen*/
    Toolbar toolbar;
    /*Progress that will be shown while sending message*/
    ProgressDialog progressDialog;

    /*text view that shows the name of the student who sends the message*/
    TextView studentname;
    /*button for sending message*/
    Button sendmessage;

    /*edit text box for entering the email*/
    EditText email;
    /*edit text box for entering the message*/
    EditText message;
    /*edit text box for entering the subject*/
    EditText subject;

    /**
     * When the activity is destroyed, we cancel all pending requests
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The filter accepts every request, so this cancels every pending request in the shared
        // queue, not only this screen's. Callbacks then do not reach views of a destroyed
        // activity.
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
        setContentView(R.layout.activity_talktous);

        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //get all of the screen's item based on id in xml
        email = (EditText)findViewById(R.id.emailEdit);
        message = (EditText)findViewById(R.id.messageEdit);
        subject = (EditText)findViewById(R.id.subjectEdit);
        studentname = (TextView)findViewById(R.id.studentname);
        //get the student name
        String student_name = getIntent().getExtras().getString("STUDENT_NAME");

        studentname.setText(student_name);

        sendmessage = (Button)findViewById(R.id.sendmessage);

        //clicks on the button are handled in onClick
        sendmessage.setOnClickListener(this);
    }

    /**
     * Overriding default onClick method from the View
     * @param view  Clicked view
     */
    @Override
    public void onClick(View view) {
        if (view==sendmessage){

            //run this if all of the form is not empty
            if (!email.getText().toString().equals("") && !message.getText().toString().equals("") && !subject.getText().toString().equals("")) {

                //show the progress dialog
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.sending_message));
                progressDialog.show();

                //get the user id from shared preference
                SharedPreferences shared = new SecurePreferences(getApplicationContext());
                // An empty string is sent when no one is logged in.
                String user_id = shared.getString("USER_ID", "");

                //send message to admin
                TalkToUsModel.sendMessage(user_id, email.getText().toString(), message.getText().toString(),
                        subject.getText().toString(), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                try {
                                    //check whether the server accepted the message
                                    if (jsonObject.getString("result").equals("success")){
                                        //show successful message
                                        //and empty the variable
                                        message.setText("");
                                        subject.setText("");
                                        email.setText("");
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_sent), Toast.LENGTH_SHORT).show();
                                    } else {
                                        //if the result is error, then we will receive the error description and display it to the user
                                        String error = jsonObject.getString("description");
                                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_send), Toast.LENGTH_SHORT).show();
                                    //if there is error on the json, it means there should be an internal error on the server.
                                    //in this case, we only provide the same error message as unable to send
                                }

                                //once the process is completed, we should dismiss the progress
                                progressDialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                //once the process is completed, we should dismiss the progress
                                progressDialog.dismiss();
                                //if volley error, means there is a failure when we try to send data.
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_send), Toast.LENGTH_SHORT).show();
                            }
                        }

                );
            } else {
                //show a warning if any of the boxes is empty
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.missing_fields), Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //get the id of the selected item
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
