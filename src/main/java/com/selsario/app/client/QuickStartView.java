/*
 * Shows a quickstart's name, description, image and practice, and lets the client acquire it after
 * confirming. The quickstart comes in as a JSON string extra. Acquiring posts its id and, on
 * success, leaves the screen.
 */
package com.selsario.app.client;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import org.json.JSONObject;

public class QuickStartView extends BaseActivity {
    JSONObject quickstart;

    @BindView(R.id.thumbnail)
    ANImageView thumbnail;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.practice)
    TextView practice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_quickstart_view);
        ButterKnife.bind(this);
        // The title reuses the name just set on the TextView.
        quickstart = Utils.toJSONObject(getIntent().getStringExtra("quickstart"));
        name.setText(quickstart.optString("name"));
        setTitle(name.getText());
        description.setText(quickstart.optString("description"));
        thumbnail.setImageUrl(quickstart.optString("image_url"));
        // This needs a "practice" object in the quickstart, since its name is read directly.
        practice.setText(quickstart.optJSONObject("practice").optString("name"));
    }

    @OnClick(R.id.acquire)
    void acquireWorkout() {
        // The request is sent only when the user confirms the dialog.
        Utils.showOptionDialog(QuickStartView.this, "Confirmation", "Acquire this QuickStart?", () -> {
            showLoader();
            JSONObject params = new JSONObject();
            Utils.silentlyPut(params, "quickstart_id", quickstart.optInt("id"));
            NetworkClient.post(QuickStartView.this, Constants.getURL("client_kickstart_acquire"), params, response -> {
                showToast("QuickStart acquired successfully");
                // On success this leaves the screen through the normal back handling.
                onBackPressed();
                hideLoader();
            }, anError -> {
                hideLoader();
                handleError(anError.getErrorBody());
            });
        });
    }
}
