/*
 * Lists the cues loaded from the server and opens CueEdit for a tapped row, or for a new cue from
 * the add button. getList empties the shared cueList, posts "cue_list", and on success refills
 * cueList and installs a fresh ListAdapter over it. When CueEdit returns RESULT_EDIT_SUCCESS,
 * getList runs again so that saved changes show. Rows the user does not own open in preview mode.
 */
package com.selsario.app.exercise;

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

public class CueList extends BaseActivity {

    /**
     * Builds a ViewHolder for each row from cue_list_item and fills it from a cue object.
     * populateViewHolder expects every cue to carry a nested "practice" object and shows that
     * object's name.
     */
    public static class ListAdapter extends GenericListAdapter<ViewHolder> {

        public ListAdapter(Context context, ArrayList<JSONObject> objects) {
            super(context, R.layout.cue_list_item, objects);
        }

        @Override
        public ViewHolder getViewHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.name = view.findViewById(R.id.name);
            holder.desc = view.findViewById(R.id.description);
            holder.practiceName = view.findViewById(R.id.practice_name);
            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject object) {
            holder.name.setText(object.optString("name"));
            holder.desc.setText(object.optString("description"));
            holder.practiceName.setText(object.optJSONObject("practice").optString("name"));

        }
    }

    public static class ViewHolder {
        TextView name;
        TextView desc;
        TextView practiceName;
    }

    private final ArrayList<JSONObject> cueList = new ArrayList<>();

    @BindView(R.id.list)
    ListView listView;

    @BindView(R.id.add)
    View add;

    private ListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cue_list);
        ButterKnife.bind(this);
        actionBar.setTitle("Cues");
        getList();
        // Reads the row object from the adapter, which exists only after the first list response
        // arrives.
        listView.setOnItemClickListener((adapterView, view, i, l) -> edit((JSONObject) adapter.getObjects().get(i)));
        add.setOnClickListener((v) -> edit(null));
    }


    /**
     * Only "edit" is handled; any other button name is ignored.
     */
    private void onSwipeButtonClicked(String name, JSONObject object) {
        switch (name) {
            case "edit":
                edit(object);
                break;
        }

    }

    /**
     * A null object means a new cue: no extras are set, so CueEdit sees id -1 and opens editable.
     * A cue with is_owner false opens as a preview.
     */
    private void edit(JSONObject object) {
        Intent intent = new Intent(this, CueEdit.class);
        if (object != null) {
            intent.putExtra("preview_only", !object.optBoolean("is_owner"));
            intent.putExtra("id", object.optInt("id"));
        }
        startActivityForResult(intent, CueEdit.REQUEST_EDIT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CueEdit.REQUEST_EDIT && resultCode == CueEdit.RESULT_EDIT_SUCCESS)
            getList();
    }

    private void getList() {
        showLoader("loading...");
        JSONObject object = new JSONObject();
        // The adapter is backed by cueList, so clearing the list and notifying the adapter empties
        // the visible rows while the request runs.
        cueList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // Captures the activity, because inside the anonymous adapter below `this` would refer to
        // the adapter.
        CueList that = this;
        NetworkClient.post(this, ExerciseConstants.getURL("cue_list"), object, (response) -> {
            cueList.addAll(Utils.toArrayList(response.optJSONArray("cue_list")));
            // Each response creates a new adapter that forwards swipe buttons to the activity, and
            // the previous adapter is dropped.
            adapter = new ListAdapter(this, cueList) {
                @Override
                public void onSwipeButtonClicked(String name, JSONObject object) {
                    that.onSwipeButtonClicked(name, object);
                }
            };
            listView.setAdapter(adapter);
            hideLoader();
        }, (e) -> {
            hideLoader();
            handleError(e.getErrorBody());
        });
    }

}
