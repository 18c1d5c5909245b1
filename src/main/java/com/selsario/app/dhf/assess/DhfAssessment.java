package com.selsario.app.dhf.assess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.Constants;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.JsonObjectListAdapter;
import com.selsario.app.utils.Utils;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The DHF assessment of the client in the client extra (a JSON string). The assessment forms (each
 * a name and its sections) are listed; a tap opens one in DhfAssessmentQuestion and its answered
 * copy takes its place; Done saves them all as an assessment (mode 4) of the client's active
 * engagement. With previewMode the forms come in the assessment extra (a JSON array) and open
 * read-only.
 */
public class DhfAssessment extends BaseActivity {

    ListView list;
    private JSONObject client;
    private boolean previewMode;
    private ArrayList<JSONObject> assessments = new ArrayList<>();
    private int openedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_form_list);
        actionBar.setTitle("D.M.S");
        client = Utils.toJSONObject(getIntent().getStringExtra("client"));
        previewMode = getIntent().getBooleanExtra("previewMode", false);
        list = findViewById(R.id.assessment_form_list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            openedIndex = position;
            Intent intent = new Intent(this, DhfAssessmentQuestion.class);
            intent.putExtra("assessment", assessments.get(position).toString());
            intent.putExtra("previewMode", previewMode);
            startActivityForResult(intent, DhfAssessmentQuestion.UPDATE_ASSESSMENT);
        });
        if (previewMode) {
            show(Utils.toJSONArray(getIntent().getStringExtra("assessment")));
        } else {
            showLoader();
            NetworkClient.post(this, Constants.getURL("dhf_assessment_form_get"), new JSONObject(), response -> {
                hideLoader();
                show(response.optJSONArray("data"));
            }, error -> {
                hideLoader();
                handleError(error.getErrorBody());
            });
        }
    }

    private void show(JSONArray forms) {
        assessments = Utils.toArrayList(forms);
        list.setAdapter(new JsonObjectListAdapter(this, assessments, "name"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DhfAssessmentQuestion.UPDATE_ASSESSMENT && resultCode == Activity.RESULT_OK) {
            assessments.set(openedIndex, Utils.toJSONObject(data.getStringExtra("assessment")));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!previewMode) getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_done) return super.onOptionsItemSelected(item);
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
        return true;
    }
}
