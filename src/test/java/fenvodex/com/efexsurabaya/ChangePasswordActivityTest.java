/*
 * Drives the change-password screen against the school server started for each test and checks the
 * outcome by signing in again through UserModel.loginUser. Acceptance shows as the screen
 * finishing and the new password working; a refusal shows as a toast while the old password still
 * works.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import fenvodex.com.efexsurabaya.model.UserModel;

public class ChangePasswordActivityTest extends AppTestBase {

    /**
     * Each call builds a fresh activity, fills the three fields and presses the button, so any
     * request is sent before it returns.
     */
    private ChangePasswordActivity change(String oldPassword, String newPassword, String confirmPassword) {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.oldpassword)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.newpassword)).setText(newPassword);
        ((EditText) activity.findViewById(R.id.confirmpassword)).setText(confirmPassword);
        activity.findViewById(R.id.changepassword).performClick();
        return activity;
    }

    private String loginResult(String password) {
        AtomicReference<String> result = new AtomicReference<>();
        // The error listener also sets a value, so the wait ends on a network failure instead of
        // timing out.
        UserModel.loginUser("andi", password, "", response -> result.set(response.optString("result")), error -> result.set("failed"));
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void acceptedMakesTheNewPasswordTheOneThatSignsIn() throws Exception {
        signIn(1);

        ChangePasswordActivity activity = change("andi123", "new-secret", "new-secret");

        await(activity::isFinishing);
        assertEquals("success", loginResult("new-secret"));
        assertEquals("error", loginResult("andi123"));
    }

    @Test
    public void refusedShowsTheServersReasonAndStays() throws Exception {
        signIn(1);

        ChangePasswordActivity activity = change("andi123", "one", "two");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("New password and confirmation do not match", ShadowToast.getTextOfLatestToast());

        // Clearing the last toast makes the next wait hold until a new toast appears; without it,
        // the wait would pass at once on the old text.
        ShadowToast.reset();
        change("wrong", "one", "one");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast());

        // No wait here: the missing-fields toast is expected right after the click, before any
        // answer from the server.
        change("andi123", "", "");
        assertEquals(context().getString(R.string.missing_fields), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("success", loginResult("andi123"));
    }
}
