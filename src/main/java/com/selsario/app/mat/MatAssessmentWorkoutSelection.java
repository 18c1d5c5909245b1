/*
 * Lets the user pick workout types and levels for a client and posts the client's assessments to
 * the server, either creating a program or only saving. onCreate reads the client JSON and the
 * assessments string from the intent, binds three switches and three level spinners, and hides
 * each spinner; onCheckedChanged shows a spinner only while its switch is on. Both click handlers
 * post the same payload shape to the mat_form_post URL. On success they open Engagement on tab 3
 * with the returned engagement id; on error the response body goes to handleError.
 */
package com.selsario.app.mat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.error.ANError;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.Engagement;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This activity is the check listener for all three switches and tells them apart by their label
 * text.
 */
public class MatAssessmentWorkoutSelection extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Raw JSON array string, parsed only when a payload is built.
     */
    private String assessments;
    /**
     * Only the client's id is sent in the payload.
     */
    private JSONObject client;

    @BindView(R.id.strength)
    Switch strength;

    @BindView(R.id.strength_client_fitness_type)
    LabelledSpinner strengthClientFitnessType;

    @BindView(R.id.power)
    Switch power;

    @BindView(R.id.power_client_fitness_type)
    LabelledSpinner powerClientFitnessType;

    @BindView(R.id.endurance)
    Switch endurance;

    @BindView(R.id.endurance_client_fitness_type)
    LabelledSpinner enduranceClientFitnessType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mat_assessment_workout_selection);

        client = Utils.toJSONObject(getIntent().getStringExtra("client"));
        assessments = getIntent().getStringExtra("assessments");

        // Binding must happen before the switches and spinners below are touched.
        ButterKnife.bind(this);
        actionBar.setTitle("Workout Selection");

        strength.setOnCheckedChangeListener(this);
        power.setOnCheckedChangeListener(this);
        endurance.setOnCheckedChangeListener(this);

        // Every spinner gets the same three levels. The chosen label is sent upper-cased, so
        // "Intermediate" becomes "INTERMEDIATE".
        ArrayList<String> spinnerArray =  new ArrayList<String>();
        spinnerArray.add("Beginner");
        spinnerArray.add("Intermediate");
        spinnerArray.add("Advanced");

        strengthClientFitnessType.setItemsArray(spinnerArray);
        strengthClientFitnessType.setVisibility(RelativeLayout.GONE);

        powerClientFitnessType.setItemsArray(spinnerArray);
        powerClientFitnessType.setVisibility(RelativeLayout.GONE);

        enduranceClientFitnessType.setItemsArray(spinnerArray);
        enduranceClientFitnessType.setVisibility(RelativeLayout.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches are matched by their displayed text, so their labels must read exactly
        // Strength, Power or Endurance.
        String tag = buttonView.getText().toString();
        if(isChecked) {
            if(tag.equals("Strength")) {
                strengthClientFitnessType.setVisibility(RelativeLayout.VISIBLE);
            } else if(tag.equals("Power")) {
                powerClientFitnessType.setVisibility(RelativeLayout.VISIBLE);
            } else if(tag.equals("Endurance")) {
                enduranceClientFitnessType.setVisibility(RelativeLayout.VISIBLE);
            }
        } else {
            if(tag.equals("Strength")) {
                strengthClientFitnessType.setVisibility(RelativeLayout.GONE);
            } else if(tag.equals("Power")) {
                powerClientFitnessType.setVisibility(RelativeLayout.GONE);
            } else if(tag.equals("Endurance")) {
                enduranceClientFitnessType.setVisibility(RelativeLayout.GONE);
            }
        }
    }

    public void onClickCreateProgram(View view) {
        // Set when at least one switch is on; with none on, a toast is shown and nothing is
        // posted.
        boolean validated = false;
        // Maps each checked type to its level, for example
        // {"Strength":"BEGINNER","Power":"ADVANCED"}.
        JSONObject workoutType = new JSONObject();
        if(strength.isChecked()) {
            Utils.silentlyPut(workoutType, "Strength", strengthClientFitnessType.getSpinner().getSelectedItem().toString().toUpperCase());
            validated = true;
        }
        if(power.isChecked()) {
            Utils.silentlyPut(workoutType, "Power", powerClientFitnessType.getSpinner().getSelectedItem().toString().toUpperCase());
            validated = true;
        }
        if(endurance.isChecked()) {
            Utils.silentlyPut(workoutType, "Endurance", enduranceClientFitnessType.getSpinner().getSelectedItem().toString().toUpperCase());
            validated = true;
        }
        if(!validated) {
            Toast toast = Toast.makeText(getApplicationContext(), "You have not selected workout exercise type.", Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        // The loader is hidden in both the success and the error callback.
        showLoader();

        JSONObject payload = new JSONObject();
        Utils.silentlyPut(payload, "create_program", true);
        Utils.silentlyPut(payload, "client", client.optInt("id"));
        Utils.silentlyPut(payload, "assessments", Utils.toJSONArray(assessments));
        Utils.silentlyPut(payload, "workout_types", workoutType);

        // On success, shows the server's message and opens Engagement on tab 3 with
        // go_home_on_back set.
        NetworkClient.post(this, Constants.getURL("mat_form_post"), payload, (JSONObject jsonObject) -> {
            hideLoader();

            Toast toast = Toast.makeText(getApplicationContext(), jsonObject.optString("message"), Toast.LENGTH_LONG);
            toast.show();

            Intent intent = new Intent(MatAssessmentWorkoutSelection.this, Engagement.class);
            intent.putExtra("engagement_id", jsonObject.optString("engagement_id"));
            intent.putExtra("for_client", false);
            intent.putExtra("tab_position", 3);
            intent.putExtra("go_home_on_back", true);
            startActivity(intent);
        }, (ANError anError) -> {
            hideLoader();
            handleError(anError.getErrorBody());
        });
    }

    /**
     * Saves without creating a program: no switch is checked, and workout_types is sent as an
     * empty object.
     */
    public void onClickSaveAssessment(View view) {
        JSONObject workoutType = new JSONObject();

        showLoader();

        JSONObject payload = new JSONObject();
        Utils.silentlyPut(payload, "create_program", false);
        Utils.silentlyPut(payload, "client", client.optInt("id"));
        Utils.silentlyPut(payload, "assessments", Utils.toJSONArray(assessments));
        Utils.silentlyPut(payload, "workout_types", workoutType);

        NetworkClient.post(this, Constants.getURL("mat_form_post"), payload, (JSONObject jsonObject) -> {
            hideLoader();

            Toast toast = Toast.makeText(getApplicationContext(), jsonObject.optString("message"), Toast.LENGTH_LONG);
            toast.show();

            Intent intent = new Intent(MatAssessmentWorkoutSelection.this, Engagement.class);
            intent.putExtra("engagement_id", jsonObject.optString("engagement_id"));
            intent.putExtra("for_client", false);
            intent.putExtra("tab_position", 3);
            intent.putExtra("go_home_on_back", true);
            startActivity(intent);
        }, (ANError anError) -> {
            hideLoader();
            handleError(anError.getErrorBody());
        });
    }
}
