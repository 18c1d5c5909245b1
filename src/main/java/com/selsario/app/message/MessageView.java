/*
 * Fetches one message by the id passed in the intent and displays its subject, sent time and HTML
 * body. The id defaults to -1 when the extra is missing, and that value is still sent as
 * message_id. The views are filled only after the response arrives.
 */
package com.selsario.app.message;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlResImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MessageView extends BaseActivity {

    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.subject)
    TextView subject;
    @BindView(R.id.body)
    HtmlTextView body;
    private JSONObject message;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Message");
        setContentView(R.layout.message_view);
        ButterKnife.bind(this);
        id = getIntent().getIntExtra("id", -1);
        getData();
    }

    private void populateView() {
        subject.setText(message.optString("subject"));
        // Images in the HTML body are resolved through HtmlResImageGetter, which looks them up
        // among the app's resources.
        body.setHtml(message.optString("body"), new HtmlResImageGetter(body));
        date.setText(Utils.getSmartDateTimeFromString(message.optString("sent_datetime")));
    }

    private void getData() {
        showLoader();
        JSONObject input = new JSONObject();
        Utils.silentlyPut(input, "message_id", id);
        NetworkClient.post(this, Constants.getURL("message_view"), input, response -> {
            // A response without a message object leaves message null, and populateView depends on
            // it being set.
            message = response.optJSONObject("message");
            populateView();
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }
}
