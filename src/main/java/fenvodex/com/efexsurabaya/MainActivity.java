package fenvodex.com.efexsurabaya;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import fenvodex.com.efexsurabaya.database.SecurePreferences;

/**
 * Home: shows the signed-in student and opens every screen. A "redirect" extra (from a
 * notification, through SplashActivity) opens its screen at once.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /*The screens in the order of R.array.home_menu; the last one signs in another student*/
    static final Class<?>[] SCREENS = {
            MessagesActivity.class, PaymentActivity.class, PaymentConfirmationListActivity.class,
            ReportsActivity.class, SchedulesActivity.class, ClassesActivity.class, NewsActivity.class,
            FAQSActivity.class, TalkToUsActivity.class, SettingsActivity.class, LoginActivity.class
    };

    Toolbar toolbar;
    ListView menulist;
    String student_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences shared = new SecurePreferences(getApplicationContext());
        student_name = shared.getString("STUDENT_NAME", "");

        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(student_name);

        menulist = (ListView) findViewById(R.id.menulist);
        menulist.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, getResources().getStringArray(R.array.home_menu)));
        menulist.setOnItemClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (savedInstanceState == null && extras != null) {
            String redirect = extras.getString("redirect", "");
            if (redirect.equals("message")) {
                Intent intent = screen(MessagesActivity.class);
                intent.putExtra("type_id", extras.getString("type_id", ""));
                startActivity(intent);
            } else if (redirect.equals("payment")) {
                startActivity(screen(PaymentActivity.class));
            } else if (redirect.equals("news")) {
                startActivity(screen(NewsActivity.class));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(screen(SCREENS[position]));
    }

    private Intent screen(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("STUDENT_NAME", student_name);
        return intent;
    }
}
