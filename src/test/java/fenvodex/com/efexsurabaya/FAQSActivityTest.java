package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FAQSActivityTest extends AppTestBase {

    @Test
    public void groupsEachQuestionUnderItsCategory() throws Exception {
        FAQSActivity activity = Robolectric.buildActivity(FAQSActivity.class,
                new Intent().putExtra("STUDENT_NAME", "Andi Wijaya")).setup().get();
        View progress = activity.findViewById(R.id.progressBar);
        await(() -> progress.getVisibility() == View.GONE);
        ExpandableListView list = activity.findViewById(R.id.faqlist);
        layout(list);

        Map<String, List<String>> expected = new LinkedHashMap<>();
        JSONArray faqs = server.state().getJSONArray("faqs");
        for (int i = 0; i < faqs.length(); i++) {
            JSONObject faq = faqs.getJSONObject(i);
            expected.computeIfAbsent(faq.getString("category"), c -> new ArrayList<>()).add(faq.getString("question"));
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.expendable_group_name)).getText().toString());
        }
        assertEquals(new ArrayList<>(expected.keySet()), rows);

        list.performItemClick(list.getChildAt(0), 0, 0);
        for (int g = 1; g < expected.size(); g++) {
            list.expandGroup(g);
        }
        layout(list);

        Map<String, List<String>> shown = new LinkedHashMap<>();
        String group = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.expendable_group_name);
            if (header != null) {
                group = header.getText().toString();
                shown.put(group, new ArrayList<>());
            } else {
                shown.get(group).add(((TextView) row.findViewById(R.id.txtQuestion)).getText().toString());
            }
        }
        assertEquals(expected, shown);
    }
}
