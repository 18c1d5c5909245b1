/*
 * Connects a GoalTracking fragment to its inflated layout. The constructor looks up the questions
 * container and the cancel and save views, failing if any is missing, and routes their clicks to
 * cancel and saveTracking. unbind undoes this and may run only once.
 */
package com.selsario.app.group.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class GoalTracking_ViewBinding implements Unbinder {
  private GoalTracking target;

  /**
   * Kept so unbind can remove the cancel view's listener.
   */
  private View view2131296396;

  /**
   * Kept so unbind can remove the save view's listener.
   */
  private View view2131297047;

  @UiThread
  public GoalTracking_ViewBinding(final GoalTracking target, View source) {
    this.target = target;

    View view;
    target.questionsContainer = Utils.findRequiredViewAsType(source, R.id.questions_container, "field 'questionsContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view2131296396 = view;
    // The debouncing listener drops rapid repeat clicks, so one tap cannot pop the stack or
    // validate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'saveTracking'");
    view2131297047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveTracking();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoalTracking target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionsContainer = null;

    // Removing the listeners stops the views from keeping the fragment reachable.
    view2131296396.setOnClickListener(null);
    view2131296396 = null;
    view2131297047.setOnClickListener(null);
    view2131297047 = null;
  }
}
