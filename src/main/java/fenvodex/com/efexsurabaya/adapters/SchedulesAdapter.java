/*
 * Shows academic calendar entries in a RecyclerView, each with a title, a description, and a start
 * and end date on coloured labels. Rows always use listview_schedules. ScheduleHolder finds its
 * four text views once, and onBindViewHolder fills them on each bind.
 */
package fenvodex.com.efexsurabaya.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import fenvodex.com.efexsurabaya.R;
import fenvodex.com.efexsurabaya.pojo.AcademicCalendar;

public class SchedulesAdapter extends RecyclerView.Adapter<SchedulesAdapter.ScheduleHolder> {
    private LayoutInflater layoutInflater;
    ArrayList<AcademicCalendar> data;
    Context context;
    int layoutResourceId;
    public SchedulesAdapter(Context context, int resource, ArrayList<AcademicCalendar> schedules){
        layoutInflater = LayoutInflater.from(context);
        this.context=context;
        this.layoutResourceId=resource;
        this.data=schedules;
    }
    @Override
    public ScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.listview_schedules,parent,false);
        ScheduleHolder holder=new ScheduleHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ScheduleHolder holder, int position) {
        // set the data in items
        holder.title.setText(data.get(position).getTitle());
        holder.description.setText(data.get(position).getDescription());
        // Input must be yyyy-MM-dd. The output dd MMM yyyy uses the default locale's short month
        // name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date_start = null;
        Date date_end = null;
        // format the start and end dates
        String _date_start = data.get(position).getDate_start();
        String _date_end = data.get(position).getDate_end();

        // Both dates are parsed in one try, so if either fails to match yyyy-MM-dd, both labels
        // fall back to their raw strings, even the one that parsed.
        try {
            date_start = dateFormat.parse(data.get(position).getDate_start());
            date_end = dateFormat.parse(data.get(position).getDate_end());
            SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yyyy");
            _date_start = newFormat.format(date_start);
            _date_end = newFormat.format(date_end);
        } catch (ParseException e) {
            _date_start = data.get(position).getDate_start();
            _date_end = data.get(position).getDate_end();
            e.printStackTrace();
        }
        // The start date goes into class_date and the end date into class_time, and both labels
        // take the item's label colour.
        holder.class_date.setText(_date_start);
        // getLabel_color() must be a string that Color.parseColor accepts, such as #RRGGBB or
        // #AARRGGBB, or it throws IllegalArgumentException during the bind.
        holder.class_date.setBackgroundColor(Color.parseColor(data.get(position).getLabel_color()));
        holder.class_time.setText(_date_end);
        holder.class_time.setBackgroundColor(Color.parseColor(data.get(position).getLabel_color()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ScheduleHolder extends RecyclerView.ViewHolder{
        TextView title;
        TextView description;
        TextView class_date;
        TextView class_time;
        public ScheduleHolder(View itemView) {
            super(itemView);
            this.title=(TextView) itemView.findViewById(R.id.scheduletitle);
            this.description=(TextView) itemView.findViewById(R.id.scheduledescription);
            this.class_date=(TextView) itemView.findViewById(R.id.scheduledate);
            this.class_time=(TextView) itemView.findViewById(R.id.scheduletime);
        }
    }
}
