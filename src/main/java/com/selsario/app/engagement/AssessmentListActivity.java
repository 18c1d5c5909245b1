/*
 * Loads the engagement named by the "engagement_id" intent extra and hosts an
 * AssessmentListFragment for it. The title comes from the "title" extra, or is "Assessments" when
 * that extra is absent.
 */
package com.selsario.app.engagement;

import android.os.Bundle;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import org.json.JSONObject;

public class AssessmentListActivity extends BaseActivity {

    private int engagementID;
    private JSONObject engagement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holder_plain_activity);
        // Defaults to -1 when the extra is missing, and that value is sent to the server
        // unchanged.
        engagementID = getIntent().getIntExtra("engagement_id", -1);
        setTitle(getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : "Assessments");
        getData();
    }

    private void populateData() {
        // replace rather than add, so the container holds a single list fragment built from the
        // fetched engagement JSON.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container,AssessmentListFragment.newInstance(engagement.toString(),false))
                .commit();
    }

    private void getData(){
        showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params,"id", engagementID);
        // The loader is hidden on both paths, and the fragment is created only after a successful
        // response.
        NetworkClient.post(this, "2/engagement/engagement_get",params , (response) ->
        {
            engagement = response.optJSONObject("data");
            hideLoader();

            populateData();
        }, (e) -> {
            hideLoader();
            handleError(e.getErrorBody());
        });
    }
}
