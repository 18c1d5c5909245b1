/*
 * Lists a client's engagements and groups on one screen, each under its own header, from a JSON
 * array passed in the launching intent. onCreate parses that array. initializeView sorts the items
 * into two lists and detaches the headers from the layout. populateView then joins the headers and
 * adapters in a MergeAdapter; it must run second because the adapters are built over the filled
 * lists. Tapping a row opens ClientCheckIn for that row's id.
 */
package com.selsario.app.engagement.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.commonsware.cwac.merge.MergeAdapter;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.practitioner.client.EngagementListFragment;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientEngagementGroupList extends BaseActivity{
    /**
     * Hold the details object of each incoming item, split by type; the adapters built in
     * populateView read these lists directly.
     */
    private final ArrayList<JSONObject> engagements = new ArrayList<JSONObject>();
    private final ArrayList<JSONObject> groups = new ArrayList<JSONObject>();

    @BindView(R.id.list) ListView list;

    @BindView(R.id.workout_header) View workoutHeader;
    @BindView(R.id.group_header) View groupHeader;

    private JSONArray combinedItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_engagement_group_list);
        ButterKnife.bind(this);

        // The launching intent must carry engagement_and_group_list as a JSON array string.
        combinedItems = Utils.toJSONArray(getIntent().getStringExtra("engagement_and_group_list"));
        initializeView();
        populateView();
    }

    /**
     * Besides splitting the items, this removes both headers from their layout parents, since a
     * View that already has a parent cannot be handed to the MergeAdapter as a list row.
     */
    private void initializeView() {
        setTitle("Program Plans");
        for (int i = 0; i < combinedItems.length(); i++) {
            JSONObject item = combinedItems.optJSONObject(i);
            // Any type other than engagement, including a missing one (optString gives an empty
            // string), goes to groups.
            if (item.optString("type").equals("engagement")) {
                engagements.add(item.optJSONObject("details"));
            } else {
                groups.add(item.optJSONObject("details"));
            }
        }
        ((ViewGroup)workoutHeader.getParent()).removeView(workoutHeader);
        ((ViewGroup)groupHeader.getParent()).removeView(groupHeader);
    }

    private void populateView() {
        MergeAdapter adapter = new MergeAdapter();

        // engagement header and adapter
        adapter.addView(workoutHeader);
        adapter.addAdapter(new EngagementListFragment.ListAdapter(this, engagements, true){
            @Override
            public void handleAction(String actionId, JSONObject object) {
                // start client check in screen
                gotoClientCheckin(object, false);
            }
        });

        //group header and adapter
        adapter.addView(groupHeader);
        adapter.addAdapter(new com.selsario.app.group.GroupList.ListAdapter(this, groups) {
            @Override
            public void handleAction(String actionId, JSONObject object) {
                // start client check in screen
                gotoClientCheckin(object, true);
            }
        });
        list.setAdapter(adapter);
    }

    /**
     * Groups are sent as is_for 0 and engagements as 1, the same codes ClientTreatmentFragment
     * uses for group and engagement.
     */
    private void gotoClientCheckin(JSONObject object, boolean isForGroup) {
        Intent intent = new Intent(this, ClientCheckIn.class);
        intent.putExtra("is_for", isForGroup ? 0 : 1);
        intent.putExtra("id", object.optInt("id"));
        startActivity(intent);
    }
}
