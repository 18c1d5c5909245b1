/*
 * Adapts a list of JSON objects to a spinner, showing each object's value under the labelKey given
 * to the constructor. getView draws the closed item in 18sp white text, and getDropDownView draws
 * list entries in 14sp white text with a divider. Both reuse a recycled row through the ViewHolder
 * stored in its tag. indexOf and itemAt read the same list handed to ArrayAdapter.
 */
package com.selsario.app.engagement;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsario.app.R;

import java.util.List;

import org.json.JSONObject;

public class ClientsFilterAdapter extends ArrayAdapter<JSONObject> {

    private final List<JSONObject> objects;
    private final String labelKey;
    private Context context;
    private LayoutInflater inflater;

    class ViewHolder {
        public TextView title;
    }

    public ClientsFilterAdapter(Context context, List<JSONObject> objects, String labelKey) {
        // Resource 0 is never inflated, because both view methods inflate selection_spinner_item
        // themselves.
        this(context, 0, objects, labelKey);
    }
    public ClientsFilterAdapter(Context context, int resource, List<JSONObject> objects, String labelKey) {
        super(context, resource, objects);
        this.objects = objects;
        this.labelKey = labelKey;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * JSONObject inherits equals from Object, so only the same instance is found; a copy with
     * equal content gives -1.
     */
    public int indexOf(JSONObject object) {
        return objects.indexOf(object);
    }

    public JSONObject itemAt(int position) {
        return objects.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final JSONObject object = objects.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater vi = inflater;
            convertView = vi.inflate(R.layout.selection_spinner_item, null);
            holder.title = convertView.findViewById(R.id.titleText);
            holder.title.setTextColor(Color.WHITE);
            holder.title.setTextSize(COMPLEX_UNIT_SP, 18);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, since a recycled row still holds the text of the item it showed
        // before.
        holder.title.setText(object.optString(this.labelKey));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final JSONObject object = objects.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.selection_spinner_item, null);
            holder.title = convertView.findViewById(R.id.titleText);
            holder.title.setTextColor(Color.WHITE);
            // Only drop-down entries show the divider; getView leaves it at the layout's own
            // setting.
            convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            holder.title.setTextSize(COMPLEX_UNIT_SP, 14);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(object.optString(this.labelKey));
        return convertView;
    }

}
