/*
 * Edits a user's weekly durations for six kinds of movement and posts them to the server. Tapping
 * Done runs form validation, and a successful validation calls doSave. doSave reads the form
 * values as ints, renames them to *_duration keys and posts them. On success, the server's
 * current_week_movement_points goes back to the caller as a JSON string with RESULT_OK, and the
 * activity finishes.
 */
package com.selsario.app.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.QuickRules;
import com.selsario.app.utils.Utils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Optional;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

import org.json.JSONObject;

public class OtherMovementActivities extends BaseActivity implements Validator.ValidationListener{
    public static final int REQUEST_UPDATE_CODE = 760;
    Validator validator;
    /**
     * Each field is optional, and its Form.FieldName value is the key that doSave reads from
     * form.toJSONObject().
     */
    @Form.FieldName(name = "daily_activity")
    @BindView(R.id.daily_activity)
    @Optional
    public MaterialEditText daily_activity;
    @Form.FieldName(name = "sports")
    @BindView(R.id.sports)
    @Optional
    public MaterialEditText sports;
    @Form.FieldName(name = "mobility")
    @BindView(R.id.mobility)
    @Optional
    public MaterialEditText mobility;
    @Form.FieldName(name = "strength")
    @BindView(R.id.strength)
    @Optional
    public MaterialEditText strength;
    @Form.FieldName(name = "metabolic")
    @BindView(R.id.metabolic)
    @Optional
    public MaterialEditText metabolic;
    @Form.FieldName(name = "power")
    @BindView(R.id.power)
    @Optional
    public MaterialEditText power;
    private Form form;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_movement_activities);
        ButterKnife.bind(this);
        actionBar.setTitle("Other Activities");
        // The form is built from this class's annotated fields. Validation results come back
        // through the ValidationListener callbacks below.
        form = Form.createForm(OtherMovementActivities.class, this, this, this);
        this.validator = form.getValidator();
        // An extra QuickRules rule is registered for the sports field on top of the
        // annotation-based ones.
        this.validator.put(sports, new QuickRules.AbstractQuickRule<>(""));
    }

    private void doSave() {
        showLoader();
        JSONObject params = form.toJSONObject();
        Utils.sanitizeParams(params);
        // optInt turns a numeric string such as "30" into 30. A missing or non-numeric value
        // yields 0, so blank fields post as zero.
        int daily_activity = params.optInt("daily_activity", 0);
        int sports = params.optInt("sports", 0);
        int mobility = params.optInt("mobility", 0);
        int strength = params.optInt("strength", 0);
        int metabolic = params.optInt("metabolic", 0);
        int power = params.optInt("power", 0);

        JSONObject post = new JSONObject();
        Utils.sanitizeParams(params);

        // Form names map to server keys here, for example daily_activity to dla_duration. The
        // other five just add the _duration suffix.
        Utils.silentlyPut(post, "dla_duration", daily_activity);
        Utils.silentlyPut(post, "sports_duration", sports);
        Utils.silentlyPut(post, "mobility_duration", mobility);
        Utils.silentlyPut(post, "metabolic_duration", metabolic);
        Utils.silentlyPut(post, "strength_duration", strength);
        Utils.silentlyPut(post, "power_duration", power);


        NetworkClient.post(OtherMovementActivities.this, com.selsario.app.user.Constants.getURL("update_user_movement_details"), post,
            response -> {
                hideLoader();
                showToast("Successfully Updated!");
                // The updated points are returned to the caller as a string extra so it can
                // refresh without refetching.
                JSONObject current_week_movement_points = response.optJSONObject("current_week_movement_points");
                Intent result = new Intent();
                result.putExtra("current_week_movement_points", current_week_movement_points.toString());
                setResult(RESULT_OK, result);
                finish();
            }
            , anError -> {
                hideLoader();
                handleError(anError.getErrorBody());
            });
    }

    @Override
    public void onValidationSucceeded() {
        doSave();
    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {
    }

    /**
     * Only menu_done is handled here, and all other items fall through to BaseActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            case R.id.menu_done:
            {
                // Validation ends in onValidationSucceeded, which saves, or in onValidationFailed.
                form.validate();
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This inflates the single Done action that starts validation.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }
}
