/*
 * Binds the fragment's view fields to views found by id in the inflated layout, wires the two
 * apply buttons to the fragment's click methods, and undoes all of this in unbind. Each lookup is
 * required, so a layout lacking any of these ids fails during construction. unbind may run only
 * once per binding; a second call throws, because target has already been cleared.
 */
package com.selsario.app.program.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.satsuware.usefulviews.LabelledSpinner;

public class ProgressionExerciseEdit_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, and a null value marks the bindings as already released.
   */
  private ProgressionExerciseEdit target;

  /**
   * The clicked views are kept so that unbind can detach their listeners.
   */
  private View view2131296337;

  private View view2131296336;

  @UiThread
  public ProgressionExerciseEdit_ViewBinding(final ProgressionExerciseEdit target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the view is absent or has
    // the wrong type.
    target.sets = Utils.findRequiredViewAsType(source, R.id.sets, "field 'sets'", EditText.class);
    target.reps = Utils.findRequiredViewAsType(source, R.id.reps, "field 'reps'", EditText.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", EditText.class);
    target.distance_unit = Utils.findRequiredViewAsType(source, R.id.distance_unit, "field 'distance_unit'", LabelledSpinner.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", EditText.class);
    target.duration_unit = Utils.findRequiredViewAsType(source, R.id.duration_unit, "field 'duration_unit'", LabelledSpinner.class);
    target.hold = Utils.findRequiredViewAsType(source, R.id.hold, "field 'hold'", EditText.class);
    target.hold_unit = Utils.findRequiredViewAsType(source, R.id.hold_unit, "field 'hold_unit'", LabelledSpinner.class);
    target.pause = Utils.findRequiredViewAsType(source, R.id.pause, "field 'pause'", EditText.class);
    target.pause_unit = Utils.findRequiredViewAsType(source, R.id.pause_unit, "field 'pause_unit'", LabelledSpinner.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", EditText.class);
    target.weight_unit = Utils.findRequiredViewAsType(source, R.id.weight_unit, "field 'weight_unit'", LabelledSpinner.class);
    target.heart_rate = Utils.findRequiredViewAsType(source, R.id.heart_rate, "field 'heart_rate'", EditText.class);
    view = Utils.findRequiredView(source, R.id.apply_to_all, "field 'applyToAll' and method 'applyToAll'");
    target.applyToAll = view;
    view2131296337 = view;
    // The debouncing listener drops a click that arrives before clicks are re-enabled, so a quick
    // double tap runs applyToAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyToAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_from_global, "field 'applyFromGlobal' and method 'applyFromGlobal'");
    target.applyFromGlobal = view;
    view2131296336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyFromGlobal();
      }
    });
    // applyButtons only gets a field reference; no click handler is attached to it.
    target.applyButtons = Utils.findRequiredView(source, R.id.apply_buttons, "field 'applyButtons'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressionExerciseEdit target = this.target;
    // A local copy is taken before the check, so the field can be cleared right after it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field leaves the fragment holding no views after teardown.
    target.sets = null;
    target.reps = null;
    target.distance = null;
    target.distance_unit = null;
    target.duration = null;
    target.duration_unit = null;
    target.hold = null;
    target.hold_unit = null;
    target.pause = null;
    target.pause_unit = null;
    target.weight = null;
    target.weight_unit = null;
    target.heart_rate = null;
    target.applyToAll = null;
    target.applyFromGlobal = null;
    target.applyButtons = null;

    // Removing the listeners stops the views from calling back into the fragment.
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
    view2131296336.setOnClickListener(null);
    view2131296336 = null;
  }
}
