/*
 * getList posts to practitioner_list, refills the shared practitioners list and installs a new
 * adapter on it. A tap reads the row's "id" through the adapter and starts PractitionerEdit for a
 * result. onActivityResult reloads the list only for REQUEST_EDIT with RESULT_EDIT_SUCCESS, so
 * cancelled edits leave it untouched.
 */
package com.selsario.app.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the practice's practitioners with their titles. Tapping one opens PractitionerEdit, and a
 * successful save reloads the list.
 */
public class PractitionerList extends BaseActivity {

    /**
     * Reused across reloads: it is cleared and refilled in place, never replaced.
     */
    private final ArrayList<JSONObject> practitioners = new ArrayList<>();
    private ListView listView;
    /**
     * Null until the first reply arrives, but there are no rows to tap before then, so the click
     * listener always finds it set.
     */
    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_practitioner_list);
        setTitle("Practitioners");
        listView = findViewById(R.id.list);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, PractitionerEdit.class);
            // The list has no header views, so the position indexes straight into the adapter's
            // objects; a missing "id" is passed as 0.
            intent.putExtra("id", adapter.getObjects().get(position).optInt("id"));
            startActivityForResult(intent, PractitionerEdit.REQUEST_EDIT);
        });
        getList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result, such as a cancelled edit, leaves the list as it is.
        if (requestCode == PractitionerEdit.REQUEST_EDIT && resultCode == PractitionerEdit.RESULT_EDIT_SUCCESS)
            getList();
    }

    private void getList() {
        showLoader();
        NetworkClient.post(this, Constants.getURL("practitioner_list"), new JSONObject(), response -> {
            practitioners.clear();
            practitioners.addAll(Utils.toArrayList(response.optJSONArray("practitioners")));
            // Each reload builds a new adapter rather than notifying the old one.
            adapter = new ListAdapter(this, practitioners);
            listView.setAdapter(adapter);
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    public static class ViewHolder {
        TextView name;
        TextView title;
    }

    public static class ListAdapter extends GenericListAdapter<ViewHolder> {

        public ListAdapter(Context context, ArrayList<JSONObject> objects) {
            super(context, R.layout.practice_practitioner_list_item, objects);
        }

        @Override
        public ViewHolder getViewHolder(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.title = view.findViewById(R.id.title);
            return viewHolder;
        }

        @Override
        public void populateViewHolder(ViewHolder viewHolder, JSONObject object) {
            viewHolder.name.setText(object.optString("name"));
            // A missing "practitioner_title" shows as blank text through stringOrEmpty.
            viewHolder.title.setText(Utils.stringOrEmpty(object, "practitioner_title"));
        }
    }
}
