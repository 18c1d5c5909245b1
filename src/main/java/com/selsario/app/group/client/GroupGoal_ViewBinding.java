/*
 * Ties GroupGoal's banner, action button and info text fields to views in its inflated layout,
 * throwing if any is missing or of the wrong type; unbind nulls them once and throws if called
 * again.
 */
package com.selsario.app.group.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class GroupGoal_ViewBinding implements Unbinder {
  private GroupGoal target;

  @UiThread
  public GroupGoal_ViewBinding(GroupGoal target, View source) {
    this.target = target;

    // Bound as a plain View because GroupGoal changes only its visibility.
    target.needsAction = Utils.findRequiredView(source, R.id.needs_action, "field 'needsAction'");
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", TextView.class);
    target.actionInfo = Utils.findRequiredViewAsType(source, R.id.action_info, "field 'actionInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupGoal target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.needsAction = null;
    target.actionButton = null;
    target.actionInfo = null;
  }
}
