/*
 * Fetches the practitioners the client can connect with and lists them by name and email. The
 * server response fills practitioners. populateView then either opens Connect at once, when there
 * is exactly one practitioner, or fills the list, and tapping a row opens Connect for that
 * practitioner.
 */
package com.selsario.app.client;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class PractitionerList extends BaseActivity {
    /**
     * Set from the response. List positions index directly into this array.
     */
    private JSONArray practitioners;

    @BindView(R.id.list)
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Practitioners");
        setContentView(R.layout.client_practitioner_list);
        ButterKnife.bind(this);
        initializeView();
        getData();
    }

    private void initializeView() {
        // The position maps straight into practitioners because the adapter is built from that
        // array.
        list.setOnItemClickListener((parent, view, position, id) -> connect(practitioners.optJSONObject(position)));
    }

    private void populateView() {
        // With exactly one practitioner, Connect opens directly and no adapter is set. This screen
        // stays open underneath with an empty list.
        if(practitioners.length() == 1) {
            connect(practitioners.optJSONObject(0));
        } else {
            list.setAdapter(new ListAdapter(this, Utils.toArrayList(practitioners)));
        }
    }

    /**
     * The practitioner is passed to Connect as a JSON string in the "practitioner" extra.
     */
    private void connect(JSONObject practitioner) {
        Intent intent = new Intent(this, Connect.class);
        intent.putExtra("practitioner", practitioner.toString());
        startActivity(intent);
    }

    private void getData() {
        showLoader();
        JSONObject params = new JSONObject();
        // The request sends an empty JSON body.
        NetworkClient.post(this, Constants.getURL("client_connect"), params, response -> {
            practitioners = response.optJSONArray("practitioners");
            populateView();
            hideLoader();
        }, anError -> {
            hideLoader();
            handleError(anError.getErrorBody());
        });
    }

    /**
     * Caches a row's two text views so they are looked up once per inflated row.
     */
    public static class ViewHolder {
        TextView name;
        TextView email;
    }

    /**
     * Binds each practitioner JSON object to a client_practitioner_list_item row.
     */
    public static class ListAdapter extends GenericListAdapter<ViewHolder> {

        public ListAdapter(Context context, ArrayList<JSONObject> objects) {
            super(context, R.layout.client_practitioner_list_item, objects);
        }

        @Override
        public ViewHolder getViewHolder(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.email = view.findViewById(R.id.email);
            return viewHolder;
        }

        @Override
        public void populateViewHolder(ViewHolder viewHolder, JSONObject object) {
            // optString gives an empty string when a key is missing, so rows never show null.
            viewHolder.name.setText(object.optString("name"));
            viewHolder.email.setText(object.optString("email"));
        }
    }
}
