/*
 * Edits a practitioner's default exercise metrics, numeric values plus unit choices, which are
 * fetched from and saved to the user API. onCreate starts get(), which loads settings and
 * supporting_data and calls fill() to set the text fields and build each unit spinner from its
 * option list. The validator and Form are set up in the same onCreate. Tapping done validates the
 * form. On success, post() turns it into JSON, passes it to Utils.sanitizeParams, sends it, and
 * finishes with RESULT_EDIT_SUCCESS.
 */
package com.selsario.app.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.JsonObjectLabelledSpinnerAdapter;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.selsario.app.utils.QuickRules;
import com.selsario.app.utils.Utils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalMetricSettings extends BaseActivity implements Validator.ValidationListener

{
    public static final int REQUEST_EDIT = 2;
    public static final int RESULT_EDIT_SUCCESS = 1;

    /**
     * These fields have Form.FieldName keys but no validation annotations; the name is the JSON
     * key the value is sent under.
     */
    @Form.FieldName(name = "sets")
    @BindView(R.id.sets)
    public EditText sets;

    @Form.FieldName(name = "reps")
    @BindView(R.id.reps)
    public EditText reps;

    @Form.FieldName(name = "distance")
    @BindView(R.id.distance)
    public EditText distance;

    @Form.FieldName(name = "duration")
    @BindView(R.id.duration)
    public EditText duration;

    @Form.FieldName(name = "weight")
    @BindView(R.id.weight)
    public EditText weight;

    @Form.FieldName(name = "heart_rate")
    @BindView(R.id.heart_rate)
    public EditText heart_rate;

    /**
     * The spinner validation adapter registered in onCreate lets the validator handle these
     * LabelledSpinner fields.
     */
    @Form.FieldName(name = "distance_unit")
    @BindView(R.id.distance_unit)
    public LabelledSpinner distance_unit;

    @Form.FieldName(name = "hold")
    @BindView(R.id.hold)
    public EditText hold;

    @Form.FieldName(name = "pause")
    @BindView(R.id.pause)
    public EditText pause;

    @Form.FieldName(name = "duration_unit")
    @BindView(R.id.duration_unit)
    public LabelledSpinner duration_unit;

    @Form.FieldName(name = "weight_unit")
    @BindView(R.id.weight_unit)
    public LabelledSpinner weight_unit;

    @Form.FieldName(name = "hold_unit")
    @BindView(R.id.hold_unit)
    public LabelledSpinner hold_unit;

    @Form.FieldName(name = "pause_unit")
    @BindView(R.id.pause_unit)
    public LabelledSpinner pause_unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_metric_settings);
        ButterKnife.bind(this);
        setTitle("Global Metric Settings");
        get();
        validator = new Validator(this);
        validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());

        validator.setValidationListener(this);
        form = Form.createForm(GlobalMetricSettings.class, this, this, this);
        validator.put(sets, new QuickRules.AbstractQuickRule<>(""));

    }

    private void fill() {
        // Each text field is filled from the settings key that matches its Form.FieldName name.
        sets.setText(Utils.stringOrEmpty(settings, "sets"));
        reps.setText(Utils.stringOrEmpty(settings, "reps"));
        distance.setText(Utils.stringOrEmpty(settings, "distance"));
        duration.setText(Utils.stringOrEmpty(settings, "duration"));
        hold.setText(Utils.stringOrEmpty(settings, "hold"));
        pause.setText(Utils.stringOrEmpty(settings, "pause"));
        weight.setText(Utils.stringOrEmpty(settings, "weight"));
        heart_rate.setText(Utils.stringOrEmpty(settings, "heart_rate"));

        fillSpinner(distance_unit, "distance_unit");
        fillSpinner(duration_unit, "duration_unit");
        fillSpinner(hold_unit, "hold_unit");
        fillSpinner(pause_unit, "pause_unit");
        fillSpinner(weight_unit, "weight_unit");
    }

    /**
     * Builds an adapter from the option array stored under the same name in supportingData,
     * labelled by each option's "label". It then finds the option whose "value" matches the saved
     * setting and selects it.
     */
    private void fillSpinner(LabelledSpinner spinner, String name) {
        JSONArray list = supportingData.optJSONArray(name);
        JsonObjectLabelledSpinnerAdapter adapter = new JsonObjectLabelledSpinnerAdapter(this, Utils.toArrayList(list), "label");
        spinner.setCustomAdapter(adapter);

        JSONObject selectedOption = Utils.getSelectedOption(list, settings.opt(name), "value");
        int option = Utils.indexOfJSONObject(list, selectedOption);
        // The selection is the option's list index shifted by one; for example, a match at index 2
        // selects position 3.
        spinner.setSelection(option+1);
    }

    /**
     * settings holds the saved values under the form's field names; supportingData holds the
     * option arrays for each unit spinner.
     */
    private JSONObject settings;
    private JSONObject supportingData;

    private void get() {
        showLoader();
        NetworkClient.post(this, Constants.getURL("practitioner_metric_settings_get"), new JSONObject(), response -> {
            settings = response.optJSONObject("settings");
            // Without saved settings the form starts empty.
            if (settings == null) settings = new JSONObject();
            supportingData = response.optJSONObject("supporting_data");
            fill();
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    private Validator validator;
    private Form form;

    @Override
    public void onValidationSucceeded() {
        System.out.println("validation succeed");
        post();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        System.out.println("validation error");
        showToast("Validation Errors");
    }

    private void post() {
        System.out.println("save called");
        JSONObject post = form.toJSONObject();
        System.out.println("output");
        System.out.println(post);
        // The return value of sanitizeParams is not used; the same post object is sent afterwards.
        Utils.sanitizeParams(post);
        showLoader("Saving");
        // Unlike the email and password screens, no cross-field check runs before the request.
        NetworkClient.post(this, Constants.getURL("practitioner_metric_settings_post"), post, response -> {
            hideLoader();
            System.out.println(response);
            showToast("Saved Successfully");
            setResult(RESULT_EDIT_SUCCESS);
            finish();
        }, error -> {
            hideLoader();
            System.out.println(error);
            handleError(error.getErrorBody());
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_done:
                // The save happens only from onValidationSucceeded after this call.
                validator.validate();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_done, menu);
        return true;
    }

}
