/*
 * Tests uploading a payment confirmation. open starts the screen for class 11, pick creates a
 * five-byte temp file and returns it through the ACTION_GET_CONTENT result the choose button asks
 * for, and send fills the description and clicks send. The first test follows an upload to the
 * server's confirmations and then onto the list screen. The second checks that missing fields, a
 * blank description and an offline server each keep the screen open and add nothing.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class PaymentConfirmationActivityTest extends AppTestBase {

    private PaymentConfirmationActivity open() throws Exception {
        signIn(1);
        return Robolectric.buildActivity(PaymentConfirmationActivity.class,
                new Intent().putExtra("STUDENT_NAME", "Andi Wijaya").putExtra("STUDENT_CLASS_ID", 11)).setup().get();
    }

    /** Picks the file through the chooser that the choose button starts. */
    private File pick(PaymentConfirmationActivity activity) throws Exception {
        File file = File.createTempFile("receipt", ".jpg");
        // deleteOnExit only removes the file when the JVM ends, so it is still readable during the
        // upload.
        file.deleteOnExit();
        // Five bytes make the expected file_size exact.
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5});
        activity.findViewById(R.id.choosefile).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // receiveResult delivers the chooser's result as if the user had picked the file, with its
        // file URI as the data.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    private static void send(PaymentConfirmationActivity activity, String description) {
        ((EditText) activity.findViewById(R.id.description)).setText(description);
        activity.findViewById(R.id.sendconfirmation).performClick();
    }

    private JSONArray confirmations() throws Exception {
        return student(1).getJSONArray("confirmations");
    }

    @Test
    public void uploadAddsAConfirmationThatTheListShowsAsProcessing() throws Exception {
        PaymentConfirmationActivity activity = open();
        File file = pick(activity);
        assertEquals(file.getName(), ((TextView) activity.findViewById(R.id.filename)).getText().toString());

        send(activity, "January tuition transfer");
        // The screen finishing is the sign that the upload succeeded.
        await(activity::isFinishing);

        assertEquals("Payment confirmation sent", ShadowToast.getTextOfLatestToast());
        // Student 1 starts with two confirmations, so the new one is at index 2; the second test
        // relies on the count staying 2.
        JSONObject sent = confirmations().getJSONObject(2);
        assertEquals(file.getName(), sent.getString("file_url"));
        assertEquals("January tuition transfer", sent.getString("description"));
        // The class ID was sent as an int extra, but the server stores it as the string "11".
        assertEquals("11", sent.getString("student_class_id"));
        assertEquals(5, sent.getInt("file_size"));

        PaymentConfirmationListActivity list = Robolectric.buildActivity(PaymentConfirmationListActivity.class,
                new Intent().putExtra("STUDENT_NAME", "Andi Wijaya")).setup().get();
        RecyclerView recycler = list.findViewById(R.id.paymentconfimationlist);
        await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 3);
        layout(recycler);
        // The two existing confirmations are expected as confirmed and rejected, with their
        // remarks, and the new one as processing; its remark view is GONE because it has no
        // remark.
        String[] labels = {"Confirmed", "Rejected", "Processing"};
        String[] colours = {"#00aa00", "#aa0000", "#0000aa"};
        String[] remarks = {"Verified", "Amount does not match", null};
        for (int i = 0; i < 3; i++) {
            View card = recycler.findViewHolderForAdapterPosition(i).itemView;
            TextView status = card.findViewById(R.id.payment_status);
            assertEquals(labels[i], status.getText().toString());
            assertEquals(Color.parseColor(colours[i]), status.getCurrentTextColor());
            TextView remark = card.findViewById(R.id.remark);
            assertEquals(remarks[i] == null ? View.GONE : View.VISIBLE, remark.getVisibility());
            if (remarks[i] != null) {
                assertEquals(remarks[i], remark.getText().toString());
            }
        }
        View last = recycler.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(file.getName(), text(last, R.id.filenametv));
        assertEquals("January tuition transfer", text(last, R.id.paymentconfirmationdesc));
    }

    @Test
    public void missingFieldsRefusalAndOfflineKeepTheScreenAndSendNothing() throws Exception {
        PaymentConfirmationActivity activity = open();

        send(activity, "Transfer");
        // No file has been picked yet, so a description alone is refused without a request.
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());

        pick(activity);
        // Toasts are reset so the next assertion cannot pass on the earlier, identical toast.
        ShadowToast.reset();
        send(activity, "");
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());

        send(activity, "   ");
        // A whitespace-only description is not refused on the spot; the test waits for this toast,
        // which arrives with the server's reply.
        await(() -> "Description is required".equals(ShadowToast.getTextOfLatestToast()));

        // With the server down, the send fails and the connection toast appears.
        server.stop();
        send(activity, "Transfer");
        await(() -> "Please check your internet connection".equals(ShadowToast.getTextOfLatestToast()));

        // None of these failures finishes the screen or adds a confirmation on the server.
        assertFalse(activity.isFinishing());
        assertEquals(2, confirmations().length());
    }
}
