/*
 * Fills HabitPreview's view fields from the views with matching ids in a source view, and nulls
 * them again on unbind. The one-argument constructor uses the activity's decor view as that
 * source. Each lookup is a ButterKnife required lookup, which throws when the id is absent, so
 * every field is set once construction succeeds.
 */
package com.selsario.app.habit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;

public class HabitPreview_ViewBinding implements Unbinder {
    private HabitPreview target;

    @UiThread
    public HabitPreview_ViewBinding(HabitPreview target) {
        // The decor view only holds the habit views after setContentView, which is why
        // HabitPreview calls it before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HabitPreview_ViewBinding(HabitPreview target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.start_date = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'start_date'", TextView.class);
        target.frequency = Utils.findRequiredViewAsType(source, R.id.frequency, "field 'frequency'", TextView.class);
        target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
        // videoContainer is declared as a plain View, so it is looked up without a type cast.
        target.videoContainer = Utils.findRequiredView(source, R.id.video_container, "field 'videoContainer'");
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HabitPreview target = this.target;
        // A second unbind throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.description = null;
        target.start_date = null;
        target.frequency = null;
        target.duration = null;
        target.videoContainer = null;
        target.videoView = null;
    }
}
