/*
 * Wires an activity's list view and floating add button into its fields when constructed, and
 * clears them again on unbind, so the activity can use those views without looking them up itself.
 * The binding can be made against the activity's window decor view or against any root view passed
 * in.
 */
package com.selsario.app.treatment_template;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class TreatmentTemplateList_ViewBinding implements Unbinder {
    private TreatmentTemplateList target;

    @UiThread
    public TreatmentTemplateList_ViewBinding(TreatmentTemplateList target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TreatmentTemplateList_ViewBinding(TreatmentTemplateList target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
        target.addButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addButton'", FloatingActionButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TreatmentTemplateList target = this.target;
        // Clearing target before nulling the fields lets unbind succeed once; a second call fails
        // here instead of touching an activity this binding no longer holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.addButton = null;
    }
}
