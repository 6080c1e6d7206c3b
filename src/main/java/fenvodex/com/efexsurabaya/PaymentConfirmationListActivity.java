/*
 * Shows the payment confirmations a server holds for one user, as a list under the student's name
 * taken from the launching intent. A load starts in onCreate and again on each refresh from the
 * menu. Each load reads the stored user id and token on a worker thread. It then makes the request
 * from the UI thread, and the listeners turn the JSON into PaymentConfirmation objects. The
 * is_loading flag keeps loads from overlapping. The listeners show exactly one of three views: the
 * list, the empty notice, or the connection-problem notice.
 */
package fenvodex.com.efexsurabaya;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import fenvodex.com.efexsurabaya.adapters.PaymentConfirmationAdapter;
import fenvodex.com.efexsurabaya.database.SecurePreferences;
import fenvodex.com.efexsurabaya.model.PaymentConfirmationModel;
import fenvodex.com.efexsurabaya.pojo.PaymentConfirmation;
import fenvodex.com.efexsurabaya.volleysingleton.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmationListActivity extends AppCompatActivity {

    /**
     * Load guard: 0 means idle and 1 means a request is in flight. loadPaymentConfirmations sets
     * it, and the success and error listeners each clear it.
     */
    int is_loading = 0;
    ProgressBar progressBar;
    RecyclerView paymentconfirmlist;
    ArrayList<PaymentConfirmation> paymentconfirmations;
    TextView studentname;
    /**
     * Overwritten on every load from secure preferences. When a key is absent, the defaults "0"
     * and "" are sent to the server instead.
     */
    String user_id = "0";
    String token = "";
    PaymentConfirmationAdapter adapter;
    Toolbar toolbar;
    LinearLayout emptyShow;
    public int allowConfirm = 0;
    LinearLayout display_empty_list_internet;
    SimpleDateFormat sdf;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The filter accepts every request, so all pending requests in the shared queue are
        // cancelled, not only this screen's. After that no listener runs against this destroyed
        // activity's views.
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
        setContentView(R.layout.activity_payment_confirmation_list);
        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected handles through the android.R.id.home
        // branch.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        paymentconfirmlist = (RecyclerView) findViewById(R.id.paymentconfimationlist);
        paymentconfirmlist.setLayoutManager(new LinearLayoutManager(this));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        display_empty_list_internet = (LinearLayout) findViewById(R.id.display_empty_list_internet);
        emptyShow = (LinearLayout) findViewById(R.id.display_empty_list);
        studentname = (TextView) findViewById(R.id.studentname);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras() returns null when it has
        // none.
        String student_name = extras.getString("STUDENT_NAME");
        studentname.setText(student_name);
        loadPaymentConfirmations();
    }

    /**
     * Starts one fetch unless one is already running, so a refresh tapped during a load does
     * nothing. Results arrive through the two Volley listeners below, not as a return value.
     */
    public void loadPaymentConfirmations()
    {
        if(is_loading == 0)
        {
            is_loading = 1;
            progressBar.setVisibility(View.VISIBLE);

            Thread thread = new Thread()
            {
                @Override
                public void run() {
                    // Secure preferences are opened and read on this worker thread. Only the
                    // network call and the view updates go back to the UI thread.
                    SharedPreferences sp = new SecurePreferences(getApplicationContext());
                    user_id = sp.getString("USER_ID", "0");
                    token = sp.getString("TOKEN", "");
                    // The request is posted back to the UI thread because both listeners change
                    // views directly.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PaymentConfirmationModel.getPaymentConfirmation
                                    (
                                            user_id,
                                            token,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject jsonObject) {
                                                    // The flag is cleared before parsing, so a malformed
                                                    // response still lets the next refresh run.
                                                    is_loading = 0;
                                                    progressBar.setVisibility(View.GONE);
                                                    try {
                                                        // The body must hold a "data" array. Each element
                                                        // needs file_url, date_sent, description, status and
                                                        // remark. If any key is missing, getString throws
                                                        // and the catch below drops the whole list, not just
                                                        // that row.
                                                        JSONArray jsonData = jsonObject.getJSONArray("data");
                                                        // A new list is built on each load, so a refresh
                                                        // replaces the earlier results rather than appending
                                                        // to them.
                                                        paymentconfirmations = new ArrayList<PaymentConfirmation>();

                                                        for (int i = 0; i<jsonData.length(); i++)
                                                        {
                                                            PaymentConfirmation pc = new PaymentConfirmation();
                                                            pc.setFilename(jsonData.getJSONObject(i).getString("file_url"));
                                                            pc.setDate(jsonData.getJSONObject(i).getString("date_sent"));
                                                            pc.setDesc(jsonData.getJSONObject(i).getString("description"));
                                                            pc.setStatus(jsonData.getJSONObject(i).getString("status"));
                                                            pc.setRemark(jsonData.getJSONObject(i).getString("remark"));
                                                            // Map the numeric status code to a readable label
                                                            if (pc.getStatus().equals("1")) {
                                                                pc.setStatus(getResources().getString(R.string.processing));
                                                            }else if (pc.getStatus().equals("2")){
                                                                pc.setStatus(getResources().getString(R.string.confirmed));
                                                            }else if (pc.getStatus().equals("0")){
                                                                pc.setStatus(getResources().getString(R.string.rejected));
                                                            }
                                                            // A status other than "0", "1" or "2" is kept as the
                                                            // raw server string. For example, "3" is shown as
                                                            // "3".
                                                            paymentconfirmations.add(pc);
                                                        }

                                                        // An empty "data" array counts as a successful load
                                                        // with nothing to show, so the empty notice appears
                                                        // and the connection notice does not.
                                                        if(jsonData.length() == 0)
                                                        {
                                                            emptyShow.setVisibility(View.VISIBLE);
                                                            display_empty_list_internet.setVisibility(View.GONE);
                                                            paymentconfirmlist.setVisibility(View.GONE);
                                                        }
                                                        else
                                                        {
                                                            emptyShow.setVisibility(View.GONE);
                                                            display_empty_list_internet.setVisibility(View.GONE);
                                                            paymentconfirmlist.setVisibility(View.VISIBLE);

                                                            // Each successful non-empty load builds a fresh
                                                            // adapter over the new list and swaps it into the
                                                            // RecyclerView.
                                                            adapter = new PaymentConfirmationAdapter(
                                                                    PaymentConfirmationListActivity.this,
                                                                    R.layout.listview_payment_confirmation,
                                                                    paymentconfirmations,
                                                                    new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {

                                                                        }
                                                                    }
                                                            );
                                                            if(adapter != null) {
                                                                paymentconfirmlist.setAdapter(adapter);
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        // A parse failure is shown with the same
                                                        // connection-problem view as a network error.
                                                        display_empty_list_internet.setVisibility(View.VISIBLE);
                                                        emptyShow.setVisibility(View.GONE);
                                                        paymentconfirmlist.setVisibility(View.GONE);
                                                    }
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // The flag is cleared here too. Without this, a
                                                    // single failed request would block every later
                                                    // refresh.
                                                    is_loading = 0;
                                                    error.printStackTrace();
                                                    progressBar.setVisibility(View.GONE);
                                                    display_empty_list_internet.setVisibility(View.VISIBLE);
                                                    emptyShow.setVisibility(View.GONE);
                                                    paymentconfirmlist.setVisibility(View.GONE);
                                                }
                                            }
                                    );
                        }
                    });
                }
            };
            thread.start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up acts like back. Refresh calls loadPaymentConfirmations, which is a no-op while
        // is_loading is 1.
        if (id == android.R.id.home) {
            onBackPressed();
        }else if (id == R.id.refreshMenu){
            loadPaymentConfirmations();
        }

        // The superclass result is returned even for the two handled items.
        return super.onOptionsItemSelected(item);
    }
}
