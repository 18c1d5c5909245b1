/*
 * Edits one exercise's progression settings held as a JSON object: it fills text fields and unit
 * spinners from that object and writes the form back into it. The exercise, and a supporting-data
 * object holding the spinner options, travel as JSON strings in the arguments bundle and are
 * parsed in onCreate; the views, validator and Form exist only after onCreateView. save stores a
 * completion callback and starts validation, and on success the form is copied into the exercise
 * before both callbacks run. The apply buttons either push the current form to onApplyToAll or
 * fetch global metric settings once, cache them and overwrite the exercise's metrics.
 */
package com.selsario.app.program.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.user.Constants;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Min;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.List;

import org.json.JSONObject;

public class ProgressionExerciseEdit extends Fragment implements Validator.ValidationListener {

    /**
     * The FieldName names are the same keys populateView reads and copyMetrics writes; only sets
     * carries a validation rule, requiring a value of at least 0.
     */
    @Form.FieldName(name = "sets") @BindView(R.id.sets) @Min(0) public EditText sets;
    @Form.FieldName(name = "reps") @BindView(R.id.reps) public EditText reps;
    @Form.FieldName(name = "distance") @BindView(R.id.distance) public EditText distance;
    @Form.FieldName(name = "distance_unit") @BindView(R.id.distance_unit) public LabelledSpinner distance_unit;
    @Form.FieldName(name = "duration") @BindView(R.id.duration) public EditText duration;
    @Form.FieldName(name = "duration_unit") @BindView(R.id.duration_unit) public LabelledSpinner duration_unit;
    @Form.FieldName(name = "hold") @BindView(R.id.hold) public EditText hold;
    @Form.FieldName(name = "hold_unit") @BindView(R.id.hold_unit) public LabelledSpinner hold_unit;
    @Form.FieldName(name = "pause") @BindView(R.id.pause) public EditText pause;
    @Form.FieldName(name = "pause_unit") @BindView(R.id.pause_unit) public LabelledSpinner pause_unit;
    @Form.FieldName(name = "weight") @BindView(R.id.weight) public EditText weight;
    @Form.FieldName(name = "weight_unit") @BindView(R.id.weight_unit) public LabelledSpinner weight_unit;
    @Form.FieldName(name = "heart_rate") @BindView(R.id.heart_rate) public EditText heart_rate;
    @BindView(R.id.apply_to_all) View applyToAll;
    @BindView(R.id.apply_from_global) View applyFromGlobal;
    @BindView(R.id.apply_buttons) View applyButtons;

    /**
     * Host activity, cast in onCreate and used for the mode flag, the loader, toasts and error
     * handling.
     */
    private ProgramEdit editor;
    private JSONObject exercise;
    private JSONObject supportingData;
    private Validator validator;
    /**
     * Set again on each save call and run only after validation succeeds.
     */
    private FunctionalInterfaces.VoidConsumer onSaveSuccess;
    private FunctionalInterfaces.Consumer<JSONObject> onSuccess;
    private FunctionalInterfaces.Consumer<JSONObject> onApplyToAll;
    private Form form;

    /**
     * The JSON objects go into the bundle as strings, while the two callbacks are set directly on
     * the instance rather than through the arguments.
     */
    public static ProgressionExerciseEdit newInstance(JSONObject exercise, JSONObject supportingData, FunctionalInterfaces.Consumer<JSONObject> onSuccess, FunctionalInterfaces.Consumer<JSONObject> onApplyToAll) {
        ProgressionExerciseEdit instance = new ProgressionExerciseEdit();

        Bundle arguments = new Bundle();
        arguments.putString("exercise", exercise.toString());
        arguments.putString("supporting_data", supportingData.toString());
        instance.setArguments(arguments);
        instance.setOnSuccess(onSuccess);
        instance.setOnApplyToAll(onApplyToAll);

        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must be a ProgramEdit, or this cast throws ClassCastException.
        editor = (ProgramEdit)getActivity();
        exercise = Utils.toJSONObject(getArguments().getString("exercise"));
        supportingData = Utils.toJSONObject(getArguments().getString("supporting_data"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progression_exercise_edit, container, false);
        // Binding must come first, because the validator, the Form and populateView all read the
        // bound fields.
        ButterKnife.bind(this, view);

        validator = new Validator(this);
        // Registering the adapter lets the validator read LabelledSpinner values, which it could
        // not handle on its own.
        validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());
        validator.setValidationListener(this);

        // The Form is built from this class's annotated fields and later turns their current
        // values into a JSONObject.
        form = Form.createForm(ProgressionExerciseEdit.class, this, this, editor);
        initializeView();
        populateView();

        return view;
    }

    private void initializeView() {
        // The apply-button row is hidden only when editor.mode equals 55.
        applyButtons.setVisibility(editor.mode == 55 ? View.GONE : View.VISIBLE);
    }

