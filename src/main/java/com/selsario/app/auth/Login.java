/*
 * Launch screen that picks one of three paths. An opened link goes to Signup or ResetPassword. A
 * stored token goes straight to the role router. Otherwise the sign-in form is shown. Tapping
 * login validates the form through the validator callbacks, and only success posts the
 * credentials. A successful answer stores the auth data, sends the push token once per install,
 * and opens the router.
 */
package com.selsario.app.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.home.RouterView;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: signs the user in and goes on to the role router. A user whose token is stored
 * goes straight on.
 */
public class Login extends BaseActivity implements Validator.ValidationListener {

    @Email
    @NotEmpty
    @Form.FieldName(name = "email")
    public TextView email;

    @NotEmpty
    @Form.FieldName(name = "password")
    public TextView password;

    private Form form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A link opened on the device (the manifest's VIEW filter): <base>/signup/<practice guid>
        // opens Signup for that practice, <base>/activate/<user type>/<activation guid> ResetPassword.
        Uri link = getIntent().getData();
        // Only a link with enough segments is routed here; a short one falls through to the normal
        // sign-in. Any first segment other than "signup" is treated as an activation link.
        if (link != null && isCompleteLink(link.getPathSegments())) {
            List<String> parts = link.getPathSegments();
            startActivity(parts.get(0).equals("signup")
                    ? new Intent(this, Signup.class).putExtra("practice_guid", parts.get(1))
                    : new Intent(this, ResetPassword.class).putExtra("activation_user_type", parts.get(1))
                            .putExtra("activation_guid", parts.get(2)));
            finish();
            return;
        }
        // A stored token skips the form entirely, so no views are inflated on this path.
        if (preference.isTokenAvailable()) {
            gotoRouter();
            return;
        }
        actionBar.hide();
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        // The button only validates; the post happens in onValidationSucceeded, so an invalid form
        // never reaches the server.
        findViewById(R.id.login).setOnClickListener(v -> form.validate());
        findViewById(R.id.goto_signup).setOnClickListener(v -> startActivity(new Intent(this, Signup.class)));
        form = Form.createForm(Login.class, this, this, this);
    }

    private void login() {
        showLoader();
        // The request body is the form's fields as JSON. On success the auth data is stored before
        // push registration and the jump to the router.
        NetworkClient.post(this, Constants.getURL("login"), form.toJSONObject(),
                response -> {
                    hideLoader();
                    preference.loadAuthData(getApplicationContext(), response);
                    registerForPush();
                    gotoRouter();
                },
                e -> {
                    hideLoader();
                    handleError(e.getErrorBody());
                });
    }

    /**
     * As ResetPassword does: sent once per install; the flag is set when the server took it.
     */
    private void registerForPush() {
        // Once the server has accepted the token, later logins send nothing.
        if (preference.getBooleanValue("fcm_token_sent_to_server")) {
            return;
        }
        // The token is cached in preferences. If the push service has none yet, nothing is sent
        // and the flag stays unset, so a later login tries again.
        if (preference.getStringValue("fcm_token").isEmpty()) {
            String token = FirebaseInstanceId.getInstance().getToken();
            if (token == null) {
                return;
            }
            preference.setStringValue("fcm_token", token);
        }
        JSONObject params = new JSONObject();
        try {
            params.put("registration_id", preference.getStringValue("fcm_token"));
            params.put("device_type", "a");
            params.put("app_id", "com.selsario.mat");
            params.put("app_version", "4.5.1");
            params.put("device_id", Utils.getDeviceId(getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The error callback is empty, so a failed send leaves the flag false and the next login
        // retries.
        NetworkClient.post(getApplicationContext(), Constants.getURL("update_push_notification_details"), params,
                response -> preference.setBooleanValue("fcm_token_sent_to_server", true),
                error -> {
                });
    }

    /**
     * "signup" needs 2 segments and anything else needs 3. For example, /signup/abc gives 2 ≥ 2,
     * true; /activate/2/xyz gives 3 ≥ 3, true; /activate/2 gives 2 < 3, false. An empty path needs
     * 3 and fails.
     */
    private static boolean isCompleteLink(List<String> parts) {
        return parts.size() >= (!parts.isEmpty() && parts.get(0).equals("signup") ? 2 : 3);
    }

    /**
     * Finishing removes this screen, so back from the router does not return to the sign-in form.
     */
    private void gotoRouter() {
        startActivity(new Intent(this, RouterView.class));
        finish();
    }

    @Override
    public void onValidationSucceeded() {
        login();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        showToast("Validation Errors!");
        // Errors are shown inline only on EditText views; any other view gets just the toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(this));
            }
        }
    }
}
