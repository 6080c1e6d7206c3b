/*
 * Checks the news screen. Rows follow the server's news array in order, each with a formatted date
 * and a 30-character excerpt, and tapping a card opens a dialog with the whole item. With the
 * server stopped, the screen shows the offline state until a refresh after a restart brings the
 * list back.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

public class NewsActivityTest extends AppTestBase {

    @Test
    public void listsTheNewsAndATapShowsTheWholeItem() throws Exception {
        NewsActivity activity = openLoaded(NewsActivity.class, 1);
        RecyclerView list = activity.findViewById(R.id.newslist);
        layout(list);

        JSONArray news = server.state().getJSONArray("news");
        // Every news item must be laid out as a child, so the child count equals the array length
        // and child i shows item i's title.
        assertEquals(news.length(), list.getChildCount());
        for (int i = 0; i < news.length(); i++) {
            assertEquals(news.getJSONObject(i).getString("title"), text(list.getChildAt(i), R.id.newstitlelist));
        }
        View first = list.getChildAt(0);
        assertEquals("15 Dec 2026", text(first, R.id.newsdatelist));
        // The excerpt is the first 30 characters plus "...": "The school is closed from 24 D" is
        // exactly 30.
        assertEquals("The school is closed from 24 D...", text(first, R.id.newsdescriptionlist));

        first.findViewById(R.id.card_view).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        JSONObject item = news.getJSONObject(0);
        assertEquals(item.getString("title"), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The dialog message starts with the raw publish_date and contains the full text, unlike
        // the row's formatted date and cut excerpt.
        assertTrue(message, message.startsWith(item.getString("publish_date")));
        assertTrue(message, message.contains("The school is closed from 24 December to 1 January."));
    }

    @Test
    public void offlineSaysSoAndRefreshLoadsOnceTheServerIsBack() throws Exception {
        // Stopping the server before the screen opens makes its first load fail.
        server.stop();
        NewsActivity activity = openLoaded(NewsActivity.class, 1);

        assertEquals(activity.getString(R.string.internet_problem), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.display_empty_list).getVisibility());
        // Offline, the empty-state view, the internet icon and the check-connection message all
        // show, and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.internet_problem_icon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.newslist).getVisibility());
        assertEquals(activity.getString(R.string.check_internet_connection),
                ((TextView) activity.findViewById(R.id.error_message)).getText().toString());

        // A new server is started from the same school.data property and assigned to the field, so
        // the test's server refers to the running instance.
        server = SchoolServer.start(System.getProperty("school.data"));
        shadowOf(activity).clickMenuItem(R.id.refreshMenu);
        // The list only reappears if refresh sends a new request; the empty state is then hidden
        // again.
        await(() -> activity.findViewById(R.id.newslist).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.display_empty_list).getVisibility());
    }
}
