/*
 * A ButterKnife view binder for GlobalMetricSettings that fills thirteen of its view fields from
 * the inflated layout and clears them on unbind. Text inputs hold the numbers, and each measured
 * quantity except sets, reps and heart rate is paired with a LabelledSpinner for its unit. The
 * binder keeps the target only between construction and unbind.
 */
package com.selsario.app.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.satsuware.usefulviews.LabelledSpinner;

public class GlobalMetricSettings_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind; a null value here means the bindings are
   * already cleared.
   */
  private GlobalMetricSettings target;

  @UiThread
  public GlobalMetricSettings_ViewBinding(GlobalMetricSettings target) {
    // With only an activity given, views are looked up under its window's decor view, so the whole
    // content hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GlobalMetricSettings_ViewBinding(GlobalMetricSettings target, View source) {
    this.target = target;

    // Each ButterKnife lookup throws if the id is missing or the view has another type, and its
    // message uses the quoted field description, so a layout change fails here rather than later
    // with a null.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalMetricSettings target = this.target;
    // A second unbind call fails fast instead of silently nulling fields that may have been
    // rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
  }
}
