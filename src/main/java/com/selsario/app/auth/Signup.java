/*
 * Runs account signup. Optional intent extras carry a practice GUID, an activation id and a role
 * type; role "p" reveals the practice, city and zipcode fields. Tapping signup runs Saripaar
 * validation. On success, post checks that the passwords match and that the terms box is ticked,
 * adds the extras and the device time zone, and posts to the signup endpoint. A successful reply
 * swaps in a message asking the user to verify by email and shows a done menu item that leads to
 * Login. Back navigation is ignored, so the user leaves through the sign-in link or done.
 */
package com.selsario.app.auth;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.SimpleTextFragment;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class Signup extends BaseActivity implements Validator.ValidationListener {

    @BindView(R.id.signup)
    View signup;
    @BindView(R.id.notice_text)
    TextView noticeText;
    /**
     * Null until onCreateOptionsMenu inflates the menu; it stays hidden until signup succeeds.
     */
    private MenuItem done;

    @NotEmpty
    @Form.FieldName(name = "first_name")
    @BindView(R.id.first_name)
    public TextView firstName;

    @Form.FieldName(name = "last_name")
    @NotEmpty
    @BindView(R.id.last_name)
    public TextView lastName;

    @Email
    @NotEmpty
    @Form.FieldName(name = "email")
    @BindView(R.id.email)
    public TextView email;

    /**
     * Saripaar rejects passwords shorter than 6 characters with the given message.
     */
    @NotEmpty
    @Password(min = 6, message = "Minimum 6 characters")
    @Form.FieldName(name = "password")
    @BindView(R.id.password)
    public TextView password;

    @ConfirmPassword
    @NotEmpty
    @Form.FieldName(name = "confirm_password")
    @BindView(R.id.confirm_password)
    public TextView confirmPassword;

    @NotEmpty
    @Form.FieldName(name = "practice_name")
    @BindView(R.id.practice_name)
    public TextView practiceName;

    @NotEmpty
    @Form.FieldName(name = "city")
    @BindView(R.id.city)
    public TextView city;

    @NotEmpty
    @Form.FieldName(name = "zipcode")
    @BindView(R.id.zipcode)
    public TextView zipcode;

    @BindView(R.id.accept)
    CheckBox accept;

    /**
     * These default to "" so post can test equals("") when the matching extra was not passed.
     */
    private String practice_guid = "";
    private String user_role_type = "";
    private String activate_id = "";

    private Form form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);
        if (getIntent().hasExtra("practice_guid")) {
            practice_guid = getIntent().getStringExtra("practice_guid");
        }
        if (getIntent().hasExtra("activate_id")) {
            activate_id = getIntent().getStringExtra("activate_id");
        }
        if (getIntent().hasExtra("user_role_type")) {
            user_role_type = getIntent().getStringExtra("user_role_type");
            // Only role "p" reveals the practice fields; other role values keep the layout's
            // default visibility.
            if (user_role_type.equals("p")) {
                practiceName.setVisibility(View.VISIBLE);
                city.setVisibility(View.VISIBLE);
                zipcode.setVisibility(View.VISIBLE);
            }
        }
        // The HTML builds two tappable links; the privacy policy URL gets a trailing slash
        // appended here.
        noticeText.setText(Html.fromHtml("By signing in, I accept ExampleApp " +
                "<a href='" + Utils.getUserAgreementURL() + "'><font color='#0292d3'>User Agreement</font></a> " +
                "and <a href='" + Utils.getPrivacyPolicy() + "/'><font color='#0292d3'>Privacy Policy</font></a>"));
        // LinkMovementMethod is what makes the anchors in the HTML respond to taps.
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        form = Form.createForm(Signup.class, this, this, this);
        Drawable emailIcon = AppCompatResources.getDrawable(this, R.drawable.ic_email);
        Drawable lockIcon = AppCompatResources.getDrawable(this, R.drawable.ic_lock);
        Drawable personIcon = AppCompatResources.getDrawable(this, R.drawable.ic_person_outline);
        Drawable locationIcon = AppCompatResources.getDrawable(this, R.drawable.ic_location);
        Drawable publicIcon = AppCompatResources.getDrawable(this, R.drawable.ic_public);
        Drawable practiceIcon = AppCompatResources.getDrawable(this, R.drawable.ic_practice);
        firstName.setCompoundDrawablesWithIntrinsicBounds(personIcon, null, null, null);
        lastName.setCompoundDrawablesWithIntrinsicBounds(personIcon, null, null, null);
        email.setCompoundDrawablesWithIntrinsicBounds(emailIcon, null, null, null);
        password.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null);
        confirmPassword.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null);
        practiceName.setCompoundDrawablesWithIntrinsicBounds(practiceIcon, null, null, null);
        city.setCompoundDrawablesWithIntrinsicBounds(publicIcon, null, null, null);
        zipcode.setCompoundDrawablesWithIntrinsicBounds(locationIcon, null, null, null);
    }


    @OnClick(R.id.signup)
    void onClickSignUp() {
        form.validate();
    }


    /**
     * The checks run in order: the passwords must match, then the terms box must be ticked; a
     * failure shows a toast and returns before the loader appears.
     */
    private void post() {
        JSONObject params = form.toJSONObject();
        if (!params.optString("password").equals(params.optString("confirm_password"))) {
            showToast("Passwords do not match. Please try again.");
            return;
        }
        if (!accept.isChecked()) {
            Toast.makeText(getApplicationContext(), "Please accept our privacy terms by clicking on the checkbox",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Optional values are added only when their extra was passed, so absent ones are left out
        // of the request.
        if (!practice_guid.equals("")) {
            Utils.silentlyPut(params, "practice_guid", practice_guid);
        }
        if (!user_role_type.equals("")) {
            // The short role code is mapped to a word: "p" becomes "practice", and any other
            // non-empty value, such as "c", becomes "client".
            if( user_role_type.equals("p")) {
                Utils.silentlyPut(params, "user_role_type", "practice");
            }
            else {
                Utils.silentlyPut(params, "user_role_type", "client");
            }
        }
        if (!activate_id.equals("")) {
            Utils.silentlyPut(params, "dhf_move_activate_id", activate_id);
        }
        showLoader();
        // Sends the device's default zone ID, such as "Europe/Berlin".
        Utils.silentlyPut(params, "timezone", TimeZone.getDefault().getID());
        NetworkClient.post(this, Constants.getURL("signup"), params,
                this::onSignUpSuccess,
                e -> {
                    hideLoader();
                    // On failure the error body is handed to BaseActivity's handleError after the
                    // loader is hidden.
                    handleError(e.getErrorBody());
                });
    }

    /**
     * Replaces the content of the activity_login container with a text fragment and shows done;
     * the action bar hidden in onCreate is shown again so done can be reached.
     */
    private void onSignUpSuccess(JSONObject response) {
        hideLoader();
        actionBar.show();

        actionBar.setTitle("Activate your account");
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_login,
                SimpleTextFragment.newInstance("For security reasons we just sent you an email to verify your email address. Please select the verification link in the email to get started. If it does not appear in a few minutes check your spam filter.\n\nThank you!",
                        Gravity.TOP, 16, 20)).commit();
        done.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches by id against the stored done item; any other item falls through to
        // BaseActivity.
        if (item.getItemId() == done.getItemId()) {
            gotoLogin();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        done = menu.findItem(R.id.menu_done);
        // Hidden here and shown only by onSignUpSuccess.
        done.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @OnClick(R.id.goto_signin)
    void gotoLogin() {

        Intent intent = new Intent(this, Login.class);
        // CLEAR_TOP reuses a Login already in the task and removes the activities above it; finish
        // then closes this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @Override
    public void onValidationSucceeded() {
        post();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        showToast("Validation Errors!");
        // EditText fields get an inline error; any other view, such as the checkbox, gets a toast,
        // so there can be several toasts.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(Signup.this);
            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                showToast(message);
            }
        }
    }
}
