/*
 * Binds GroupGoal's view fields to views found by id in its inflated layout. It also wires the
 * edit, delete and add views to editGoal, deleteGoal and addGoal. The constructor does all lookups
 * and stops with an error if a required view is missing or has the wrong type. The three clickable
 * views are also kept in private fields so unbind can detach their listeners. unbind then clears
 * every field on the fragment and may run only once.
 */
package com.selsario.app.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.satsuware.usefulviews.LabelledSpinner;

public class GroupGoal_ViewBinding implements Unbinder {
  private GroupGoal target;

  /**
   * Keeps the edit_goal view only so unbind can remove its click listener; the next two fields do
   * the same for delete_goal and add.
   */
  private View view2131296554;

  private View view2131296504;

  private View view2131296308;

  @UiThread
  public GroupGoal_ViewBinding(final GroupGoal target, View source) {
    this.target = target;

    View view;
    target.goal_tracking_day = Utils.findRequiredViewAsType(source, R.id.goal_tracking_day, "field 'goal_tracking_day'", LabelledSpinner.class);
    target.goal_questions = Utils.findRequiredViewAsType(source, R.id.goal_questions, "field 'goal_questions'", ListView.class);
    target.goalQuestionsHeader = Utils.findRequiredView(source, R.id.goal_questions_header, "field 'goalQuestionsHeader'");
    target.goalName = Utils.findRequiredViewAsType(source, R.id.goal_name, "field 'goalName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_goal, "field 'editGoal' and method 'editGoal'");
    target.editGoal = view;
    view2131296554 = view;
    // A debouncing listener is used so a rapid double tap calls editGoal only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editGoal();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_goal, "field 'deleteGoal' and method 'deleteGoal'");
    target.deleteGoal = view;
    view2131296504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteGoal();
      }
    });
    target.noGoalContainer = Utils.findRequiredView(source, R.id.no_goal_container, "field 'noGoalContainer'");
    target.goalContainer = Utils.findRequiredView(source, R.id.goal_container, "field 'goalContainer'");
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'addGoal'");
    target.add = view;
    view2131296308 = view;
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
    GroupGoal target = this.target;
    // Clearing target marks the binding as used, so a second unbind throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goal_tracking_day = null;
    target.goal_questions = null;
    target.goalQuestionsHeader = null;
    target.goalName = null;
    target.editGoal = null;
    target.deleteGoal = null;
    target.noGoalContainer = null;
    target.goalContainer = null;
    target.add = null;

    // The listeners are removed so the views no longer hold the fragment through the anonymous
    // click classes.
    view2131296554.setOnClickListener(null);
    view2131296554 = null;
    view2131296504.setOnClickListener(null);
    view2131296504 = null;
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
  }
}
