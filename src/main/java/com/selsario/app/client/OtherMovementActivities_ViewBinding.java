/*
 * Links OtherMovementActivities' six MaterialEditText fields to their views, and unbind clears
 * them again.
 */
package com.selsario.app.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class OtherMovementActivities_ViewBinding implements Unbinder {
  private OtherMovementActivities target;

  @UiThread
  public OtherMovementActivities_ViewBinding(OtherMovementActivities target) {
    // With no source view given, the window's decor view is searched, so the views must be found
    // after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherMovementActivities_ViewBinding(OtherMovementActivities target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a MaterialEditText, so the layout
    // must contain all six.
    target.daily_activity = Utils.findRequiredViewAsType(source, R.id.daily_activity, "field 'daily_activity'", MaterialEditText.class);
    target.sports = Utils.findRequiredViewAsType(source, R.id.sports, "field 'sports'", MaterialEditText.class);
    target.mobility = Utils.findRequiredViewAsType(source, R.id.mobility, "field 'mobility'", MaterialEditText.class);
    target.strength = Utils.findRequiredViewAsType(source, R.id.strength, "field 'strength'", MaterialEditText.class);
    target.metabolic = Utils.findRequiredViewAsType(source, R.id.metabolic, "field 'metabolic'", MaterialEditText.class);
    target.power = Utils.findRequiredViewAsType(source, R.id.power, "field 'power'", MaterialEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherMovementActivities target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity no longer refers to its views.
    target.daily_activity = null;
    target.sports = null;
    target.mobility = null;
    target.strength = null;
    target.metabolic = null;
    target.power = null;
  }
}
