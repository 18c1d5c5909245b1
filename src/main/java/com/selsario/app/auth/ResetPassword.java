/*
 * Runs the password reset screen, which is opened with an activation user type and GUID passed as
 * intent extras. On create it checks the GUID with the server, and a failed check sends the user
 * to Login. The activate button validates the two password fields; once they pass and match,
 * resetPassword posts the new password with the same GUID. After a successful reset it may
 * register the stored or freshly fetched FCM token, then closes. The two request methods share the
 * activation fields, the loader and the preference store inherited from BaseActivity.
 */
package com.selsario.app.auth;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword extends BaseActivity implements Validator.ValidationListener {

    Validator validator;
    private Form form;
    @NotEmpty
    @Form.FieldName(name = "password")
    @BindView(R.id.password)
    public TextView password;
    @Form.FieldName(name = "confirm_password")
    @NotEmpty
    @BindView(R.id.confirm_password)
    public TextView confirmPassword;

    /**
     * Both values come only from the launching intent and are sent with the GUID check and with
     * the reset request.
     */
    private String activation_guid;
    private String activation_user_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        actionBar.hide();

        ButterKnife.bind(this);

        // Both extras are required; if either is missing the screen closes at once.
        if( getIntent().hasExtra("activation_user_type") &&  getIntent().hasExtra("activation_guid")) {
            activation_user_type =  getIntent().getStringExtra("activation_user_type");
            activation_guid =  getIntent().getStringExtra("activation_guid");
        }
        else {
            finish();
            // The return keeps checkValidGuid and form setup from running on an activity that is
            // already finishing.
            return;
        }
        // The check runs while the form is being set up; the loader stays up until the server
        // replies.
        checkValidGuid();
        form = Form.createForm(ResetPassword.class, this, ResetPassword.this, this);
        Drawable lockIcon = AppCompatResources.getDrawable(ResetPassword.this, R.drawable.ic_lock);
        password.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null);
        confirmPassword.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null);
    }

    @OnClick(R.id.activate)
    void onClickSignUp() {
        form.validate();
    }

    private void checkValidGuid() {
        JSONObject params = new JSONObject();
        showLoader();
        try {
            params.put("activation_user_type", activation_user_type);
            params.put("activation_guid", activation_guid);
            params.put( "'password'", "" );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String authorizationPrefix =  Constants.API_VERSION;
        String url = authorizationPrefix + "/authorize/user_check_valid_guid";
        // On success the callback only hides the loader so the user can type; on any error the
        // link is treated as invalid and the user is moved to Login.
        NetworkClient.post(getApplicationContext(), url, params,
                response -> {
                    hideLoader();
                },
                error -> {
                    hideLoader();
                    showToast("Invalid reset url link!");
                    handleResponse();
                });
    }

    private void resetPassword() {
        JSONObject params = form.toJSONObject();
        // optString yields "" for a missing key, so two missing values compare equal; a pair such
        // as "abc123" and "abc124" shows the toast and sends no request.
        if (!params.optString("password").equals(params.optString("confirm_password"))) {
            showToast("Passwords do not match. Please try again.");
            return;
        }
        // The loader appears only after the local match check, so the early return above never
        // leaves a loader showing.
        showLoader();
        try {
            params.put("activation_user_type", activation_user_type);
            params.put("activation_guid", activation_guid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String authorizationPrefix =  Constants.API_VERSION;
        String url = authorizationPrefix + "/authorize/user_activate";
        NetworkClient.post(getApplicationContext(), url, params,
                response -> {
                    showToast("Successfully reset the password!");
                    handleResponse();
                    // Registration is attempted only until the server has accepted it once, which
                    // sets this flag.
                    if (!preference.getBooleanValue("fcm_token_sent_to_server")) {
                        if (!preference.getStringValue("fcm_token").isEmpty()) {
                            sendRegistrationToServer();
                        }
                        else {
                            // Fallback when no token was stored; a null token skips registration,
                            // and the flag stays false so a later reset tries again.
                            String token = FirebaseInstanceId.getInstance().getToken();
                            if (token != null) {
                                preference.setStringValue("fcm_token", token);
                                sendRegistrationToServer();
                            }
                        }
                    }

                    // Runs after handleResponse has already started Login, so the reset screen is
                    // gone once the loader is hidden.
                    hideLoader();
                    finish();
                },
                error -> hideLoader());
    }

    /**
     * Sends nothing when the "token" preference is empty; a failed post is ignored and leaves the
     * sent flag false.
     */
    private void sendRegistrationToServer() {
        if( preference.getStringValue("token").isEmpty() ) {
            return;
        }
        JSONObject params = new JSONObject();

        try {
            params.put("registration_id", preference.getStringValue("fcm_token"));
            params.put("device_type", "a");
            params.put("app_id", "com.selsario.mat");
            params.put("app_version", "4.5.1");
            params.put("device_id", Utils.getDeviceId( getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = Constants.API_VERSION + "/authorize/update_push_notification_details";

        NetworkClient.post(getApplicationContext(), url, params,
                response -> preference.setBooleanValue("fcm_token_sent_to_server", true),
                error -> {
                });
    }


    /**
     * Opens Login and closes this screen; used both after an invalid GUID and after a successful
     * reset.
     */
    private void handleResponse() {
        startActivity(new Intent(this, Login.class));
        finish();
    }

    @Override
    public void onValidationSucceeded() {
        resetPassword();
    }

    /**
     * Shows only a generic toast; unlike Signup, no per-field error is set.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        showToast("Validation Errors!");
    }
}
