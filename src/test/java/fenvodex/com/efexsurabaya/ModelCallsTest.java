/*
 * Each model call is written as a lambda taking the success and error listeners. answer passes one
 * AtomicReference setter as both, waits for either to fire and returns what arrived, and success
 * also asserts the reply's result field. The first test chains calls whose effects show in later
 * replies or in the server state; the second checks that mismatched student IDs and tokens come
 * back as 401 errors.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import fenvodex.com.efexsurabaya.model.ClassesModel;
import fenvodex.com.efexsurabaya.model.MessagesModel;
import fenvodex.com.efexsurabaya.model.NewsModel;
import fenvodex.com.efexsurabaya.model.ReportsModel;
import fenvodex.com.efexsurabaya.model.SchedulesModel;
import fenvodex.com.efexsurabaya.model.UserModel;

/**
 * The model calls that no screen makes reach the school server, and its answers reach the
 * listeners.
 */
public class ModelCallsTest extends AppTestBase {

    /**
     * The answer that the call delivers to its listener, or the error to its error listener.
     */
    private static Object answer(BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> call) {
        // One reference serves both listeners, so the caller tells success from error by the type
        // returned: a JSONObject or a VolleyError.
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(answer::set, answer::set);
        await(() -> answer.get() != null);
        return answer.get();
    }

    private static JSONObject success(BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> call) throws Exception {
        JSONObject json = (JSONObject) answer(call);
        // The whole reply is the assertion message, so a failure shows what the server said.
        assertEquals(json.toString(), "success", json.getString("result"));
        return json;
    }

    @Test
    public void callsThatNoScreenMakesReachTheServer() throws Exception {
        assertEquals("Budi Santoso", success((l, e) -> UserModel.getVAInfo("8808100002", "Budi Santoso", l, e)).getJSONObject("data").getString("name"));

        // Registration is proven by signing in with the new username and password straight
        // afterwards.
        success((l, e) -> UserModel.registerUser("budi_new", "pw-9", "8808100002", "push-9", l, e));
        assertEquals("success", ((JSONObject) answer((l, e) -> UserModel.loginUser("budi_new", "pw-9", "", l, e))).getString("result"));

        // saveGCM's effect is read back from student 3's gcm_ids on the server.
        success((l, e) -> UserModel.saveGCM("push-3", "3", l, e));
        assertEquals("push-3", student(3).getJSONArray("gcm_ids").getString(0));

        assertEquals(1, success((l, e) -> MessagesModel.checkUnread("1", "token-andi-1", l, e)).getInt("unread"));
        success((l, e) -> MessagesModel.sendMessage("1", "token-andi-1", "Hello", l, e));
        // The sent message is expected as the last entry of student 1's messages array.
        JSONArray messages = student(1).getJSONArray("messages");
        assertEquals("Hello", messages.getJSONObject(messages.length() - 1).getString("message"));

        assertEquals(4, success((l, e) -> ClassesModel.getClassSchedules("1", l, e)).getJSONArray("data").length());
        assertTrue(success((l, e) -> SchedulesModel.downloadSchedule("1", l, e)).getString("file_url").endsWith("schedule-andi.pdf"));
        assertEquals(student(1).getJSONArray("reports").getJSONObject(0).getString("filename"),
                success((l, e) -> ReportsModel.downloadReport("1", "301", l, e)).getString("filename"));
        // downloadNewsletter takes only the two listeners, so it fits the call shape as a method
        // reference.
        assertEquals(server.state().getString("newsletter_url"), success(NewsModel::downloadNewsletter).getString("file_url"));
    }

    @Test
    public void credentialsOfAnotherStudentOrAWrongTokenAreRefused() {
        // Student 1's ID with student 2's token, and the reverse, both give HTTP 401, so the
        // server checks that ID and token belong together, not just that the token exists.
        VolleyError wrongToken = (VolleyError) answer((l, e) -> MessagesModel.checkUnread("1", "token-budi-2", l, e));
        assertEquals(401, wrongToken.networkResponse.statusCode);

        VolleyError otherStudent = (VolleyError) answer((l, e) -> MessagesModel.getMessages("2", "token-andi-1", l, e));
        assertEquals(401, otherStudent.networkResponse.statusCode);
    }
}
