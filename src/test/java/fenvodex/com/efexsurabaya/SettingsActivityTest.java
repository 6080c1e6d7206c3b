/*
 * Tests deleting saved logins from Settings and when the change-password button is offered. delete
 * opens Settings, clicks a saved login, picks the first option of the dialog that appears, then
 * confirms with the positive button of the next dialog. The tests cover a login removed both on
 * the server and locally while another student stays signed in. They also cover the refusal to
 * remove the signed-in student, the last login's removal leading back to sign-in, and the button
 * working only with a signed-in session.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenvodex.com.efexsurabaya.model.local.UserLoginModel;

public class SettingsActivityTest extends AppTestBase {

    /**
     * Opens Settings, taps the saved login at this position and confirms its deletion.
     */
    private SettingsActivity delete(int position) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf((ListView) activity.findViewById(R.id.userlist)).performItemClick(position);
        // Two dialogs follow each other, first the item menu and then a confirmation; each
        // getLatestDialog call picks up whichever one was shown last.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return activity;
    }

    private static ListView users(SettingsActivity activity) {
        return activity.findViewById(R.id.userlist);
    }

    @Test
    public void deletesASavedLoginOnceTheServerAgrees() throws Exception {
        saveLogin(2);
        signIn(1);
        // The push token is put both in the session and on student 2's server record, so the test
        // can see it removed from that record.
        session().edit().putString("GCMRegID", "push-1").commit();
        student(2).getJSONArray("gcm_ids").put("push-1");

        SettingsActivity activity = delete(0);

        // Deletion waits for the server's reply, so the test waits for the toast naming the
        // deleted student before checking anything else.
        await(() -> ("Budi Santoso " + context().getString(R.string.deleted)).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, student(2).getJSONArray("gcm_ids").length());
        assertEquals(1, users(activity).getAdapter().getCount());
        // The login is gone from the local table, a newly opened Settings also lists just one
        // entry, and the signed-in user id is unchanged.
        assertFalse(new UserLoginModel(context()).checkUserByStudentID(2));
        assertEquals(1, users(Robolectric.buildActivity(SettingsActivity.class).setup().get()).getAdapter().getCount());
        assertEquals("1", session().getString("USER_ID", ""));
    }

    @Test
    public void neverDeletesTheSignedInStudent() throws Exception {
        signIn(1);
        saveLogin(2);

        // The toast names student 1, so position 0 holds the signed-in student here; both logins
        // must remain.
        delete(0);

        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Andi Wijaya " + context().getString(R.string.unable_to_remove_because_loggedin), ShadowToast.getTextOfLatestToast());
        assertEquals(2, new UserLoginModel(context()).getAllData().size());
    }

    @Test
    public void theLastLoginGoneLeadsBackToSignIn() throws Exception {
        // With one saved login and nobody signed in, removing it empties the table, so Settings
        // finishes and starts LoginActivity.
        saveLogin(2);

        SettingsActivity activity = delete(0);

        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new UserLoginModel(context()).getAllData().isEmpty());
    }

    @Test
    public void changePasswordOnlyWhenSignedIn() throws Exception {
        saveLogin(2);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A saved login alone, without a signed-in session, leaves the button hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.changepassbutton).getVisibility());

        signIn(1);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.changepassbutton).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
