/*
 * Lets the user write a subject, a body and optionally an email address, and hands them back to
 * the launching activity as a result without sending anything itself. Intent extras supply the
 * title, the initial subject and body, whether the email field is visible, and an optional
 * identifier. Done returns RESULT_OK with the texts, and back returns RESULT_CANCELED.
 */
package com.selsario.app.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.utils.RichTextEditor;

public class MailComposer extends BaseActivity {
    /**
     * Request code that callers can use when they start this screen for a result.
     */
    public static final int REQUEST_CODE_MAIL_COMPOSE = 300;
    @BindView(R.id.subject)
    TextView subject;
    @BindView(R.id.body)
    RichTextEditor body;
    @BindView(R.id.email)
    TextView email;

    private boolean showEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_email);
        ButterKnife.bind(this);
        setTitle(getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : "Compose Mail");
        // Kept so that send() includes the email extra only when the field was visible.
        showEmail = getIntent().getBooleanExtra("show_email", false);
        email.setVisibility(showEmail ? View.VISIBLE : View.GONE);
        if (getIntent().hasExtra("subject")) {
            subject.setText(getIntent().getStringExtra("subject"));
        }
        if (getIntent().hasExtra("body")) {
            body.setText(getIntent().getStringExtra("body"));
        }
    }

    private void send() {
        Intent data = new Intent();
        data.putExtra("subject", subject.getText().toString());
        data.putExtra("body", body.getText().toString());
        // The identifier is echoed back unchanged when present, and is absent from the result when
        // the caller sent none.
        if (getIntent().hasExtra("identifier")) {
            data.putExtra("identifier", getIntent().getStringExtra("identifier"));
        }
        if (showEmail) {
            data.putExtra("email", email.getText().toString());
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Set before super so the caller receives an explicit cancel with no data.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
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
