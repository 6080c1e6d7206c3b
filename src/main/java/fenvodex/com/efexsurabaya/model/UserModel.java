/*
 * Handles account calls: VA info lookup, registration, login, password change, and storing or
 * removing gcm_id values for user ids on the server. Every method sends form fields as a POST
 * through JSONPostRequest on the shared VolleySingleton queue, with replies only on the listeners.
 * Only changePassword hands credentials to the request itself; the others send identity data
 * purely as form fields.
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

public class UserModel {
    Context context;

    public UserModel(Context context) {
        this.context = context;
    }

    public static void getVAInfo(String va_number, String name, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("va_number", va_number);
        params.put("name", name);

        // va_number and name are posted to the register/info endpoint; nothing is kept locally,
        // and the result is only seen by the listener.
        JSONPostRequest req = new JSONPostRequest("","",Request.Method.POST, "https://app.learning.example/api/user/register/info", params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0F));
        request.add(req);
    }

    public static void registerUser(String username, String password, String va_number, String gcm_id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();
        // The username and password travel as form fields along with va_number and gcm_id, while
        // the request itself gets no credentials.
        params.put("username", username);
        params.put("password", password);
        params.put("va_number", va_number);
        params.put("gcm_id", gcm_id);

        JSONPostRequest req = new JSONPostRequest("","",Request.Method.POST, "https://app.learning.example/api/user/register", params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0F));
        request.add(req);
    }

    public static void loginUser(String username, String password, String gcm_id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();
        // Login posts the same username, password and gcm_id fields as registration, minus
        // va_number, to the login endpoint.
        params.put("username", username);
        params.put("password", password);
        params.put("gcm_id", gcm_id);

        JSONPostRequest req = new JSONPostRequest("","",Request.Method.POST, "https://app.learning.example/api/user/login", params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0F));
        request.add(req);
    }
    public static void saveGCM(String gcm_id, String user_id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("gcm_id", gcm_id);

        JSONPostRequest req = new JSONPostRequest("","",Request.Method.POST, "https://app.learning.example/api/user/gcm", params, listener, errorListener);

        // A 7000 ms first timeout with one retry; the retry may wait up to 14000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(7000,
                1,
                1.0F));
        request.add(req);
    }

    public static void saveMultipleGCM(String gcm_id, String old_gcm_id, String[] user_ids, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("old_gcm_id", old_gcm_id);
        params.put("gcm_id", gcm_id);

        // Comma-separated list of user ids
        String userids="";
        // The ids are joined with no trailing comma: {"3","8","12"} becomes "3,8,12", a
        // one-element array gives just that id, and an empty array leaves "".
        for(int i=0;i<user_ids.length;i++) {
            if(i==0)
                userids = user_ids[i];
            else
                userids += "," + user_ids[i];
        }
        params.put("user_ids", userids);

        JSONPostRequest req = new JSONPostRequest("","",Request.Method.POST, "https://app.learning.example/api/user/multiple/gcm", params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(7000,
                1,
                1.0F));
        request.add(req);
    }

    public static void removeGCM(String gcm_id, String user_id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("gcm_id", gcm_id);

        JSONPostRequest req = new JSONPostRequest("","",Request.Method.POST, "https://app.learning.example/api/user/remove/gcm", params, listener, errorListener);

        // A 10000 ms first timeout, so with one retry at a backoff of 1.0 the second try waits up
        // to 20000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                1.0F));
        request.add(req);
    }

    public static void changePassword(String user_id, String old_password, String new_password, String confirm_password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("old_password", old_password);
        params.put("new_password", new_password);
        params.put("confirm_password", confirm_password);

        // The old password, not the new one, is handed to the request with the user id, and all
        // three password values are also posted as form fields. confirm_password is sent as given
        // and is not compared here.
        JSONPostRequest req = new JSONPostRequest(user_id,old_password,Request.Method.POST, "https://app.learning.example/api/user/changepassword", params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(7000,
                1,
                1.0F));
        request.add(req);
    }
}
