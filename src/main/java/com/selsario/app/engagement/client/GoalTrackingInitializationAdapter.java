/*
 * Fills one question row at a time and registers its views with a shared Form, using an array name
 * and row index so the form's output groups the fields into one array of objects. Call
 * getViewHolder first and then populateViewHolder with the same view and index. The question and
 * unit key names depend on nonNativeDataFormat, and the same keys are used both to read the source
 * JSON and to name the registered fields.
 */
package com.selsario.app.engagement.client;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.QuickRules;
import com.selsario.app.utils.Utils;

import org.json.JSONObject;

public class GoalTrackingInitializationAdapter {
    private final String arrayName;
    private final Form form;
    private final Context context;
    private final String unitKey, questionKey;
    private final boolean nonNativeDataFormat;

    /**
     * Uses the native keys "track_question" and "track_unit".
     */
    public GoalTrackingInitializationAdapter(Context context, Form form, String arrayName) {
        this(context, form, arrayName, false);
    }

    public GoalTrackingInitializationAdapter(Context context, Form form, String arrayName, boolean nonNativeDataFormat) {
        this.form = form;
        this.arrayName = arrayName;
        this.context = context;
        this.nonNativeDataFormat = nonNativeDataFormat;
        this.questionKey = nonNativeDataFormat ? "question" : "track_question";
        this.unitKey = nonNativeDataFormat ? "metric_unit" : "track_unit";
    }

    public ViewHolder getViewHolder(View view, int index) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.container = view;
        viewHolder.identifier = view.findViewById(R.id.identifier);
        viewHolder.trackQuestion = view.findViewById(R.id.track_question);
        viewHolder.targetValue = view.findViewById(R.id.target_value);
        viewHolder.initialValue = view.findViewById(R.id.initial_value);
        viewHolder.metricUnit = view.findViewById(R.id.metric_unit);
        // Initial and target values must be non-empty to pass validation; the other three fields
        // are registered with a null rule and are not validated.
        form.register(viewHolder.initialValue, QuickRules.forNonEmptyString(), "initial_value", arrayName, index);
        form.register(viewHolder.targetValue, QuickRules.forNonEmptyString(), "target_value", arrayName, index);
        form.register(viewHolder.trackQuestion, null, questionKey, arrayName, index);
        // The container and identifier are plain views, so the values recorded for them are the
        // ids that populateViewHolder stores as tags.
        form.register(viewHolder.container, null, unitKey, arrayName, index);
        form.register(viewHolder.identifier, null, "id", arrayName, index);
        return viewHolder;
    }

    public void populateViewHolder(ViewHolder holder, JSONObject item, int index) {
        // optInt yields 0 when the item has no "id".
        holder.identifier.setTag(item.optInt("id"));
        // The item must hold a unit object under unitKey; otherwise optJSONObject returns null and
        // this call throws a NullPointerException.
        holder.container.setTag(item.optJSONObject(unitKey).optInt("id"));
        holder.trackQuestion.setText(item.optString(questionKey));
        holder.metricUnit.setText("Metric Unit: " + item.optJSONObject(unitKey).optString("unit_name"));
        holder.initialValue.setText(Utils.stringOrEmpty(item, "initial_value"));
        holder.targetValue.setText(Utils.stringOrEmpty(item, "target_value"));
    }

    /**
     * The outer adapter reads and writes these private fields directly; callers outside it only
     * pass the holder back.
     */
    static class ViewHolder {
        private View container;
        private View identifier;
        private TextView trackQuestion;
        private TextView targetValue;
        private TextView initialValue;
        private TextView metricUnit;
    }
}
