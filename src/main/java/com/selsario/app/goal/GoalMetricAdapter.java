/*
 * Builds and fills one metric row at a time for the goal editor, without a list view.
 * getViewHolder looks up the row's views and gives its spinner the unit options. It also registers
 * the question, the unit and, for engagement, the initial and target values with the shared Form
 * under the array name and row index. populateViewHolder then writes a metric's stored values into
 * those views. Each row needs getViewHolder before populateViewHolder, with the same index.
 */
package com.selsario.app.goal;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.JsonObjectLabelledSpinnerAdapter;
import com.selsario.app.utils.QuickRules;
import com.selsario.app.utils.Utils;
import com.satsuware.usefulviews.LabelledSpinner;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoalMetricAdapter {
    private final JSONArray unitOptions;
    private final Form form;
    private final String arrayName;
    private final Context context;
    private final boolean nonNativeDataFormat;
    private final boolean forEngagement;
    /**
     * JSON keys for a row's question and unit, fixed by the data format flag; save() in GoalEdit
     * reads the same keys.
     */
    private final String questionKey, unitKey;

    /**
     * Defaults to the goal_tracking key set and hides the engagement value fields.
     */
    public GoalMetricAdapter(Context context, JSONArray unitOptions, Form form, String arrayName) {
        this(context, unitOptions, form, arrayName, false, false);
    }

    public GoalMetricAdapter(Context context, JSONArray unitOptions, Form form, String arrayName, boolean nonNativeDataFormat, boolean forEngagement) {
        this.unitOptions = unitOptions;
        this.form = form;
        this.arrayName = arrayName;
        this.context = context;
        this.nonNativeDataFormat = nonNativeDataFormat;
        this.forEngagement = forEngagement;
        this.questionKey = (nonNativeDataFormat ? "question" : "track_question");
        this.unitKey = (nonNativeDataFormat ? "metric_unit" : "track_unit");
    }

    public ViewHolder getViewHolder(View view, int index) {
        final ViewHolder viewHolder = new ViewHolder();

        viewHolder.delete = view.findViewById(R.id.delete);
        viewHolder.header = view.findViewById(R.id.header);
        viewHolder.question = view.findViewById(R.id.track_question);
        viewHolder.initial_value = view.findViewById(R.id.initial_value);
        viewHolder.target_value = view.findViewById(R.id.target_value);

        // The initial and target values are registered with no rule, so they may stay empty.
        if (forEngagement) {
            viewHolder.initial_value.setVisibility(View.VISIBLE);
            form.register(viewHolder.initial_value, null,"initial_value", arrayName, index);
            viewHolder.target_value.setVisibility(View.VISIBLE);
            form.register(viewHolder.target_value, null,"target_value", arrayName, index);
        }

        viewHolder.unit = view.findViewById(R.id.metric_unit);

        // Each row gets its own spinner adapter over a list built from unitOptions, labelled by
        // each option's "unit_name".
        JsonObjectLabelledSpinnerAdapter adapter = new JsonObjectLabelledSpinnerAdapter(context, Utils.toArrayList(unitOptions), "unit_name");
        viewHolder.unit.setCustomAdapter(adapter);

        // Registered under the row's index inside the arrayName array, so save() finds each row as
        // an object in that array.
        form.register(viewHolder.question, QuickRules.forNonEmptyString(), questionKey, arrayName, index);
        form.register(viewHolder.unit.getSpinner(), QuickRules.forCompulsoryOption(), unitKey, arrayName, index);

        return viewHolder;
    }

    public void populateViewHolder(ViewHolder viewHolder, JSONObject dataItem, int index) {
        // Example: index 0 gives "Goal Metric 1"; since GoalEdit never reuses indices, headers can
        // skip numbers after a deletion.
        viewHolder.header.setText("Goal Metric " + (index + 1));
        viewHolder.question.setText(dataItem.optString(questionKey));
        if (forEngagement) {
            viewHolder.initial_value.setText(Utils.stringOrEmpty(dataItem,"initial_value"));
            viewHolder.target_value.setText(Utils.stringOrEmpty(dataItem,"target_value"));
        }

        // Finds the option whose "id" matches the row's stored unit; the spinner position is that
        // option's index plus one, e.g. the third option (index 2) is selected at position 3.
        JSONObject obj = Utils.getSelectedOption(unitOptions, dataItem.opt(unitKey), "id");
        viewHolder.unit.setSelection(Utils.indexOfJSONObject(unitOptions, obj) + 1);
    }

    static class ViewHolder {
        private ImageButton delete;
        private TextView header;
        private EditText question, initial_value, target_value;
        /**
         * Public because GoalEdit reaches this spinner to take it off the form when a row is
         * deleted.
         */
        public LabelledSpinner unit;
    }
}
