package com.selsario.app.dhf.assess;

import android.os.Bundle;

import com.selsario.app.engagement.Constants;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.AssessmentFormList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The DHF assessment of the client in the client extra (a JSON string). The assessment forms (each
 * a name and its sections) are listed; a tap opens one in DhfAssessmentQuestion and its answered
 * copy takes its place; Done saves them all as an assessment (mode 4) of the client's active
 * engagement. With previewMode the forms come in the assessment extra (a JSON array) and open
 * read-only.
 */
public class DhfAssessment extends AssessmentFormList {

    private JSONObject client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = Utils.toJSONObject(getIntent().getStringExtra("client"));
        showForms("D.M.S", Constants.getURL("dhf_assessment_form_get"), DhfAssessmentQuestion.class, DhfAssessmentQuestion.UPDATE_ASSESSMENT);
    }

    @Override
    protected void onDone() {
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "engagement_id", client.optInt("active_engagement_id"));
        Utils.silentlyPut(params, "assessment_mode", 4);
        Utils.silentlyPut(params, "assessment_name", "D.M.S");
        Utils.silentlyPut(params, "assessment_note", "");
        Utils.silentlyPut(params, "assessment_date", Utils.getServerDateFormat().print(new DateTime()));
        Utils.silentlyPut(params, "media", new JSONArray());
        Utils.silentlyPut(params, "assessment_json", new JSONArray(assessments));
        showLoader("saving...");
        NetworkClient.post(this, Constants.getURL("engagement_assessment_update"), params, response -> {
            hideLoader();
            showToast("Assessment saved successfully");
            finish();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }
}
