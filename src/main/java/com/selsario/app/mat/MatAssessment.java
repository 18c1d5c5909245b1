package com.selsario.app.mat;

import android.content.Intent;
import android.os.Bundle;

import com.selsario.app.utils.activity.AssessmentFormList;

import org.json.JSONArray;

/**
 * The MAT assessment of the client in the client extra (a JSON string). The MAT forms are listed;
 * a tap opens one in MatAssessmentQuestion and its filled copy takes its place; Done goes on to
 * MatAssessmentWorkoutSelection with the client and all the forms, which posts them. With
 * previewMode the forms come in the assessment extra (a JSON array) and open read-only.
 */
public class MatAssessment extends AssessmentFormList {

    private String client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = getIntent().getStringExtra("client");
        showForms("MAT Assessment", Constants.getURL("mat_form_get"), MatAssessmentQuestion.class, MatAssessmentQuestion.UPDATE_ASSESSMENT);
    }

    @Override
    protected void onDone() {
        Intent intent = new Intent(this, MatAssessmentWorkoutSelection.class);
        intent.putExtra("client", client);
        intent.putExtra("assessments", new JSONArray(assessments).toString());
        startActivity(intent);
    }
}
