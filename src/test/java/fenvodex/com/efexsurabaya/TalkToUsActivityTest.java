/*
 * Tests the contact form: open signs in student 1 and builds the activity, and send fills in the
 * email, subject and message and taps send. A valid message must reach the server's
 * contact_messages with the student's id and clear the form. A blank subject is refused on the
 * device. An address without an @ is refused by the server, and the form keeps what was typed.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TalkToUsActivityTest extends AppTestBase {

    private TalkToUsActivity activity;

    private void send(String email, String subject, String message) {
        ((TextView) activity.findViewById(R.id.emailEdit)).setText(email);
        ((TextView) activity.findViewById(R.id.subjectEdit)).setText(subject);
        ((TextView) activity.findViewById(R.id.messageEdit)).setText(message);
        activity.findViewById(R.id.sendmessage).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void open() throws Exception {
        signIn(1);
        activity = Robolectric.buildActivity(TalkToUsActivity.class,
                new Intent().putExtra("STUDENT_NAME", "Andi Wijaya")).setup().get();
    }

    @Test
    public void sendsTheMessageToTheSchoolAndClearsTheForm() throws Exception {
        open();

        send("parent@example.com", "Class time", "Can the class start later?");
        // Sending is asynchronous; a cleared email field shows that the reply has arrived.
        await(() -> text(R.id.emailEdit).isEmpty());

        JSONArray received = server.state().getJSONArray("contact_messages");
        assertEquals(1, received.length());
        JSONObject sent = received.getJSONObject(0);
        assertEquals("1", sent.getString("user_id"));
        assertEquals("parent@example.com", sent.getString("email"));
        assertEquals("Class time", sent.getString("subject"));
        assertEquals("Can the class start later?", sent.getString("msg"));
        // Joining the two fields checks that both are empty in a single assertion.
        assertEquals("", text(R.id.subjectEdit) + text(R.id.messageEdit));
        assertEquals(activity.getString(R.string.message_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void warnsOfAMissingFieldAndShowsTheServersRefusal() throws Exception {
        open();

        send("parent@example.com", "", "Hello");
        // There is no wait here: the missing-field warning appears at once, and no message reaches
        // the server.
        assertEquals(activity.getString(R.string.missing_fields), ShadowToast.getTextOfLatestToast());

        send("parent.example.com", "Class time", "Hello");
        // The server's refusal reaches the user as its description, shown in a toast.
        await(() -> "Invalid email".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(0, server.state().getJSONArray("contact_messages").length());
        assertEquals("parent.example.com", text(R.id.emailEdit));
        assertEquals("Hello", text(R.id.messageEdit));
    }
}
