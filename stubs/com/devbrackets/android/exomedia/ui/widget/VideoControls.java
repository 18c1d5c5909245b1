// Stand-in for com.devbrackets.android.exomedia.ui.widget.VideoControls (the ExoMedia library):
// the row of controls under a VideoView, to which callers add their own buttons.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class VideoControls extends LinearLayout {

    public VideoControls(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void addExtraView(View view) {
        addView(view);
    }
}
