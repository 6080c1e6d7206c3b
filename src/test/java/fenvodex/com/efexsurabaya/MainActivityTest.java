/*
 * Checks the home screen after sign-in. The action bar title is the student's name, and each menu
 * row starts its screen with that name passed as STUDENT_NAME. A redirect extra, as a notification
 * would carry, forwards straight to the matching screen.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MainActivityTest extends AppTestBase {

    @Test
    public void showsTheStudentAndOpensEveryScreen() throws Exception {
        signIn(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Andi Wijaya", activity.getSupportActionBar().getTitle());

        ListView menu = activity.findViewById(R.id.menulist);
        // Order matters: row i must open screens[i], and the count check makes an extra or missing
        // row fail.
        Class<?>[] screens = {MessagesActivity.class, PaymentActivity.class, PaymentConfirmationListActivity.class,
                ReportsActivity.class, SchedulesActivity.class, ClassesActivity.class, NewsActivity.class,
                FAQSActivity.class, TalkToUsActivity.class, SettingsActivity.class, LoginActivity.class};
        assertEquals(screens.length, menu.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            shadowOf(menu).performItemClick(i);
            // getNextStartedActivity removes the intent it returns, so each click is checked only
            // against the screen it started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("Andi Wijaya", next.getStringExtra("STUDENT_NAME"));
        }
    }

    @Test
    public void followsTheRedirectOfANotification() throws Exception {
        signIn(1);
        String[][] redirects = {{"message", MessagesActivity.class.getName()},
                {"payment", PaymentActivity.class.getName()}, {"news", NewsActivity.class.getName()}};
        for (String[] redirect : redirects) {
            // type_id is set on every intent, but only the message redirect is required to pass it
            // on.
            Intent intent = new Intent(context(), MainActivity.class).putExtra("redirect", redirect[0]).putExtra("type_id", "102");
            ShadowActivity home = shadowOf(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
            Intent next = home.getNextStartedActivity();
            assertEquals(redirect[1], next.getComponent().getClassName());
            if (redirect[0].equals("message")) {
                assertEquals("102", next.getStringExtra("type_id"));
            }
        }
    }
}
