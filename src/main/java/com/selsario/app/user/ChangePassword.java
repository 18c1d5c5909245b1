/*
 * Lets the user change their password by entering the current password and the new one twice.
 * onCreate binds the views, sets up a validator that calls back into this activity, and builds a
 * Form over the annotated fields. The done menu item runs validation. On success, post() turns the
 * form into JSON and refuses to send it if the two new-password entries differ. Otherwise it posts
 * to the user password update endpoint and finishes with RESULT_EDIT_SUCCESS.
 */
package com.selsario.app.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.List;

import org.json.JSONObject;

public class ChangePassword extends BaseActivity implements Validator.ValidationListener

{
    /**
     * Request and result codes for callers that start this screen for a result; only
     * RESULT_EDIT_SUCCESS is set here.
     */
    public static final int REQUEST_EDIT = 2;
    public static final int RESULT_EDIT_SUCCESS = 1;

    @Form.FieldName(name="current_password")
    @NotEmpty
    @BindView(R.id.current_password)
    public EditText current_password;

    @Form.FieldName(name="new_password")
    @NotEmpty
    @BindView(R.id.new_password)
    public EditText new_password;

    @Form.FieldName(name="new_password_confirm")
    @NotEmpty
    @BindView(R.id.new_password_confirm)
    public EditText new_password_confirm;

    private Validator validator;
    private Form form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        ButterKnife.bind(this);
        setTitle("Change Password");

        validator = new Validator(this);
        validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());

        validator.setValidationListener(this);
        // The Form is created after ButterKnife.bind, so the fields it reads from this activity
        // are already bound.
        form = Form.createForm(ChangePassword.class, this, this, this);
        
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
        // Equality is checked only after @NotEmpty passes. For example, "abc123" against "abc124"
        // shows this toast and returns before any loader or request.
        if (!post.optString("new_password").equals(post.optString("new_password_confirm"))){
            showToast("Passwords don't match. Please try again.");
            return;
        }
        showLoader("Saving");
        // hideLoader runs in both callbacks, so the "Saving" loader is always dismissed when the
        // request ends.
        NetworkClient.post(this, Constants.getURL("user_password_update"), post, response -> {
            hideLoader();
            System.out.println(response);
            showToast("Password Changed Successfully");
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
                // Saving is reached only through the validation callback, never directly from the
                // menu.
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
