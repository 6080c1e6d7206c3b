/*
 * Opens the classes screen for a student and checks that the list shows the server's classes row
 * by row. It also checks that a student without classes gets the empty-list message in place of
 * the list.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ClassesActivityTest extends AppTestBase {

    @Test
    public void listsTheStudentsClasses() throws Exception {
        ListView list = openLoaded(ClassesActivity.class, 1).findViewById(R.id.classeslist);
        // Layout on the tall test screen makes the list create a child view for every row, so the
        // child count and indexes line up with the server's array.
        layout(list);

        JSONArray classes = student(1).getJSONArray("classes");
        assertEquals(classes.length(), list.getChildCount());
        for (int i = 0; i < classes.length(); i++) {
            JSONObject item = classes.getJSONObject(i);
            View row = list.getChildAt(i);
            assertEquals(item.getString("name"), text(row, R.id.classesname));
            assertEquals(item.getString("description"), text(row, R.id.classdescription));
            assertEquals(item.getString("term_season"), text(row, R.id.classseason));
            assertEquals(item.getString("venue"), text(row, R.id.classvenue));
        }
    }

    @Test
    public void withoutClassesSaysThereIsNothing() throws Exception {
        // The test expects the data for student 3 to give no classes.
        ClassesActivity activity = openLoaded(ClassesActivity.class, 3);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.display_empty_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.classeslist).getVisibility());
        assertEquals(activity.getString(R.string.no_items),
                ((TextView) activity.findViewById(R.id.error_message)).getText().toString());
    }
}
