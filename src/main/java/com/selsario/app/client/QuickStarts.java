/*
 * Lists a client's quickstarts in two sections and fetches them from the server each time the
 * screen resumes. getData posts to the client_kickstarts endpoint, stores the acquired and
 * available arrays and flattens each acquired entry with its latest version. populateView then
 * builds a MergeAdapter of section headers and two ListAdapter instances, whose handleAction
 * overrides decide where a tap goes: acquired items open QuickStartProgressionList and available
 * items open QuickStartView. Each screen gets the entry as a JSON string extra. The views bound in
 * onCreate must exist before onResume starts the request.
 */
package com.selsario.app.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.widget.ANImageView;
import com.commonsware.cwac.merge.MergeAdapter;
import com.selsario.app.R;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericFlatListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickStarts extends ClientBaseActivity {

    @BindView(R.id.list) ListView list;
    @BindView(R.id.no_quickstarts) View noQuickstarts;

    /**
     * Both arrays are replaced by each successful response and read by populateView, which needs
     * both to be non-null.
     */
    private JSONArray acquiredQuickstarts;
    private JSONArray availableQuickstarts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base activity's layout supplies a ViewStub. Inflating the quickstart list into it
        // and binding against the inflated view fills list and noQuickstarts.
        ViewStub stub = findViewById(R.id.role_base_content);
        stub.setLayoutResource(R.layout.client_quickstart_list);
        ButterKnife.bind(this, stub.inflate());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume means the list is fetched again when the user comes back from
        // a detail screen.
        getData();
    }

    /**
     * Picks a layout from the two array sizes. If both are empty, only the placeholder shows. If
     * there are acquired entries, it adds an Acquired header, those rows and an Available header.
     * Then it adds either the available rows or the placeholder as a list row. For example, 2
     * acquired and 0 available gives the title QuickStarts, two headers, two rows and the
     * placeholder under Available.
     */
    private void populateView() {
        getSupportActionBar().setTitle("Available QuickStarts");

        if(acquiredQuickstarts.length() == 0 && availableQuickstarts.length() == 0) {
            list.setVisibility(View.GONE);
            noQuickstarts.setVisibility(View.VISIBLE);
            return;
        }
        list.setVisibility(View.VISIBLE);
        // The placeholder is made visible only when it will be added inside the list as a row, and
        // hidden otherwise.
        noQuickstarts.setVisibility(availableQuickstarts.length() == 0 ? View.VISIBLE : View.GONE);

        MergeAdapter adapter = new MergeAdapter();

        // The Available header is added only when an Acquired section sits above it, so a list of
        // only available items has no headers.
        if(acquiredQuickstarts.length() > 0) {
            getSupportActionBar().setTitle("QuickStarts");
            SectionHeader header = inflateSectionHeader();
            header.text.setText("Acquired");
            adapter.addView(header.container);
            adapter.addAdapter(new ListAdapter(this, Utils.toArrayList(acquiredQuickstarts)) {
                @Override
                public void handleAction(String key, JSONObject value, int pos) {
                    viewQuickStartProgressions(value);
                }
            });

            header = inflateSectionHeader();
            header.text.setText("Available");
            adapter.addView(header.container);
        }

        if(availableQuickstarts.length() == 0) {
            try {
                // The placeholder already sits in the activity layout, and an Android view can
                // have only one parent. It is therefore detached before the adapter takes it as a
                // row, unless its parent is already the list.
                if(noQuickstarts.getParent() instanceof ViewGroup && noQuickstarts.getParent() != list) {
                    ((ViewGroup) noQuickstarts.getParent()).removeView(noQuickstarts);
                }
                adapter.addView(noQuickstarts);
            } catch (Exception x) {

            }
        } else {
            adapter.addAdapter(new ListAdapter(this, Utils.toArrayList(availableQuickstarts)) {
                @Override
                public void handleAction(String key, JSONObject value, int pos) {
                    viewQuickStart(value);
                }
            });
        }

        // A new adapter on each load replaces the rows built by the previous one.
        list.setAdapter(adapter);
    }

    /**
     * Acquired quickstarts open their progression list, with the entry passed as a JSON string
     * under the quickstart key.
     */
    private void viewQuickStartProgressions(JSONObject value) {
        Intent intent = new Intent(this, QuickStartProgressionList.class);
        intent.putExtra("quickstart", value.toString());
        startActivity(intent);
    }

    private void viewQuickStart(JSONObject value) {
        Intent intent = new Intent(this, QuickStartView.class);
        intent.putExtra("quickstart", value.toString());
        startActivity(intent);
    }

    /**
     * Holds the views of one inflated section header row.
     */
    private static class SectionHeader {
        View container;
        ImageView icon;
        ImageView icon2;
        TextView text;
    }

    private SectionHeader inflateSectionHeader() {
        // Inflated with no parent so that the MergeAdapter can place it. The second icon, found by
        // the date_picker id, is hidden, so a header shows only an icon and text.
        View container = getLayoutInflater().inflate(R.layout.list_icon_text_header, null);

        SectionHeader header = new SectionHeader();
        header.container = container;
        header.icon = container.findViewById(R.id.icon);
        header.text = container.findViewById(R.id.text);
        header.icon2 = container.findViewById(R.id.date_picker);
        header.icon2.setVisibility(View.GONE);

        return header;
    }

    private void getData() {
        showLoader();

        // The request sends an empty JSON object as its body.
        JSONObject url = new JSONObject();

        NetworkClient.post(this, Constants.getURL("client_kickstarts"), url,  res -> {
            acquiredQuickstarts = res.optJSONArray("acquired_kickstarts");
            availableQuickstarts = res.optJSONArray("available_kickstarts");

            // merge the latest version's fields into each acquired quickstart, keeping the quickstart's own id
            for(int i = 0; i < acquiredQuickstarts.length(); i++) {
                JSONObject current = acquiredQuickstarts.optJSONObject(i);
                // The id is saved first because the copy may overwrite it. For example, a
                // quickstart with id 7 whose latest version has id 12 ends with id 7 again.
                int id = current.optInt("id");
                Utils.copyOver(current, current.optJSONObject("latest_version"));
                Utils.silentlyPut(current, "id", id);
            }

            // populateView runs before hideLoader, so the loader stays up while the rows are
            // built.
            populateView();

            hideLoader();
        }, e -> {
            // On failure the loader is dismissed and the error body goes to the base class
            // handler, while the arrays keep their previous values.
            hideLoader();
            handleError(e.getErrorBody());
        });
    }

    /**
     * Binds each quickstart JSON object to a client_quickstart_list_item row; callers subclass it
     * anonymously to supply handleAction.
     */
    public static class ListAdapter extends GenericFlatListAdapter<ViewHolder> {

        public ListAdapter(Context context, ArrayList<JSONObject> objects) {
            super(context, R.layout.client_quickstart_list_item, objects);
        }

        @Override
        public ViewHolder getViewHolder(View v, int pos) {
            ViewHolder holder = new ViewHolder();

            holder.container = v;
            holder.name = v.findViewById(R.id.name);
            holder.practice = v.findViewById(R.id.practice);
            holder.thumbnail = v.findViewById(R.id.thumbnail);

            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject entry, int pos) {
            holder.name.setText(entry.optString("name"));
            // Each entry needs a practice object, whose name fills the practice text.
            holder.practice.setText(entry.optJSONObject("practice").optString("name"));
            holder.thumbnail.setImageUrl(entry.optString("image_url"));

            // The listener is set again on each populate and captures the current entry and
            // position. Both handleAction overrides above ignore the item_on_click key.
            holder.container.setOnClickListener(view -> {
                handleAction("item_on_click", entry, pos);
            });
        }

    }

    public static class ViewHolder {
        View container;
        TextView name;
        TextView practice;
        ANImageView thumbnail;
    }
}
