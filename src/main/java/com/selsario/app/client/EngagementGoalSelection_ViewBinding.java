/*
 * Wires EngagementGoalSelection's list and add views from an inflated layout and routes add clicks
 * to addCustomGoal. unbind clears these links.
 */
package com.selsario.app.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class EngagementGoalSelection_ViewBinding implements Unbinder {
  private EngagementGoalSelection target;

  /**
   * The add view is kept here so that unbind can detach its click listener.
   */
  private View view7f090034;

  @UiThread
  public EngagementGoalSelection_ViewBinding(final EngagementGoalSelection target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a ListView.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'addCustomGoal'");
    target.add = view;
    view7f090034 = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that come too fast after one another,
    // so a quick double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCustomGoal();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EngagementGoalSelection target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.add = null;

    view7f090034.setOnClickListener(null);
    view7f090034 = null;
  }
}
