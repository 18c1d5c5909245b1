package com.selsario.app.mat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.JsonObjectListAdapter;
import com.selsario.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The MAT assessment of the client in the client extra (a JSON string). The MAT forms are listed;
 * a tap opens one in MatAssessmentQuestion and its filled copy takes its place; Done goes on to
 * MatAssessmentWorkoutSelection with the client and all the forms, which posts them. With
 * previewMode the forms come in the assessment extra (a JSON array) and open read-only.
 */
public class MatAssessment extends BaseActivity {

    ListView list;
    private String client;
    private boolean previewMode;
    private ArrayList<JSONObject> assessments = new ArrayList<>();
    private int openedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_form_list);
        actionBar.setTitle("MAT Assessment");
        client = getIntent().getStringExtra("client");
        previewMode = getIntent().getBooleanExtra("previewMode", false);
        list = findViewById(R.id.assessment_form_list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            openedIndex = position;
            Intent intent = new Intent(this, MatAssessmentQuestion.class);
            intent.putExtra("assessment", assessments.get(position).toString());
            intent.putExtra("previewMode", previewMode);
            startActivityForResult(intent, MatAssessmentQuestion.UPDATE_ASSESSMENT);
        });
        if (previewMode) {
            show(Utils.toJSONArray(getIntent().getStringExtra("assessment")));
        } else {
            showLoader();
            NetworkClient.post(this, Constants.getURL("mat_form_get"), new JSONObject(), response -> {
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
        if (requestCode == MatAssessmentQuestion.UPDATE_ASSESSMENT && resultCode == Activity.RESULT_OK) {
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
        Intent intent = new Intent(this, MatAssessmentWorkoutSelection.class);
        intent.putExtra("client", client);
        intent.putExtra("assessments", new JSONArray(assessments).toString());
        startActivity(intent);
        return true;
    }
}
