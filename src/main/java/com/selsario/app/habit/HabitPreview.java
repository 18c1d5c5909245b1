/*
 * Shows one habit, passed in as a JSON string extra, as read-only text rows plus an optional
 * video. onCreate binds the views, parses the extra and then calls populateView, which fills each
 * row from the parsed object. It starts a video lookup only when the habit names a video.
 */
package com.selsario.app.habit;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import org.json.JSONObject;

public class HabitPreview extends BaseActivity {
    @BindView(R.id.name) TextView name;
    @BindView(R.id.description) TextView description;
    @BindView(R.id.start_date) TextView start_date;
    @BindView(R.id.frequency) TextView frequency;
    @BindView(R.id.duration) TextView duration;
    @BindView(R.id.video_container) View videoContainer;
    @BindView(R.id.video_view) VideoView videoView;
    private JSONObject habit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_habit_preview);
        // Binding has to come before populateView, which writes into the bound TextViews.
        ButterKnife.bind(this);
        if(getIntent().hasExtra("habit")){
            habit = Utils.toJSONObject(getIntent().getStringExtra("habit"));
            populateView();
        } else {
            // Without a habit extra there is nothing to show, so the screen is left at once.
            onBackPressed();
        }
    }

    private void populateView() {
        name.setText(Utils.stringOrEmpty(habit, "name"));
        String date = Utils.stringOrEmpty(habit, "start_date");
        // An empty start date hides the row instead of showing a bare "Start Date:" label.
        if(date.isEmpty())
            start_date.setVisibility(View.GONE);
        else {
            start_date.setVisibility(View.VISIBLE);
            start_date.setText("Start Date: " + Utils.getReadableDate(date));
        }
        frequency.setText("Frequency: " + Utils.stringOrEmpty(habit, "__schedule_type"));
        // Count and unit are joined by a space, e.g. duration_count "3" and __duration_type
        // "weeks" give "Duration: 3 weeks".
        duration.setText("Duration: " + Utils.stringOrEmpty(habit, "duration_count") + " " + Utils.stringOrEmpty(habit, "__duration_type"));
        description.setText(Utils.stringOrEmpty(habit, "text"));
        JSONObject practice = habit.optJSONObject("practice");
        // The container is made visible right away, before the asynchronous lookup answers. The
        // callback later hands the returned url to the player, and on error only a toast is shown.
        if(!Utils.stringOrEmpty(habit, "video_guid").isEmpty()){
            NetworkClient.getVimeoUrl(this, Utils.stringOrEmpty(habit, "video_guid"), vimeo -> {
                videoView.setVideoURI(Uri.parse(vimeo.optString("url")));
            }, error -> {
                showToast("Failed to load video media.");
            });
            videoContainer.setVisibility(View.VISIBLE);
        }
    }
}
