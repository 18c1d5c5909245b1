/*
 * Lists the studio resources returned by the server and opens a FacilityCalendar for the one
 * tapped. onCreate binds the list view and installs the click handler; onResume fetches the list
 * again each time the screen returns to the foreground. The mode flag from the intent is passed
 * through to the calendar unchanged.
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

public class FacilityList extends BaseActivity {

    /**
     * Bound by ButterKnife.bind in onCreate, which must run before initializeView uses it.
     */
    @BindView(R.id.list) ListView list;

    /**
     * Replaced by each response; clicks index into it by row position, so its order must match the
     * adapter's rows.
     */
    private JSONArray facilities;
    private boolean forClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Studio Resources");
        setContentView(R.layout.group_classes);
        ButterKnife.bind(this);
        forClient = getIntent().getBooleanExtra("for_client", true);
        initializeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the list after returning from a
        // calendar.
        getData();
    }

    private void initializeView() {
        // Looks up the tapped facility in the array by position and opens its calendar.
        list.setOnItemClickListener((parent, view, position, id) -> viewDetails(facilities.optJSONObject(position)));
    }

    private void viewDetails(JSONObject object) {
        Intent i = new Intent(FacilityList.this, FacilityCalendar.class);
        i.putExtra("id", object.optInt("id"));
        // Forwards the mode so the calendar shows client or staff controls the same way this list
        // was opened.
        i.putExtra("for_client", forClient);
        startActivity(i);
    }

    private void populateView() {
        list.setAdapter(new ListAdapter(this, Utils.toArrayList(facilities)));
    }

    private void getData() {
        showLoader();
        // The list request carries no body.
        NetworkClient.post(this, Constants.getURL("client_facility_list"), null,
                response -> {
                    facilities = response.optJSONArray("data");
                    populateView();
                    hideLoader();
                }, e -> {
                    hideLoader();
                    handleError(e.getErrorBody());
                });
    }

    public static class ListAdapter extends GenericListAdapter<ViewHolder> {

        public ListAdapter(Context context, ArrayList<JSONObject> objects) {
            super(context, R.layout.facility_list_item, objects, true);
        }


        @Override
        public ViewHolder getViewHolder(View v) {
            ViewHolder holder = new ViewHolder();
            holder.name = v.findViewById(R.id.name);
            holder.description = v.findViewById(R.id.description);
            holder.practice = v.findViewById(R.id.practice_name);
            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder h, JSONObject item) {
            h.name.setText(item.optString("name"));
            h.description.setText(item.optString("description"));
            // The practice name comes from a nested practice object within each facility.
            h.practice.setText(item.optJSONObject("practice").optString("name"));
        }
    }

    public static class ViewHolder {
        TextView name;
        TextView description;
        TextView practice;
    }
}
