/*
 * ButterKnife binding that fills and clears the list field of WorkoutView by view id.
 */
package com.selsario.app.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class WorkoutView_ViewBinding implements Unbinder {
  private WorkoutView target;

  @UiThread
  public WorkoutView_ViewBinding(WorkoutView target) {
    // Binds against the window's decor view, the root of the content set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkoutView_ViewBinding(WorkoutView target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkoutView target = this.target;
    // Clearing target on the first call makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
