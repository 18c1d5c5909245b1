/*
 * Lists JSON objects as checkbox rows that show a labelKey string and an optional count. Each
 * item's checked state is stored in the object itself under "selected". Because of that, the state
 * survives row recycling, and getAllItems returns the choices along with the data. The checkbox
 * listener finds its item through a position kept in the checkbox tag, and getView updates that
 * tag on every bind.
 */
package com.selsario.app.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selsario.app.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class JsonObjectMultiSelectListAdapter extends ArrayAdapter<JSONObject> {
    private final ArrayList<JSONObject> list;
    private final String labelKey;
    private boolean selectionDisabled = false;
    private LayoutInflater inflater;
    private String chipInfoKey;
    private boolean displayChipInfo = false;

    public JsonObjectMultiSelectListAdapter(Context context, ArrayList<JSONObject> list, String labelKey) {
        this(context, list, labelKey, false);
    }

    public JsonObjectMultiSelectListAdapter(Context context, ArrayList<JSONObject> list, String labelKey, boolean selectionDisabled) {
        this(context, 0, list, labelKey, selectionDisabled);
    }

    Context context;
    public JsonObjectMultiSelectListAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> list, String labelKey, boolean selectionDisabled) {
        super(context, textViewResourceId, list);

        this.list = list;
        this.labelKey = labelKey;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectionDisabled = selectionDisabled;
    }

    public ArrayList<JSONObject> getAllItems() {
        return list;
    }

    /**
     * Only the backing list changes here. The adapter won't redraw until notifyDataSetChanged is
     * called.
     */
    public void removeItem(JSONObject object) {
        list.remove(object);
    }

    public int indexOf(JSONObject value) {
        return list.indexOf(value);
    }

    public JSONObject itemAt(int position) {
        return list.get(position);
    }

    public void setDisplayChipInfo(String chipInfoKey) {
        displayChipInfo = true;
        this.chipInfoKey = chipInfoKey;
    }

    class ViewHolder {
        public CheckBox checked;
        public TextView name;
        public TextView count;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject object = list.get(position);

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.multi_select_list_adapter_view , null);

            holder = new ViewHolder();

            holder.name = convertView.findViewById(R.id.name_id);
            holder.checked = convertView.findViewById(R.id.checkbox);
            // With selection disabled the checkboxes still show each item's "selected" value, but
            // the user can't toggle them.
            holder.checked.setEnabled(!selectionDisabled);
            holder.count = convertView.findViewById(R.id.count_id);

            // The listener is created once per inflated row and reused for every position that row
            // later shows. It therefore reads the current position from the tag instead of
            // capturing one.
            holder.checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int position = (int) buttonView.getTag();

                    // Any exception from put is ignored, and then that toggle is not recorded in
                    // the object.
                    try {
                        list.get(position).put("selected", isChecked);
                    } catch (Exception e) {}
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag must be set before setChecked below. setChecked fires the listener, which writes
        // to the item at the tag's position. With the old tag, the previous item would take on
        // this item's state.
        holder.checked.setTag(position);
        holder.name.setText(object.optString(labelKey, ""));
        holder.checked.setChecked(list.get(position).optBoolean("selected", false));
        // The count view is visible only when display is enabled and the object has chipInfoKey.
        // Otherwise it is gone, and the text falls back to "0".
        holder.count.setVisibility(object.has(chipInfoKey) && displayChipInfo ? View.VISIBLE : View.GONE);
        holder.count.setText(object.optString(chipInfoKey, "0"));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
