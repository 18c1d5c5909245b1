/*
 * Butter Knife binding for GoalTemplates. It finds the list view and add button by id in the given
 * root, which defaults to the window's decor view, and assigns them to the activity's fields.
 * unbind clears both fields and throws if it is called a second time.
 */
package com.selsario.app.goal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class GoalTemplates_ViewBinding implements Unbinder {
  private GoalTemplates target;

  @UiThread
  public GoalTemplates_ViewBinding(GoalTemplates target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoalTemplates_ViewBinding(GoalTemplates target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.goal_list_view, "field 'listView'", ListView.class);
    target.add = Utils.findRequiredView(source, R.id.add_goal, "field 'add'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GoalTemplates target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.add = null;
  }
}
