/*
 * Lists a user's reports and fetches one report. Each method queues a GET JSONPostRequest on the
 * shared Volley queue, with a 20000 ms first timeout and one retry, and delivers the result on the
 * caller's listeners.
 */
package fenvodex.com.efexsurabaya.model;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import fenvodex.com.efexsurabaya.database.JSONPostRequest;
import fenvodex.com.efexsurabaya.volleysingleton.VolleySingleton;

import org.json.JSONObject;

public class ReportsModel {
    Context context;

    public ReportsModel(Context context) {
        this.context = context;
    }

    public static void getReports(final String user_id, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();
        Map<String, String> params = new HashMap<>();

        // Sends the user id and password with the request and puts the user id in the path, so
        // nothing goes in the empty params map.
        JSONPostRequest req = new JSONPostRequest(user_id,password,Request.Method.GET, "https://app.learning.example/api/reports/get/"+user_id, params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0F));
        request.add(req);
    }

    public static void downloadReport(String user_id,String report_id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();
        Map<String, String> params = new HashMap<>();

        // Both ids go into the path, user id first, so user 42 and report 7 give
        // .../reports/download/42/7. No credentials are handed to this request.
        JSONPostRequest req = new JSONPostRequest("","",Request.Method.GET, "https://app.learning.example/api/reports/download/"+user_id+"/"+report_id, params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0F));
        request.add(req);
    }
}
