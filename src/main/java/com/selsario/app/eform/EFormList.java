/*
 * Shows the names of intake forms fetched once, in onCreate. getList posts form_type 1 and fills
 * the list from the response's "data" array. The nested adapter inflates one item layout per form
 * and shows only its name. On failure the loader is hidden and the server's error is shown, and
 * the list stays empty.
 */
package com.selsario.app.eform;

import android.content.Context;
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
 * The practice's intake forms (form_type 1), read from the same eform_list that the intake invite
 * offers.
 */
public class EFormList extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eform_list);
        setTitle("Intake Forms");
        listView = findViewById(R.id.list);
        getList();
    }

    private void getList() {
        showLoader();
        JSONObject params = new JSONObject();
        // form_type 1 selects the intake forms.
        Utils.silentlyPut(params, "form_type", 1);
        // The path is written out in full here rather than built through a Constants helper.
        NetworkClient.post(this, "1/eform/eform_list", params, response -> {
            // A missing "data" array is passed as null to toArrayList.
            listView.setAdapter(new ListAdapter(this, Utils.toArrayList(response.optJSONArray("data"))));
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    /**
     * Caches the row's name view so it is looked up once per row view.
     */
    public static class ViewHolder {
        TextView name;
    }

    public static class ListAdapter extends GenericListAdapter<ViewHolder> {

        public ListAdapter(Context context, ArrayList<JSONObject> objects) {
            // Each row inflates eform_list_item, which must contain R.id.name.
            super(context, R.layout.eform_list_item, objects);
        }

        @Override
        public ViewHolder getViewHolder(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = view.findViewById(R.id.name);
            return viewHolder;
        }

        @Override
        public void populateViewHolder(ViewHolder viewHolder, JSONObject object) {
            // optString gives an empty text when "name" is missing.
            viewHolder.name.setText(object.optString("name"));
        }
    }
}
