// Stand-in for com.zendesk.sdk.feedback.ui.ContactZendeskActivity (the Zendesk support SDK): a plain
// contact screen. It shows the request subject and who it is from, takes a message, and on "Send"
// keeps the request in ZendeskConfig (no help-desk service is called) and closes.
package com.zendesk.sdk.feedback.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.ArrayList;
import java.util.Arrays;

public class ContactZendeskActivity extends Activity {
    private static final String EXTRA_SUBJECT = "zendesk_subject";
    private static final String EXTRA_TAGS = "zendesk_tags";

    public static void startActivity(Context context, BaseZendeskFeedbackConfiguration configuration) {
        Intent intent = new Intent(context, ContactZendeskActivity.class);
        intent.putExtra(EXTRA_SUBJECT, configuration.getRequestSubject());
        intent.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<>(configuration.getTags()));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String subject = getIntent().getStringExtra(EXTRA_SUBJECT);
        final ArrayList<String> tags = getIntent().getStringArrayListExtra(EXTRA_TAGS);
        final Identity identity = ZendeskConfig.INSTANCE.getIdentity();
        setTitle(subject);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView from = new TextView(this);
        if (identity instanceof AnonymousIdentity) {
            AnonymousIdentity anonymous = (AnonymousIdentity) identity;
            from.setText(TextUtils.join(" ", Arrays.asList(anonymous.getName(), "<" + anonymous.getEmail() + ">")));
        }
        final EditText message = new EditText(this);
        message.setHint("How can we help?");
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            if (message.getText().toString().trim().isEmpty()) {
                message.setError("Required");
                return;
            }
            ZendeskConfig.INSTANCE.getRequests().add(
                    new ZendeskConfig.Request(identity, subject, tags, message.getText().toString()));
            finish();
        });
        root.addView(from);
        root.addView(message);
        root.addView(send);
        setContentView(root);
    }
}
