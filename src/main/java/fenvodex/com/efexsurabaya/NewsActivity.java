package fenvodex.com.efexsurabaya;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;

import java.util.ArrayList;

import fenvodex.com.efexsurabaya.adapters.NewsAdapter;
import fenvodex.com.efexsurabaya.model.NewsModel;
import fenvodex.com.efexsurabaya.pojo.News;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school's news; a tap shows the whole item.
 */
public class NewsActivity extends ServerListActivity implements View.OnClickListener {

    RecyclerView newslist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_news, R.id.newslist);
        newslist = (RecyclerView) list;
        newslist.setLayoutManager(new LinearLayoutManager(this));
        load();
    }

    @Override
    protected void request(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        NewsModel.getNews(listener, errorListener);
    }

    @Override
    protected int show(JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("data");
        ArrayList<News> news = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            News item = new News();
            item.setTitle(data.getJSONObject(i).getString("title"));
            item.setDescription(data.getJSONObject(i).getString("description"));
            item.setPublish_date(data.getJSONObject(i).getString("publish_date"));
            news.add(item);
        }
        newslist.setAdapter(new NewsAdapter(this, R.layout.listview_news, news, this));
        return news.size();
    }

    @Override
    public void onClick(View view) {
        News item = (News) view.getTag();
        new AlertDialog.Builder(this)
                .setTitle(item.getTitle())
                .setMessage(item.getPublish_date() + "\n\n" + Html.fromHtml(item.getDescription()))
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
