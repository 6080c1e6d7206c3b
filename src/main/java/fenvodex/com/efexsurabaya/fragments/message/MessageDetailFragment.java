/*
 * Shows one message in full: its title, its sent date reformatted, and its HTML body rendered in a
 * WebView. onCreateView binds the views and installs a WebViewClient that hides the spinner when a
 * page finishes; when the main page fails, it blanks the page and shows a toast. loadNews needs
 * the views bound by onCreateView, so it must run after that. It shows the spinner, clears the
 * WebView, sets the title and date, then loads the body.
 */
package fenvodex.com.efexsurabaya.fragments.message;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import fenvodex.com.efexsurabaya.R;
import fenvodex.com.efexsurabaya.pojo.Message;

public class MessageDetailFragment extends Fragment {
    WebView webView;
    Message message;
    TextView messagetitle;
    TextView messagedate;
    String url = "about:blank";
    ProgressBar progressBar;

    public static MessageDetailFragment newInstance() {
        MessageDetailFragment fragment = new MessageDetailFragment();
        return fragment;
    }

    public MessageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View messageDetailFragment = inflater.inflate(R.layout.fragment_message_detail, container, false);

        webView  = messageDetailFragment.findViewById(R.id.webView);
        messagetitle = messageDetailFragment.findViewById(R.id.messagetitle);
        messagedate = messageDetailFragment.findViewById(R.id.messagedate);

        progressBar = (ProgressBar) messageDetailFragment.findViewById(R.id.progressBar);
        // The spinner stays hidden until loadNews starts a load, and is hidden again by
        // onPageFinished or onReceivedError.
        progressBar.setVisibility(View.GONE);

        progressBar.setIndeterminate(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failed image or other part of the page leaves the message shown.
                if (!request.isForMainFrame()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                super.onReceivedError(view, request, error);
                // Replaces the failed main page with a blank page, so the WebView's error page is
                // not left on screen.
                webView.loadUrl("about:blank");
                Toast.makeText(getActivity(),getResources().getString(R.string.internet_problem),Toast.LENGTH_SHORT).show();
            }
        });

        return messageDetailFragment;
    }

    public void loadNews(Message message){
        progressBar.setVisibility(View.VISIBLE);
        this.message = message;
        // Clears the previously shown message so it is not visible while the new body loads.
        webView.loadUrl("about:blank");
        this.messagetitle.setText(message.getTitle());

        // Parses only a leading "yyyy-MM-dd" and prints it as "dd MMM yyyy", using the default
        // locale's short month name. DateFormat.parse(String) ignores trailing text, so a value
        // that also has a time still parses. If the value cannot be parsed, the raw string is
        // shown unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = "";
        try {
            Date date = sdf.parse(message.getDate_sent());
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
            formattedDate = sdf2.format(date);
        }catch(ParseException e){
            formattedDate = message.getDate_sent();
            e.printStackTrace();
        }

        this.messagedate.setText(formattedDate);
        // The body is loaded as inline HTML data rather than fetched from a URL. It goes in base64,
        // so that a '#' or '%' in it is not read as part of a URL.
        this.webView.loadData(Base64.encodeToString(message.getMessage().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),"text/html; charset=UTF-8","base64");
    }
}
