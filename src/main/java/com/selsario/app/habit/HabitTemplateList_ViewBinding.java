/*
 * Binds HabitTemplateList's list view and add button by id, and routes clicks on the add button to
 * its add method; unbind reverses both. The add view is kept in its own field so that unbind can
 * detach the click listener after the target's fields have been nulled.
 */
package com.selsario.app.habit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class HabitTemplateList_ViewBinding implements Unbinder {
    private HabitTemplateList target;

    private View addView;

    @UiThread
    public HabitTemplateList_ViewBinding(HabitTemplateList target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HabitTemplateList_ViewBinding(final HabitTemplateList target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
        View view;
        // A single lookup serves both the addButton field and the click handler; castView then
        // checks that the view is a FloatingActionButton.
        view = Utils.findRequiredView(source, R.id.add, "field 'addButton' and method 'add'");
        target.addButton = Utils.castView(view, R.id.add, "field 'addButton'", FloatingActionButton.class);
        addView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap
        // triggers add only once.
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
        HabitTemplateList target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.addButton = null;

        addView.setOnClickListener(null);
        addView = null;
    }
}
