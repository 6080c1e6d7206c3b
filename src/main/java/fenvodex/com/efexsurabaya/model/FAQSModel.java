/*
 * Fetches the FAQ list by queueing one GET on the shared Volley queue; the JSON result or the
 * error arrives later on the given listeners.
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

public class FAQSModel {
    Context context;

    public FAQSModel(Context context) {
        this.context = context;
    }

    public static void getFAQS(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();
        Map<String, String> params = new HashMap<>();

        // No user data or credentials are supplied, so the request is the same for every caller,
        // with a 20000 ms timeout and one retry.
        JSONPostRequest req = new JSONPostRequest("","",Request.Method.GET, "http://app.learning.example/api/faqs/view", params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0F));
        request.add(req);
    }
}
