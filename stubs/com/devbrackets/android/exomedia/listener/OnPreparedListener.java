// Stand-in for com.devbrackets.android.exomedia.listener.OnPreparedListener (the ExoMedia library):
// told when a VideoView's media is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
