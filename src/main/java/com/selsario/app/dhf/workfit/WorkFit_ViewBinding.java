/*
 * Connects the schedule, connect and access views of a WorkFit screen to its goToSchedule,
 * goToConnect and goToAccessIcon methods through debouncing click listeners, and detaches them
 * again on unbind. The constructor looks each view up under source and keeps it in a field so
 * unbind can later remove its listener and drop the reference.
 */
package com.selsario.app.dhf.workfit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class WorkFit_ViewBinding implements Unbinder {
  private WorkFit target;

  private View scheduleView;

  private View connectView;

  private View accessView;

  @UiThread
  public WorkFit_ViewBinding(WorkFit target) {
    // With no explicit root, the views are searched in the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkFit_ViewBinding(final WorkFit target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time when the id is absent under source, naming the target
    // method in its message.
    view = Utils.findRequiredView(source, R.id.schedule, "method 'goToSchedule'");
    scheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSchedule();
      }
    });
    view = Utils.findRequiredView(source, R.id.connect, "method 'goToConnect'");
    connectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToConnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.access, "method 'goToAccessIcon'");
    accessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToAccessIcon();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkFit target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    scheduleView.setOnClickListener(null);
    scheduleView = null;
    connectView.setOnClickListener(null);
    connectView = null;
    accessView.setOnClickListener(null);
    accessView = null;
  }
}
