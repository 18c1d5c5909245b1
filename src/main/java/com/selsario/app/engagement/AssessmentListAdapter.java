/*
 * Shows each assessment JSON object as one swipeable row with its name, note and a readable date.
 * The adapter shares the caller's ArrayList, so a removal made through removeItem or by the caller
 * appears on the next redraw. Each row's delete button calls the delete hook with that row's
 * object. When the adapter is built for a client, the delete button is hidden.
 */
package com.selsario.app.engagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.selsario.app.R;
import com.selsario.app.utils.Utils;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class AssessmentListAdapter extends ArraySwipeAdapter<JSONObject> {

    private final Context context;
    /**
     * The same ArrayList the caller passed in, so the caller and the adapter both see every change
     * to it.
     */
    private final ArrayList<JSONObject> list;
    private LayoutInflater inflater;
    private DateTimeFormatter serverDateTimeFormatter;
    private boolean forClient;

    public AssessmentListAdapter(Context context, ArrayList<JSONObject> list, boolean fromClient) {
        super(context, 0, list);
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.serverDateTimeFormatter = Utils.getServerDateFormat();
        this.forClient = fromClient;
    }

    public ArrayList<JSONObject> getAllItems() {
        return this.list;
    }

    /**
     * Removes only from the shared list; the caller must then call notifyDataSetChanged for the
     * rows to redraw.
     */
    public void removeItem(JSONObject json) {
        this.list.remove(json);
    }

    /**
     * Caches the row's child views in the row's tag so that a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        public TextView title;
        public TextView desc;
        public IconTextView descLeft;
        public View delete;
    }

    /**
     * Inflates and caches a row only when no recycled view is given, then fills it from the object
     * at this position.
     */
    @Override
    public View getView(int position, View itemView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (itemView == null) {
            itemView = this.inflater.from(context).inflate(R.layout.assessment_list_adapter_view, null);
            holder = new ViewHolder();
            holder.title = itemView.findViewById(R.id.titleView);
            holder.desc = itemView.findViewById(R.id.descriptionView);
            holder.descLeft = itemView.findViewById(R.id.descLeft);
            holder.delete = itemView.findViewById(R.id.delete_button_id);

            // forClient is fixed for the adapter's lifetime, so hiding the button once at
            // inflation also holds for every later reuse of the row.
            if (this.forClient) {
                holder.delete.setVisibility(View.GONE);
            }
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        final JSONObject data = this.list.get(position);
        holder.title.setText(data.optString("assessment_name"));
        holder.desc.setText(Utils.stringOrEmpty(data, "assessment_note"));

        String date_assessment = Utils.stringOrEmpty(data, "assessment_date");
        // A missing or blank date clears the text, so a recycled row never keeps the previous
        // row's date.
        if (!date_assessment.equals("")) {
            holder.descLeft.setText(Utils.getReadableDate(date_assessment));
        } else {
            holder.descLeft.setText("");
        }

        // The listener is replaced on every bind so that a recycled row deletes its current
        // object, not the object it showed first.
        holder.delete.setOnClickListener((view) -> {
            delete(data);
        });

        return itemView;
    }

    /**
     * Does nothing here; callers override it, as AssessmentListFragment does with an anonymous
     * subclass.
     */
    public void delete(JSONObject data) {

    }

    /**
     * Returns the same id for every position, so each row layout must contain a view with id
     * swipe_layout.
     */
    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe_layout;
    }
}
