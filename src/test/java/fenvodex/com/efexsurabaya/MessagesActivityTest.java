/*
 * Tests the messages screen against the school server's data. loadedList waits for the adapter to
 * hold a given count and lays out the rows, and message reads one message from the server state so
 * tests can see is_read flags and deletions. assertDetail checks the detail title, date and
 * base64-decoded web body. Tests cover read styling, delete by long press, opening by type_id,
 * refresh and offline, and an error that arrives after the list fragment is removed.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import fenvodex.com.efexsurabaya.volleysingleton.VolleySingleton;

public class MessagesActivityTest extends AppTestBase {

    private MessagesActivity open(Intent intent) {
        return Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
    }

    /** Waits for the list to hold count messages and lays it out. */
    private ListView loadedList(MessagesActivity activity, int count) {
        ListView list = activity.findViewById(R.id.messagelist);
        // Layout is forced only once the count matches, so getChildAt never reads rows of an
        // earlier, shorter list.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        layout(list);
        return list;
    }

    /**
     * The title's typeface style marks read state: bold for an unread message, normal for a read
     * one, as the first test shows.
     */
    private static int style(View row) {
        return ((TextView) row.findViewById(R.id.newstitlelist)).getTypefaceStyle();
    }

    /**
     * Returns the resource the read-state icon was created from, so a row can be compared with
     * envelope, envelope_open or envelope_send.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.image_read)).getDrawable()).getCreatedFromResId();
    }

    /** The message on the server, or null when it is gone. */
    private JSONObject message(int student, int id) {
        // A JSONException is rethrown as an AssertionError, so callers need no throws clause and a
        // malformed server record fails the test.
        try {
            JSONArray messages = student(student).getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                if (messages.getJSONObject(i).getInt("id") == id) {
                    return messages.getJSONObject(i);
                }
            }
            return null;
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private void assertDetail(MessagesActivity activity, String title, String date, String body) {
        assertEquals(title, text(activity.getWindow().getDecorView(), R.id.messagetitle));
        assertEquals(date, text(activity.getWindow().getDecorView(), R.id.messagedate));
        // The body is loaded into the WebView as base64 data, so it is decoded as UTF-8 before it
        // is compared with the expected HTML.
        ShadowWebView.LoadData loaded = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadData();
        assertEquals("base64", loaded.encoding);
        assertEquals(body, new String(Base64.decode(loaded.data, Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void listsMessagesAndOpeningAnUnreadOneMarksItReadAndShowsIt() throws Exception {
        signIn(1);
        MessagesActivity activity = open(new Intent());
        ListView list = loadedList(activity, 3);

        View row = list.getChildAt(0);
        assertEquals("Payment reminder", text(row, R.id.newstitlelist));
        assertEquals("20 Dec 2026", text(row, R.id.newsdatelist));
        // Descriptions are cut to 30 characters plus "...": "Please pay the January fee bef" is
        // exactly 30.
        assertEquals("Please pay the January fee bef...", text(row, R.id.newsdescriptionlist));
        // Row 0 is unread, with a bold title and a closed envelope; row 1 is read, with an open
        // envelope; row 2 gets envelope_send.
        assertEquals(Typeface.BOLD, style(row));
        assertEquals(R.drawable.envelope, icon(row));
        assertEquals("Welcome", text(list.getChildAt(1), R.id.newstitlelist));
        assertEquals(Typeface.NORMAL, style(list.getChildAt(1)));
        assertEquals(R.drawable.envelope_open, icon(list.getChildAt(1)));
        assertEquals(R.drawable.envelope_send, icon(list.getChildAt(2)));

        // The click passes the row's adapter id; message 101's is_read turning 1 on the server
        // shows that the read request went through.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        await(() -> message(1, 101).optInt("is_read") == 1);

        assertDetail(activity, "Payment reminder", "20 Dec 2026", "<p>Please pay the <b>January</b> fee before 10 January.</p>");

        // An image in the body that fails to load leaves the message shown, with no error.
        WebView web = activity.findViewById(R.id.webView);
        // The proxy answers false to every call, so isForMainFrame() reports false and the error
        // looks like a failed sub-resource such as an image; the test expects no toast for it.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
        shadowOf(web).getWebViewClient().onReceivedError(web, image, null);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void deleteFromTheLongPressDialogRemovesTheMessageOnTheServerAndFromTheList() throws Exception {
        signIn(1);
        MessagesActivity activity = open(new Intent());
        ListView list = loadedList(activity, 3);

        // The long press targets row 1, message 102, and item 0 of the dialog it opens is Delete.
        list.getChildAt(1).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", dialog.getListView().getAdapter().getItem(0));
        dialog.getListView().performItemClick(null, 0, 0);

        // After the reload settles at two rows, the server no longer has 102 and the remaining
        // rows keep their order.
        list = loadedList(activity, 2);
        assertNull(message(1, 102));
        assertEquals(2, student(1).getJSONArray("messages").length());
        assertEquals("Payment reminder", text(list.getChildAt(0), R.id.newstitlelist));
        assertEquals("Message from student", text(list.getChildAt(1), R.id.newstitlelist));
        assertEquals("Message deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typeIdExtraOpensThatMessageAndMarksItRead() throws Exception {
        signIn(1);
        // The message is forced unread and given text with # and %, characters with special
        // meaning in URLs, to show that they survive the base64 load.
        message(1, 103).put("is_read", 0).put("message", "Is room #2 100% full?");

        MessagesActivity activity = open(new Intent().putExtra("type_id", "103"));
        await(() -> message(1, 103).optInt("is_read") == 1);

        assertDetail(activity, "Message from student", "02 Dec 2026", "Is room #2 100% full?");
        // Only the requested message is marked read; message 101 stays unread.
        assertEquals(0, message(1, 101).getInt("is_read"));
    }

    @Test
    public void refreshReloadsTheListAndOfflineShowsTheEmptyState() throws Exception {
        signIn(2);
        MessagesActivity activity = open(new Intent());
        loadedList(activity, 1);

        // The new message is added straight to the server state, so only a refresh can bring it
        // into the list.
        student(2).getJSONArray("messages").put(new JSONObject().put("id", 202).put("title", "Exam room")
                .put("message", "Room 5").put("date_sent", "2026-12-11 10:00:00").put("is_read", 0).put("sender", 0));
        shadowOf(activity).clickMenuItem(R.id.refreshMenu);
        ListView list = loadedList(activity, 2);
        assertEquals("Exam room", text(list.getChildAt(1), R.id.newstitlelist));

        // With the server stopped, the refresh fails: the list is hidden, the empty-state view is
        // shown, and a toast reports the problem.
        server.stop();
        shadowOf(activity).clickMenuItem(R.id.refreshMenu);
        View empty = activity.findViewById(R.id.display_empty_list);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Internet problem", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorArrivingAfterTheListIsGoneIsDropped() throws Exception {
        signIn(1);
        MessagesActivity activity = open(new Intent());
        loadedList(activity, 3);
        View empty = activity.findViewById(R.id.display_empty_list);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // sent turns true at the first request event the shared queue reports, so the test knows
        // the refresh has been handed to the network.
        AtomicBoolean sent = new AtomicBoolean();
        RequestQueue.RequestEventListener listener = (request, event) -> sent.set(true);
        VolleySingleton.getInstance().getRequestQueue().addRequestEventListener(listener);

        // The server holds the refresh until the list has gone, then refuses the token.
        synchronized (server.state()) {
            shadowOf(activity).clickMenuItem(R.id.refreshMenu);
            // Inside the lock the test waits for the request, swaps the token, and removes the
            // fragment with commitNow, which runs synchronously, so the fragment is gone before
            // any answer can be sent.
            await(sent::get);
            student(1).put("token", "expired");
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        // The test passes once the empty state shows without an exception from the late error.
        await(() -> empty.getVisibility() == View.VISIBLE);
        // The queue is shared through VolleySingleton, so the listener is removed to keep it from
        // outliving this test.
        VolleySingleton.getInstance().getRequestQueue().removeRequestEventListener(listener);
    }
}
