/*
 * ButterKnife binding that fills the activity's video field from the view with id video and clears
 * it again on unbind.
 */
package com.selsario.app.education;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;

public class EducationContentView_ViewBinding implements Unbinder {
    private EducationContentView target;

    @UiThread
    public EducationContentView_ViewBinding(EducationContentView target) {
        // With no source view given, lookups search the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EducationContentView_ViewBinding(EducationContentView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the view is absent or has another
        // type.
        target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", VideoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EducationContentView target = this.target;
        // Clearing target makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.video = null;
    }
}
