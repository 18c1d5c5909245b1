/*
 * Binds EducationContentList's list view. It searches either the window's decor view or a given
 * source view, and unbind clears both the field and the held target.
 */
package com.selsario.app.education;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

/**
 * Binds EducationContentList's list view from the source view.
 */
public class EducationContentList_ViewBinding implements Unbinder {
    private EducationContentList target;

    @UiThread
    public EducationContentList_ViewBinding(EducationContentList target) {
        // Delegates to the source constructor with the whole window, so the list must already be
        // in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EducationContentList_ViewBinding(EducationContentList target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if R.id.list is missing or has another type.
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EducationContentList target = this.target;
        // Unbind works only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}
