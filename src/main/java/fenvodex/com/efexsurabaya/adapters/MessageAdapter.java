package fenvodex.com.efexsurabaya.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import fenvodex.com.efexsurabaya.R;
import fenvodex.com.efexsurabaya.pojo.Message;

/**
 * This adapter file is used in the list of messages, view for each item on the list
 */
public class MessageAdapter extends ArrayAdapter<Message> {
    /*Context of this activity*/
    Context context;
    /*Layout XML file*/
    int layoutResourceId;
    /*Data that will be shown on the list*/
    ArrayList<Message> data;

    /**
     *
     * @param mContext          Context of the activity
     * @param layoutResourceId  XML file
     * @param data              Data that will be shown on the list
     */
    public MessageAdapter(Context mContext, int layoutResourceId, ArrayList<Message> data) {
        super(mContext, layoutResourceId, data);
        this.context = mContext;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    /**
     * Get view method from ArrayAdapter that has been overridden
     * @param position                                      current position on the list
     * @param convertView                                   Initial value of the view
     * @param parent                                        Parent of the list that calls this method
     * @return View                                         view that has been ready to be attached to the list
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds one message row. Date, bold state, envelope icon and a 30 character preview are
        // all set on every call because convertView may still carry another message's values.
        View row = convertView;
        MessageListHolder holder;

        if(row == null)
        {
            // The cast requires the adapter to be built with an Activity context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

        }

        holder = new MessageListHolder();

        holder.date = (TextView)row.findViewById(R.id.newsdatelist);
        holder.title = (TextView)row.findViewById(R.id.newstitlelist);
        holder.description = (TextView)row.findViewById(R.id.newsdescriptionlist);
        holder.image_read = (ImageView)row.findViewById(R.id.image_read);

        holder.title.setText(data.get(position).getTitle());

        // SimpleDateFormat is not thread safe, so new instances are made per call. parse reads
        // only the leading "yyyy-MM-dd" part, so trailing text such as a time is ignored.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        String date = data.get(position).getDate_sent();

        try {
            Date originalDate = input.parse(data.get(position).getDate_sent());
            // Month names in "dd MMM yyyy" follow the device's default locale.
            SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy");

            //set the date in different format
            date = output.format(originalDate);
        } catch (ParseException e) {
            /*if there is parse exception, then we will leave it as is*/
            date = data.get(position).getDate_sent();
            e.printStackTrace();
        }

        holder.date.setText(date);

        // Only sender 0 shows read state: bold with a closed envelope when unread, normal with an
        // open one when read. Any other sender value always gets the sent icon and normal weight.
        if (data.get(position).getSender()==0){
            if (data.get(position).getIs_read()==0){
                holder.title.setTypeface(null, Typeface.BOLD);
                holder.date.setTypeface(null, Typeface.BOLD);
                holder.image_read.setImageResource(R.drawable.envelope);
            } else {
                holder.title.setTypeface(null, Typeface.NORMAL);
                holder.date.setTypeface(null, Typeface.NORMAL);
                holder.image_read.setImageResource(R.drawable.envelope_open);
            }
        } else {
            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.date.setTypeface(null, Typeface.NORMAL);
            holder.image_read.setImageResource(R.drawable.envelope_send);
        }

        // HTML is stripped before the length check so tags are neither counted nor cut in half. A
        // 45 character text shows its first 30 characters plus "...", 33 in total.
        String message = Html.fromHtml(data.get(position).getMessage()).toString();
        if (message.length()>30)
        {
            holder.description.setText(message.substring(0, 30) + "...");
        } else {
            holder.description.setText(message);
        }


        return row;
    }

    static class MessageListHolder
    {
        TextView title;
        TextView description;
        ImageView image_read;
        TextView date;
    }
}
