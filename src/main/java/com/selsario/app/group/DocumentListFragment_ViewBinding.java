/*
 * Connects the fragment's annotated fields and click handlers to views in an inflated layout. The
 * constructor looks up each required view by id, stores it on the target, and wires the
 * cancel_assign and add views to cancelAssign() and add() through debouncing listeners. It keeps
 * those two views so that unbind can detach their listeners. unbind clears every bound field and
 * listener and may be called only once.
 */
package com.selsario.app.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class DocumentListFragment_ViewBinding implements Unbinder {
    private DocumentListFragment target;

    private View view7f09008e;

    private View view7f090034;

    @UiThread
    public DocumentListFragment_ViewBinding(final DocumentListFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup fails when the id is absent from the layout; the description string
        // names the field or method in that error.
        target.assignedDocListView = Utils.findRequiredViewAsType(source, R.id.assigned_doc_list, "field 'assignedDocListView'", ListView.class);
        target.practiceDocListView = Utils.findRequiredViewAsType(source, R.id.practice_doc_list, "field 'practiceDocListView'", ListView.class);
        target.assignedDocListContainer = Utils.findRequiredView(source, R.id.assigned_doc_list_container, "field 'assignedDocListContainer'");
        target.practiceDocListContainer = Utils.findRequiredView(source, R.id.practice_doc_list_container, "field 'practiceDocListContainer'");
        // cancel_assign is both a bound field and a click target, so one lookup feeds both.
        view = Utils.findRequiredView(source, R.id.cancel_assign, "field 'cancelAssign' and method 'cancelAssign'");
        target.cancelAssign = view;
        view7f09008e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelAssign();
            }
        });
        // add is bound only for its click; the fragment has no field for this view.
        view = Utils.findRequiredView(source, R.id.add, "method 'add'");
        view7f090034 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.add();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DocumentListFragment target = this.target;
        // A second call throws because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.assignedDocListView = null;
        target.practiceDocListView = null;
        target.assignedDocListContainer = null;
        target.practiceDocListContainer = null;
        target.cancelAssign = null;

        view7f09008e.setOnClickListener(null);
        view7f09008e = null;
        view7f090034.setOnClickListener(null);
        view7f090034 = null;
    }
}
