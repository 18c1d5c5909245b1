/*
 * Lists the practice's education partners and opens the content list for the one tapped. onCreate
 * puts the list layout into the role base activity's stub, binds the list view to it and posts an
 * empty request for the partners. The reply's partner_list is stored and shown by name, one row
 * per partner. A tap sends that partner's id as selected_partner_id to EducationContentList, which
 * then filters its content by it.
 */
package com.selsario.app.education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.practitioner.PractitionerBaseActivity;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EducationPartnerList extends PractitionerBaseActivity {
    @BindView(R.id.list)
    ListView listView;

    private ListAdapter adapter;
    private JSONArray partnerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base activity's stub is replaced with the content list layout, which is reused here
        // only for its list view.
        ViewStub stub = findViewById(R.id.role_base_content);
        stub.setLayoutResource(R.layout.activity_education_content_list);
        ViewGroup inflatedLayout = (ViewGroup) stub.inflate();
        // Binding against the inflated layout finds the list inside the stub's content.
        ButterKnife.bind(this, inflatedLayout);

        // The action bar is fetched here before it is used for the title.
        actionBar = getSupportActionBar();
        actionBar.setTitle("Select Partner");

        // The row id (the position: the list has no header) picks the partner whose id is sent on.
        listView.setOnItemClickListener((parent, view, position, id) -> loadEducationContent((int) id));

        getData();
    }

    private void getData() {
        showLoader();

        JSONObject params = new JSONObject();

        NetworkClient.post(this, Constants.getURL("practice_education_partners"), params, responseObject -> {
            partnerList = responseObject.optJSONArray("partner_list");

            // Each reply replaces the adapter with one built from the fresh partner list.
            adapter = new ListAdapter(this, Utils.toArrayList(partnerList)) {
            };
            listView.setAdapter(adapter);
            hideLoader();
        }, anError -> {
            hideLoader();
            handleError(anError.getErrorBody());
        });
    }

    private void loadEducationContent(int index) {
        Intent i = new Intent(this, EducationContentList.class);
        // Only the id of the partner at the tapped index is sent on; optInt gives 0 when the id is
        // missing.
        i.putExtra("selected_partner_id", partnerList.optJSONObject(index).optInt("id"));
        startActivity(i);
    }

    /**
     * Caches the name view for each partner row.
     */
    public static class ViewHolder {
        TextView name;
    }

    public static class ListAdapter extends GenericListAdapter<ViewHolder> {
        public ListAdapter(Context context, ArrayList<JSONObject> objects) {
            super(context, R.layout.education_partner_list_item, objects);
        }

        @Override
        public ViewHolder getViewHolder(View v) {
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.name = v.findViewById(R.id.name);

            return viewHolder;
        }

        @Override
        public void populateViewHolder(ViewHolder viewHolder, JSONObject item) {
            viewHolder.name.setText(item.optString("name"));
        }
    }
}
