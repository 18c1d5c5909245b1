/*
 * Binds EducationPartnerList's list view. It searches the window's decor view or a given source,
 * and unbind releases the field and the target once.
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
 * Binds EducationPartnerList's list view from the source view.
 */
public class EducationPartnerList_ViewBinding implements Unbinder {
    private EducationPartnerList target;

    @UiThread
    public EducationPartnerList_ViewBinding(EducationPartnerList target) {
        // Uses the decor view, so the binding must run after the content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EducationPartnerList_ViewBinding(EducationPartnerList target, View source) {
        this.target = target;

        // Throws if R.id.list is missing or not a ListView.
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EducationPartnerList target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}
