/*
 * Uploads a payment confirmation file and lists a user's earlier confirmations. The upload
 * subclasses VolleyMultipartRequest inline: getParams supplies the text fields and getByteData
 * supplies the file part. The listing is a plain GET like the other models. Both methods add their
 * request to the shared VolleySingleton queue and answer through the caller's listeners.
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
import fenvodex.com.efexsurabaya.database.VolleyMultipartRequest;
import fenvodex.com.efexsurabaya.volleysingleton.VolleySingleton;

import org.json.JSONObject;

public class PaymentConfirmationModel {
    Context context;
    String description="", student_class_id="", user_id="";

    public PaymentConfirmationModel(Context context) {
        this.context = context;
    }

//    new payment confirm
    public static void uploadFile(final String user_id, String password, final int class_id, final String description, final byte[] uploadBytes, final String mime_type, final String upload_file, Response.Listener listener, Response.ErrorListener errorListener){
        // No setRetryPolicy call is made on the upload, unlike every other request in these files.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(user_id,password,Request.Method.POST, "https://app.learning.example/api/paymentconfirmation/upload",listener,errorListener){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();

                params.put("description", description);
                // class_id is an int, so it becomes text through string concatenation; for
                // example, 7 becomes "7".
                params.put("student_class_id", ""+class_id);
                params.put("user_id", ""+user_id);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String,DataPart> n_params=new HashMap<>();
                // Wraps the caller's file name, bytes and MIME type, in that argument order, into
                // one part keyed "upload_file".
                DataPart dataPart = new DataPart(upload_file, uploadBytes, mime_type);
                n_params.put("upload_file", dataPart);
                return n_params;
            }
        };
        RequestQueue rq=VolleySingleton.getInstance().getRequestQueue();
        rq.add(multipartRequest);
    }

    public static void getPaymentConfirmation(String user_id, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        RequestQueue request = VolleySingleton.getInstance().getRequestQueue();
        Map<String, String> params = new HashMap<>();

        // The path ends in the user id, e.g. .../paymentconfirmation/get/42, and the credentials
        // go to the request.
        JSONPostRequest req = new JSONPostRequest(user_id,password,Request.Method.GET, "https://app.learning.example/api/paymentconfirmation/get/"+user_id, params, listener, errorListener);

        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                1.0F));
        request.add(req);
    }
}
