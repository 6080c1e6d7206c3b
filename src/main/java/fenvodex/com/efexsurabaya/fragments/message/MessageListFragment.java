/*
 * Lists the signed-in user's messages fetched from the server, and shows a placeholder view when
 * there are none or the request fails. Tapping a message opens it through MessagesActivity and
 * marks it read on the server if it was unread. Long-pressing offers a delete action, which
 * reloads the list on success. loadMessages is guarded by is_loading: it reads USER_ID and TOKEN
 * from SecurePreferences on a background thread, then sends the request from the UI thread. An id
 * stored with redirect_to_id before a load opens that message once the list arrives.
 */
package fenvodex.com.efexsurabaya.fragments.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import fenvodex.com.efexsurabaya.MessagesActivity;
import fenvodex.com.efexsurabaya.R;
import fenvodex.com.efexsurabaya.adapters.MessageAdapter;
import fenvodex.com.efexsurabaya.database.SecurePreferences;
import fenvodex.com.efexsurabaya.model.MessagesModel;
import fenvodex.com.efexsurabaya.pojo.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListFragment extends Fragment  implements AdapterView.OnItemClickListener{
    /**
     * Null until the first successful response, then replaced by a new list on each reload. The
     * tap and redirect paths iterate it.
     */
    ArrayList<Message> messagearray;
    ListView messagelist;
    LinearLayout display_empty_list;
    MessageAdapter adapter;
    ProgressDialog progressDialog;
    Message selected_message;
    /**
     * Set to 1 while a list request is pending, and reset to 0 on a response, on a network error,
     * or when the activity is gone before the thread runs.
     */
    int is_loading = 0;
    /**
     * Filled by loadMessages and reused by the mark-as-read calls in onItemClick and
     * findAndOpenMessage. They keep the defaults "0" and "" until the first load has read the
     * preferences.
     */
    String user_id = "0", token = "";
    ProgressBar progressBar;

    /**
     * An empty string means no message is waiting to be opened after the next load.
     */
    String redirect_to_id = "";

    /**
     * The id must be a decimal integer string, because findAndOpenMessage passes it to
     * Integer.parseInt after the next successful load.
     */
    public void redirect_to_id(String id){
        this.redirect_to_id = id;
    }

    public static MessageListFragment newInstance() {
        MessageListFragment fragment = new MessageListFragment();
        return fragment;
    }

    public MessageListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View messageListFragment = inflater.inflate(R.layout.fragment_message_list, container, false);
        this.messagelist =  messageListFragment.findViewById(R.id.messagelist);
        this.messagelist.setOnItemClickListener(this);
        this.messagelist.setOnItemLongClickListener(onItemLongClickListener);
        this.display_empty_list = messageListFragment.findViewById(R.id.display_empty_list);
        progressBar = (ProgressBar) messageListFragment.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        // A fresh load starts each time the view is created.
        loadMessages();
        return messageListFragment;
    }

    public void loadMessages(){
        // Skips the call if a request is already in flight, so overlapping requests are not sent.
        if(is_loading==0){
            is_loading = 1;
            progressBar.setVisibility(View.VISIBLE);
            // The preferences are read off the UI thread. The request is then posted back with
            // runOnUiThread, so that it is sent from the UI thread; Volley delivers its callbacks
            // on the main thread, where the views can be touched.
            new Thread(){
                public void run() {
                    final Activity activity = getActivity();
                    if(activity==null){
                        // Left before the thread ran: the next load may start again.
                        is_loading = 0;
                        return;
                    }
                    SharedPreferences sharedPrefs = new SecurePreferences(activity);
                    user_id = sharedPrefs.getString("USER_ID", "0");
                    token = sharedPrefs.getString("TOKEN", "");
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            MessagesModel.getMessages(user_id,token,new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        is_loading = 0;
                                        progressBar.setVisibility(View.GONE);
                                        JSONArray data = response.getJSONArray("data");
                                        // The list is rebuilt from scratch. Every field is read
                                        // with a throwing getter, so one item missing a key raises
                                        // JSONException. That drops the whole new list, hides the
                                        // spinner in the catch block, and leaves the previous
                                        // adapter on screen.
                                        messagearray = new ArrayList<Message>();
                                        for(int ii=0;ii<data.length();ii++){
                                            JSONObject object = data.getJSONObject(ii);
                                            Message message = new Message();
                                            message.setId(object.getInt("id"));
                                            message.setMessage(object.getString("message"));
                                            message.setDate_sent(object.getString("date_sent"));
                                            message.setTitle(object.getString("title"));
                                            message.setIs_read(object.getInt("is_read"));
                                            message.setSender(object.getInt("sender"));
                                            messagearray.add(message);
                                        }

                                        // The adapter is only rebuilt while the fragment is
                                        // attached; otherwise the previous adapter, possibly null,
                                        // is kept.
                                        if(getActivity()!=null){
                                            adapter = new MessageAdapter(getActivity(),R.layout.listview_messages,messagearray);
                                        }

                                        if(adapter!=null) {
                                            messagelist.setAdapter(adapter);
                                        }

                                        if(messagearray.size()>0){
                                            messagelist.setVisibility(View.VISIBLE);
                                            display_empty_list.setVisibility(View.GONE);
                                        }else{
                                            messagelist.setVisibility(View.GONE);
                                            display_empty_list.setVisibility(View.VISIBLE);
                                        }

                                        // The redirect runs after the list is shown, so the
                                        // message can be found in messagearray.
                                        if(!redirect_to_id.equals("")){
                                            findAndOpenMessage(redirect_to_id);
                                        }
                                    }catch (JSONException exception){
                                        progressBar.setVisibility(View.GONE);
                                        exception.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    is_loading = 0;
                                    if(getActivity()!=null){
                                        Toast.makeText(getActivity(),getResources().getString(R.string.internet_problem),Toast.LENGTH_SHORT).show();
                                    }
                                    progressBar.setVisibility(View.GONE);
                                    // On a network error the list is hidden and the placeholder is
                                    // shown, even if earlier messages had loaded.
                                    messagelist.setVisibility(View.GONE);
                                    display_empty_list.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    });
                }
            }.start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        selected_message = (Message) adapterView.getItemAtPosition(i);
        // A final copy of the tapped message, because selected_message can be replaced by a later
        // tap or long press before this response arrives.
        final Message tapped = selected_message;

        // Only unread messages cause a request. Navigation below happens at once, and the local
        // read flag changes only after the server confirms.
        if(selected_message.getIs_read()==0){
            MessagesModel.markAsRead(user_id,token,""+selected_message.getId(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Matches by id rather than by object, because a reload may have replaced
                    // messagearray with new Message objects in the meantime.
                    for(int c = 0; c<messagearray.size(); c++){
                        if(messagearray.get(c).getId()==tapped.getId()){
                            messagearray.get(c).setIs_read(1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
        }
        ((MessagesActivity)getActivity()).navigateToMessageDetail(selected_message);
    }

    public void findAndOpenMessage(String message_id_){
        // Cleared first, so a later reload does not open the same message again.
        redirect_to_id = ""; // Reset redirect message
        for(int c =0;c<messagearray.size();c++){
            // Integer.parseInt throws NumberFormatException for an id that is not a decimal
            // integer. Every entry with a matching id is opened, so duplicate ids would navigate
            // more than once.
            if(messagearray.get(c).getId()==Integer.parseInt(message_id_)){
                if(messagearray.get(c).getIs_read()==0){
                    MessagesModel.markAsRead(user_id,token,""+messagearray.get(c).getId(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    });
                    // Unlike onItemClick, this marks the message read locally straight away,
                    // without waiting for the server's reply.
                    messagearray.get(c).setIs_read(1);
                    adapter.notifyDataSetChanged();
                }
                ((MessagesActivity)getActivity()).navigateToMessageDetail(messagearray.get(c));
            }
        }
    }

    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(final AdapterView<?> adapterView, View view, int position, long l) {
            // The long-pressed message is stored in selected_message, which the delete callback
            // reads later to get the id to delete.
            selected_message = (Message) adapterView.getItemAtPosition(position);
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
            builderSingle.setTitle("Actions");
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
            arrayAdapter.add(getResources().getString(R.string.delete));
            builderSingle.setAdapter(arrayAdapter,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String strName = arrayAdapter.getItem(which);

                            // The chosen row is identified by its text, compared with the same
                            // string resource that was added to the list.
                            if(strName.equals(getResources().getString(R.string.delete))){
                                progressDialog = new ProgressDialog(getActivity());
                                progressDialog.setTitle("Deleting Message");
                                progressDialog.setMessage("Please wait...");
                                progressDialog.setIndeterminate(true);
                                progressDialog.show();
                                // Credentials are read fresh from the preferences here, rather
                                // than taken from the user_id and token fields.
                                SharedPreferences sharedPrefs = new SecurePreferences(getActivity());
                                MessagesModel.deleteMessage(
                                        sharedPrefs.getString("USER_ID", "0"),
                                        sharedPrefs.getString("TOKEN", ""),
                                        ""+selected_message.getId(),
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                progressDialog.dismiss();
                                                try {
                                                    // Both keys are required; if either is missing, the
                                                    // catch block shows the server_unreachable toast.
                                                    // Only a result of "success" reloads the list; any
                                                    // other result shows the server's description text.
                                                    String result = response.getString("result");
                                                    String description = response.getString("description");
                                                    if(result.equals("success")){
                                                        Toast.makeText(getActivity(),R.string.user_message_deleted,Toast.LENGTH_SHORT).show();
                                                        loadMessages();
                                                    }else{
                                                        Toast.makeText(getActivity(),description,Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (JSONException e) {
                                                    Toast.makeText(getActivity(),R.string.server_unreachable,Toast.LENGTH_SHORT).show();
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                progressDialog.dismiss();
                                                Toast.makeText(getActivity(),R.string.check_internet_connection,Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        }
                    });
            builderSingle.show();
            // Returning true consumes the long press, so onItemClick does not also open the
            // message.
            return true;
        }
    };
}
