/*
 * Builds and fills the rows of the goal-tracking form, one per goal, registering each row's inputs
 * with a shared Form under an array name and a position. A caller first passes an inflated row to
 * getViewHolder, which finds its text views and registers them, then calls populateViewHolder to
 * fill them from the goal JSON. The nonNativeDataFormat flag picks which key names are stored for
 * the question and the unit.
 */
package com.selsario.app.group.client;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.QuickRules;
import com.selsario.app.utils.Utils;

import org.json.JSONObject;

public class GoalTrackingAdapter {

    private final Context context;
    private final Form form;
    private final String arrayName;
    private final String questionKey;
    private final boolean nonNativeDataFormat;
    private final String unitKey;

    /**
     * Same as the four-argument form with nonNativeDataFormat false.
     */
    public GoalTrackingAdapter(Context context, Form form, String arrayName) {
        this(context, form, arrayName, false);
    }

    public GoalTrackingAdapter(Context context, Form form, String arrayName, boolean nonNativeDataFormat) {
        this.form = form;
        this.arrayName = arrayName;
        this.context = context;
        this.nonNativeDataFormat = nonNativeDataFormat;

        // true gives "question" and "metric_unit"; false gives "track_question" and "track_unit".
        questionKey = nonNativeDataFormat ? "question" : "track_question";
        unitKey = nonNativeDataFormat ? "metric_unit" : "track_unit";
    }

    public ViewHolder getViewHolder(View convertView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.container = convertView;
        viewHolder.question = convertView.findViewById(R.id.question);
        viewHolder.targetValue = convertView.findViewById(R.id.target_value);
        viewHolder.currentValue = convertView.findViewById(R.id.current_value);

        // The current value must be non-empty to pass validation and is stored as current_value at
        // this position of arrayName; the container is registered as "id" with no rule.
        form.register(viewHolder.currentValue, QuickRules.forNonEmptyString(), "current_value", arrayName, position);
        form.register(viewHolder.container, null, "id", arrayName, position);

        return viewHolder;
    }

    public void populateViewHolder(ViewHolder viewHolder, JSONObject goal, int position) {
        // optInt gives 0 when the goal has no id.
        viewHolder.container.setTag(goal.optInt("id"));
        viewHolder.question.setText(goal.optString("question"));
        // e.g. target_value 10 and metric_unit_name "km" give "Target: 10 km"; a missing key gives
        // an empty string from optString.
        viewHolder.targetValue.setText("Target: " + goal.optString("target_value") + " " + goal.optString("metric_unit_name"));
        viewHolder.currentValue.setText(Utils.stringOrEmpty(goal, "current_value"));
    }

    static class ViewHolder {
        private View container;
        private TextView question;
        private TextView targetValue;
        private TextView currentValue;
    }
}
