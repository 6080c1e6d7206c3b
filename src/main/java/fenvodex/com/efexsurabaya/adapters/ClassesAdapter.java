package fenvodex.com.efexsurabaya.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;

import fenvodex.com.efexsurabaya.R;
import fenvodex.com.efexsurabaya.pojo.Classes;

/**
 * This adapter file is used in the list of classes, view for each item on the list
 */
public class ClassesAdapter extends ArrayAdapter<Classes> {

    /*Context of this activity*/
    Context context;
    /*Layout XML file*/
    int layoutResourceId;
    /*Data that will be shown on the list*/
    ArrayList<Classes> data;

    /*onClick function for each item on the list*/
    View.OnClickListener onclick;

    /**
     *
     * @param context           Context of the activity
     * @param layoutResourceId  Layout XML file
     * @param data              Data that will be shown on the list
     * @param onclick           onClick method for each item on the list
     */
    public ClassesAdapter(Context context, int layoutResourceId, ArrayList<Classes> data, View.OnClickListener onclick) {
        // The same list is passed to the parent class, so the item count and getItem follow data.
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        this.onclick = onclick;
    }

    /**
     * Get view method from ArrayAdapter that has been overridden
     * @param position      current position on the list
     * @param convertView   Initial value of the view
     * @param parent        Parent of the list that calls this method
     * @return              view that has been ready to be attached to the list
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ClassHolder holder;

        //if this is the first time view is loaded
        if(row == null)
        {
            // The cast requires an Activity as context; any other Context throws
            // ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            //set the layout of the row, based on the layoutResourceId property
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        // The holder is built fresh and looked up again on every call, including for recycled
        // rows, since it is never stored on the row.
        holder = new ClassHolder();

        //Get all of the items inside that has been created based on the XML file
        holder.title = (TextView)row.findViewById(R.id.classesname);
        holder.description = (TextView)row.findViewById(R.id.classdescription);
        holder.card_view = (CardView)row.findViewById(R.id.card_view);
        holder.season = (TextView)row.findViewById(R.id.classseason);
        holder.venue = (TextView)row.findViewById(R.id.classvenue);

        //Fill the value of each view
        holder.title.setText(data.get(position).getName());
        holder.description.setText(data.get(position).getDescription());
        holder.season.setText(data.get(position).getTerm_season());
        holder.venue.setText(data.get(position).getVenue());

        //set the data object that is used for this holder
        holder.card_view.setTag(data.get(position));

        //set the onClick method for the card
        holder.card_view.setOnClickListener(onclick);


        return row;
    }

    /**
     * Class that acts as the view holder in the listview adapter
     */
    static class ClassHolder
    {
        CardView card_view;
        TextView title;
        TextView description;

        TextView season;
        TextView venue;


    }
}
