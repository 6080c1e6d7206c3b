/*
 * Covers a user's messages: fetching them, checking for unread ones, marking one read, sending and
 * deleting. Each method builds a JSONPostRequest with the user id and password, fills in the form
 * fields its endpoint needs, and adds it to the shared VolleySingleton queue. Replies come back
 * only through the listeners, and no method returns data. The write calls use a 7000 ms first
 * timeout, shorter than the 20000 ms used by the fetch.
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

public class MessagesModel {
    Context context;

    public MessagesModel(Context context) {
        this.context = context;
    }

    public static void getMessages(final String user_id, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();
        Map<String, String> params = new HashMap<>();

        // This is the only GET here: the user id goes in the path, e.g. .../messages/get/42, and
        // no form fields are sent.
        JSONPostRequest req = new JSONPostRequest(user_id,password,Request.Method.GET, "https://app.learning.example/api/messages/get/"+user_id, params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0F));
        request.add(req);
    }

    public static void markAsRead(String user_id, String password, String message_id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();
        // The user id is posted under the "student_id" key, and the credentials go to the request
        // separately.
        params.put("student_id", user_id);
        params.put("message_id", message_id);

        JSONPostRequest req = new JSONPostRequest(user_id,password,Request.Method.POST, "https://app.learning.example/api/messages/markasread", params, listener, errorListener);

        // A 7000 ms first timeout with one retry; with a backoff of 1.0 the retry waits up to
        // 14000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(7000,
                1,
                1.0F));
        request.add(req);
    }

    public static void checkUnread(String user_id, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("student_id", user_id);

        JSONPostRequest req = new JSONPostRequest(user_id,password,Request.Method.POST, "https://app.learning.example/api/messages/checkunread", params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(7000,
                1,
                1.0F));
        request.add(req);
    }

    public static void sendMessage(String user_id, String password, String msg, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("student_id", user_id);
        params.put("message", msg);

        JSONPostRequest req = new JSONPostRequest(user_id,password,Request.Method.POST, "https://app.learning.example/api/messages/send", params, listener, errorListener);

        // Zero retries: a send that gets no reply within 7000 ms goes straight to the error
        // listener and is not posted a second time by this policy.
        req.setRetryPolicy(new DefaultRetryPolicy(7000,
                0,
                1.0F));
        request.add(req);
    }

    public static void deleteMessage(String user_id, String password, String message_id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("student_id", user_id);
        params.put("message_id", message_id);

        // Posts the same two fields as markAsRead, but to the delete endpoint.
        JSONPostRequest req = new JSONPostRequest(user_id,password,Request.Method.POST, "https://app.learning.example/api/messages/delete", params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(7000,
                1,
                1.0F));
        request.add(req);
    }

}
