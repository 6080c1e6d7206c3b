/*
 * Sends a Volley request whose form fields come from the given map, adds optional Basic
 * credentials through basicAuth, and turns the response body into a JSONObject for the listener. A
 * body that is not valid JSON goes to the error listener instead.
 */
package fenvodex.com.efexsurabaya.database;

import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose params go as a form body and whose answer is a JSON object. When user and
 * password are not empty they are sent as HTTP Basic credentials.
 */
public class JSONPostRequest extends Request<JSONObject> {

    private final String user;
    private final String password;
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public JSONPostRequest(String user, String password, int method, String url, Map<String, String> params,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.user = user;
        this.password = password;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley builds the form-encoded request body from this map.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return basicAuth(user, password);
    }

    /**
     * The Authorization header for these credentials, or no header when either is empty.
     */
    static Map<String, String> basicAuth(String user, String password) {
        Map<String, String> headers = new HashMap<>();
        // Both must be non-null, since equals is called on them. For example, user a and password
        // b give credentials a:b and the header value Basic YTpi.
        if (!user.equals("") && !password.equals("")) {
            String credentials = user + ":" + password;
            // NO_WRAP keeps the Base64 text on one line, because a line break inside it would
            // split the header.
            headers.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, or UTF-8 when it names
            // none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            // A malformed body or an unknown charset reaches the error listener as a ParseError
            // instead of the response listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
