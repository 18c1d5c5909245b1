/*
 * Binds ResultsFragment's list, action panel, action text, action button and no-goal text from the
 * fragment's inflated view, and unbind clears the same five fields. Only the two-argument
 * constructor exists, so a source view must always be supplied. onCreateView binds the inflated
 * layout before it uses any of these fields. needsAction is found as a plain View, and the other
 * four are cast to their declared types.
 */
package com.selsario.app.engagement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ResultsFragment_ViewBinding implements Unbinder {
  private ResultsFragment target;

  @UiThread
  public ResultsFragment_ViewBinding(ResultsFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.goalList, "field 'list'", ListView.class);
    target.needsAction = Utils.findRequiredView(source, R.id.needs_action, "field 'needsAction'");
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", TextView.class);
    target.actionInfo = Utils.findRequiredViewAsType(source, R.id.action_info, "field 'actionInfo'", TextView.class);
    target.noGoalText = Utils.findRequiredViewAsType(source, R.id.no_goal_text, "field 'noGoalText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.needsAction = null;
    target.actionButton = null;
    target.actionInfo = null;
    target.noGoalText = null;
  }
}
