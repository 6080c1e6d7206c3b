package fenvodex.com.efexsurabaya.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import fenvodex.com.efexsurabaya.R;
import fenvodex.com.efexsurabaya.pojo.News;

/**
 * This adapter file is used in the recycler for news, view for each item on the list
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsListHolder> {

    /*Context that is used here*/
    Context context;
    /*inflater that is used to inflate a layout for each row*/
    private LayoutInflater layoutInflater;
    /*Layout XML file*/
    int layoutResourceId;
    /*Data that will be shown on the list view*/
    ArrayList<News> data;
    /*onClick function for each item on the list*/
    View.OnClickListener onclick;


    /**
     *
     * @param mContext          Context of the activity
     * @param layoutResourceId  Layout XML file
     * @param data              Data that will be shown on the list
     * @param onclick           onClick method for each item on the list
     */
    public NewsAdapter(Context mContext, int layoutResourceId, ArrayList<News> data,
                       View.OnClickListener onclick) {
        // data must not be null, since getItemCount and onBindViewHolder read it directly.
        this.context = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        this.onclick = onclick;
    }

    /**
     * Get inflater method from RecyclerView.Adapter
     * @param parent                      Parent of the viewgroup tha calls this method
     * @param viewType                    Type of the view that want to be created
     * @return NewsListHolder             views that want to be created
     */
    @Override
    public NewsListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows always come from R.layout.listview_news.
        View view = layoutInflater.inflate(R.layout.listview_news, parent, false);
        NewsListHolder viewHolder = new NewsListHolder(view);
        return viewHolder;
    }

    /**
     * Get the number of items on the list
     * @return  Item Counts
     */
    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Bind view method from RecyclerView.Adapter
     * @param holder                View holder of the row
     * @param position              Current position on the list
     */
    @Override
    public void onBindViewHolder(NewsListHolder holder, int position) {

        // Sets every field on each bind because RecyclerView reuses holders that still show an
        // earlier item.
        holder.title.setText(data.get(position).getTitle());

        // parse reads only the leading "yyyy-MM-dd" part; text that does not start with that
        // pattern is shown unchanged.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        String date = data.get(position).getPublish_date();

        try {
            //try to parse from yyyy-MM-dd format to dd MMM yyyy format
            Date originalDate = input.parse(data.get(position).getPublish_date());
            SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy");

            date = output.format(originalDate);
        } catch (ParseException e) {
            /*if there is parse exception, then we will leave it as is*/
            date = data.get(position).getPublish_date();
            e.printStackTrace();
        }

        holder.date.setText(date);

        /*strip the HTML tags from the text*/
        String message = Html.fromHtml(data.get(position).getDescription()).toString();
        // Same preview rule as the message list: HTML stripped first, then cut to 30 characters
        // plus "...".
        if (message.length()>30)
        {
            holder.description.setText(message.substring(0, 30) + "...");
        } else {
            holder.description.setText(message);
        }

        // The card carries its News object as a tag so the shared listener can tell which item was
        // clicked.
        holder.card_view.setTag(data.get(position));

        //set the onClick method for the card
        holder.card_view.setOnClickListener(onclick);
    }

    /**
     * Class that acts as the view holder in the listview adapter
     */
    class NewsListHolder extends RecyclerView.ViewHolder
    {
        TextView title;
        TextView description;
        TextView date;
        CardView card_view;

        /**
         * Views are looked up once per holder and reused on every later bind of that holder.
         */
        public NewsListHolder(View row)
        {
            super(row);

            //Get all of the items inside that has been created based on the XML file
            title = (TextView)row.findViewById(R.id.newstitlelist);
            description = (TextView)row.findViewById(R.id.newsdescriptionlist);
            date = (TextView)row.findViewById(R.id.newsdatelist);
            card_view = (CardView)row.findViewById(R.id.card_view);

        }
    }
}
