/*
 * Composes an email to one user and posts it to the message_user endpoint. onCreate reads the
 * practice and target user ids from the intent, each defaulting to -1. The done menu item collects
 * the subject and body and sends them together with those ids. On success it shows a toast and
 * goes back, and on error the base activity's handler receives the error body.
 */
package com.selsario.app.message;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.RichTextEditor;
import com.selsario.app.utils.Utils;

import org.json.JSONObject;

public class SendEmail extends BaseActivity {

    @BindView(R.id.subject)
    TextView subject;
    @BindView(R.id.body)
    RichTextEditor body;

    private int userPracticeID;
    private int targetUserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_email);
        ButterKnife.bind(this);
        // A missing extra leaves -1, which is sent unchanged in the request.
        userPracticeID = getIntent().getIntExtra("user_practice_id", -1);
        targetUserID = getIntent().getIntExtra("target_user_id", -1);
        setTitle("Send Email");
    }

    private void send() {
        JSONObject input = new JSONObject();
        Utils.silentlyPut(input, "user_practice_id", userPracticeID);
        Utils.silentlyPut(input, "user_id", targetUserID);
        Utils.silentlyPut(input, "subject", subject.getText().toString());
        Utils.silentlyPut(input, "body", body.getText());
        showLoader();
        NetworkClient.post(this, Constants.getURL("message_user"), input, response -> {
            showToast("Email sent successfully");
            hideLoader();
            // onBackPressed leaves the screen only after a successful send, so on error the user
            // stays on the form and can try again.
            onBackPressed();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            send();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }
}
