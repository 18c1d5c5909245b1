/*
 * Lets the user submit a new email address along with their password and a confirmation copy of
 * the email. onCreate binds the views, sets up a validator that reports back to this activity,
 * builds a Form over the annotated fields, and shows the stored current email. The done menu item
 * starts validation. On success, post() reads the form as JSON and stops if the two email entries
 * differ. Otherwise it sends the form to the user email update endpoint and finishes with
 * RESULT_EDIT_SUCCESS once the server accepts it.
 */
package com.selsario.app.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.selsario.app.utils.PreferenceHelper;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.List;

import org.json.JSONObject;

public class ChangeEmail extends BaseActivity implements Validator.ValidationListener

{
    /**
     * Request and result codes for a caller that starts this screen for a result; only
     * RESULT_EDIT_SUCCESS is set in this class.
     */
    public static final int REQUEST_EDIT = 2;
    public static final int RESULT_EDIT_SUCCESS = 1;

    @Form.FieldName(name="email")
    @NotEmpty
    @BindView(R.id.email)
    public EditText email;

    @Form.FieldName(name="password")
    @NotEmpty
    @BindView(R.id.password)
    public EditText password;

    @Form.FieldName(name="email_confirm")
    @NotEmpty
    @BindView(R.id.email_confirm)
    public EditText email_confirm;

    private Validator validator;
    private Form form;
    @BindView(R.id.current_email) TextView current_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_email);
        ButterKnife.bind(this);
        setTitle("Change Email Address");

        validator = new Validator(this);
        validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());

        validator.setValidationListener(this);
        // createForm runs after ButterKnife.bind, so the annotated fields it is given already hold
        // their views.
        form = Form.createForm(ChangeEmail.class, this, this, this);
        // The current email is read from the user JSON kept by PreferenceHelper; optString gives
        // an empty string when the key is absent.
        current_email.setText(new PreferenceHelper(this).getUser().optString("email"));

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
        System.out.println("save called");
        JSONObject post = form.toJSONObject();
        System.out.println("output");
        System.out.println(post.names());
        if (!post.optString("email").equals(post.optString("email_confirm"))){
            showToast("Emails don't match. Please try again.");
            return;
        }
        showLoader("Saving");
        // Both callbacks hide the loader shown just above, so it goes away whether the request
        // succeeds or fails.
        NetworkClient.post(this, Constants.getURL("user_email_update"), post, response -> {
            hideLoader();
            System.out.println(response);
            showToast("Email Changed Successfully");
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
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_done:
                // Done only triggers validation; saving starts from onValidationSucceeded.
                validator.validate();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_done, menu);
        return true;
    }

}
