/*
 * Shows each JSON object's labelKey string as a single TextView row, and the drop-down reuses the
 * same row. The list passed in is the adapter's backing list, and indexOf and itemAt read it
 * directly.
 */
package com.selsario.app.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsario.app.R;

import java.util.List;

import org.json.JSONObject;

public class JsonObjectListAdapter extends ArrayAdapter<JSONObject> {
    private final List<JSONObject> objects;
    private LayoutInflater inflater;

    public JSONObject getSelectedObject() {
        return selectedObject;
    }

    private JSONObject selectedObject;
    private Context context;

    private final String labelKey;

    public JsonObjectListAdapter(Context context, List<JSONObject> objects, String labelKey) {
        this(context, 0, objects, labelKey);
    }

    public JsonObjectListAdapter(Context context, int textViewResourceId, List<JSONObject> objects, String labelKey) {
        super(context, textViewResourceId, objects);

        this.objects = objects;
        this.labelKey = labelKey;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public int indexOf(JSONObject value) {
        return objects.indexOf(value);
    }

    public JSONObject itemAt(int position) {
        return objects.get(position);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        // The object is fetched for every bind, so a recycled view gets the label of its new
        // position.
        JSONObject object = objects.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.selection_list_item, null);
        }

        // The whole inflated layout is cast to TextView, so the root of selection_list_item must
        // itself be a TextView. An absent labelKey shows as empty text.
        TextView label = (TextView) convertView;
        label.setText(object.optString(labelKey));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
