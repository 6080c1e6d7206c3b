/*
 * Checks the payment confirmation list's two fallback states. For signed-in student 3, whose list
 * comes back with no entries, only the empty notice shows. Once the server is stopped, a fresh
 * activity shows only the no-connection notice, with the list and progress bar hidden.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PaymentConfirmationListActivityTest extends AppTestBase {

    @Test
    public void showsTheEmptyAndOfflineStates() throws Exception {
        signIn(3);
        PaymentConfirmationListActivity empty = Robolectric.buildActivity(PaymentConfirmationListActivity.class,
                new Intent().putExtra("STUDENT_NAME", "Citra Lestari")).setup().get();
        // The list loads in the background, so the test waits for the empty notice to appear
        // instead of asserting right after setup.
        await(() -> empty.findViewById(R.id.display_empty_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.display_empty_list_internet).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.paymentconfimationlist).getVisibility());

        // With the server gone, the next load fails, and the activity has to tell that failure
        // apart from an empty reply.
        server.stop();
        PaymentConfirmationListActivity offline = Robolectric.buildActivity(PaymentConfirmationListActivity.class,
                new Intent().putExtra("STUDENT_NAME", "Citra Lestari")).setup().get();
        await(() -> offline.findViewById(R.id.display_empty_list_internet).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offline.findViewById(R.id.display_empty_list).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.paymentconfimationlist).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.progressBar).getVisibility());
    }
}
