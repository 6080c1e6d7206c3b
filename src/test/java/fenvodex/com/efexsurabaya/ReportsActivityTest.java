/*
 * Opens the reports screen through openLoaded, once for a student with reports and once for a
 * student without. The first test checks that each row's title follows the student's reports in
 * order and that the header shows the student's name. It then checks that tapping a row's card
 * starts a VIEW intent for a download address built from the report id and the student id. The
 * second test checks that the empty message and no-reports text replace the list, with no
 * connection icon shown.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportsActivityTest extends AppTestBase {

    @Test
    public void listsTheReportsAndATapOpensTheReportsAddress() throws Exception {
        ReportsActivity activity = openLoaded(ReportsActivity.class, 1);
        ListView list = activity.findViewById(R.id.reportsList);
        // The rows are counted below as child views, which a ListView creates only once it has
        // been laid out.
        layout(list);

        JSONArray reports = student(1).getJSONArray("reports");
        assertEquals(reports.length(), list.getChildCount());
        for (int i = 0; i < reports.length(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.reporttitle);
            assertEquals(reports.getJSONObject(i).getString("title"), title.getText().toString());
        }
        assertEquals("Andi Wijaya", ((TextView) activity.findViewById(R.id.studentname)).getText().toString());

        list.getChildAt(1).findViewById(R.id.card_view).performClick();

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The address holds the report id first and then the student id: for student 1 and a
        // report with id 7 it ends in download/7/1.
        assertEquals("https://app.reports-host.example/api/reports/download/"
                + reports.getJSONObject(1).getInt("id") + "/1", viewer.getDataString());
    }

    @Test
    public void withoutReportsSaysSo() throws Exception {
        ReportsActivity activity = openLoaded(ReportsActivity.class, 3);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.display_empty_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.reportsList).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.internet_problem_icon).getVisibility());
        assertEquals(activity.getString(R.string.no_available_reports),
                ((TextView) activity.findViewById(R.id.error_message)).getText().toString());
    }
}
