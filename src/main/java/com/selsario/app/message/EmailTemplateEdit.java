/*
 * Loads one canned email template for a message type, shows its subject and body for editing, and
 * saves it back. onCreate reads the message type from the intent, starts the fetch and builds the
 * validation form, and the fetch response fills the two fields. The done menu item runs
 * validation, and only a successful validation triggers the save. The save passes the form values
 * and the loaded template to Utils.copyOver, then posts the template. A successful save returns
 * RESULT_EDIT_SUCCESS to the caller and closes the screen.
 */
package com.selsario.app.message;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.RichTextEditor;
import com.selsario.app.utils.Utils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import org.json.JSONObject;

public class EmailTemplateEdit extends BaseActivity implements Validator.ValidationListener {

    /**
     * Request code EmailTemplates passes when it launches this screen, and its onActivityResult
     * matches on it.
     */
    public static final int REQUEST_EDIT = 2;
    /**
     * Result code that tells the caller a save succeeded, so it reloads its list.
     */
    public static final int RESULT_EDIT_SUCCESS = 1;
    @BindView(R.id.subject)
    @Form.FieldName(name = "subject")
    @NotEmpty
    public
    EditText subject;
    @Form.FieldName(name = "body")
    @BindView(R.id.body)
    @NotEmpty
    public
    RichTextEditor body;
    /**
     * Holds the template returned by the fetch and stays null until the response arrives, which
     * post() checks before saving.
     */
    private JSONObject template;
    private int messageType;
    private Form form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_template_edit);
        ButterKnife.bind(this);
        // Defaults to -1 when no message_type extra was passed, and that value selects the "Add"
        // title instead of "Edit".
        messageType = getIntent().getIntExtra("message_type", -1);
        actionBar.setTitle(((messageType == -1) ? "Add" : "Edit") + " Email Template");
        get();
        // The form reads the annotated subject and body fields and must exist before the done item
        // can call validate().
        form = Form.createForm(EmailTemplateEdit.class, this, this, this);
    }

    private void fillData() {
        subject.setText(Utils.stringOrEmpty(template, "subject"));
        body.setText(Utils.stringOrEmpty(template, "body"));
    }

    private void get() {
        showLoader();
        JSONObject input = new JSONObject();
        Utils.silentlyPut(input, "message_type", messageType);
        Utils.silentlyPut(input, "replace_variables", false);
        NetworkClient.post(this, Constants.getURL("canned_message_get"), input, response -> {
            hideLoader();
            // optJSONObject gives null when the key is absent, which leaves template null, so a
            // later save stops at the null check.
            template = response.optJSONObject("canned_message");
            fillData();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    @Override
    public void onValidationSucceeded() {
        System.out.println("validation succeed");
        post();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        System.out.println("validation error");
        showToast("Validation Errors");
    }

    private void post() {
        // Stops a save that runs before the fetch has returned, because the template is the object
        // posted below.
        if (template == null) {
            showToast("Template not loaded");
            return;
        }
        showLoader("Saving");
        System.out.println("save called");
        JSONObject input = form.toJSONObject();
        System.out.println("output");
        System.out.println(input);
        // The request below sends template rather than input, so form values reach the server only
        // through this copy step.
        Utils.copyOver(template, input);
        NetworkClient.post(this, Constants.getURL("canned_message_post"), template, response -> {
            hideLoader();
            System.out.println(response);
            showToast("Saved Successfully");
            // Set before finish so EmailTemplates sees the success code and refreshes its list.
            setResult(RESULT_EDIT_SUCCESS);
            finish();
        }, error -> {
            hideLoader();
            System.out.println(error);
            handleError(error.getErrorBody());
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            // The result arrives through onValidationSucceeded or onValidationFailed, and only the
            // former leads to post().
            form.validate();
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
