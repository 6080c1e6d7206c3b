/*
 * Tests the payment screen. open signs a student in and starts the screen with the name extra,
 * loadedList waits for the adapter count and lays out every card, and card fetches the view at a
 * position. Tests check amounts and colours, confirmation rows nested in a card, the collapsible
 * breakdown, the confirm button's target and the case the server disallows, and that a rebound
 * card drops the confirmations of its previous payment.
 */
package fenvodex.com.efexsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PaymentActivityTest extends AppTestBase {

    private PaymentActivity open(int student) throws Exception {
        signIn(student);
        return Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("STUDENT_NAME", student(student).getString("name"))).setup().get();
    }

    /** Waits for count payments and lays out all of their cards. */
    private RecyclerView loadedList(PaymentActivity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.paymentlist);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        layout(list);
        return list;
    }

    private static View card(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // is why loadedList forces layout first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsPaymentsWithTheirBreakdownAndConfirmations() throws Exception {
        RecyclerView list = loadedList(open(1), 3);

        View december = card(list, 0);
        assertEquals("Tuition December 2026", text(december, R.id.paymentname));
        assertEquals("01 Dec 2026", text(december, R.id.paymentdate));
        // Amounts are written as "Rp. " plus the comma-grouped number plus ",-", e.g. 1500000
        // gives "Rp. 1,500,000,-".
        assertEquals("Rp. 1,500,000,-", text(december, R.id.paymentamount));
        // December's amount is dark red and its card has no confirmations, while card 1 is dark
        // green and holds two.
        assertEquals(Color.parseColor("#770000"), ((TextView) december.findViewById(R.id.paymentamount)).getCurrentTextColor());
        assertEquals(0, ((ViewGroup) december.findViewById(R.id.payment_confirmations_list)).getChildCount());

        View received = card(list, 1);
        assertEquals(Color.parseColor("#007700"), ((TextView) received.findViewById(R.id.paymentamount)).getCurrentTextColor());
        ViewGroup confirmations = received.findViewById(R.id.payment_confirmations_list);
        assertEquals(2, confirmations.getChildCount());
        // Each confirmation row is a ViewGroup whose child 0 is the date and child 1 the amount.
        ViewGroup row = (ViewGroup) confirmations.getChildAt(1);
        assertEquals("2026-12-05", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("Rp. 1,500,000,-", ((TextView) row.getChildAt(1)).getText().toString());

        View january = card(list, 2);
        View details = january.findViewById(R.id.layout_payment_desc);
        // The breakdown starts hidden, and the collapse button shows it.
        assertEquals(View.GONE, details.getVisibility());
        january.findViewById(R.id.collapsepaymentdesc).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("Rp. 1,500,000,-", text(january, R.id.gross_amount_tv));
        assertEquals("Rp. 0,-", text(january, R.id.previous_balance_tv));
        assertEquals("Rp. 200,000,-", text(january, R.id.discount_tv));
        assertEquals("Rp. 50,000,-", text(january, R.id.late_fees_tv));
        // The breakdown adds up as gross + previous balance − discount + late fees: 1,500,000 + 0
        // − 200,000 + 50,000 = 1,350,000.
        assertEquals("Rp. 1,350,000,-", text(january, R.id.total_tv));
    }

    @Test
    public void confirmOpensTheUploadScreenForThePaymentsClass() throws Exception {
        PaymentActivity activity = open(1);
        RecyclerView list = loadedList(activity, 3);

        card(list, 2).findViewById(R.id.confirm_payment).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentConfirmationActivity.class.getName(), next.getComponent().getClassName());
        // The class ID of the January payment is passed as an int extra, with the student's name
        // alongside.
        assertEquals(12, next.getIntExtra("STUDENT_CLASS_ID", 0));
        assertEquals("Andi Wijaya", next.getStringExtra("STUDENT_NAME"));
    }

    @Test
    public void confirmDoesNothingWhereTheServerDisallowsIt() throws Exception {
        // Student 2 has one payment whose confirmation the server disallows, so the click must
        // start nothing.
        PaymentActivity activity = open(2);
        RecyclerView list = loadedList(activity, 1);

        card(list, 0).findViewById(R.id.confirm_payment).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aReusedCardShowsOnlyItsOwnConfirmations() throws Exception {
        RecyclerView list = loadedList(open(1), 3);
        RecyclerView.ViewHolder received = list.findViewHolderForAdapterPosition(1);
        RecyclerView.Adapter adapter = list.getAdapter();

        // Binding the holder of card 1 to position 0 mimics recycling. The nested list must be
        // emptied, not appended to, so 0 rows show; binding it back to 1 gives exactly 2, not 4.
        adapter.bindViewHolder(received, 0);
        assertEquals(0, ((ViewGroup) received.itemView.findViewById(R.id.payment_confirmations_list)).getChildCount());
        adapter.bindViewHolder(received, 1);
        assertEquals(2, ((ViewGroup) received.itemView.findViewById(R.id.payment_confirmations_list)).getChildCount());
    }
}