    /**
     * Public because applyFromGlobal calls it again to redraw the fields after the exercise
     * changes.
     */
    public void populateView() {
        sets.setText(Utils.stringOrEmpty(exercise, "sets"));
        reps.setText(Utils.stringOrEmpty(exercise, "reps"));
        distance.setText(Utils.stringOrEmpty(exercise, "distance"));
        duration.setText(Utils.stringOrEmpty(exercise, "duration"));
        hold.setText(Utils.stringOrEmpty(exercise, "hold"));
        pause.setText(Utils.stringOrEmpty(exercise, "pause"));
        weight.setText(Utils.stringOrEmpty(exercise, "weight"));
        heart_rate.setText(Utils.stringOrEmpty(exercise, "heart_rate"));

        fillSpinner(distance_unit, "distance_unit");
        fillSpinner(duration_unit, "duration_unit");
        fillSpinner(hold_unit, "hold_unit");
        fillSpinner(pause_unit, "pause_unit");
        fillSpinner(weight_unit, "weight_unit");

        // optInt yields 0 when metric is missing or not numeric, which hides reps, distance and
        // duration together. For example, metric 2 shows distance and its unit and hides reps and
        // duration; sets, hold, pause, weight and heart rate stay visible in every case.
        int metric = exercise.optInt("metric");
        reps.setVisibility(metric == 1 ? View.VISIBLE : View.GONE);
        distance.setVisibility(metric == 2 ? View.VISIBLE : View.GONE);
        distance_unit.setVisibility(metric == 2 ? View.VISIBLE : View.GONE);
        duration.setVisibility(metric == 3 ? View.VISIBLE : View.GONE);
        duration_unit.setVisibility(metric == 3 ? View.VISIBLE : View.GONE);
    }

    private void fillSpinner(LabelledSpinner spinner, String field) {
        // The options come from the supportingData array under the same key, and the current
        // selection comes from the exercise's value for that key; "value" and "label" name the
        // keys inside each option.
        Utils.fillSpinner(editor, spinner, supportingData.optJSONArray(field), exercise.opt(field), "value", "label");
    }

    public void save(FunctionalInterfaces.VoidConsumer onSaveSuccess) {
        this.onSaveSuccess = onSaveSuccess;
        // The outcome arrives through onValidationSucceeded or onValidationFailed, not through a
        // return value.
        validator.validate();
    }

    public void setOnSuccess(FunctionalInterfaces.Consumer<JSONObject> onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setOnApplyToAll(FunctionalInterfaces.Consumer<JSONObject> onApplyToAll) {
        this.onApplyToAll = onApplyToAll;
    }

    @OnClick(R.id.apply_from_global)
    void applyFromGlobal() {
        FunctionalInterfaces.VoidConsumer onSuccess = () -> {
            // The form is copied in first, so the global metrics written next overwrite the fields
            // they cover, while the user's edits to any other keys are kept.
            Utils.copyOver(exercise, form.toJSONObject());
            copyMetrics(exercise, globalSettings);
            populateView();
            editor.showToast("Global settings applied successfully");
        };

        // After one successful fetch the settings are cached, so later clicks skip the network
        // request.
        if (globalSettings == null) { getGlobalSettings(onSuccess); }
        else { onSuccess.accept(); }
    }

    @OnClick(R.id.apply_to_all)
    void applyToAll() {
        // Unsaved form edits are copied into the exercise first, so the callback receives what is
        // on screen.
        Utils.copyOver(exercise, form.toJSONObject());
        onApplyToAll.accept(exercise);
        editor.showToast("Current settings applied to all exercises");
    }

    private JSONObject globalSettings;
    private void getGlobalSettings(FunctionalInterfaces.VoidConsumer onSuccess) {
        editor.showLoader();
        NetworkClient.post(editor, Constants.getURL("practitioner_metric_settings_get"), null, response -> {
            // If the response has no settings object, globalSettings stays null and the next click
            // tries the request again.
            globalSettings = response.optJSONObject("settings");
            // The loader is hidden on both the success path and the error path.
            editor.hideLoader();
            if (globalSettings != null) { onSuccess.accept(); }
            else { editor.showToast("No global settings available"); }
        }, error -> {
            editor.hideLoader();
            editor.handleError(error.getErrorBody());
        });
    }

    @Override
    public void onValidationSucceeded() {
        Utils.copyOver(exercise, form.toJSONObject());
        // onSuccess receives the updated exercise before onSaveSuccess runs.
        onSuccess.accept(exercise);
        onSaveSuccess.accept();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only a toast is shown; the error list is not used, and onSaveSuccess is not called.
        editor.showToast("Validation errors");
    }

    /**
     * Copies the thirteen metric keys from reference into root, matching the form's annotated
     * field names; a key missing from reference passes null to silentlyPut.
     */
    public static void copyMetrics(JSONObject root, JSONObject reference) {
        Utils.silentlyPut(root, "sets", reference.opt("sets"));
        Utils.silentlyPut(root, "reps", reference.opt("reps"));
        Utils.silentlyPut(root, "distance", reference.opt("distance"));
        Utils.silentlyPut(root, "distance_unit", reference.opt("distance_unit"));
        Utils.silentlyPut(root, "duration", reference.opt("duration"));
        Utils.silentlyPut(root, "duration_unit", reference.opt("duration_unit"));
        Utils.silentlyPut(root, "weight", reference.opt("weight"));
        Utils.silentlyPut(root, "weight_unit", reference.opt("weight_unit"));
        Utils.silentlyPut(root, "hold", reference.opt("hold"));
        Utils.silentlyPut(root, "hold_unit", reference.opt("hold_unit"));
        Utils.silentlyPut(root, "pause", reference.opt("pause"));
        Utils.silentlyPut(root, "pause_unit", reference.opt("pause_unit"));
        Utils.silentlyPut(root, "heart_rate", reference.opt("heart_rate"));
    }
}
