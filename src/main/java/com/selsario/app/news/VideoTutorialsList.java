/*
 * Lists video tutorials fetched from the video_tutorials endpoint and opens a player for the
 * tapped one. onCreate binds the list and sets the click listener before any data arrives. getData
 * stores the returned array, and populateView wraps it in an adapter that shows a title and a
 * thumbnail on each row. The JSONArray is kept because taps read the tapped entry from it by
 * position.
 */
package com.selsario.app.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.VideoPlayerActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoTutorialsList extends BaseActivity {
    @BindView(R.id.list)
    ListView list;
    private JSONArray tutorials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Video Tutorials");
        setContentView(R.layout.video_tutorials_list);
        ButterKnife.bind(this);
        initializeView();
        getData();
    }

    private void initializeView() {
        // Positions index tutorials directly because the list has no header. The list has rows
        // only after populateView, so tutorials is set by the time a tap arrives.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            JSONObject tutorial = tutorials.optJSONObject(position);
            // The player receives the video guid and title as extras.
            intent.putExtra("video_guid", tutorial.optString("video_guid"));
            intent.putExtra("title", tutorial.optString("title"));
            startActivity(intent);
        });
    }

    private void populateView() {
        list.setAdapter(new ListAdapter(this, Utils.toArrayList(tutorials)));
    }

    private void getData() {
        // The request carries no form body.
        NetworkClient.post(this, Constants.getURL("video_tutorials"), null, response -> {
            tutorials = response.optJSONArray("video_tutorials");
            populateView();
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    public static class ListAdapter extends GenericListAdapter<ViewHolder> {
        public ListAdapter(Context context, ArrayList<JSONObject> articles) {
            // false goes to GenericListAdapter's readonly parameter.
            super(context, R.layout.video_tutorials_list_item, articles, false);
        }

        @Override
        public ViewHolder getViewHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.title = view.findViewById(R.id.title);
            holder.thumbnail = view.findViewById(R.id.thumbnail);
            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject item) {
            holder.title.setText(item.optString("title"));
            holder.thumbnail.setImageUrl(item.optString("video_thumbnail"));
        }
    }

    public static class ViewHolder {
        TextView title;
        ANImageView thumbnail;
    }
}
