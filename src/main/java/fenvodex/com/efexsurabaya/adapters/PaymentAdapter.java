/*
 * Shows a list of payments as RecyclerView cards: each has a name, description, reformatted date,
 * amount, a breakdown that can be expanded and a list of confirmations. onCreateViewHolder
 * inflates listview_payments, and PaymentHolder looks up its views once. onBindViewHolder then
 * fills those views from the Payments at that position and sets both click listeners again.
 * Binding writes "0" into any missing breakdown field of the Payments object, so the list's items
 * are changed in place. The confirm action opens PaymentConfirmationActivity, but only when the
 * hosting PaymentActivity's allowConfirm is 1.
 */
package fenvodex.com.efexsurabaya.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import fenvodex.com.efexsurabaya.PaymentActivity;
import fenvodex.com.efexsurabaya.PaymentConfirmationActivity;
import fenvodex.com.efexsurabaya.R;
import fenvodex.com.efexsurabaya.database.SecurePreferences;
import fenvodex.com.efexsurabaya.pojo.Payments;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentHolder> {
    private LayoutInflater layoutInflater;
    /**
     * The list is held by reference, not copied, and getItemCount reads its size, so changes to it
     * show only after a notify call on this adapter.
     */
    ArrayList<Payments> data;
    Context context;
    int layoutResourceId;
    /**
     * context must be a PaymentActivity, because the confirm button's listener casts it to that
     * type when clicked.
     */
    public PaymentAdapter(Context context, int resource, ArrayList<Payments> objects){
        layoutInflater = LayoutInflater.from(context);
        this.context=context;
        this.layoutResourceId=resource;
        this.data=objects;


    }

    @Override
    public PaymentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself.
        View view = layoutInflater.inflate(R.layout.listview_payments,parent,false);
        PaymentHolder paymentHolder =  new PaymentHolder(view);
        return paymentHolder;
    }

    @Override
    public void onBindViewHolder(final PaymentHolder holder, int position) {
        holder.name.setText(data.get(position).getName());
        holder.description.setText(data.get(position).getDescription());
        // Dates arrive as yyyy-MM-dd and are shown as dd MMM yyyy, where MMM is the short month
        // name in the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date payment_date = null;
        // format the payment date
        String _date = data.get(position).getDate();

        try {
            payment_date = dateFormat.parse(data.get(position).getDate());
            SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yyyy");
            _date = newFormat.format(payment_date);
        } catch (ParseException e) {
            // If the stored text does not match yyyy-MM-dd, the raw string is shown unchanged.
            _date = data.get(position).getDate();
            e.printStackTrace();
        }
        holder.payment_date.setText(_date);
        // The amount must be a whole-number string within int range, or Integer.parseInt throws
        // and the bind fails. Locale.CANADA groups thousands with commas, so "1500000" shows as
        // "Rp. 1,500,000,-".
        holder.amount.setText("Rp. " + NumberFormat.getNumberInstance(Locale.CANADA).format(Integer.parseInt(data.get(position).getAmount()))  + ",-" );
        // Any type other than exactly "positive", including a different letter case, takes the red
        // branch. getType() must not be null.
        if(data.get(position).getType().equals("positive")){
            holder.name.setBackgroundColor(Color.parseColor("#007700"));
            holder.payment_date.setBackgroundColor(Color.parseColor("#007700"));
            holder.amount.setTextColor(Color.parseColor("#007700"));
        }else{
            holder.name.setBackgroundColor(Color.parseColor("#770000"));
            holder.payment_date.setBackgroundColor(Color.parseColor("#770000"));
            holder.amount.setTextColor(Color.parseColor("#770000"));
        }
        // Missing breakdown values are written back as "0" into the Payments object itself, so the
        // parseInt calls below never see null. Later binds of this item find the values already
        // set.
        if(data.get(position).getGross_amount()==null){
            data.get(position).setGross_amount("0");
        }
        if(data.get(position).getPrevious_balance()==null){
            data.get(position).setPrevious_balance("0");
        }
        if(data.get(position).getDiscount()==null){
            data.get(position).setDiscount("0");
        }
        if(data.get(position).getLate_fees()==null){
            data.get(position).setLate_fees("0");
        }
        holder.gross_amount_tv.setText("Rp. " + NumberFormat.getNumberInstance(Locale.CANADA).format(Integer.parseInt(data.get(position).getGross_amount()))  + ",-");
        holder.previous_balance_tv.setText("Rp. " + NumberFormat.getNumberInstance(Locale.CANADA).format(Integer.parseInt(data.get(position).getPrevious_balance()))  + ",-");
        holder.discount_tv.setText("Rp. " + NumberFormat.getNumberInstance(Locale.CANADA).format(Integer.parseInt(data.get(position).getDiscount()))  + ",-");
        holder.late_fees_tv.setText("Rp. " + NumberFormat.getNumberInstance(Locale.CANADA).format(Integer.parseInt(data.get(position).getLate_fees()))  + ",-");
        // The total row repeats the payment's amount; it is not summed from the breakdown fields
        // above.
        holder.total_tv.setText("Rp. " + NumberFormat.getNumberInstance(Locale.CANADA).format(Integer.parseInt(data.get(position).getAmount()))  + ",-");

        // The detail section and its arrow start collapsed on every bind, so an expanded card does
        // not stay expanded once its view is recycled.
        holder.layout_payment_desc.setVisibility(View.GONE);
        holder.payment_desc_logo.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
        // The toggle listener below reads its holder back from this tag, not from the bind
        // parameter.
        holder.collapsepaymentdesc.setTag(holder);
        // The button stores Integer.valueOf of the student class id, and the click handler turns
        // it back into an int through toString and parseInt.
        holder.confirm_payment.setTag(Integer.valueOf(data.get(position).getStudent_class_id()));
        holder.collapsepaymentdesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentHolder holder_ = (PaymentHolder) v.getTag();
                // Each click flips the section and the arrow together: collapsed is GONE with the
                // up arrow, and expanded is VISIBLE with the down arrow.
                if (holder_.layout_payment_desc.getVisibility() == View.GONE){
                    holder_.layout_payment_desc.setVisibility(View.VISIBLE);
                    holder_.payment_desc_logo.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }else{
                    holder_.layout_payment_desc.setVisibility(View.GONE);
                    holder_.payment_desc_logo.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                }
            }
        });
        holder.confirm_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing unless the host activity's allowConfirm is 1. The cast throws
                // ClassCastException if the adapter was built with any other Context.
                if(((PaymentActivity)context).allowConfirm==1) {
                    SharedPreferences sp = new SecurePreferences(v.getContext());
                    Intent intent = new Intent(v.getContext(), PaymentConfirmationActivity.class);
                    // The name comes from SecurePreferences and defaults to an empty string. The
                    // class id comes from this button's tag, set during bind.
                    intent.putExtra("STUDENT_NAME", sp.getString("STUDENT_NAME", ""));
                    intent.putExtra("STUDENT_CLASS_ID",Integer.parseInt(v.getTag().toString()));
                    // NEW_TASK lets startActivity run from a context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                }
            }
        });
        // A reused card still holds the rows of the payment it showed before.
        holder.payment_confirmations_list.removeAllViews();
        // The header label is added only when there is at least one confirmation, so an empty list
        // leaves the container with no children.
        if(data.get(position).getConfirmpayments().size()>0){
            TextView tv =  new TextView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setPadding(10,10,10,10);
            tv.setTextColor(Color.parseColor("#007700"));
            tv.setText("Payment Confirmations");
            holder.payment_confirmations_list.addView(tv);
        }
        // Each confirmation becomes one horizontal row: the date wraps its text on the left, and
        // the amount fills the remaining width, right-aligned.
        for(int i =0; i<data.get(position).getConfirmpayments().size();i++) {
            LinearLayout linearLayout =  new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv =  new TextView(context);
            tv.setLayoutParams(params);
            tv.setText(data.get(position).getConfirmpayments().get(i).getDate());
            tv.setTextColor(Color.parseColor("#007700"));
            tv.setPadding(10,10,10,10);
            linearLayout.addView(tv);
            TextView tv2 = new TextView(context);
            tv2.setLayoutParams(params2);
            // Each confirmation value goes through the same parseInt and comma grouping as the
            // amount, so it must also be a whole-number string.
            tv2.setText("Rp. " + NumberFormat.getNumberInstance(Locale.CANADA).format(Integer.parseInt(data.get(position).getConfirmpayments().get(i).getValue()))  + ",-");
            tv2.setTextColor(Color.parseColor("#007700"));
            tv2.setPadding(10,10,10,10);
            tv2.setGravity(Gravity.RIGHT);
            linearLayout.addView(tv2);
            // Below API 23 only the deprecated overload that takes a Context exists, so the branch
            // picks the form that the running version supports.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                tv.setTextAppearance(context, android.R.style.TextAppearance_Small);
                tv2.setTextAppearance(context, android.R.style.TextAppearance_Small);
            } else {
                tv.setTextAppearance(android.R.style.TextAppearance_Small);
                tv2.setTextAppearance(android.R.style.TextAppearance_Small);
            }
            holder.payment_confirmations_list.addView(linearLayout);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds every child view once per inflated row, so binds reuse these references instead of
     * searching the view tree again.
     */
    class PaymentHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView description;
        TextView payment_date;
        TextView amount;
        TextView gross_amount_tv;
        TextView previous_balance_tv;
        TextView discount_tv;
        TextView late_fees_tv;
        TextView total_tv;
        LinearLayout payment_description;
        LinearLayout collapsepaymentdesc;
        LinearLayout layout_payment_desc;
        ImageView payment_desc_logo;
        TextView confirm_payment;
        LinearLayout payment_confirmations_list;
        public PaymentHolder(View itemView) {
            super(itemView);
            this.name=(TextView) itemView.findViewById(R.id.paymentname);
            this.description=(TextView) itemView.findViewById(R.id.paymentdescription);
            this.payment_date=(TextView) itemView.findViewById(R.id.paymentdate);
            this.amount=(TextView) itemView.findViewById(R.id.paymentamount);
            this.gross_amount_tv=itemView.findViewById(R.id.gross_amount_tv);
            this.previous_balance_tv=itemView.findViewById(R.id.previous_balance_tv);
            this.discount_tv=itemView.findViewById(R.id.discount_tv);
            this.late_fees_tv=itemView.findViewById(R.id.late_fees_tv);
            this.total_tv=itemView.findViewById(R.id.total_tv);
            this.payment_description=(LinearLayout) itemView.findViewById(R.id.payment_description);
            this.collapsepaymentdesc=(LinearLayout) itemView.findViewById(R.id.collapsepaymentdesc);
            this.layout_payment_desc=(LinearLayout) itemView.findViewById(R.id.layout_payment_desc);
            this.payment_desc_logo=(ImageView) itemView.findViewById(R.id.payment_desc_logo);
            this.confirm_payment=(TextView) itemView.findViewById(R.id.confirm_payment);
            payment_confirmations_list=(LinearLayout) itemView.findViewById(R.id.payment_confirmations_list);
        }
    }
}
