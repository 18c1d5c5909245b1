package com.selsario.app.utils.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays the "videos" extra (a JSON array) full screen from "currentlyPlayingIndex" on. An item
 * holds a ready "url" or a "video_guid" whose URL is asked for. With "loopPlayback" the current
 * video repeats; otherwise the next one follows. Unless "show_only_landscape" is false the
 * screen is held in landscape.
 *
 * The result is RESULT_OK with "currentlyPlayingIndex" and "completed" (true once the last video
 * has played to its end, false when the user went back before).
 */
public class FullScreenVideoPlayerActivity extends BaseActivity {

    private JSONArray videos;
    private boolean loopPlayback;
    private int currentlyPlayingIndex;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        if (getIntent().getBooleanExtra("show_only_landscape", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.video_player);

        videos = Utils.toJSONArray(getIntent().getStringExtra("videos"));
        loopPlayback = getIntent().getBooleanExtra("loopPlayback", false);
        videoView = findViewById(R.id.video_player_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(mp -> onPlaybackComplete());
        play(getIntent().getIntExtra("currentlyPlayingIndex", 0));
    }

    private void play(int index) {
        currentlyPlayingIndex = index;
        JSONObject video = videos.optJSONObject(index);
        if (video == null) {
            finishWithResult(false);
        } else if (video.has("url")) {
            start(video.optString("url"));
        } else {
            showLoader();
            NetworkClient.getVimeoUrl(this, video.optString("video_guid"), vimeo -> {
                hideLoader();
                if (vimeo.has("url")) {
                    start(vimeo.optString("url"));
                } else {
                    showToast("This video is not available");
                }
            }, e -> {
                hideLoader();
                showToast("Failed to load the video");
            });
        }
    }

    private void start(String url) {
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    private void onPlaybackComplete() {
        if (loopPlayback) {
            videoView.seekTo(0);
            videoView.start();
        } else if (currentlyPlayingIndex < videos.length() - 1) {
            play(currentlyPlayingIndex + 1);
        } else {
            finishWithResult(true);
        }
    }

    private void finishWithResult(boolean completed) {
        Intent result = new Intent();
        result.putExtra("completed", completed);
        result.putExtra("currentlyPlayingIndex", currentlyPlayingIndex);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }
}
