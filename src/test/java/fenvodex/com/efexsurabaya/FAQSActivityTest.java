/*
 * Checks that the FAQ screen groups questions by category. It builds the expected
 * category-to-questions map from the server's faqs array, keeping the order in which categories
 * first appear. It compares that map first with the collapsed group headers, then, after every
 * group is expanded, with the headers and question rows as laid out.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FAQSActivityTest extends AppTestBase {

    @Test
    public void groupsEachQuestionUnderItsCategory() throws Exception {
        FAQSActivity activity = openLoaded(FAQSActivity.class, 1);
        ExpandableListView list = activity.findViewById(R.id.faqlist);
        layout(list);

        // LinkedHashMap keeps categories in first-seen order, so its key list is also the expected
        // header order; e.g. faqs in categories A, B, A give keys [A, B], with A holding two
        // questions.
        Map<String, List<String>> expected = new LinkedHashMap<>();
        JSONArray faqs = server.state().getJSONArray("faqs");
        for (int i = 0; i < faqs.length(); i++) {
            JSONObject faq = faqs.getJSONObject(i);
            expected.computeIfAbsent(faq.getString("category"), c -> new ArrayList<>()).add(faq.getString("question"));
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.expendable_group_name));
        }
        assertEquals(new ArrayList<>(expected.keySet()), rows);

        // Clicking the first header expands group 0 the way a user would; the loop expands the
        // rest directly, so every question row exists after the next layout.
        list.performItemClick(list.getChildAt(0), 0, 0);
        for (int g = 1; g < expected.size(); g++) {
            list.expandGroup(g);
        }
        layout(list);

        Map<String, List<String>> shown = new LinkedHashMap<>();
        String group = null;
        // Rows come back as one flat list: a row holding a group-name view starts a new group, and
        // each row after it without that view is a question of that group.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.expendable_group_name);
            if (header != null) {
                group = header.getText().toString();
                shown.put(group, new ArrayList<>());
            } else {
                shown.get(group).add(text(row, R.id.txtQuestion));
            }
        }
        assertEquals(expected, shown);
    }
}
