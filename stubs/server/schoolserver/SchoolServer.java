// Stands in for the school's server at app.learning.example, which can't be had here.
// It serves the app's API from a small JSON data file, for runs and tests.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Security;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolServer {

    /** GET paths ending in a student id, and the list of that student they answer with. */
    private static final Map<String, String> STUDENT_LISTS = Map.of(
            "/api/user/classes/", "classes",
            "/api/messages/get/", "messages",
            "/api/paymentconfirmation/get/", "confirmations",
            "/api/reports/get/", "reports");

    /** GET paths answered with a list that is the same for everyone. */
    private static final Map<String, String> GLOBAL_LISTS = Map.of(
            "/api/academic/calendar", "calendar",
            "/api/faqs/view", "faqs",
            "/api/news/view", "news");

    private final JSONObject state;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private HttpServer http;
    private HttpsServer https;
    private int lastMessageId = 1000; // new messages get ids above those in the data file

    private SchoolServer(JSONObject state) {
        this.state = state;
    }

    public static SchoolServer start(String dataPath) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8);
        SchoolServer server = new SchoolServer(new JSONObject(text));
        int httpPort = Integer.getInteger("school.http.port", 80);
        int httpsPort = Integer.getInteger("school.https.port", 443);
        SSLContext sslContext = sslContext();

        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        for (HttpServer s : new HttpServer[] {server.http, server.https}) {
            s.createContext("/", server::handle);
            s.setExecutor(server.executor);
            s.start();
        }
        return server;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("school.keystore.password", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("school.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = Security.getProvider("Conscrypt") != null
                ? SSLContext.getInstance("TLS", "Conscrypt")
                : SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    public JSONObject state() {
        return state;
    }

    /** Answers with an HTTP status other than 200; status 200 gives a plain error result. */
    private static class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String description) {
            super(description);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String json;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (state) {
                json = route(exchange, body).toString();
            }
        } catch (HttpError e) {
            status = e.status;
            json = "{\"result\":\"error\",\"description\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (Exception e) {
            status = 500;
            json = "{\"result\":\"error\",\"description\":" + JSONObject.quote(e.toString()) + "}";
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(HttpExchange exchange, byte[] body) throws JSONException, HttpError {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.substring(1).split("/");
        String prefix = parts.length == 4 ? path.substring(0, path.lastIndexOf('/') + 1) : path;
        String arg = parts.length > 3 ? parts[3] : "";

        Map<String, String> params = new HashMap<>();
        Map<String, Integer> fileSizes = new HashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType, params, fileSizes);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }

        // Credentials are checked only when the request carries them; they must name
        // the same student as the path or the parameters do.
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String authId = authenticate(auth, path.equals("/api/user/changepassword"));
        if (authId != null) {
            boolean idInPath = STUDENT_LISTS.containsKey(prefix) || path.startsWith("/api/reports/download/");
            String[] ids = {idInPath ? arg : null, params.get("user_id"), params.get("userid"), params.get("student_id")};
            for (String id : ids) {
                if (id != null && !id.trim().equals(authId)) {
                    throw new HttpError(401, "Unauthorized");
                }
            }
        }

        if (method.equals("GET")) {
            if (STUDENT_LISTS.containsKey(prefix)) {
                return success("OK").put("data", student(arg).getJSONArray(STUDENT_LISTS.get(prefix)));
            } else if (GLOBAL_LISTS.containsKey(path)) {
                return success("OK").put("data", state.getJSONArray(GLOBAL_LISTS.get(path)));
            } else if (path.equals("/api/newsletter/download")) {
                return success("OK").put("file_url", state.getString("newsletter_url"));
            } else if (prefix.equals("/api/class/schedules/")) {
                JSONArray schedules = new JSONArray();
                JSONArray classes = student(arg).getJSONArray("classes");
                for (int i = 0; i < classes.length(); i++) {
                    JSONArray ofClass = classes.getJSONObject(i).getJSONArray("schedules");
                    for (int j = 0; j < ofClass.length(); j++) {
                        schedules.put(ofClass.get(j));
                    }
                }
                return success("OK").put("data", schedules);
            } else if (prefix.equals("/api/schedules/download/")) {
                String fileUrl = student(arg).optString("schedule_file_url");
                return fileUrl.isEmpty() ? error("Schedule not found") : success("OK").put("file_url", fileUrl);
            } else if (parts.length == 5 && path.startsWith("/api/reports/download/")) {
                JSONObject report = findById(student(arg).getJSONArray("reports"), parts[4]);
                if (report == null) {
                    return error("Report not found");
                }
                return success("OK").put("title", report.getString("title"))
                        .put("filename", report.getString("filename")).put("file_url", report.getString("file_url"));
            }
        } else if (method.equals("POST")) {
            switch (path) {
                case "/api/user/login": return login(params);
                case "/api/user/register/info": return registerInfo(params);
                case "/api/user/register": return register(params);
                case "/api/user/gcm": return changeGcm(params.get("user_id"), null, params.get("gcm_id"));
                case "/api/user/remove/gcm": return changeGcm(params.get("user_id"), params.get("gcm_id"), null);
                case "/api/user/multiple/gcm": return multipleGcm(params);
                case "/api/user/changepassword": return changePassword(params);
                case "/api/user/payments": return payments(params);
                case "/api/messages/markasread": return markAsRead(params);
                case "/api/messages/checkunread": return checkUnread(params);
                case "/api/messages/send": return sendMessage(params);
                case "/api/messages/delete": return deleteMessage(params);
                case "/api/paymentconfirmation/upload": return upload(params, fileSizes);
                case "/api/sendmessage/post": return contact(params);
                default: break;
            }
        }
        throw new HttpError(404, "Not found");
    }

    /** The id of the student the Basic credentials name, or null when there are none. */
    private String authenticate(String header, boolean withPassword) throws JSONException, HttpError {
        if (header == null) {
            return null;
        }
        String decoded = "";
        try {
            if (header.startsWith("Basic ")) {
                decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException e) {
            throw new HttpError(401, "Unauthorized");
        }
        int colon = decoded.indexOf(':');
        JSONObject s = colon < 0 ? null : findById(state.getJSONArray("students"), decoded.substring(0, colon));
        if (s == null || !decoded.substring(colon + 1).equals(s.getString(withPassword ? "password" : "token"))) {
            throw new HttpError(401, "Unauthorized");
        }
        return String.valueOf(s.getInt("id"));
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject s = studentWith("username", p.get("username"));
        if (s == null || s.getString("username").isEmpty() || !s.getString("password").equals(p.get("password"))) {
            return error("Wrong username or password");
        }
        addGcm(s, p.get("gcm_id"));
        return success("Login successful").put("data", new JSONObject().put("id", s.getInt("id"))
                .put("name", s.getString("name")).put("username", s.getString("username"))
                .put("token", s.getString("token")));
    }

    private JSONObject registerInfo(Map<String, String> p) throws JSONException {
        JSONObject s = studentWith("va_number", p.get("va_number"));
        if (s == null) {
            return error("VA number not found");
        }
        return success("OK").put("data",
                new JSONObject().put("va_number", s.getString("va_number")).put("name", s.getString("name")));
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String username = p.getOrDefault("username", "").trim();
        String password = p.getOrDefault("password", "");
        JSONObject s = studentWith("va_number", p.get("va_number"));
        JSONObject owner = studentWith("username", username);
        if (s == null) {
            return error("VA number not found");
        } else if (username.isEmpty() || password.isEmpty()) {
            return error("Username and password are required");
        } else if (owner != null && owner != s) {
            return error("Username already taken");
        }
        s.put("username", username).put("password", password);
        addGcm(s, p.get("gcm_id"));
        return success("Registration successful");
    }

    /** Removes one GCM id from a student and/or adds another. */
    private JSONObject changeGcm(String userId, String removeId, String addId) throws JSONException {
        JSONObject s = findById(state.getJSONArray("students"), userId);
        if (s == null) {
            return error("User not found");
        }
        JSONArray ids = s.getJSONArray("gcm_ids");
        for (int i = ids.length() - 1; i >= 0; i--) {
            if (ids.getString(i).equals(removeId)) {
                ids.remove(i);
            }
        }
        addGcm(s, addId);
        return success("GCM ids updated");
    }

    private JSONObject multipleGcm(Map<String, String> p) throws JSONException {
        for (String id : p.getOrDefault("user_ids", "").split(",")) {
            changeGcm(id, p.get("old_gcm_id"), p.get("gcm_id"));
        }
        return success("GCM ids updated");
    }

    private static void addGcm(JSONObject student, String gcmId) throws JSONException {
        JSONArray ids = student.getJSONArray("gcm_ids");
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(gcmId)) {
                return;
            }
        }
        if (gcmId != null && !gcmId.isEmpty()) {
            ids.put(gcmId);
        }
    }

    private JSONObject changePassword(Map<String, String> p) throws JSONException {
        JSONObject s = findById(state.getJSONArray("students"), p.get("user_id"));
        String newPassword = p.getOrDefault("new_password", "");
        if (s == null) {
            return error("User not found");
        } else if (!s.getString("password").equals(p.get("old_password"))) {
            return error("Old password is wrong");
        } else if (newPassword.isEmpty()) {
            return error("New password is empty");
        } else if (!newPassword.equals(p.get("confirm_password"))) {
            return error("New password and confirmation do not match");
        }
        s.put("password", newPassword);
        return success("Password changed");
    }

    private JSONObject payments(Map<String, String> p) throws JSONException, HttpError {
        JSONObject s = student(p.get("userid"));
        return success("OK").put("allow_confirm", s.getInt("allow_confirm")).put("data", s.getJSONArray("payments"));
    }

    private JSONObject markAsRead(Map<String, String> p) throws JSONException, HttpError {
        JSONObject message = findById(student(p.get("student_id")).getJSONArray("messages"), p.get("message_id"));
        if (message == null) {
            return error("Message not found");
        }
        message.put("is_read", 1);
        return success("Message marked as read");
    }

    private JSONObject checkUnread(Map<String, String> p) throws JSONException, HttpError {
        JSONArray messages = student(p.get("student_id")).getJSONArray("messages");
        int unread = 0;
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            if (m.getInt("sender") == 0 && m.getInt("is_read") == 0) {
                unread++;
            }
        }
        return success("OK").put("unread", unread);
    }

    private JSONObject sendMessage(Map<String, String> p) throws JSONException, HttpError {
        JSONArray messages = student(p.get("student_id")).getJSONArray("messages");
        String text = p.getOrDefault("message", "").trim();
        if (text.isEmpty()) {
            return error("Message is empty");
        }
        int id = ++lastMessageId;
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        messages.put(new JSONObject().put("id", id).put("title", "Message from student").put("message", text)
                .put("date_sent", now).put("is_read", 1).put("sender", 1));
        return success("Message sent");
    }

    private JSONObject deleteMessage(Map<String, String> p) throws JSONException, HttpError {
        JSONArray messages = student(p.get("student_id")).getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            if (String.valueOf(messages.getJSONObject(i).getInt("id")).equals(p.get("message_id"))) {
                messages.remove(i);
                return success("Message deleted");
            }
        }
        return error("Message not found");
    }

    private JSONObject upload(Map<String, String> p, Map<String, Integer> fileSizes) throws JSONException, HttpError {
        JSONObject s = student(p.get("user_id"));
        String description = p.getOrDefault("description", "").trim();
        String fileName = p.getOrDefault("upload_file", "");
        if (description.isEmpty()) {
            return error("Description is required");
        } else if (fileName.isEmpty() || fileSizes.getOrDefault("upload_file", 0) == 0) {
            return error("File is required");
        }
        s.getJSONArray("confirmations").put(new JSONObject().put("file_url", fileName)
                .put("date_sent", LocalDate.now().toString()).put("description", description)
                .put("status", "1").put("remark", "")
                .put("student_class_id", p.getOrDefault("student_class_id", ""))
                .put("file_size", fileSizes.get("upload_file")));
        return success("Payment confirmation sent");
    }

    private JSONObject contact(Map<String, String> p) throws JSONException {
        JSONObject stored = new JSONObject();
        for (String key : new String[] {"user_id", "email", "msg", "subject"}) {
            String value = p.getOrDefault(key, "").trim();
            if (value.isEmpty()) {
                return error("Missing fields");
            }
            stored.put(key, value);
        }
        if (!stored.getString("email").contains("@")) {
            return error("Invalid email");
        }
        if (!state.has("contact_messages")) {
            state.put("contact_messages", new JSONArray());
        }
        state.getJSONArray("contact_messages").put(stored.put("date_sent", LocalDate.now().toString()));
        return success("Message sent");
    }

    private static JSONObject success(String description) throws JSONException {
        return new JSONObject().put("result", "success").put("description", description);
    }

    private static JSONObject error(String description) throws JSONException {
        return new JSONObject().put("result", "error").put("description", description);
    }

    /** The student with that id; an unknown id ends the request with an error result. */
    private JSONObject student(String id) throws JSONException, HttpError {
        JSONObject s = findById(state.getJSONArray("students"), id);
        if (s == null) {
            throw new HttpError(200, "User not found");
        }
        return s;
    }

    private JSONObject studentWith(String key, String value) throws JSONException {
        JSONArray students = state.getJSONArray("students");
        for (int i = 0; value != null && i < students.length(); i++) {
            if (students.getJSONObject(i).getString(key).equals(value.trim())) {
                return students.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject findById(JSONArray array, String id) throws JSONException {
        for (int i = 0; id != null && i < array.length(); i++) {
            if (String.valueOf(array.getJSONObject(i).getInt("id")).equals(id.trim())) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static void parseForm(String body, Map<String, String> params) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts go to params; for a file part its file name goes to params and its size to fileSizes. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                                       Map<String, Integer> fileSizes) throws HttpError {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            throw new HttpError(400, "Missing multipart boundary");
        }
        String delimiter = "--" + b.group(1);
        // ISO-8859-1 turns each byte into one char, so string offsets are byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int pos = text.indexOf(delimiter);
        while (pos >= 0 && !text.startsWith("--", pos + delimiter.length())) {
            int start = pos + delimiter.length();
            int headerEnd = text.indexOf("\r\n\r\n", start);
            int end = text.indexOf("\r\n" + delimiter, start);
            if (headerEnd < 0 || end < headerEnd) {
                throw new HttpError(400, "Malformed multipart body");
            }
            String headers = text.substring(start, headerEnd);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            int contentStart = headerEnd + 4;
            if (name != null && fileName != null) {
                params.put(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                fileSizes.put(name, end - contentStart);
            } else if (name != null) {
                params.put(name, new String(body, contentStart, end - contentStart, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
