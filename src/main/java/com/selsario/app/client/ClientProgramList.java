/*
 * Shows the client's programs in a list and opens a check-in screen for the one tapped. onCreate
 * binds the views, installs the click listener, then calls getData, which posts today's date and a
 * fetch type of "all" to the client_program_list endpoint. The response's program_list array both
 * feeds the adapter and is kept in programList, so the click listener can look up the tapped
 * entry. Each program's "type" string picks its row icon in the adapter and the is_for extra in
 * the listener.
 */
package com.selsario.app.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.client.ClientCheckIn;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClientProgramList extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.list) ListView listView;

    private JSONArray groups;
    private JSONArray quickStarts;

    /**
     * Replaced on each successful fetch. The click listener reads it, and rows only exist once the
     * adapter built from this same array is set.
     */
    private JSONArray programList;

    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_program_list);
        ButterKnife.bind(this);

        setTitle("Programs");

        // Registered before any data arrives. Taps can only happen after getData has filled
        // programList and the adapter.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ClientCheckIn.class);
            // The row id is cast to int and used as the index into programList, the same array the
            // adapter was built from.
            JSONObject programObject = programList.optJSONObject((int)id);
            intent.putExtra("id", programObject.optInt("id"));

            // is_for: 1 = engagement, 0 = group, 2 = quick start
            if (programObject.optString("type").equalsIgnoreCase("engagement")) {
                // Types match case-insensitively. A type matching none of the three branches
                // leaves is_for out of the intent entirely.
                intent.putExtra("is_for", 1);
            } else if (programObject.optString("type").equalsIgnoreCase("group")) {
                intent.putExtra("is_for", 0);
            } else if (programObject.optString("type").equalsIgnoreCase("quickstart")) {
                intent.putExtra("is_for", 2);
            }

            // Forwards the mode this screen was started with, using 5 when the opening intent
            // carried no mode.
            int mode = getIntent().getIntExtra("mode", 5);
            intent.putExtra("mode", mode);

            startActivity(intent);
        });

        getData();
    }

    private void getData() {
        // The loader shown here is hidden on both the success and error paths below.
        showLoader();
        JSONObject params = new JSONObject();
        // The current local time is formatted with the server's date format, so the server
        // receives the date in the shape it expects.
        Utils.silentlyPut(params, "todays_date", Utils.getServerDateFormat().print(DateTime.now()));
        Utils.silentlyPut(params, "fetch_type", "all");
        // Constants.getURL turns the endpoint name into "1/client/client_program_list".
        NetworkClient.post(this, Constants.getURL("client_program_list"), params, response -> {
            programList = response.optJSONArray("program_list");
            adapter = new ListAdapter(this, Utils.toArrayList(programList));
            listView.setAdapter(adapter);
            hideLoader();

        }, error -> {
            hideLoader();
            System.out.println(error);
            handleError(error.getErrorBody());
        });
    }

    /**
     * Holds the three row views that getViewHolder looks up, so populateViewHolder can set them
     * directly.
     */
    static public class ViewHolder{
        TextView  program_name;
        ImageView program_icon;
        TextView  practice_name;
    }

    /**
     * Inflates client_program_list_item for each row and fills it from that row's JSONObject.
     */
    static public class ListAdapter extends GenericListAdapter<ViewHolder>{

        public ListAdapter(Context context, ArrayList<JSONObject> objects) {
            super(context, R.layout.client_program_list_item, objects);
        }

        @Override
        public ViewHolder getViewHolder(View v) {
            ViewHolder holder = new ViewHolder();
            holder.program_icon = (ImageView)v.findViewById(R.id.program_icon);
            holder.program_name = v.findViewById(R.id.program_name);
            holder.practice_name = v.findViewById(R.id.practice_name);
            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject data) {
            // The icon is chosen from "type", ignoring case. Any other type sets no drawable,
            // which leaves the ImageView's current image as it is.
            if (data.optString("type").equalsIgnoreCase("engagement")) {
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_game_plan);
                holder.program_icon.setImageDrawable(drawable);
            } else if (data.optString("type").equalsIgnoreCase("group")) {
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_group);
                holder.program_icon.setImageDrawable(drawable);
            } else if (data.optString("type").equalsIgnoreCase("quickstart")) {
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_quick_start);
                holder.program_icon.setImageDrawable(drawable);
            }

            // optString gives an empty string for a missing key, so a program without a name or
            // practice shows blank text.
            holder.program_name.setText(data.optString("name"));
            holder.practice_name.setText(data.optString("practice_name"));
        }
    }

    private void gotoCheckIn(int id) {

    }

}
