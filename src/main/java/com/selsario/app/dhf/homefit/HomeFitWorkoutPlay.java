/*
 * Shows one workout passed in as a JSON string extra: its name, description, duration, thumbnail
 * and any of four category icons. When the workout carries a video GUID, it resolves a playable
 * URL over the network and swaps the thumbnail for an inline VideoView. A full-screen button is
 * added to the video controls only after that URL arrives. Tapping it stops inline playback and
 * opens a separate player for the same workout under request code 777, and an OK result from that
 * player locks this screen to portrait.
 */
package com.selsario.app.dhf.homefit;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.widget.ANImageView;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.FullScreenVideoPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFitWorkoutPlay extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.video_thumbnail)
    ANImageView videoThumbnail;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.duration)
    TextView duration;
    @BindView(R.id.mobility)
    ImageView mobility;
    @BindView(R.id.strength)
    ImageView strength;
    @BindView(R.id.metabolic)
    ImageView metabolic;
    @BindView(R.id.power)
    ImageView power;
    ImageView fullscreen_button;

    /**
     * Parsed workout from the intent; every view in populateView reads from it.
     */
    JSONObject workout;
    private boolean isFullScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fit_workout_play);
        ButterKnife.bind(this);
        setTitle("HomeFit Workout");

        if (getIntent().hasExtra("workout")) {
            workout = Utils.toJSONObject(getIntent().getStringExtra("workout"));
        } else {
            // Returning here keeps populateView from running with no workout to read.
            this.onBackPressed();
            return;
        }
        populateView();
    }

    private void populateView() {
        name.setText(workout.optString("name"));
        desc.setText(workout.optString("description"));
        // optInt falls back to 0, so a workout without a duration shows "Duration: 0 mins" and one
        // with 30 shows "Duration: 30 mins".
        duration.setText("Duration: " + workout.optInt("duration") + " mins");
        videoThumbnail.setImageUrl(workout.optString("thumbnail_url"));
        videoThumbnail.setVisibility(View.VISIBLE);
        // The icons are only made visible here, never hidden, so each appears when its flag is
        // true.
        if(workout.optBoolean("is_mobility", false)){
            mobility.setVisibility(View.VISIBLE);
        }
        if(workout.optBoolean("is_strength", false)){
            strength.setVisibility(View.VISIBLE);
        }
        if(workout.optBoolean("is_metabolic", false)){
            metabolic.setVisibility(View.VISIBLE);
        }
        if(workout.optBoolean("is_power", false)){
            power.setVisibility(View.VISIBLE);
        }
        // Without a GUID no request is made and the static thumbnail stays as the only media.
        if(!Utils.stringOrEmpty(workout, "video_guid").isEmpty()){
            showLoader();
            // The loader shown above is hidden on both the success and the error path.
            NetworkClient.getVimeoUrl(this, Utils.stringOrEmpty(workout, "video_guid"), response -> {
                videoView.setVideoURI(Uri.parse(response.optString("url")));
                videoView.setPreviewImage(Uri.parse(workout.optString("thumbnail_url")));
                // The thumbnail gives way to the video view only once there is a URL to play.
                videoThumbnail.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                setupFullScreenVideoOption();

                hideLoader();
            }, error -> {
                hideLoader();
                showToast("Failed to load video media.");
            });
        }

    }

    private void toggleFullScreen() {
        videoView.stopPlayback();
        Intent i = new Intent(this, FullScreenVideoPlayerActivity.class);
        JSONArray videos = new JSONArray();
        // The full-screen player takes a list of videos, so the single workout is wrapped in a
        // one-element array and started at index 0 with looping off.
        videos.put(workout);
        i.putExtra("videos", videos.toString());
        i.putExtra("loopPlayback", false);
        i.putExtra("currentlyPlayingIndex", 0);
        startActivityForResult(i, 777);
    }

    /*Full screen mode options*/
    private void setupFullScreenVideoOption() {
        // The button is built in code and given the fullscreen_handle id so onClick can tell it
        // apart; this activity is its click listener.
        fullscreen_button = new ImageView(this);
        fullscreen_button.setImageResource(R.drawable.ic_fullscreen);
        fullscreen_button.setId(R.id.fullscreen_handle);
        videoView.getVideoControls().addExtraView(fullscreen_button);
        fullscreen_button.setClickable(true);
        fullscreen_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fullscreen_handle) {
            toggleFullScreen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the player started with 777 resets the orientation; every result
        // still reaches the superclass.
        if (requestCode == 777 && resultCode == RESULT_OK) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
