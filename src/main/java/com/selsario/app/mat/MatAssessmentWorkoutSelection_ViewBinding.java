/*
 * Connects MatAssessmentWorkoutSelection's switch and spinner fields to views under a given root,
 * which by default is the activity window's decor view, and clears them on unbind. Each lookup
 * uses findRequiredViewAsType, which throws when the view is missing or has the wrong type. unbind
 * can run only once.
 */
package com.selsario.app.mat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.satsuware.usefulviews.LabelledSpinner;

public class MatAssessmentWorkoutSelection_ViewBinding implements Unbinder {
  private MatAssessmentWorkoutSelection target;

  @UiThread
  public MatAssessmentWorkoutSelection_ViewBinding(MatAssessmentWorkoutSelection target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatAssessmentWorkoutSelection_ViewBinding(MatAssessmentWorkoutSelection target, View source) {
    this.target = target;

    // The quoted field names go into the exception message when a view is missing.
    target.strength = Utils.findRequiredViewAsType(source, R.id.strength, "field 'strength'", Switch.class);
    target.strengthClientFitnessType = Utils.findRequiredViewAsType(source, R.id.strength_client_fitness_type, "field 'strengthClientFitnessType'", LabelledSpinner.class);
    target.power = Utils.findRequiredViewAsType(source, R.id.power, "field 'power'", Switch.class);
    target.powerClientFitnessType = Utils.findRequiredViewAsType(source, R.id.power_client_fitness_type, "field 'powerClientFitnessType'", LabelledSpinner.class);
    target.endurance = Utils.findRequiredViewAsType(source, R.id.endurance, "field 'endurance'", Switch.class);
    target.enduranceClientFitnessType = Utils.findRequiredViewAsType(source, R.id.endurance_client_fitness_type, "field 'enduranceClientFitnessType'", LabelledSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatAssessmentWorkoutSelection target = this.target;
    // target is cleared on the first call, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.strength = null;
    target.strengthClientFitnessType = null;
    target.power = null;
    target.powerClientFitnessType = null;
    target.endurance = null;
    target.enduranceClientFitnessType = null;
  }
}
