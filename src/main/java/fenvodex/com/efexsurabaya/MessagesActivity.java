package fenvodex.com.efexsurabaya;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import fenvodex.com.efexsurabaya.fragments.message.MessageDetailFragment;
import fenvodex.com.efexsurabaya.fragments.message.MessageListFragment;
import fenvodex.com.efexsurabaya.pojo.Message;
import fenvodex.com.efexsurabaya.volleysingleton.VolleySingleton;

/**
 * Hosts the message list and, on top of it, the detail of one message. A "type_id" extra opens
 * that message once the list has loaded.
 */
public class MessagesActivity extends AppCompatActivity {

    Toolbar toolbar;
    MessageListFragment messageListFragment;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VolleySingleton.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        messageListFragment = MessageListFragment.newInstance();
        String message_id = getIntent().getStringExtra("type_id");
        if (message_id != null && !message_id.equals("")) {
            messageListFragment.redirect_to_id(message_id);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, messageListFragment).commit();
    }

    /**
     * Shows the message over the list; back returns to the list.
     */
    public void navigateToMessageDetail(Message message) {
        MessageDetailFragment messageDetailFragment = MessageDetailFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, messageDetailFragment)
                .addToBackStack(null)
                .commit();
        // loadNews needs the fragment's views, which exist once the transaction has run.
        getSupportFragmentManager().executePendingTransactions();
        messageDetailFragment.loadNews(message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.refreshMenu && messageListFragment.isVisible()) {
            messageListFragment.loadMessages();
        }
        return super.onOptionsItemSelected(item);
    }
}
