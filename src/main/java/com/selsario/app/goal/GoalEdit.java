/*
 * Activity screen that creates, edits or previews one goal and its list of metric rows. Intent
 * flags choose the data source. With non_native_editing, the goal JSON arrives in the intent and
 * only the unit options are fetched. Otherwise the goal and its options are fetched by id. Both
 * paths end in fillData, which builds a GoalMetricAdapter and inflates one row per stored metric.
 * Choosing the done menu item runs validation, and on success save() checks every metric row. It
 * then either hands the goal JSON back to the caller or posts the merged goal to the server.
 */
package com.selsario.app.goal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.selsario.app.utils.QuickRules;
import com.selsario.app.utils.Utils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoalEdit extends BaseActivity implements Validator.ValidationListener {

    /**
     * Request code that GoalTemplates passes when it starts this screen for editing or previewing.
     */
    public final static int REQUEST_CODE_EDIT = 2;
    /**
     * GoalTemplates checks for the literal 1 rather than this constant, so changing the value
     * stops its list from refreshing after a save.
     */
    public final static int RESULT_CODE_EDIT_SUCCESS = 1;

    private Validator validator;
    private Form form;

    @Form.FieldName(name = "text")
    @NotEmpty
    @BindView(R.id.text)
    public EditText text;

    @Form.FieldName(name = "is_publish")
    @BindView(R.id.publish)
    public Switch publish;

    @BindView(R.id.metric_container)
    LinearLayout metricContainer;

    /**
     * Unit choices for every row's spinner; these come from the server response and are set before
     * fillData builds the adapter.
     */
    private JSONArray goalTrackingUnitOptions;
    private GoalMetricAdapter adapter;

    @BindView(R.id.add_goal_tracking)
    View addTracking;

    /**
     * Row index passed to the adapter and form; it only ever grows, so after a deletion the next
     * row still gets a new index rather than reusing the freed one.
     */
    private int addIndex = 0;

    /**
     * Stays -1 when the intent carries no "id"; that gives the "Add Goal" title and an empty
     * goal_id in getGoal.
     */
    private int goalId;
    private JSONObject goal;
    /**
     * Hides the publish switch, the add and delete buttons and the done menu, so nothing can be
     * saved.
     */
    private boolean previewMode = false;
    /**
     * Goal JSON is passed in and handed back through intents instead of being loaded from or
     * posted to the server.
     */
    private boolean nonNativeEditing = false;
    /**
     * Switches the JSON keys from goal_tracking/track_question/track_unit to
     * goal_questions/question/metric_unit, both here and in the adapter.
     */
    private boolean nonNativeDataFormat = false;
    /**
     * Makes each row show and register initial and target value fields.
     */
    private boolean forEngagement = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goal_edit);
        ButterKnife.bind(this);

        previewMode = getIntent().getBooleanExtra("preview_mode", false);
        nonNativeEditing = getIntent().getBooleanExtra("non_native_editing", false);
        nonNativeDataFormat = getIntent().getBooleanExtra("non_native_data_format", false);
        forEngagement = getIntent().getBooleanExtra("forEngagement", false);
        // In this branch goalId stays 0, so the title reads "Edit Goal" even though no id was
        // given.
        if (nonNativeEditing) {
            goal = Utils.toJSONObject(getIntent().getStringExtra("goal"));
            getGoalTrackingUnits();
        } else {
            goalId = getIntent().getIntExtra("id", -1);
            getGoal();
        }

        // The spinner adapter is registered so Saripaar can validate LabelledSpinner views.
        validator = new Validator(this);
        validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());
        validator.setValidationListener(this);

        form = Form.createForm(GoalEdit.class, this, this, this);
        form.register(text, QuickRules.forNonEmptyString());

        // Runs before any network reply arrives; it needs goalId and the flags read above to pick
        // the title and visibilities.
        initializeUI();
    }

    private void initializeUI() {
        // Adds a blank row; an empty JSONObject leaves the question empty and the spinner with no
        // matched unit.
        addTracking.setOnClickListener(w -> addTracking(new JSONObject()));

        publish.setVisibility((nonNativeEditing || previewMode) ? View.GONE : View.VISIBLE);
        addTracking.setVisibility(previewMode ? View.GONE : View.VISIBLE);

        if (previewMode) {
            actionBar.setTitle("Preview Goal");
        } else {
            // Example: goalId -1 without non-native editing gives "Add Goal"; any loaded id, or
            // non-native editing, gives "Edit Goal".
            actionBar.setTitle((goalId == -1 && (!nonNativeEditing) ? "Add" : "Edit") + " Goal");
        }
    }

    private JSONArray tracking;
    private void fillData() {
        text.setText(Utils.stringOrEmpty(goal, "text"));
        publish.setChecked(goal.optBoolean("is_publish"));

        // The same key picks the array here and in save(), so both agree on the data format.
        String arrayName = nonNativeDataFormat ? "goal_questions" : "goal_tracking";

        // Built only here because the unit options arrive with the server response.
        adapter = new GoalMetricAdapter(
                this,
                goalTrackingUnitOptions,
                form,
                arrayName,
                nonNativeDataFormat,
                forEngagement
        );
        tracking = goal.optJSONArray(arrayName);
        // A goal without this array simply starts with no rows.
        if (tracking != null) {
            for (int i = 0; i < tracking.length(); i++) {
                addTracking(tracking.optJSONObject(i));
            }
        }
    }

    private void addTracking(JSONObject data) {
        // Inflated without a parent; addView below attaches it to the container.
        final View child = LayoutInflater.from(this).inflate(R.layout.goal_metric_item, null);

        ImageButton delete = child.findViewById(R.id.delete);

        // getViewHolder registers the row's fields under addIndex; populateViewHolder then fills
        // them, including the "Goal Metric n" header.
        GoalMetricAdapter.ViewHolder holder = adapter.getViewHolder(child, addIndex);
        adapter.populateViewHolder(holder, data, addIndex);
        if (previewMode) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showOptionDialog(GoalEdit.this, "Confirmation", "Are you sure you want to delete this goal metric?", () -> {
                        // Takes this row's question, unit spinner and value fields off the form
                        // before the view is removed, so the next save no longer reads them.
                        form.unRegister(child.findViewById(R.id.track_question));
                        form.unRegister(holder.unit.getSpinner());
                        form.unRegister(child.findViewById(R.id.initial_value));
                        form.unRegister(child.findViewById(R.id.target_value));
                        metricContainer.removeView(child);
                    });
                }
            });
        }

        metricContainer.addView(child);

        // Incremented after the row is added, so the next row gets the next index and header
        // number.
        addIndex++;
    }

    /**
     * Used only in non-native editing, where the goal is already known and only the unit list is
     * missing.
     */
    private void getGoalTrackingUnits() {
        showLoader();
        JSONObject params = new JSONObject();

        NetworkClient.post(this, GoalConstants.getURL("goal_tracking_unit_list"), params, response -> {
            hideLoader();
            goalTrackingUnitOptions = response.optJSONArray("goal_tracking_unit_list");
            fillData();
        }, e -> {
            hideLoader();
            handleError(e.getErrorBody());
        });
    }

    private void getGoal() {
        showLoader();
        JSONObject params = new JSONObject();

        // A new goal (id -1) is sent as an empty string instead of -1.
        Utils.silentlyPut(params, "goal_id", goalId == -1 ? "" : goalId);

        NetworkClient.post(this, GoalConstants.getURL("goal_get"), params, response -> {
            hideLoader();
            goal = response.optJSONObject("goal");
            // Unlike the unit-list call, this reply carries the options under
            // "goal_tracking_unit".
            goalTrackingUnitOptions = response.optJSONArray("goal_tracking_unit");
            fillData();
        }, e -> {
            hideLoader();
            handleError(e.getErrorBody());
        });
    }

    @Override
    public void onValidationSucceeded() {
        // Reached after the done menu item runs validator.validate() and every rule passes.
        save();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        showToast("Validation Errors");
    }


    private void save() {
        // The form's values as JSON, with metric rows in an array under arrayName.
        JSONObject data = form.toJSONObject();
        JSONArray arr = data.optJSONArray(nonNativeDataFormat ? "goal_questions" : "goal_tracking");
        // No array at all means no metric row was registered, so the save stops with a hint.
        if (arr == null) {
            showToast("Please add quantifiable measure to reach this goal. Click on the + button below to add one!");
            return;
        }
        // A deleted row leaves an empty slot at its index; the rows that remain are kept in order.
        for (int i = arr.length() - 1; i >= 0; i--) if (arr.isNull(i)) arr.remove(i);
        boolean err = false;
        // Stops at the first bad row and shows a single toast for it.
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj == null || obj == JSONObject.NULL) {
                showToast("Error in the form.Please fix before proceeding!");
                err = true;
                break;
            }
            String question = obj.optString(nonNativeDataFormat ? "question" : "track_question", "");
            if (question.isEmpty()) {
                showToast("Metric question cannot be left blank!");
                err = true;
                break;
            } else {
                // The unit must be an object carrying an "id"; a missing object or a missing id
                // (read as -1) both count as blank.
                JSONObject obj2 = obj.optJSONObject(nonNativeDataFormat ? "metric_unit" : "track_unit");
                if (obj2 == null || obj2 == JSONObject.NULL) {
                    showToast("Metric unit cannot be left blank!");
                    err = true;
                    break;
                } else {
                    int val = obj2.optInt("id", -1);
                    if (val == -1) {
                        showToast("Metric unit cannot be left blank!");
                        err = true;
                        break;
                    }
                }
            }
        }
        if (err) {
            return;
        }
        // Non-native editing returns the form JSON as a string in the "goal" extra with result
        // code 1 and skips the network.
        if (nonNativeEditing) {
            Intent result = new Intent();
            result.putExtra("goal", data.toString());
            setResult(GoalEdit.RESULT_CODE_EDIT_SUCCESS, result);
            finish();
            return;
        }
        showLoader();
        // The loaded goal object, after Utils.copyOver with the form data, is what gets posted,
        // not data itself.
        Utils.copyOver(goal, data);
        NetworkClient.post(this, GoalConstants.getURL("goal_post"), goal, response -> {
            hideLoader();
            System.out.println(response);
            showToast("Saved Successfully");
            // Result code 1 tells GoalTemplates to reload its list.
            setResult(RESULT_CODE_EDIT_SUCCESS);
            finish();
        }, e -> {
            hideLoader();
            System.out.println(e);
            handleError(e.getErrorBody());
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                validator.validate();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Preview mode shows no done button, so validation and save can't be triggered there.
        if (!previewMode) {
            getMenuInflater().inflate(R.menu.menu_done, menu);
        }
        return true;
    }
}
