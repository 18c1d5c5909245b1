/*
 * Adapts a list of JSON objects for a spinner. The closed spinner shows each object's labelKey
 * string in a chip layout, and the drop-down shows a styled row with an optional count. With
 * compulsory false, the four-argument constructor inserts a placeholder object at index 0 of the
 * caller's own list, and both views then treat position 0 as that placeholder. Each inflated row
 * keeps a ViewHolder in its tag, so recycled rows skip the view lookups.
 */
package com.selsario.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsario.app.R;

import java.util.List;

import org.json.JSONObject;

public class JsonObjectLabelledSpinnerAdapter extends ArrayAdapter<JSONObject> {
    private Context context;
    private final List<JSONObject> objects;
    private final String labelKey;
    private LayoutInflater inflater;
    private boolean compulsory;
    private String chipInfoKey;
    private boolean displayChipInfo = false;

    public JsonObjectLabelledSpinnerAdapter(Context context, List<JSONObject> objects, String labelKey) {
        this(context, objects, labelKey, false);
    }

    /**
     * The placeholder is added to the same list the adapter holds, so the caller's list grows by
     * one and the item count includes it. Its id and value of -1 let code reading those keys tell
     * "no choice" apart from a real object.
     */
    public JsonObjectLabelledSpinnerAdapter(Context context, List<JSONObject> objects, String labelKey, boolean compulsory) {
        this(context, 0, objects, labelKey, compulsory);

        if (!compulsory) {
            JSONObject placeholder = new JSONObject();
            Utils.silentlyPut(placeholder, "id", -1);
            Utils.silentlyPut(placeholder, "value", -1);
            Utils.silentlyPut(placeholder, labelKey, "Select...");
            objects.add(0, placeholder);
        }


    }

    /**
     * No placeholder is inserted here, but both views still style position 0 as a placeholder
     * whenever compulsory is false.
     */
    public JsonObjectLabelledSpinnerAdapter(Context context, int textViewResourceId, List<JSONObject> objects, String labelKey, boolean compulsory) {
        super(context, textViewResourceId, objects);

        this.objects = objects;
        this.labelKey = labelKey;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.compulsory = compulsory;
    }

    public List<JSONObject> getObjects() {
        return objects;
    }

    public int indexOf(JSONObject value) {
        return objects.indexOf(value);
    }

    public JSONObject itemAt(int position) {
        return objects.get(position);
    }

    /**
     * Drop-down rows show the count view only for objects that contain chipInfoKey. Its text is
     * that key's value, or "0" when the key is absent.
     */
    public void setDisplayChipInfo(String chipInfoKey) {
        displayChipInfo = true;
        this.chipInfoKey = chipInfoKey;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject object = objects.get(position);

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.chip_avatar, null);

            holder.title = convertView.findViewById(R.id.name);

            if (position == 0 && !compulsory) {
                convertView.setVisibility(View.INVISIBLE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // optString gives an empty string when an object lacks labelKey, so such rows show blank
        // text.
        holder.title.setText(object.optString(labelKey));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        JSONObject object = objects.get(position);

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.selection_spinner_item, null);

            holder.title = convertView.findViewById(R.id.titleText);
            holder.count = convertView.findViewById(R.id.count);
            holder.title.setTextColor(Color.WHITE);

            convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Styling is reapplied on every bind because a recycled row may last have shown the other
        // kind of item. The placeholder is 18sp italic in the label colour, and other rows are
        // 16sp normal white.
        if (position == 0 && !compulsory) {
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.title.setTypeface(null, Typeface.ITALIC);
            holder.title.setTextColor(context.getResources().getColor(R.color.labelColor));
        } else {
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
        }

        holder.title.setText(object.optString(labelKey));

        // Both conditions must hold. Before setDisplayChipInfo is called, the count stays gone.
        holder.count.setVisibility(object.has(chipInfoKey) && displayChipInfo ? View.VISIBLE : View.GONE);
        holder.count.setText(object.optString(chipInfoKey, "0"));

        return convertView;
    }

    class ViewHolder {
        public TextView title;
        public TextView count;
    }
}
