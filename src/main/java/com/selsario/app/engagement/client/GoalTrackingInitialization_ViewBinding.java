/*
 * Connects GoalTrackingInitialization to its layout: it stores the questions container in the
 * fragment and routes clicks on the cancel and save views to the fragment's methods. unbind undoes
 * all of this and may run only once.
 */
package com.selsario.app.engagement.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class GoalTrackingInitialization_ViewBinding implements Unbinder {
    private GoalTrackingInitialization target;

    private View cancelView;
    private View saveView;

    @UiThread
    public GoalTrackingInitialization_ViewBinding(GoalTrackingInitialization target, View source) {
        this.target = target;

        // The lookup is "required": a missing view or wrong type fails at bind time with a message
        // naming the field.
        target.questionsContainer = Utils.findRequiredViewAsType(source, R.id.questions_container, "field 'questionsContainer'", ViewGroup.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        cancelView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so one tap cannot start two
        // cancels or two saves.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.save, "method 'save'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.save();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GoalTrackingInitialization target = this.target;
        // A second unbind throws, because target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.questionsContainer = null;

        // Clearing the listeners drops the views' references to the fragment.
        cancelView.setOnClickListener(null);
        cancelView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
