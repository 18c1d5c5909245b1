/*
 * Binds the list field of PractitionerAlerts to the view with id R.id.list and clears that binding
 * on unbind. The constructors set the field right away, and unbind drops both the target and the
 * field.
 */
package com.selsario.app.practitioner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class PractitionerAlerts_ViewBinding implements Unbinder {

    private PractitionerAlerts target;

    @UiThread
    public PractitionerAlerts_ViewBinding(PractitionerAlerts target) {
        // With no source given, the view is looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PractitionerAlerts_ViewBinding(PractitionerAlerts target, View source) {

        this.target = target;

        // The lookup is required: if the view is missing or is not a ListView, ButterKnife throws
        // instead of storing null.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {

        PractitionerAlerts target = this.target;
        // A second unbind call throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.list = null;
    }
}
