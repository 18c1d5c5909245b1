/*
 * Shows a fixed, in-code list of links and opens the tapped one in a viewer screen. The
 * constructor fills items before onCreate runs, and onCreate hands that same list to the adapter,
 * so a row's position is also its index into items. Each row shows the entry's name, its
 * description and an icon token drawn by Iconify's IconTextView.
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
import com.selsario.app.utils.GenericFlatListAdapter;
import com.selsario.app.utils.activity.DocumentViewer;
import com.selsario.app.utils.activity.WebViewer;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EngagingVideos extends BaseActivity {

    /**
     * Each entry is a JSON object with name, description, icon and url keys.
     */
    private final ArrayList<JSONObject> items = new ArrayList<>();

    @BindView(R.id.list)
    ListView listView;

    private ListAdapter adapter;

    public EngagingVideos() {

        // The strings use single quotes, which Android's org.json parser accepts.
        try {
            items.add(new JSONObject("{'name':'Get loose for the camera','description':'Get loose for the camera','icon':'{md-photo-camera}','url': 'https://wistia.com/library/get-loose-for-the-camera'}"));
            items.add(new JSONObject("{'name':'Shooting video with an iPhone','description':'Shooting video with an iPhone','icon':'{md-phone-iphone}','url': 'https://wistia.com/library/shooting-video-with-an-iphone'}"));
            items.add(new JSONObject("{'name':'iPhone shooting tips','description':'Details','icon':'{md-camera-roll}','url': 'http://wistia.com/learning/sent-from-my-iphone'}"));
            items.add(new JSONObject("{'name':'Lighting','description':'Lighting','icon':'{md-camera-roll}','url': 'https://wistia.com/library/down-and-dirty-lighting-kit'}"));
            items.add(new JSONObject("{'name':'Lighting for a webcam','description':'Lighting for a webcam','icon':'{md-camera}','url': 'http://wistia.com/learning/lighting-for-a-webcam'}"));
            items.add(new JSONObject("{'name':'Youtube iPhone videos','description':'Youtube iPhone videos','icon':'{md-youtube-searched-for}','url': 'https://www.youtube.com/watch?v=edzWTw0Yp_U'}"));
            items.add(new JSONObject("{'name':'Where to buy mobile device photo accessories?','description':'Where to buy mobile device photo accessories?','icon':'{md-attach-money}','url': 'http://photojojo.com/store/'}"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.engaging_videos);

        ButterKnife.bind(this);

        setTitle("Engaging Videos");

        // The adapter is built once; items does not change after construction.
        adapter = new EngagingVideos.ListAdapter(this, items);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {

            // Position indexes items directly, which holds as long as the adapter shows items in
            // the same order.
            JSONObject item = items.get(position);

            String url = item.optString("url");

            // A URL ending in ".pdf" goes to DocumentViewer and any other to WebViewer; with the
            // current entries, each one opens in WebViewer.
            Intent intent = new Intent(this, url.endsWith(".pdf") ? DocumentViewer.class : WebViewer.class);

            intent.putExtra("url", url);
            intent.putExtra("title", item.optString("name"));

            startActivity(intent);

        });

    }

    public static class ViewHolder {
        TextView name;
        TextView desc;
        IconTextView icon;
    }

    public static class ListAdapter extends GenericFlatListAdapter<ViewHolder> {
        public ListAdapter(Context context, ArrayList<JSONObject> objects) {
            super(context, R.layout.engaging_videos_list_item, objects);
        }

        /**
         * viewType is ignored because all rows share the one layout given in the constructor.
         */
        @Override
        public ViewHolder getViewHolder(View convertView, int viewType) {

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.desc = convertView.findViewById(R.id.description);
            viewHolder.icon = convertView.findViewById(R.id.icon);

            return viewHolder;
        }

        @Override
        public void populateViewHolder(ViewHolder viewHolder, JSONObject item, int position) {

            viewHolder.name.setText(item.optString("name"));

            viewHolder.desc.setText(item.optString("description"));

            // Icon strings such as {md-camera} are tokens that IconTextView turns into glyphs.
            viewHolder.icon.setText(item.optString("icon"));
        }
    }


}
