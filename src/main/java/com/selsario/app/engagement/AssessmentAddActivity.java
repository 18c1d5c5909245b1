package com.selsario.app.engagement;

import android.os.Bundle;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds a general assessment to the engagement of the engagement_id extra (an int): the engagement
 * is fetched, then a blank assessment opens in AssessmentEditFragment as AssessmentListFragment
 * opens it. The fragment sits on the back stack, so its save or cancel, which pop it, close the
 * screen.
 */
public class AssessmentAddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holder_plain_activity);
        setTitle("New Assessment");
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) finish();
        });
        showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "id", engagementId());
        NetworkClient.post(this, Constants.getURL("engagement_get"), params, response -> {
            hideLoader();
            JSONObject assessment = new JSONObject();
            Utils.silentlyPut(assessment, "assessment_name", assessmentName());
            Utils.silentlyPut(assessment, "assessment_note", "");
            Utils.silentlyPut(assessment, "media", new JSONArray());
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack("AssessmentAddActivity")
                    .replace(R.id.fragment_container, AssessmentEditFragment.newInstance(
                            response.optJSONObject("data").toString(), assessment.toString()))
                    .commit();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    protected int engagementId() {
        return getIntent().getIntExtra("engagement_id", -1);
    }

    protected String assessmentName() {
        return "";
    }
}
