/*
 * Shows the practice's client signup URL. get() posts an empty request, stores the response's
 * "data" object and writes its signup_url into the text view; errors go to handleError.
 */
package com.selsario.app.practice;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import org.json.JSONObject;

public class EnrollClients extends BaseActivity {

    @BindView(R.id.signup_url)
    TextView signup_url;

    /**
     * Null until the response arrives; only fillData reads it.
     */
    private JSONObject enroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.enroll_clients);
        ButterKnife.bind(this);

        setTitle("Enroll Clients");

        get();
    }

    private void fillData() {
        signup_url.setText(Utils.stringOrEmpty(enroll, "signup_url"));
    }

    private void get() {

        showLoader();

        JSONObject data = new JSONObject();

        NetworkClient.post(this, Constants.getURL("practice_enroll_clients"), data, response -> {
            hideLoader();
            // optJSONObject yields null when "data" is missing or does not hold an object.
            enroll = response.optJSONObject("data");
            fillData();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                // Done only leaves the screen; nothing is sent.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the Done item show.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }
}
