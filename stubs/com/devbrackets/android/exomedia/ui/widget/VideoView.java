// Stand-in for com.devbrackets.android.exomedia.ui.widget.VideoView (the ExoMedia library): a video
// player is not rebuilt; playback is handed on to android.widget.VideoView (MediaPlayer). It adds a
// preview picture shown until the video is prepared, and a row of controls.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.squareup.picasso.Picasso;

public class VideoView extends FrameLayout {

    private final android.widget.VideoView player;
    private final ImageView preview;
    private final VideoControls videoControls;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new android.widget.VideoView(context);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // These controls hold only the views added through addExtraView; ExoMedia's VideoControls
        // also bring their own play button, seek bar and time labels.
        videoControls = new VideoControls(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(videoControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnPreparedListener(null);
    }

    public void setVideoURI(Uri uri) {
        preview.setVisibility(VISIBLE);
        player.setVideoURI(uri);
    }

    public void setPreviewImage(Uri uri) {
        Picasso.with(getContext()).load(uri).into(preview);
    }

    public void setPreviewImage(Bitmap bitmap) {
        preview.setImageBitmap(bitmap);
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(mp -> {
            preview.setVisibility(GONE);
            if (listener != null) {
                listener.onPrepared();
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion());
    }

    public void start() {
        player.start();
    }

    /** Plays again from the beginning. */
    public void restart() {
        player.seekTo(0);
        player.start();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void stopPlayback() {
        player.stopPlayback();
        preview.setVisibility(VISIBLE);
    }
}
