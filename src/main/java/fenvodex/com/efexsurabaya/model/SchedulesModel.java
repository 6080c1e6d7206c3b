/*
 * Fetches a user's schedule with one GET on the shared Volley queue, with a 20000 ms first timeout
 * and one retry, and returns the result through the supplied listeners.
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

public class SchedulesModel {
    Context context;

    public SchedulesModel(Context context) {
        this.context = context;
    }

    public static void downloadSchedule(String user_id,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();

        // The user id is the final path segment and no credentials are passed, so the request
        // depends only on the id.
        JSONPostRequest req = new JSONPostRequest("","",Request.Method.GET, "https://app.learning.example/api/schedules/download/"+user_id, params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0F));
        request.add(req);
    }
}
