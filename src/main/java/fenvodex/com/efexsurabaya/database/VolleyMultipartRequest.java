/*
 * Builds a multipart/form-data body by hand: each text field from getParams(), then each file part
 * from getByteData(), then the closing boundary, all as UTF-8 bytes in one in-memory buffer.
 * Subclasses supply the fields and files by overriding those two methods. The headers and the
 * response handling need nothing more from them.
 */
package fenvodex.com.efexsurabaya.database;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data request: the text fields of getParams() and the files of getByteData(),
 * with the same Basic credentials as JSONPostRequest. The listener gets the raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed once per request object, so the Content-Type header and every separator in getBody
     * carry the same value. If the two differed, the server could not split the parts.
     */
    private final String boundary = "efex-" + System.currentTimeMillis();
    private final String user;
    private final String password;
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(String user, String password, int method, String url,
                                  Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.user = user;
        this.password = password;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return JSONPostRequest.basicAuth(user, password);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, String> params = getParams();
        // Either map may be null, and its parts are then left out; with neither map, the body is
        // only the closing line --boundary--.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // For example, a field note with value hi becomes the boundary line, a
                // Content-Disposition line naming note, a blank line, hi, and CRLF.
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart part = entry.getValue();
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"\r\n"
                        + "Content-Type: " + part.getType() + "\r\n\r\n");
                // The file's bytes go in unchanged; the CRLF written next ends the part before the
                // next boundary line.
                body.write(part.getContent(), 0, part.getContent().length);
                write(body, "\r\n");
            }
        }
        // The two trailing dashes mark the last boundary, so this line must come after all parts.
        write(body, "--" + boundary + "--\r\n");
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    /**
     * The files to send, by field name; none by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The raw response, body and headers alike, goes to the listener without any parsing.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file of the request: its name, its bytes and its MIME type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
