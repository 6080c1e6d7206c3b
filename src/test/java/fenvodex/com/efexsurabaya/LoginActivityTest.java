/*
 * Drives the login form: signInWith fills username and password and clicks the button. Each test
 * then checks what reached the session preferences, the local login table and the server's student
 * record, or which toast explains a refusal.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import fenvodex.com.efexsurabaya.model.local.UserLoginModel;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity signInWith(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginbutton).performClick();
        return activity;
    }

    @Test
    public void acceptedStoresTheSessionAndTheLoginOnceAndOpensHome() throws Exception {
        // A stored GCMRegID is set before signing in so the test can check that it reaches the
        // student's gcm_ids on the server with the login.
        session().edit().putString("GCMRegID", "push-1").commit();

        // Signing in twice with the same username checks that the local login table still holds a
        // single row afterwards.
        for (int i = 0; i < 2; i++) {
            LoginActivity activity = signInWith("budi", "budi123");
            await(activity::isFinishing);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }

        // USER_ID must read back both as the string "2" and as the int 2.
        assertEquals("2", session().getString("USER_ID", ""));
        assertEquals(2, session().getInt("USER_ID", 0));
        assertEquals("Budi Santoso", session().getString("STUDENT_NAME", ""));
        assertEquals("budi", session().getString("USER_NAME", ""));
        assertEquals("token-budi-2", session().getString("TOKEN", ""));
        assertEquals(1, new UserLoginModel(context()).getAllData().size());
        assertEquals(2, new UserLoginModel(context()).findUserByUsername("budi").getUser_id());
        assertEquals("push-1", student(2).getJSONArray("gcm_ids").getString(0));
    }

    @Test
    public void refusedShowsTheServersReason() {
        signInWith("budi", "wrong");

        // The refusal text comes from the server's reply, so the test waits for the toast instead
        // of asserting at once.
        await(() -> "Wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", session().getString("USER_ID", ""));
        assertTrue(new UserLoginModel(context()).getAllData().isEmpty());
    }

    @Test
    public void emptyFieldsOrABadUsernameAreNotSent() {
        LoginActivity activity = signInWith("budi", "");
        // These toasts are asserted right after the click with no wait, so the form is rejected on
        // the spot: first for an empty password, then for a username with a space.
        assertEquals(context().getString(R.string.missing_fields), ShadowToast.getTextOfLatestToast());

        signInWith("no spaces", "x");
        assertEquals(context().getString(R.string.invalid_username), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
