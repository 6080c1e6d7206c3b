package fenvodex.com.efexsurabaya;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;

import fenvodex.com.efexsurabaya.adapters.FAQExpendableListAdapter;
import fenvodex.com.efexsurabaya.model.FAQSModel;
import fenvodex.com.efexsurabaya.pojo.FAQS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The questions and answers, grouped under their categories.
 */
public class FAQSActivity extends ServerListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_faqs, R.id.faqlist);
        load();
    }

    @Override
    protected void request(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        FAQSModel.getFAQS(listener, errorListener);
    }

    @Override
    protected int show(JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("data");
        ArrayList<String> categories = new ArrayList<>();
        HashMap<String, ArrayList<FAQS>> questions = new HashMap<>();
        for (int i = 0; i < data.length(); i++) {
            String category = data.getJSONObject(i).getString("category");
            if (!questions.containsKey(category)) {
                categories.add(category);
                questions.put(category, new ArrayList<FAQS>());
            }
            FAQS faq = new FAQS();
            faq.setQuestion(data.getJSONObject(i).getString("question"));
            faq.setAnswer(data.getJSONObject(i).getString("answer"));
            questions.get(category).add(faq);
        }
        ((ExpandableListView) list).setAdapter(new FAQExpendableListAdapter(this, categories, questions));
        return data.length();
    }
}
