package fenvodex.com.efexsurabaya;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;

import java.util.ArrayList;

import fenvodex.com.efexsurabaya.adapters.PaymentAdapter;
import fenvodex.com.efexsurabaya.model.ClassesModel;
import fenvodex.com.efexsurabaya.pojo.ConfirmedValues;
import fenvodex.com.efexsurabaya.pojo.Payments;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's payments with their breakdown and the confirmations already sent. PaymentAdapter
 * reads allowConfirm: 1 when the server lets confirmations be sent.
 */
public class PaymentActivity extends ServerListActivity {

    public int allowConfirm = 0;
    RecyclerView paymentlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_payment, R.id.paymentlist);
        paymentlist = (RecyclerView) list;
        paymentlist.setLayoutManager(new LinearLayoutManager(this));
        load();
    }

    @Override
    protected void request(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        ClassesModel.getUserPayments(user_id, token, listener, errorListener);
    }

    @Override
    protected int show(JSONObject response) throws JSONException {
        allowConfirm = response.getInt("allow_confirm");
        JSONArray data = response.getJSONArray("data");
        ArrayList<Payments> payments = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.getJSONObject(i);
            Payments payment = new Payments();
            payment.setName(json.getString("name"));
            payment.setDescription(json.getString("description"));
            payment.setDate(json.getString("date"));
            payment.setAmount(json.getString("amount"));
            payment.setType(json.getString("type"));
            payment.setStudent_class_id(json.getString("student_class_id"));
            // A missing breakdown value stays null; PaymentAdapter shows it as 0.
            payment.setGross_amount(json.optString("gross_amount", null));
            payment.setPrevious_balance(json.optString("previous_balance", null));
            payment.setDiscount(json.optString("discount", null));
            payment.setLate_fees(json.optString("late_fees", null));
            JSONArray confirmed = json.getJSONArray("confirmpayments");
            for (int c = 0; c < confirmed.length(); c++) {
                ConfirmedValues value = new ConfirmedValues();
                value.setDate(confirmed.getJSONObject(c).getString("date"));
                value.setValue(confirmed.getJSONObject(c).getString("value"));
                payment.getConfirmpayments().add(value);
            }
            payments.add(payment);
        }
        paymentlist.setAdapter(new PaymentAdapter(this, R.layout.listview_payments, payments));
        return payments.size();
    }
}
