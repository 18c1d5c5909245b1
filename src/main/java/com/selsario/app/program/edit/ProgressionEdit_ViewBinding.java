/*
 * Connects ProgressionEdit's bound fields to the views found by id in its inflated layout and
 * wires the add view's click to addExercise. The constructor fills every field and fails if a
 * required view is missing or has the wrong type. unbind clears all of them, removes the click
 * listener, and may run only once.
 */
package com.selsario.app.program.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.selsario.app.utils.dragNdrop.DragNDropListView;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ProgressionEdit_ViewBinding implements Unbinder {
  private ProgressionEdit target;

  /**
   * Kept so that unbind can drop the click listener from the add view.
   */
  private View view2131296308;

  @UiThread
  public ProgressionEdit_ViewBinding(final ProgressionEdit target, View source) {
    this.target = target;

    View view;
    target.daysContainer = Utils.findRequiredView(source, R.id.days_container, "field 'daysContainer'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", MaterialEditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", MaterialEditText.class);
    target.days = Utils.findRequiredViewAsType(source, R.id.days, "field 'days'", RecyclerView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", MaterialEditText.class);
    target.mobility_duration = Utils.findRequiredViewAsType(source, R.id.mobility, "field 'mobility_duration'", MaterialEditText.class);
    target.metabolic_duration = Utils.findRequiredViewAsType(source, R.id.metabolic, "field 'metabolic_duration'", MaterialEditText.class);
    target.strength_duration = Utils.findRequiredViewAsType(source, R.id.strength, "field 'strength_duration'", MaterialEditText.class);
    target.power_duration = Utils.findRequiredViewAsType(source, R.id.power, "field 'power_duration'", MaterialEditText.class);
    target.exerciseListView = Utils.findRequiredViewAsType(source, R.id.exercise_list, "field 'exerciseListView'", DragNDropListView.class);
    target.listHeader = Utils.findRequiredView(source, R.id.list_header, "field 'listHeader'");
    view = Utils.findRequiredView(source, R.id.add, "field 'addExercise' and method 'addExercise'");
    target.addExercise = view;
    view2131296308 = view;
    // The debouncing listener drops a quick second tap, so a double tap calls addExercise once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addExercise();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressionEdit target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the views; ProgressionEdit must not use them after this.
    target.daysContainer = null;
    target.name = null;
    target.description = null;
    target.days = null;
    target.duration = null;
    target.mobility_duration = null;
    target.metabolic_duration = null;
    target.strength_duration = null;
    target.power_duration = null;
    target.exerciseListView = null;
    target.listHeader = null;
    target.addExercise = null;

    view2131296308.setOnClickListener(null);
    view2131296308 = null;
  }
}
