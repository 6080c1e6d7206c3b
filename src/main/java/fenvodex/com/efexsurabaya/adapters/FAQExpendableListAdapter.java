package fenvodex.com.efexsurabaya.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import fenvodex.com.efexsurabaya.R;
import fenvodex.com.efexsurabaya.pojo.FAQS;

/**
 * This file will be used to connect between an expendablelistview of FAQs and the data
 */
public class FAQExpendableListAdapter extends BaseExpandableListAdapter {

    /*Context, this could come from anywhere, since we pass it from the constructor*/
    private Context context;
    /*All of the header titles*/
    private ArrayList<String> dataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, ArrayList<FAQS>> dataChild;

    /**
     * Constructor for FAQExpendableListAdapter
     * @param context       Object context
     * @param dataHeader    All of the header inside expendablelistview
     * @param dataChild     All of the children, based on its header
     */
    public FAQExpendableListAdapter(Context context, ArrayList<String> dataHeader,
                                    HashMap<String, ArrayList<FAQS>> dataChild) {
        // Every entry in dataHeader must be a key in dataChild. A header without a list makes
        // getChild and getChildrenCount throw NullPointerException, and duplicate headers share
        // one child list.
        this.context = context;
        this.dataHeader = dataHeader;
        this.dataChild = dataChild;
    }

    /**
     * Get one children based on its group and child position
     * @param groupPosition the position of the group that the child resides in
     * @param childPosition the position of the child with respect to other
     *                     children in the group
     * @return Child Data
     */
    @Override
    public FAQS getChild(int groupPosition, int childPosition) {
        // Children are found by the group's header text, not by its index.
        return this.dataChild.get(this.dataHeader.get(groupPosition))
                .get(childPosition);
    }

    /**
     * Get the ID of the children using its position
     * @param groupPosition the position of the group that the child resides in
     * @param childPosition the position of the child with respect to other
     *                     children in the group
     * @return      the child position
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, which matches hasStableIds returning false.
        return childPosition;
    }

    /**
     * draw the view for each children
     * @param groupPosition       the position of the group that this childView
     *                          belongs to
     * @param childPosition     the position of the child within the group for which
     *                          the childView is displayed
     * @param isLastChild       if the given view is the last children in its
     *                          respective group
     * @param convertView       the old view attached to the list
     * @param parent            the parent that calls this method
     * @return                  the ready-to-use view that can be attached to the list
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final FAQS childText = getChild(groupPosition, childPosition);

        //if view does not exist
        if (convertView == null) {
            //we create the view based on the XML file
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout params of the item's root in the XML
            // are not applied.
            convertView = infalInflater.inflate(R.layout.expendable_list_item, null);
        }

        //get all of the views in the xml
        TextView txtQuestion = (TextView) convertView
                .findViewById(R.id.txtQuestion);

        TextView txtAnswer = (TextView) convertView
                .findViewById(R.id.txtAnswer);


        //we add all of the data into the view
        txtQuestion.setText(childText.getQuestion());
        txtAnswer.setText(childText.getAnswer());

        return convertView;
    }

    /**
     * Method taken from the extended class. How many children that we have on a specific ID
     * @param groupPosition the position of the group for which the children
     *                     count should be returned
     * @return                  Total children
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return this.dataChild.get(this.dataHeader.get(groupPosition))
                .size();
    }

    /**
     * Method taken from the extended class. Get Group based on the position
     * @param groupPosition the position of the group that we want
     * @return    The object
     */
    @Override
    public Object getGroup(int groupPosition) {
        return this.dataHeader.get(groupPosition);
    }

    /**
     * Method taken from the extended class. get the size of all of the group
     * @return   Group size
     */
    @Override
    public int getGroupCount() {
        return this.dataHeader.size();
    }

    /**
     * Method taken from the extended class. get the ID of the group using its position
     * @param groupPosition the position of the group for which the ID is wanted
     * @return                      the group position
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     *     draw the view for each group
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        //get all of the group name
        String headerTitle = (String) getGroup(groupPosition);

        //if view does not exist
        if (convertView == null) {
            //create the view based on the xml file
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expendable_list_group, null);
        }

        //get all of the views in the xml file
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.expendable_group_name);

        ImageView logo = (ImageView)convertView.findViewById(R.id.expendable_logo);

        //render the group name to the view
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        // The arrow points down while the group is open and up while it is closed; both branches
        // set it because group views are recycled.
        if (isExpanded){
            logo.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        } else {
            logo.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
        }

        return convertView;
    }

    /**
     * method taken from the extended class. to know if the child is selectable
     * @param groupPosition the group position of the child
     * @param childPosition the child position within the group
     * @return          true
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * method taken from the extended class. to know if the ids are stable
     * @return       false
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }
}
