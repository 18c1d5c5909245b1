/*
 * Wires the fragment's list and floating button fields to views found under a given root view.
 * Taps on list items go to onItemClick, and button clicks go through a debouncing listener to
 * addNewAssessment. unbind reverses this by clearing the fields and both listeners, and it may run
 * only once per binding.
 */
package com.selsario.app.engagement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class AssessmentListFragment_ViewBinding implements Unbinder {
    private AssessmentListFragment target;

    /**
     * Kept so that unbind can detach the listeners after the fragment's fields are nulled.
     */
    private View listView;
    private View fabView;

    @UiThread
    public AssessmentListFragment_ViewBinding(AssessmentListFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the description text names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.assessmentList, "field 'list' and method 'onItemClick'");
        target.list = Utils.castView(view, R.id.assessmentList, "field 'list'", ListView.class);
        listView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'addNewAssessment'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        fabView = view;
        // Drops rapid repeated clicks, so a double tap opens the edit fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addNewAssessment();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AssessmentListFragment target = this.target;
        // A second unbind call fails here, because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.fab = null;

        ((AdapterView<?>) listView).setOnItemClickListener(null);
        listView = null;
        fabView.setOnClickListener(null);
        fabView = null;
    }
}
