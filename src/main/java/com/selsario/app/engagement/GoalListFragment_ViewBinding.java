/*
 * Connects GoalListFragment's annotated view fields to the views in its inflated layout and sends
 * debounced clicks on the add view to addGoal. unbind nulls those fields, removes the click
 * listener, and throws if it is called a second time.
 */
package com.selsario.app.engagement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class GoalListFragment_ViewBinding implements Unbinder {
  private GoalListFragment target;

  private View addGoalView;

  @UiThread
  public GoalListFragment_ViewBinding(final GoalListFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or has the wrong type; the quoted
    // text names the field in that error.
    target.list = Utils.findRequiredViewAsType(source, R.id.goalList, "field 'list'", ListView.class);
    target.needsAction = Utils.findRequiredView(source, R.id.needs_action, "field 'needsAction'");
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", TextView.class);
    target.actionInfo = Utils.findRequiredViewAsType(source, R.id.action_info, "field 'actionInfo'", TextView.class);
    target.noGoalText = Utils.findRequiredViewAsType(source, R.id.no_goal_text, "field 'noGoalText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add, "field 'addGoal' and method 'addGoal'");
    target.addGoal = view;
    addGoalView = view;
    // The debouncing listener ignores clicks that arrive before the previous click has finished
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addGoal();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoalListFragment target = this.target;
    // A null target means unbind already ran once, so a second call fails instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.needsAction = null;
    target.actionButton = null;
    target.actionInfo = null;
    target.noGoalText = null;
    target.addGoal = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    addGoalView.setOnClickListener(null);
    addGoalView = null;
  }
}
