/*
 * Wraps class, academic-calendar, class-schedule and payment lookups as static methods. Each
 * method builds a JSONPostRequest, gives it a retry policy and adds it to the shared Volley queue
 * from VolleySingleton. Nothing is returned; results arrive later on the caller's listener or
 * error listener. Each call stands alone, so no call order between them is needed.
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

public class ClassesModel {
    Context context;

    public ClassesModel(Context context) {
        this.context = context;
    }

    /**
     * The user id and password go to the request, and the user id also becomes the last path
     * segment, so user "42" fetches .../user/classes/42. The params map stays empty for this GET.
     */
    public static void getUserClasses(final String user_id,final String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();

        JSONPostRequest req = new JSONPostRequest(user_id,password,Request.Method.GET, "https://app.learning.example/api/user/classes/"+user_id, params, listener, errorListener);

        // Volley's DefaultRetryPolicy takes a 20000 ms first timeout and one retry. The retry's
        // timeout grows by the timeout times 1.0, so the second try waits up to 40000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0F));
        request.add(req);
    }

    public static void getUserSchedules(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();

        // The calendar call takes no user id and hands no user credentials to the request, so
        // every caller builds the same request.
        JSONPostRequest req = new JSONPostRequest("","",Request.Method.GET, "http://app.learning.example/api/academic/calendar", params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0F));
        request.add(req);
    }

    public static void getClassSchedules(final String user_id,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();

        JSONPostRequest req = new JSONPostRequest("","",Request.Method.GET, "https://app.learning.example/api/class/schedules/"+user_id, params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0F));
        request.add(req);
    }

    /**
     * Unlike the other lookups here this one is a POST, and it sends the user id in the "userid"
     * form field rather than in the path.
     */
    public static void getUserPayments(final String user_id, final String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("userid", user_id);

        JSONPostRequest req = new JSONPostRequest(user_id,password,Request.Method.POST, "https://app.learning.example/api/user/payments", params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0F));
        request.add(req);
    }
}
