package com.selsario.app.utils.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;

/**
 * Plays the one video named by the "video_guid" extra, titled by the "title" extra.
 */
public class VideoPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        setTitle(getIntent().getStringExtra("title"));
        VideoView videoView = findViewById(R.id.video_player_view);
        videoView.setMediaController(new MediaController(this));

        showLoader();
        NetworkClient.getVimeoUrl(this, getIntent().getStringExtra("video_guid"), video -> {
            hideLoader();
            // getVimeoUrl answers an empty object when the server has no URL for the guid.
            if (video.has("url")) {
                videoView.setVideoURI(Uri.parse(video.optString("url")));
                videoView.start();
            } else {
                showToast("This video is not available");
            }
        }, e -> {
            hideLoader();
            showToast("Failed to load the video");
        });
    }
}
