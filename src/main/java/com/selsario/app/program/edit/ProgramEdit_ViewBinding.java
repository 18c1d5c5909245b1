/*
 * Binds the fragment container and step indicator views of a ProgramEdit activity to its fields by
 * resource id, and clears them again on unbind.
 */
package com.selsario.app.program.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.selsario.app.utils.vendor.stepper.StepsView;

public class ProgramEdit_ViewBinding implements Unbinder {
  private ProgramEdit target;

  @UiThread
  public ProgramEdit_ViewBinding(ProgramEdit target) {
    // With no root given, lookups start from the activity window's decor view, so both ids must
    // exist somewhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProgramEdit_ViewBinding(ProgramEdit target, View source) {
    this.target = target;

    target.fragmentContainer = Utils.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'");
    target.stepsView = Utils.findRequiredViewAsType(source, R.id.steps_view, "field 'stepsView'", StepsView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgramEdit target = this.target;
    // The stored target is dropped on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
    target.stepsView = null;
  }
}
