/*
 * Builds swipeable rows from intake entry JSONObjects. Each row shows the nested intake's name and
 * a status line that reads either sent or updated by the client; submitted entries also show their
 * submission date. Rows are reused through a ViewHolder stored in the view tag. The delete button
 * calls delete(entry), which does nothing here and is meant to be overridden; the button is hidden
 * when the adapter is built for a client.
 */
package com.selsario.app.engagement;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.selsario.app.R;
import com.selsario.app.utils.Utils;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class IntakeListAdapter extends ArraySwipeAdapter<JSONObject>
{
    private LayoutInflater inflater;
    private final Context context;
    /**
     * The same list is given to the super constructor, so getView reads rows from it and
     * removeItem edits it in place.
     */
    private final ArrayList<JSONObject> list;
    private DateTimeFormatter serverDateTimeFormatter;
    private boolean forClient;

    public IntakeListAdapter(Context context, ArrayList<JSONObject> results, Boolean forClient_) {
        super(context, 0, results);
        this.context = context;
        this.list = results;
        this.inflater = LayoutInflater.from(context);
        // Parses each entry's "submitted_date" string into a DateTime for display.
        serverDateTimeFormatter = Utils.getServerDateTimeFormat();
        this.forClient = forClient_;
    }
    public ArrayList<JSONObject> getAllItems()
    {
        return this.list;
    }
    public void removeItem(JSONObject item)
    {
        this.list.remove(item);
    }
    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        public  TextView title;
        public  TextView desc;
        public  IconTextView descLeft;
        public  IconTextView descRight;
        public View delete;

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {


        // reuse views
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView =  inflater.from(this.context).inflate(R.layout.intake_list_adapter_view, null);

            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.title = convertView.findViewById(R.id.titleView);
            viewHolder.desc = convertView.findViewById(R.id.descriptionView);
            // Hiding the description happens only when a row is inflated; recycled rows keep it
            // hidden because nothing shows it again.
            viewHolder.desc.setVisibility(View.GONE);

            viewHolder.descLeft = convertView.findViewById(R.id.descLeft);
            viewHolder.descRight = convertView.findViewById(R.id.descRight);
            viewHolder.delete = convertView.findViewById(R.id.delete_button_id);
            // forClient is fixed at construction, so hiding the delete button once per inflated
            // row is enough.
            if (this.forClient) {
                viewHolder.delete.setVisibility(View.GONE);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        JSONObject entry = this.list.get(position);
        JSONObject ja = entry.optJSONObject("intake");
        // The title and the date are cleared first, so a recycled row keeps none of its old text.
        viewHolder.title.setText("");
        viewHolder.descRight.setText("");
        if (ja != null) {
            viewHolder.title.setText(ja.optString("name"));
        }

        // A missing "submitted" key counts as false and takes the sent branch.
        if (entry.optBoolean("submitted", false))
        {
            viewHolder.descLeft.setText("{md-check}  Updated by client");
            viewHolder.descLeft.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

            // Parsing is skipped for an empty date; a date in another format makes parseDateTime
            // throw.
            String submittedDate = Utils.stringOrEmpty(entry, "submitted_date");
            if (!submittedDate.equals("")) {
                DateTime smd = serverDateTimeFormatter.parseDateTime(submittedDate);
                viewHolder.descRight.setText(Utils.getSmartDate(smd));
            }
        }
        else
        {
            // In this branch descRight keeps the blank set above, so no date is shown.
            viewHolder.descLeft.setText("{md-send}  Sent to client");
            viewHolder.descLeft.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }





        // the delete button hands the entry to delete()

        viewHolder.delete.setOnClickListener(view -> delete(entry));
        return convertView;
    }
    /**
     * Does nothing by default; IntakeListFragment supplies an override that confirms and then
     * deletes on the server.
     */
    public void delete(JSONObject entry)
    {
        // overridden by users of the adapter
    }
    @Override
    public int getSwipeLayoutResourceId(int position) {

        // Every row uses the same swipe layout id, whatever its position.
        return R.id.swipe_layout;
    }
}
