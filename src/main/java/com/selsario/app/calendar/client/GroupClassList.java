/*
 * Lists group classes fetched from the server and opens the matching screen when one is tapped.
 * The list is fetched again on every onResume, so returning from a details screen after booking
 * shows fresh data. A tap sends booking_type 2 classes to GroupClassCalendar and all others to
 * GroupClassDetails, passing the class id and the for_client mode. ListAdapter and ViewHolder draw
 * each row from one JSON object.
 */
package com.selsario.app.calendar.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.calendar.Constants;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupClassList extends BaseActivity {

    @BindView(R.id.list)
    ListView list;

    /**
     * Replaced on each fetch; row clicks index into it, which lines up with the adapter because
     * both come from the same array.
     */
    private JSONArray classes;
    private boolean forClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Group Classes");

        setContentView(R.layout.group_classes);

        ButterKnife.bind(this);

        forClient = getIntent().getBooleanExtra("for_client", true);

        // Only sets the click listener; no data is loaded here.
        initializeView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also follows onCreate, so the first load happens here as well.
        getData();
    }

    private void initializeView() {
        // Position i indexes into classes, the same array the adapter was built from.
        list.setOnItemClickListener((adapterView, view, i, l) -> viewDetails(classes.optJSONObject(i)));
    }

    private void viewDetails(JSONObject groupClass) {
        Intent intent = new Intent(this, groupClass.optInt("booking_type") == 2 ? GroupClassCalendar.class : GroupClassDetails.class);
        intent.putExtra("id", groupClass.optInt("id"));
        // The mode is passed on unchanged, so the next screen shows the same buttons that fit this
        // mode.
        intent.putExtra("for_client", forClient);
        startActivity(intent);
    }

    private void populateView() {
        // A new adapter is set on every fetch rather than updating the old one.
        list.setAdapter(new ListAdapter(this, Utils.toArrayList(classes)));
    }

    private void getData() {
        showLoader();

        // The list request sends no body.
        NetworkClient.post(this, Constants.getURL("client_group_class_scheduler_list"), null, response -> {
            classes = response.optJSONArray("group_class_list");
            populateView();
            hideLoader();
        }, e -> {
            hideLoader();
            handleError(e.getErrorBody());
        });
    }

    public static class ViewHolder {
        TextView name;
        TextView dateRange;
        TextView practice;
    }

    public static class ListAdapter extends GenericListAdapter<ViewHolder> {

        public ListAdapter(Context context, ArrayList<JSONObject> items) {
            super(context, R.layout.group_class_list_item, items, true);
        }

        @Override
        public ViewHolder getViewHolder(View rowView) {
            ViewHolder holder = new ViewHolder();
            holder.name = rowView.findViewById(R.id.name);
            holder.dateRange = rowView.findViewById(R.id.date_range);
            holder.practice = rowView.findViewById(R.id.practice_name);
            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject item) {
            holder.name.setText(item.optString("name"));
            // Shows the span as "<start> - <end>" in readable date form.
            holder.dateRange.setText(Utils.getReadableDate(item.optString("start_date")) + " - " + Utils.getReadableDate(item.optString("end_date")));
            // The practice name comes from the nested "practice" object of each class.
            holder.practice.setText(item.optJSONObject("practice").optString("name"));
        }
    }
}
