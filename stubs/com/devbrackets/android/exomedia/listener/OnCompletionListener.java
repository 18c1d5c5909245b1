// Stand-in for com.devbrackets.android.exomedia.listener.OnCompletionListener (the ExoMedia library):
// told when a VideoView has played its media to the end.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
