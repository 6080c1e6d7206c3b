package fenvodex.com.efexsurabaya;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Response;

import java.util.ArrayList;

import fenvodex.com.efexsurabaya.adapters.ClassesAdapter;
import fenvodex.com.efexsurabaya.model.ClassesModel;
import fenvodex.com.efexsurabaya.pojo.Classes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The classes of the signed-in student.
 */
public class ClassesActivity extends ServerListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_classes, R.id.classeslist);
        load();
    }

    @Override
    protected void request(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        ClassesModel.getUserClasses(user_id, token, listener, errorListener);
    }

    @Override
    protected int show(JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("data");
        ArrayList<Classes> classes = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            Classes item = new Classes();
            item.setName(data.getJSONObject(i).getString("name"));
            item.setDescription(data.getJSONObject(i).getString("description"));
            item.setTerm_season(data.getJSONObject(i).getString("term_season"));
            item.setVenue(data.getJSONObject(i).getString("venue"));
            classes.add(item);
        }
        ((ListView) list).setAdapter(new ClassesAdapter(this, R.layout.listview_classes, classes, null));
        return classes.size();
    }
}
