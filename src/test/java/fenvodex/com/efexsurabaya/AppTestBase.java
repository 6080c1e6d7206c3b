package fenvodex.com.efexsurabaya;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import fenvodex.com.efexsurabaya.database.SecurePreferences;
import fenvodex.com.efexsurabaya.model.local.UserLoginModel;
import fenvodex.com.efexsurabaya.pojo.local.UserLogin;
import schoolserver.SchoolServer;

/**
 * Starts the school server's stand-in for each test (after Robolectric has set up its security
 * providers) and waits for the answers that Volley delivers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(System.getProperty("school.data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until done holds, for at most 20 seconds.
     */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The student with this id in the server's data.
     */
    protected JSONObject student(int id) throws JSONException {
        JSONArray students = server.state().getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            if (students.getJSONObject(i).getInt("id") == id) {
                return students.getJSONObject(i);
            }
        }
        throw new AssertionError("no student " + id);
    }

    /**
     * Saves the student's login on the device, as a sign-in does.
     */
    protected UserLogin saveLogin(int id) throws JSONException {
        JSONObject student = student(id);
        UserLogin login = new UserLogin();
        login.setUser_id(id);
        login.setStudent_name(student.getString("name"));
        login.setUsername(student.getString("username"));
        login.setToken(student.getString("token"));
        new UserLoginModel(context()).add(login);
        return login;
    }

    /**
     * Saves the student's login and makes it the session, as a sign-in does.
     */
    protected void signIn(int id) throws JSONException {
        UserLogin login = saveLogin(id);
        SharedPreferences shared = new SecurePreferences(context());
        shared.edit().putString("USER_ID", "" + id)
                .putString("STUDENT_NAME", login.getStudent_name())
                .putString("USER_NAME", login.getUsername())
                .putString("TOKEN", login.getToken())
                .commit();
    }

    /**
     * Signs the student in, opens the screen with the student's name as the home menu does and
     * waits until its progress bar is gone.
     */
    protected <T extends Activity> T openLoaded(Class<T> screen, int id) throws JSONException {
        signIn(id);
        T activity = Robolectric.buildActivity(screen,
                new Intent().putExtra("STUDENT_NAME", student(id).getString("name"))).setup().get();
        View progress = activity.findViewById(R.id.progressBar);
        await(() -> progress.getVisibility() == View.GONE);
        return activity;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the view on a screen tall enough that lists make all their rows.
     */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 10000);
    }

    protected static SharedPreferences session() {
        return new SecurePreferences(context());
    }
}
