/*
 * Butter Knife binding for GoalEdit. The constructor finds the text field, publish switch, metric
 * container and add-tracking view by id in the given root, which defaults to the window's decor
 * view, and assigns them to the activity's fields. unbind nulls all four fields again.
 */
package com.selsario.app.goal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class GoalEdit_ViewBinding implements Unbinder {
  private GoalEdit target;

  @UiThread
  public GoalEdit_ViewBinding(GoalEdit target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoalEdit_ViewBinding(GoalEdit target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", EditText.class);
    target.publish = Utils.findRequiredViewAsType(source, R.id.publish, "field 'publish'", Switch.class);
    target.metricContainer = Utils.findRequiredViewAsType(source, R.id.metric_container, "field 'metricContainer'", LinearLayout.class);
    target.addTracking = Utils.findRequiredView(source, R.id.add_goal_tracking, "field 'addTracking'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GoalEdit target = this.target;
    // A second unbind call throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.publish = null;
    target.metricContainer = null;
    target.addTracking = null;
  }
}
