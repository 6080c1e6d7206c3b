package fenvodex.com.efexsurabaya;

import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import fenvodex.com.efexsurabaya.database.SecurePreferences;
import fenvodex.com.efexsurabaya.volleysingleton.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen that lists what the school server answers, as ReportsActivity does: a toolbar, a
 * progress bar, an empty and an offline state, and the refresh menu.
 */
public abstract class ServerListActivity extends AppCompatActivity {

    Toolbar toolbar;
    ProgressBar progressBar;
    LinearLayout display_empty_list;
    TextView error_message;
    ImageView internet_problem_icon;
    View list;
    int is_loading = 0;
    String user_id = "0", token = "";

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

    /**
     * Shows the layout and binds the common views; listId names the view that holds the items.
     */
    protected void setUp(int layoutResourceId, int listId) {
        setContentView(layoutResourceId);
        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        display_empty_list = (LinearLayout) findViewById(R.id.display_empty_list);
        error_message = (TextView) findViewById(R.id.error_message);
        internet_problem_icon = (ImageView) findViewById(R.id.internet_problem_icon);
        list = findViewById(listId);

        SharedPreferences sp = new SecurePreferences(getApplicationContext());
        user_id = sp.getString("USER_ID", "0");
        token = sp.getString("TOKEN", "");

        TextView studentname = (TextView) findViewById(R.id.studentname);
        if (studentname != null) {
            studentname.setText(getIntent().getStringExtra("STUDENT_NAME"));
        }
    }

    /**
     * Asks the server for the items; a load already running is not repeated.
     */
    public void load() {
        if (is_loading == 0) {
            is_loading = 1;
            progressBar.setVisibility(View.VISIBLE);
            request(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    is_loading = 0;
                    progressBar.setVisibility(View.GONE);
                    try {
                        boolean empty = show(response) == 0;
                        list.setVisibility(empty ? View.GONE : View.VISIBLE);
                        display_empty_list.setVisibility(empty ? View.VISIBLE : View.GONE);
                        internet_problem_icon.setVisibility(View.GONE);
                        error_message.setText(getResources().getString(R.string.no_items));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    is_loading = 0;
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_problem), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    display_empty_list.setVisibility(View.VISIBLE);
                    internet_problem_icon.setVisibility(View.VISIBLE);
                    error_message.setText(getResources().getString(R.string.check_internet_connection));
                    list.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sends this screen's request to the server.
     */
    protected abstract void request(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    /**
     * Shows the items of the server's answer and returns how many there are.
     */
    protected abstract int show(JSONObject response) throws JSONException;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.refreshMenu) {
            load();
        }
        return super.onOptionsItemSelected(item);
    }
}
