/*
 * Posts a contact-form message made of a user id, email, subject and body as form fields to one
 * endpoint through the shared Volley queue, with the reply on the listeners.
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

public class TalkToUsModel {
    Context context;

    public TalkToUsModel(Context context) {
        this.context = context;
    }

    public static void sendMessage(String user_id, String email, String msg, String subject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("email", email);
        params.put("msg", msg);
        params.put("subject", subject);

        // All four values travel only as form fields, none in the path, and no credentials are
        // handed to the request. The keys must match the server: the body goes under "msg", not
        // "message" as in MessagesModel.
        JSONPostRequest req = new JSONPostRequest("","",Request.Method.POST, "https://app.learning.example/api/sendmessage/post", params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0F));
        request.add(req);
    }
}
