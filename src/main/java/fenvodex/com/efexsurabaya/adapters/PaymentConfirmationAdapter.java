/*
 * Shows payment confirmation cards in a RecyclerView. PaymentConfirmationHolder finds the views of
 * each inflated listview_payment_confirmation row once, and onBindViewHolder fills them on every
 * bind. Clicks on any card go to the single listener passed to the constructor, which can read the
 * tapped PaymentConfirmation from the card's tag.
 */
package fenvodex.com.efexsurabaya.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import fenvodex.com.efexsurabaya.R;
import fenvodex.com.efexsurabaya.pojo.PaymentConfirmation;

public class PaymentConfirmationAdapter extends RecyclerView.Adapter<PaymentConfirmationAdapter.PaymentConfirmationHolder> {
    private LayoutInflater layoutInflater;
    ArrayList<PaymentConfirmation> data;
    Context context;
    int layoutResourceId;
    View.OnClickListener onclick;
    public PaymentConfirmationAdapter(Context context, int resource, ArrayList<PaymentConfirmation> objects,View.OnClickListener onclick){
        this.context=context;
        layoutInflater = LayoutInflater.from(context);
        this.layoutResourceId=resource;
        this.data=objects;
        this.onclick=onclick;
    }

    @Override
    public PaymentConfirmationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.listview_payment_confirmation,parent,false);
        PaymentConfirmationHolder paymentConfirmationHolder = new PaymentConfirmationHolder(view);
        return paymentConfirmationHolder;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(PaymentConfirmationHolder holder, int position) {
        holder.filename.setText(data.get(position).getFilename());
        holder.description.setText(data.get(position).getDesc());
        holder.date.setText(data.get(position).getDate());
        holder.status.setText(data.get(position).getStatus());
        // The status text is compared with the localized confirmed and rejected strings, so it
        // must match the app's resource language exactly. Confirmed shows green, rejected red and
        // anything else blue. getStatus() must not be null.
        if(data.get(position).getStatus().equals(context.getString(R.string.confirmed))){
            holder.status.setTextColor(Color.parseColor("#00aa00"));
        }else if(data.get(position).getStatus().equals(context.getString(R.string.rejected))){
            holder.status.setTextColor(Color.parseColor("#aa0000"));
        }else{
            holder.status.setTextColor(Color.parseColor("#0000aa"));
        }
        // The whole item is the tag, so the shared listener can tell which confirmation was tapped
        // without knowing its position.
        holder.card_view.setTag(data.get(position));
        holder.card_view.setOnClickListener(this.onclick);
        // An empty remark hides the view and any other text shows it. Both branches set visibility
        // because a recycled card may still show another item's remark. getRemark() must not be
        // null.
        if(!data.get(position).getRemark().equals("")){
            holder.remark.setVisibility(View.VISIBLE);
            holder.remark.setText(data.get(position).getRemark());
        }else{
            holder.remark.setVisibility(View.GONE);
        }
    }

    class PaymentConfirmationHolder extends RecyclerView.ViewHolder{
        TextView filename;
        TextView description;
        TextView date;
        TextView status;
        CardView card_view;
        TextView remark;
        public PaymentConfirmationHolder(View itemView) {
            super(itemView);
            this.filename=(TextView) itemView.findViewById(R.id.filenametv);
            this.description=(TextView) itemView.findViewById(R.id.paymentconfirmationdesc);
            this.date=(TextView) itemView.findViewById(R.id.paymentconfirmationdate);
            this.status=(TextView) itemView.findViewById(R.id.payment_status);
            this.card_view=(CardView) itemView.findViewById(R.id.card_view);
            this.remark=(TextView) itemView.findViewById(R.id.remark);
        }
    }
}
