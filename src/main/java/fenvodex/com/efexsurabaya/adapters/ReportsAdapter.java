/*
 * Lists report titles through an ArrayAdapter for a ListView. It reuses the row passed in when
 * there is one and inflates the constructor's layout otherwise. Each row's card carries its
 * Reports object as a tag and forwards clicks to the listener given to the constructor.
 */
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
import fenvodex.com.efexsurabaya.pojo.Reports;

public class ReportsAdapter extends ArrayAdapter<Reports> {
    ArrayList<Reports> data;
    Context context;
    int layoutResourceId;
    View.OnClickListener onclick;
    public ReportsAdapter(Context context, int resource, ArrayList<Reports> objects,View.OnClickListener onclick){
        super(context,resource,objects);
        this.context=context;
        this.layoutResourceId=resource;
        this.data=objects;
        this.onclick=onclick;
    }


    @Override
    public View getView(int position, View row, ViewGroup parent){
        // context must be an Activity, since it is cast to get the inflater. The inflated layout
        // must contain reporttitle and card_view.
        if(row==null){
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId,parent,false);
        }
        ReportsHolder holder = new ReportsHolder();
        holder.title = (TextView)row.findViewById(R.id.reporttitle);
        holder.card_view=(CardView)row.findViewById(R.id.card_view);
        holder.title.setText(data.get(position).getTitle());
        holder.card_view.setTag(data.get(position));
        holder.card_view.setOnClickListener(this.onclick);
        return row;
    }

    static class ReportsHolder {
        TextView title;
        CardView card_view;
    }
}
