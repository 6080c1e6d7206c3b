/*
 * Tests which screen the splash opens next and what it does to the session and tokens first.
 * launch builds the splash with a given intent, waits until it has started another activity, and
 * returns that intent. Without saved logins the session is cleared and sign-in opens. With saved
 * logins the current push token is registered for each student and home opens. A signed-in student
 * missing from the table is saved again. A notification for another saved student switches the
 * session, while one for an unsaved student leaves the session alone.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import fenvodex.com.efexsurabaya.model.local.UserLoginModel;

public class SplashActivityTest extends AppTestBase {

    private Intent launch(Intent intent) {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class, intent).setup().get());
        // The next screen is started only after background work, so the test waits using peek and
        // then takes the intent with get.
        await(() -> splash.peekNextStartedActivity() != null);
        return splash.getNextStartedActivity();
    }

    @Test
    public void withoutSavedLoginClearsTheSessionAndOpensSignIn() {
        session().edit().putString("USER_ID", "1").putString("TOKEN", "stale").commit();

        Intent next = launch(new Intent());

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", session().getString("USER_ID", ""));
        assertEquals("", session().getString("TOKEN", ""));
        // A push token is still expected in the session even when no login is saved.
        assertFalse(session().getString("GCMRegID", "").isEmpty());
    }

    @Test
    public void withSavedLoginsSendsTheTokenForEachAndOpensHome() throws Exception {
        saveLogin(2);
        signIn(3);
        session().edit().putString("GCMRegID", "old-token").commit();
        // Afterwards students 2 and 3 must each hold exactly one id, the session's current token,
        // so old-token has to be replaced rather than kept alongside it.
        student(2).getJSONArray("gcm_ids").put("old-token");

        Intent next = launch(new Intent());

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String token = session().getString("GCMRegID", "");
        for (int id : new int[]{2, 3}) {
            JSONArray ids = student(id).getJSONArray("gcm_ids");
            assertEquals(1, ids.length());
            assertEquals(token, ids.getString(0));
        }
        assertEquals(2, new UserLoginModel(context()).getAllData().size());
    }

    @Test
    public void savesTheSignedInStudentWhenMissingFromTheTable() throws Exception {
        saveLogin(2);
        signIn(1);
        new UserLoginModel(context()).delete(1);

        launch(new Intent());

        assertTrue(new UserLoginModel(context()).checkUserByStudentID(1));
        // Student 2 was saved first, so the re-saved student 1 is expected at index 1 of the
        // table's list.
        assertEquals("Andi Wijaya", new UserLoginModel(context()).getAllData().get(1).getStudent_name());
    }

    @Test
    public void notificationForAnotherSavedStudentSwitchesTheSession() throws Exception {
        saveLogin(2);
        signIn(1);
        // userid 2 names a saved login other than the signed-in student 1. The session's id, name
        // and token therefore switch to student 2's, and the target and type id are passed on to
        // home.
        Intent notification = new Intent().putExtra("target", "message").putExtra("userid", "2").putExtra("type_id", "21");

        Intent next = launch(notification);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("message", next.getStringExtra("redirect"));
        assertEquals("21", next.getStringExtra("type_id"));
        assertEquals("2", session().getString("USER_ID", ""));
        assertEquals("Budi Santoso", session().getString("STUDENT_NAME", ""));
        assertEquals("token-budi-2", session().getString("TOKEN", ""));
    }

    @Test
    public void notificationForAStudentNotSavedKeepsTheSession() throws Exception {
        signIn(1);
        Intent notification = new Intent().putExtra("target", "payment").putExtra("userid", "3");

        Intent next = launch(notification);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("redirect"));
        assertEquals("1", session().getString("USER_ID", ""));
    }
}
