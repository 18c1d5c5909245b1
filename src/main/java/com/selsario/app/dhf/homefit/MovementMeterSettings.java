/*
 * Loads the user's weekly movement-meter total from the server, lets the user pick a preset (240,
 * 360 or 540 minutes) or type a custom total, and posts the value back. The server response goes
 * into populateView. populateView fills the field and picks the matching spinner entry. Every
 * change to the field's text then runs updateMetaData, which rewrites the per-category minutes and
 * points. Choosing a spinner entry goes through handleWorkoutDurationChange. The Done menu item
 * runs the Saripaar validator, and save is reached only when validation succeeds.
 */
package com.selsario.app.dhf.homefit;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.JsonObjectLabelledSpinnerAdapter;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.selsario.app.utils.Utils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Min;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Select;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovementMeterSettings extends BaseActivity implements Validator.ValidationListener, LabelledSpinner.OnItemChosenListener {

    /**
     * Saripaar checks this field when Done is pressed. With Min at 239, an entry of 239 passes
     * here, but save still refuses it.
     */
    @Form.FieldName(name = "duration_total")
    @NotEmpty
    @Min(value = 239, message = "Should be greater than 240 minutes / week ")
    @BindView(R.id.duration_total)
    public MaterialEditText duration_total;

    @BindView(R.id.mobility_duration_total_hrs)
    public TextView mobility_duration_total_hrs;

    @BindView(R.id.metabolic_duration_total_hrs)
    public TextView metabolic_duration_total_hrs;

    @BindView(R.id.strength_duration_total_hrs)
    public TextView strength_duration_total_hrs;

    @BindView(R.id.power_duration_total_hrs)
    public TextView power_duration_total_hrs;

    @BindView(R.id.mobility_duration_total_percentage)
    public TextView mobility_duration_total_percentage;

    @BindView(R.id.metabolic_duration_total_percentage)
    public TextView metabolic_duration_total_percentage;

    @BindView(R.id.strength_duration_total_percentage)
    public TextView strength_duration_total_percentage;

    @BindView(R.id.power_duration_total_percentage)
    public TextView power_duration_total_percentage;

    @BindView(R.id.duration_total_text)
    public TextView duration_total_text;

    /**
     * The spinner's selected position is read through the adapter registered in onCreate.
     */
    @Form.FieldName(name = "duration_type")
    @Select(defaultSelection = -1)
    @BindView(R.id.duration_type)
    public LabelledSpinner duration_type;

    private Validator validator;
    private Form form;
    private JSONObject configuration;
    /**
     * Holds the total in minutes. populateView sets it from the server data, and updateMetaData
     * overwrites it from the field's text on every update.
     */
    private int total_duration = 0;
    /**
     * Entry order is significant: positions 0 to 3 must match the 240/360/540/custom branches in
     * populateView and handleWorkoutDurationChange.
     */
    private JSONArray workout_options = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movement_meter_settings);
        ButterKnife.bind(this);
        actionBar.setTitle("Movement Meter Settings");
        // The request starts before the validator and the spinner options below are set up, and
        // populateView uses both only from the response callback.
        getData();

        validator = new Validator(this);
        // Lets the validator read the selection of a LabelledSpinner, which it cannot handle on
        // its own.
        validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());
        validator.setValidationListener(this);

        form = Form.createForm(MovementMeterSettings.class, this, this, this);

        workout_options = new JSONArray();

        // Each option is a label/value object. The adapter shows the "label" key, and the "value"
        // key is not read anywhere in this class.
        JSONObject option1 = new JSONObject();
        Utils.silentlyPut(option1, "label", "Minimum (4hrs of activity per week)");
        Utils.silentlyPut(option1, "value", "MINIMUM");
        workout_options.put(option1);

        JSONObject option2 = new JSONObject();
        Utils.silentlyPut(option2, "label", "Moderate (6hrs of activity per week)");
        Utils.silentlyPut(option2, "value", "MODERATE");
        workout_options.put(option2);

        JSONObject option3 = new JSONObject();
        Utils.silentlyPut(option3, "label", "Optimal (9hrs of activity per week)");
        Utils.silentlyPut(option3, "value", "OPTIMAL");
        workout_options.put(option3);

        JSONObject option4 = new JSONObject();
        Utils.silentlyPut(option4, "label", "Custom");
        Utils.silentlyPut(option4, "value", "CUSTOM");
        workout_options.put(option4);
    }

    private void getData(){
        showLoader();
        JSONObject params = new JSONObject();
        // An empty body is sent; the configuration is fetched from the server alone.
        NetworkClient.post(this, com.selsario.app.user.Constants.getURL("user_movement_meter_configuration_get"), params,
                response -> {
                    hideLoader();
                    // Only the "data" object of the response is kept. populateView reads
                    // duration_total from it and falls back to 0 when the key is absent.
                    configuration = response.optJSONObject("data");
                    populateView();
                }, error -> {
                    hideLoader();
                    handleError(error.getErrorBody());
                });
    }

    private void populateView(){
        total_duration = configuration.optInt("duration_total", 0);
        // Setting the text fires the bound text watcher, so updateMetaData also runs here, before
        // the spinner adapter exists.
        duration_total.setText(String.valueOf(total_duration));
        duration_type.setCustomAdapter(new JsonObjectLabelledSpinnerAdapter(this, Utils.toArrayList(workout_options), "label", true));


        // An exact preset total hides the free-text field and selects its preset. Any other value,
        // such as 300 or 0, shows the field and selects Custom at position 3.
        if(total_duration == 240){
            duration_total.setVisibility(View.GONE);
            duration_type.setSelection(0);
        } else if(total_duration == 360){
            duration_total.setVisibility(View.GONE);
            duration_type.setSelection(1);
        } else if(total_duration == 540){
            duration_total.setVisibility(View.GONE);
            duration_type.setSelection(2);
        } else {
            duration_total.setVisibility(View.VISIBLE);
            duration_type.setSelection(3);
        }

        // The listener is attached after the initial selection. If the spinner reports that
        // selection later, handleWorkoutDurationChange writes back the same preset, or for Custom
        // only shows the field, so the loaded total is kept.
        duration_type.setOnItemChosenListener(this);

        updateMetaData();
    }

    @OnTextChanged(R.id.duration_total)
    void onMobilityChanged(CharSequence s, int start, int before, int count) {
        updateMetaData();
    }

    private void updateMetaData(){
        try {
            // Blank text counts as 0. Text that does not parse falls back to 0 through the catch.
            // Because the untrimmed text is parsed, " 300" and totals past the int range both end
            // up as 0.
            total_duration = duration_total.getText().toString().trim().equals("") ? 0 : Integer.parseInt(duration_total.getText().toString());
        } catch (NumberFormatException e) {
            total_duration = 0;
        }

        // The total is split 30/20/30/20 across mobility, strength, metabolic and power. For 240
        // minutes that gives 72, 48, 72 and 48.
        float mobility_duration = (float) (0.3 * total_duration);
        float strength_duration = (float) (0.2 * total_duration);
        float metabolic_duration = (float) (0.3 * total_duration);
        float power_duration = (float) (0.2 * total_duration);

        float workout = (float) total_duration / 60;

        // The cast binds before the division, so the float is truncated and then divided as an
        // int. 72.0 gives 14 points and 48.0 gives 9 points.
        int mobility_point = (int) mobility_duration / 5;
        int metabolic_point = (int) metabolic_duration / 5;
        int strength_point = (int) strength_duration / 5;
        int power_point = (int) power_duration / 5;

        // "##.##" drops trailing zeros and keeps at most two decimals. 72.0 shows as "72" and a
        // 301-minute total gives a mobility value of "90.3".
        mobility_duration_total_hrs.setText(new DecimalFormat("##.##").format(mobility_duration) + " mins / week");
        metabolic_duration_total_hrs.setText(new DecimalFormat("##.##").format(metabolic_duration) + " mins / week");
        strength_duration_total_hrs.setText(new DecimalFormat("##.##").format(strength_duration) + " mins / week");
        power_duration_total_hrs.setText(new DecimalFormat("##.##").format(power_duration) + " mins / week");

        mobility_duration_total_percentage.setText(String.valueOf(mobility_point) + " points");
        metabolic_duration_total_percentage.setText(String.valueOf(metabolic_point) + " points");
        strength_duration_total_percentage.setText(String.valueOf(strength_point) + " points");
        power_duration_total_percentage.setText(String.valueOf(power_point) + " points");

        // The hours figure is the total divided by 60. 240 minutes shows "(4 hrs)" and 390 minutes
        // shows "(6.5 hrs)".
        duration_total_text.setText("Total Workout Duration: " + total_duration + " minutes / week (" + new DecimalFormat("##.##").format(workout) + " hrs)");
    }

    private void handleWorkoutDurationChange(){
        int index = duration_type.getSpinner().getSelectedItemPosition();

        // Presets write their value into the hidden field, which also fires the text watcher.
        // Custom only shows the field and leaves whatever total it already holds.
        if(index == 0){
            duration_total.setVisibility(View.GONE);
            duration_total.setText("240");
        } else if(index == 1){
            duration_total.setVisibility(View.GONE);
            duration_total.setText("360");
        } else if(index == 2){
            duration_total.setVisibility(View.GONE);
            duration_total.setText("540");
        } else if(index == 3){
            duration_total.setVisibility(View.VISIBLE);
        }

        updateMetaData();
    }

    private void save(){
        // This parse has no catch. It runs only after the validator has accepted the field, and
        // anything below 240 stops here with a toast before any request is sent.
        int duration = duration_total.getText().toString().trim().equals("") ? 0 : Integer.parseInt(duration_total.getText().toString());
        if(duration < 240){
            showToast("Total weekly workout duration should be more than 240 minutes");
            return;
        }
        showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "duration_total", Integer.valueOf(duration));

        NetworkClient.post(this, com.selsario.app.user.Constants.getURL("user_movement_meter_configuration_post"), params,
                response -> {
                    hideLoader();
                    showToast("Saved Successfully");
                    // RESULT_OK tells the calling screen that the total was saved, and then this
                    // screen closes.
                    setResult(RESULT_OK);
                    finish();
                }, error -> {
                    hideLoader();
                    System.out.println(error);
                    handleError(error.getErrorBody());
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_done:
                // Validation reports back through onValidationSucceeded or onValidationFailed, so
                // nothing is saved directly here.
                validator.validate();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public void onValidationSucceeded() {
        // Send request to save
        save();
    }

    @Override
    public void onValidationFailed(List<ValidationError> validationErrors) {
        showToast("Fix errors before proceeding");
        // Errors on the text field show inline on that field. Others, such as the spinner's
        // selection error, appear as toasts after the general one.
        for(ValidationError validationError : validationErrors){
            View view = validationError.getView();
            String message = validationError.getCollatedErrorMessage(this);
            if(view instanceof MaterialEditText){
                ((MaterialEditText) view).setError(message);
            } else {
                showToast(message);
            }
        }

    }

    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
        // Dispatches on the view id, so only the duration_type spinner reacts to a choice.
        switch (labelledSpinner.getId()){
            case R.id.duration_type:
                handleWorkoutDurationChange();
                break;
        }
    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

    }
}
