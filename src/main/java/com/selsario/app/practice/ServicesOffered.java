/*
 * getList posts to services_offered_list, refills the shared services list and installs a new
 * adapter. Both a row tap and the add button go through edit, which opens a dialog holding a text
 * field; null means a new service. Save calls post, which sends the title, plus the id for an
 * existing service, to services_offered_post and reloads the whole list on success.
 */
package com.selsario.app.practice;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

/**
 * Lists the services the practice offers. Tapping a row or the add button opens a dialog with the
 * service's title; saving it posts the service and reloads the list.
 */
public class ServicesOffered extends BaseActivity {

    /**
     * Reused across reloads: it is cleared and refilled in place, and each new adapter wraps it.
     */
    private final ArrayList<JSONObject> services = new ArrayList<>();

    @BindView(R.id.list)
    ListView listView;

    @BindView(R.id.add)
    View add;

    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.services_offered);
        ButterKnife.bind(this);

        setTitle("Services Offered");

        // The load is asynchronous, so setting the click listeners after it is still in time.
        getList();

        // Rows exist only once the reply has set the adapter, so adapter is non-null whenever this
        // runs.
        listView.setOnItemClickListener((adapterView, view, i, l) -> edit(adapter.getObjects().get(i)));

        // null adds a new service.
        add.setOnClickListener(v -> edit(null));
    }

    /**
     * The text field starts with the service's "title"; the dialog title reads "Add Service" for
     * null and "Edit Service" otherwise.
     */
    private void edit(JSONObject service) {
        EditText title = new EditText(this);
        title.setText(Utils.stringOrEmpty(service, "title"));
        // The Save lambda captures the service and the field, so post gets the same object that
        // was tapped; Cancel only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle((service == null ? "Add" : "Edit") + " Service")
                .setView(title)
                .setPositiveButton("Save", (dialog, which) -> post(service, title.getText().toString()))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void post(JSONObject service, String title) {

        showLoader("Saving");

        JSONObject data = new JSONObject();
        // Without "service_offered_id" the post carries only the title, which is how a new service
        // is sent; an edit looks like {"service_offered_id": 7, "title": "Massage"}.
        if (service != null) {
            Utils.silentlyPut(data, "service_offered_id", service.optInt("id"));
        }
        Utils.silentlyPut(data, "title", title);

        // After a save the whole list is fetched again instead of patching one row.
        NetworkClient.post(this, Constants.getURL("services_offered_post"), data, response -> {
            hideLoader();
            showToast("Saved Successfully");
            getList();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    private void getList() {

        showLoader();

        NetworkClient.post(this, Constants.getURL("services_offered_list"), new JSONObject(), response -> {

            services.clear();
            // Reads the "services_offered" array of the reply.
            services.addAll(Utils.toArrayList(response.optJSONArray("services_offered")));

            // A fresh adapter on each load, like in PractitionerList.
            adapter = new ListAdapter(this, services);
            listView.setAdapter(adapter);

            hideLoader();

        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    public static class ViewHolder {
        TextView title;
    }

    public static class ListAdapter extends GenericListAdapter<ViewHolder> {

        public ListAdapter(Context context, ArrayList<JSONObject> objects) {
            super(context, R.layout.services_offered_list_item, objects);
        }

        @Override
        public ViewHolder getViewHolder(View convertView) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = convertView.findViewById(R.id.title);
            return viewHolder;
        }

        @Override
        public void populateViewHolder(ViewHolder viewHolder, JSONObject object) {
            // Shows "title" with optString, so a missing title shows as an empty row.
            viewHolder.title.setText(object.optString("title"));
        }
    }
}
