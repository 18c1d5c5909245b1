/*
 * Supplies the grid tiles used by the practitioner menu screens, turning each JSON item into a
 * view with a text label and an icon. Each item's title string becomes the label, and its icon
 * value is used as a drawable resource id. Rows are recycled: a new view is inflated only when
 * none is passed in, and its ViewHolder is stored on the view's tag for later reuse.
 */
package com.selsario.app.practitioner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsario.app.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class GridAdapter extends ArrayAdapter<JSONObject> {

    private final Context context;
    /**
     * The same list object given to the ArrayAdapter superclass, so changes made through
     * removeItem are seen by both.
     */
    private final ArrayList<JSONObject> list;
    private LayoutInflater inflater;


    public GridAdapter(Context context,
                       int resource,
                       ArrayList<JSONObject> autoSelectedPractitioners) {
        super(context, resource, autoSelectedPractitioners);
        this.context = context;
        list = autoSelectedPractitioners;
        inflater = LayoutInflater.from (context);
    }

    public ArrayList<JSONObject> getAllItems() { return list; }

    /**
     * Removes by equals, and JSONObject does not override it, so only the same instance is
     * removed; this method does not refresh the grid.
     */
    public void removeItem(JSONObject item) { list.remove(item); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // A null convertView means nothing can be reused: a new tile is inflated and its
        // ViewHolder is attached as the tag. A reused view already has its holder in the tag.
        if (convertView == null) {
            LayoutInflater inflater = this.inflater;
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);

            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.titleView);
            holder.icon = convertView.findViewById(R.id.iconView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject item = list.get(position);
        holder.title.setText(item.optString("title"));
        // optInt returns 0 when there is no icon key, so every item needs a valid drawable id.
        holder.icon.setImageDrawable(context.getResources().getDrawable(item.optInt("icon")));

        return convertView;
    }

    class ViewHolder
    {
        public TextView title;
        public ImageView icon;
    }
}
