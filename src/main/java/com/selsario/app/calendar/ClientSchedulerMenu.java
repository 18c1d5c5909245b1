/*
 * Client-side scheduler menu. A grid of three tiles, built as JSON objects with a title and an
 * icon, is inflated into the base activity's stub. Tapping a tile opens Calendar, GroupClassList
 * or FacilityList. The for_client flag received from the caller, true when absent, is passed on
 * unchanged to whichever screen is opened.
 */
package com.selsario.app.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.calendar.client.FacilityList;
import com.selsario.app.calendar.client.GroupClassList;
import com.selsario.app.client.ClientBaseActivity;
import com.selsario.app.practitioner.GridAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClientSchedulerMenu extends ClientBaseActivity implements AdapterView.OnItemClickListener {

    private final ArrayList<JSONObject> contentList = new ArrayList<>();
    GridView gridView;

    private GridAdapter adapter;
    private boolean forClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Scheduler");
        ViewStub stub = findViewById(R.id.role_base_content);
        stub.setLayoutResource(R.layout.activity_grid);
        // The cast requires the root view of activity_grid to be a GridView.
        gridView = (GridView) stub.inflate();
        ButterKnife.bind(this);
        forClient = getIntent().getBooleanExtra("for_client", true);
        adapter = new GridAdapter(this, 0, contentList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Tiles are added after the adapter is attached, which is why initializeView calls
        // notifyDataSetChanged.
        initializeView();
    }

    private void initializeView() {
        contentList.add(Utils.toJSONObject("{'title':'My Calendar','icon':2131230923}"));
        contentList.add(Utils.toJSONObject("{'title':'Group Classes','icon':2131230923}"));
        contentList.add(Utils.toJSONObject("{'title':'Studio Resources','icon':2131230923}"));
        adapter.notifyDataSetChanged();
    }

    private Intent createIntent(Class<?> activityToLaunch) {
        Intent intent = new Intent(this, activityToLaunch);
        // Calendar reads this key with the same default of true.
        intent.putExtra("for_client", forClient);
        return intent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Dispatch is by tile title, so each title added in initializeView must match a case
        // string exactly to open its screen.
        switch (contentList.get(position).optString("title")) {
            case "My Calendar":
                startActivity(createIntent(Calendar.class));
                break;
            case "Group Classes":
                startActivity(createIntent(GroupClassList.class));
                break;
            case "Studio Resources":
                startActivity(createIntent(FacilityList.class));
                break;
            default:
                showToast("TO BE DONE");
        }
    }
}
