/*
 * List screen for treated conditions. getList posts an empty request, replaces the in-memory list
 * with the response's conditions_treated_list array and builds a new adapter. Tapping a row, or
 * its edit swipe button, opens ConditionTreatedEdit with that row's id; the add button opens it
 * with no id. When the editor returns RESULT_EDIT_SUCCESS, the list is fetched again.
 */
package com.selsario.app.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ConditionsTreated extends BaseActivity {

    /**
     * The adapter's backing list; being final, each reload refills this same object.
     */
    private final ArrayList<JSONObject> conditions = new ArrayList<>();

    @BindView(R.id.list)
    ListView listView;

    @BindView(R.id.add)
    View add;

    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.conditions_treated);
        ButterKnife.bind(this);

        setTitle("Conditions Treated");

        getList();

        // Rows only appear once the first response sets the adapter, so adapter is non-null
        // whenever a row can be tapped.
        listView.setOnItemClickListener((adapterView, view, i, l) -> edit((JSONObject) adapter.getObjects().get(i)));

        add.setOnClickListener(v -> edit(null));

    }

    private void onSwipeButtonClicked(String name, JSONObject object) {
        // Only the "edit" button name is handled; any other name is ignored.
        switch (name) {
            case "edit":
                edit(object);
                break;
        }
    }

    private void edit(JSONObject object) {
        Intent intent = new Intent(this, ConditionTreatedEdit.class);
        // Leaving out "id" makes the editor read -1 and open in add mode.
        if (object != null) {
            intent.putExtra("id", object.optInt("id"));
        }
        startActivityForResult(intent, ConditionTreatedEdit.REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case ConditionTreatedEdit.REQUEST_EDIT:
                // A cancelled or failed edit leaves the current list as it is.
                if (resultCode == ConditionTreatedEdit.RESULT_EDIT_SUCCESS) {
                    getList();
                }
                break;
        }
    }

    private void getList() {

        showLoader();

        JSONObject data = new JSONObject();

        NetworkClient.post(this, Constants.getURL("conditions_treated_list"), data, response -> {

            // Cleared on the answer so a reload replaces the list instead of appending to it.
            conditions.clear();
            conditions.addAll(Utils.toArrayList(response.optJSONArray("conditions_treated_list")));

            // A new adapter is built on each load, and its swipe callback forwards to this
            // activity.
            adapter = new ListAdapter(this, conditions) {
                @Override
                public void onSwipeButtonClicked(String name, JSONObject object) {
                    ConditionsTreated.this.onSwipeButtonClicked(name, object);
                }
            };

            // Setting the new adapter redraws the list from the refilled data.
            listView.setAdapter(adapter);

            hideLoader();

        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    public static class ViewHolder {
        TextView title;
        TextView publishStatus;
    }

    public static class ListAdapter extends GenericListAdapter<ViewHolder> {

        public ListAdapter(Context context, ArrayList<JSONObject> objects) {
            super(context, R.layout.conditions_treated_list_item, objects);
        }

        @Override
        public ViewHolder getViewHolder(View convertView) {

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.publishStatus = convertView.findViewById(R.id.publish_status);

            return viewHolder;
        }

        @Override
        public void populateViewHolder(ViewHolder viewHolder, JSONObject object) {

            viewHolder.title.setText(object.optString("title"));

            // Example: is_publish true shows "Publish" on the primary background; false or missing
            // shows "Draft" on the accent background.
            boolean is_publish = object.optBoolean("is_publish");

            viewHolder.publishStatus.setText(is_publish ? "Publish" : "Draft");
            viewHolder.publishStatus.setBackgroundResource(is_publish ? R.drawable.bg_primary_corner_soft : R.drawable.bg_accent_corner_soft);

        }
    }
}
