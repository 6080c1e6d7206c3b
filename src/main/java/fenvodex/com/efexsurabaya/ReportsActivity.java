/*
 * Lists the downloadable reports for the current user and opens a report in an external viewer
 * when it is tapped. Loading follows a fixed sequence: on a worker thread the user id and token
 * are read from secure preferences, then on the UI thread ReportsModel sends the request. Its
 * listeners build Reports objects, install a ReportsAdapter, and show either the list, an empty
 * notice, or an error notice with matching text. The rep field holds the last tapped report and is
 * shared between the row click handler and the DownloadFile task. DownloadFile saves a file under
 * the public Downloads folder and opens it as a PDF.
 */
package fenvodex.com.efexsurabaya;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import fenvodex.com.efexsurabaya.adapters.ReportsAdapter;
import fenvodex.com.efexsurabaya.database.FileDownloader;
import fenvodex.com.efexsurabaya.database.SecurePreferences;
import fenvodex.com.efexsurabaya.model.ReportsModel;
import fenvodex.com.efexsurabaya.pojo.Reports;
import fenvodex.com.efexsurabaya.volleysingleton.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsActivity extends AppCompatActivity {

    ListView reportList;
    ReportsAdapter adapter;
    ArrayList<Reports> reports;
    TextView studentname;
    /**
     * Overwritten on each load from secure preferences. The defaults "0" and "" are used when the
     * keys are missing.
     */
    String user_id = "0", token = "";
    ProgressBar progressBar;
    /**
     * Load guard: 0 means idle and 1 means a request is running. Both listeners reset it.
     */
    int is_loading = 0;
    /**
     * The report behind the last tapped row. DownloadFile reads its filename, so it must be set
     * before that task runs.
     */
    Reports rep;
    Toolbar toolbar;
    /**
     * One panel serves as both the empty view and the error view. error_message and
     * internet_problem_icon decide which message it shows.
     */
    LinearLayout display_empty_list;
    TextView error_message;
    ImageView internet_problem_icon;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The filter returns true for every request, so everything pending in the shared queue is
        // cancelled and no listener touches this activity's views after destruction.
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
        setContentView(R.layout.activity_reports);
        reportList = (ListView)findViewById(R.id.reportsList);
        display_empty_list = (LinearLayout) findViewById(R.id.display_empty_list);
        internet_problem_icon = (ImageView) findViewById(R.id.internet_problem_icon);
        internet_problem_icon.setVisibility(View.GONE);
        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        error_message = (TextView) findViewById(R.id.error_message);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        studentname = (TextView)findViewById(R.id.studentname);
        Bundle extras = getIntent().getExtras();
        // The launching intent must include extras, since getExtras() returns null without them.
        String student_name = extras.getString("STUDENT_NAME");
        studentname.setText(student_name);
        loadReports();
    }

    /**
     * Runs one fetch at a time. A call made while is_loading is 1, such as a second refresh tap,
     * is ignored.
     */
    public void loadReports()
    {
        if(is_loading == 0)
        {
            is_loading = 1;
            progressBar.setVisibility(View.VISIBLE);

            Thread thread = new Thread()
            {
                @Override
                public void run() {
                    // Preferences are read off the UI thread. The request itself is made back on
                    // the UI thread because its listeners update views.
                    SharedPreferences sp = new SecurePreferences(getApplicationContext());
                    user_id = sp.getString("USER_ID", "0");
                    token = sp.getString("TOKEN", "");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReportsModel.getReports
                                    (
                                            user_id,
                                            token,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject jsonObject) {
                                                    // The flag is cleared before parsing, so a bad
                                                    // response does not block later refreshes.
                                                    is_loading = 0;
                                                    progressBar.setVisibility(View.GONE);
                                                    try {
                                                        // Each "data" element needs title, filename and an
                                                        // integer id. One missing or mistyped field throws
                                                        // and sends control to the catch, which discards
                                                        // every row.
                                                        JSONArray jsonData = jsonObject.getJSONArray("data");
                                                        reports = new ArrayList<Reports>();
                                                            for (int i = 0; i < jsonData.length(); i++)
                                                            {
                                                                JSONObject jsonReports = jsonData.getJSONObject(i);
                                                                Reports r = new Reports();
                                                                r.setTitle(jsonReports.getString("title"));
                                                                r.setFilename(jsonReports.getString("filename"));
                                                                r.setId(jsonReports.getInt("id"));
                                                                reports.add(r);
                                                            }
                                                            // The adapter is installed even when the list is
                                                            // empty. This clears rows left over from an earlier
                                                            // load.
                                                            adapter = new ReportsAdapter(
                                                                    ReportsActivity.this, R.layout.listview_reports, reports,new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {

                                                                            // The user id is read again from preferences at tap
                                                                            // time rather than taken from the user_id field.
                                                                            SharedPreferences sp = new SecurePreferences(getApplicationContext());

                                                                    // Rows must be tagged with their Reports object by
                                                                    // the adapter. Otherwise this cast fails.
                                                                    rep = (Reports) view.getTag();

                                                                    // Open the report download URL in an external viewer
                                                                      Intent i = new Intent(Intent.ACTION_VIEW);
                                                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                    // The download path ends in the report id and then
                                                                    // the user id. For report id 12 and user "7", it
                                                                    // ends with "/12/7".
                                                                    i.setData(Uri.parse("https://app.reports-host.example/api/reports/download/"+rep.getId() + "/"+sp.getString("USER_ID", "0")));
                                                                    startActivity(i);
                                                                }
                                                            });
                                                            if(adapter != null) {
                                                                reportList.setAdapter(adapter);
                                                            }

                                                            // A successful but empty response shows the panel
                                                            // with the no-reports text and hides the connection
                                                            // icon.
                                                            if(reports.size() > 0)
                                                            {
                                                                display_empty_list.setVisibility(View.GONE);
                                                                internet_problem_icon.setVisibility(View.GONE);
                                                                reportList.setVisibility(View.VISIBLE);
                                                            }
                                                            else
                                                            {
                                                                display_empty_list.setVisibility(View.VISIBLE);
                                                                internet_problem_icon.setVisibility(View.GONE);
                                                                reportList.setVisibility(View.GONE);
                                                                error_message.setText(getResources().getString(R.string.no_available_reports));
                                                            }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        // A parse failure reuses the panel with
                                                        // server-unreachable text. It leaves
                                                        // internet_problem_icon as it was.
                                                        display_empty_list.setVisibility(View.VISIBLE);
                                                        reportList.setVisibility(View.GONE);
                                                        error_message.setText(getResources().getString(R.string.server_unreachable));
                                                    }
                                                }
                                            },

                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // A network failure shows a toast and also shows the
                                                    // panel with the connection icon and
                                                    // check-connection text. The flag is cleared so
                                                    // refresh can retry.
                                                    is_loading = 0;
                                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_problem), Toast.LENGTH_SHORT).show();
                                                    progressBar.setVisibility(View.GONE);
                                                    display_empty_list.setVisibility(View.VISIBLE);
                                                    internet_problem_icon.setVisibility(View.VISIBLE);
                                                    error_message.setText(getResources().getString(R.string.check_internet_connection));
                                                    reportList.setVisibility(View.GONE);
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

        // Up acts like back. Refresh calls loadReports, which does nothing while a load is in
        // flight.
        if (id == android.R.id.home) {
            onBackPressed();
        }else if (id == R.id.refreshMenu){
            loadReports();
        }
        // The superclass result is returned even when an item was handled here.
        return super.onOptionsItemSelected(item);
    }

    // Downloads a report PDF into the public downloads folder and opens it
    private class DownloadFile extends AsyncTask<String, Void, Void>
    {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ReportsActivity.this);
            progressDialog.setTitle("Downloading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // The first argument is the URL to download. The local file name comes from rep, not
            // from the URL.
            String fileUrl = strings[0];
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();

            File direct = new File(root, "efexreports");
            // The result of mkdir is not checked. If the folder already exists, the call has no
            // effect.
            direct.mkdir();

            String fileName = rep.getFilename();
            // If rep's filename would resolve outside the efexreports folder, nothing is created
            // or downloaded.
            File file = resolveReportFile(direct, fileName);
            if (file == null) {
                return null;
            }
            try {
                // createNewFile returns false for an existing file, which is then kept. An
                // IOException is only logged and the download is still attempted.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // FileDownloader writes to the resolved file.
            FileDownloader.downloadFile(fileUrl, file);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File directory = new File (sdCard, "efexreports");
            // The path is rebuilt the same way as in doInBackground, so it points at the same
            // file. The same null check stops the viewer from opening.
            File file = resolveReportFile(directory, rep.getFilename());
            if (file == null) {
                return;
            }
            Uri path = Uri.fromFile(file);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(path, "application/pdf");
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try{
                // The viewer is matched by the "application/pdf" type. When no app can handle it,
                // a toast is shown instead.
                startActivity(pdfIntent);
            }catch(ActivityNotFoundException e){
                Toast.makeText(getApplicationContext(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Returns directory/fileName only when its canonical path stays under the canonical
         * directory. A name such as "../x.pdf" resolves outside the directory and gives null, as
         * does an IOException while resolving. The trailing separator in base stops a sibling
         * folder that shares the prefix, such as "efexreports2", from passing the check.
         */
        private File resolveReportFile(File directory, String fileName) {
            File file = new File(directory, fileName);
            try {
                String base = directory.getCanonicalPath() + File.separator;
                if (!file.getCanonicalPath().startsWith(base)) {
                    return null;
                }
            } catch (IOException e) {
                return null;
            }
            return file;
        }
    }
}
