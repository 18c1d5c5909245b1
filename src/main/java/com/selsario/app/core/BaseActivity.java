package com.selsario.app.core;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.selsario.app.utils.PreferenceHelper;
import com.selsario.app.utils.ProgressHud;

import org.json.JSONObject;

/**
 * Base of every screen: the stored preferences, the action bar, a blocking loader, toasts and the
 * display of the server's error answers.
 */
public class BaseActivity extends AppCompatActivity {

    public static final String GENERIC_ERROR = "Something went wrong. Please try again.";

    public PreferenceHelper preference;
    public ActionBar actionBar;

    private ProgressHud loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preference = new PreferenceHelper(this);
        // Set before subclasses call setContentView; null when the theme has no action bar.
        actionBar = getSupportActionBar();
    }

    public void showLoader() {
        showLoader("");
    }

    /**
     * One loader at a time: a second call only changes the message of the one shown.
     */
    public void showLoader(String message) {
        if (loader != null && loader.isShowing()) {
            loader.setMessage(message);
            return;
        }
        loader = ProgressHud.show(this, message, true, false, null);
    }

    /**
     * Does nothing when no loader is shown.
     */
    public void hideLoader() {
        if (loader != null && loader.isShowing()) {
            loader.dismiss();
        }
        loader = null;
    }

    public void showToast(String message) {
        if (message == null) return;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The server answers errors with {"message": "..."}; anything else shows a generic text.
     */
    public void handleError(String errorBody) {
        String message = "";
        if (errorBody != null) {
            try {
                message = new JSONObject(errorBody).optString("message");
            } catch (Exception e) {
                message = "";
            }
        }
        showToast(message.isEmpty() ? GENERIC_ERROR : message);
    }
}
