/*
 * Finds the graph view, stores it in the activity's graph field and makes clicks on it call
 * weeklyMovement; unbind reverses both.
 */
package com.selsario.app.dhf.homefit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class HomeFit_ViewBinding implements Unbinder {
  private HomeFit target;

  private View graphView;

  @UiThread
  public HomeFit_ViewBinding(HomeFit target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeFit_ViewBinding(final HomeFit target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.graph_id, "field 'graph' and method 'weeklyMovement'");
    target.graph = view;
    graphView = view;
    // The debouncing listener ignores clicks arriving in quick succession, so a double tap runs
    // weeklyMovement once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weeklyMovement();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.graph = null;

    // Removing the listener stops the view from calling into an activity whose bindings are
    // cleared.
    graphView.setOnClickListener(null);
    graphView = null;
  }
}
