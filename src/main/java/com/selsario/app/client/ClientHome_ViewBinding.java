/*
 * Connects ClientHome's annotated fields and click handlers to views inside a given source view,
 * and undoes that in unbind. Each clickable view is looked up, assigned to its field and kept in
 * its own private field. It then gets a DebouncingOnClickListener forwarding to connect, checkIn,
 * start, alerts, or weeklyMovement for the graph. The three count TextViews are only looked up and
 * cast.
 */
package com.selsario.app.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ClientHome_ViewBinding implements Unbinder {
  private ClientHome target;

  private View view2131296449;

  private View view2131296416;

  private View view2131297131;

  private View view2131296320;

  private View view2131296672;

  /**
   * Uses the window's decor view as the search root, so every bound id must exist somewhere in the
   * window.
   */
  @UiThread
  public ClientHome_ViewBinding(ClientHome target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClientHome_ViewBinding(final ClientHome target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the text passed here names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.connect, "field 'connect' and method 'connect'");
    target.connect = view;
    view2131296449 = view;
    // The debouncing listener ignores further clicks on any bound view until the main thread runs
    // its next posted task, so a quick double tap starts the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connect();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_in, "field 'checkIn' and method 'checkIn'");
    target.checkIn = view;
    view2131296416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'start'");
    target.start = view;
    view2131297131 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
    // These count views get no listener, so unbind only nulls them.
    target.startCount = Utils.findRequiredViewAsType(source, R.id.start_count, "field 'startCount'", TextView.class);
    target.checkinCount = Utils.findRequiredViewAsType(source, R.id.checkin_count, "field 'checkinCount'", TextView.class);
    target.alertsCount = Utils.findRequiredViewAsType(source, R.id.alerts_count, "field 'alertsCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.alerts, "field 'alerts' and method 'alerts'");
    target.alerts = view;
    view2131296320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alerts();
      }
    });
    view = Utils.findRequiredView(source, R.id.graph_id, "field 'graph' and method 'weeklyMovement'");
    target.graph = view;
    view2131296672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weeklyMovement();
      }
    });
  }

  /**
   * Throws if called twice. Otherwise it clears every field it set and removes the five click
   * listeners through the kept view references, so those views no longer hold the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    ClientHome target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connect = null;
    target.checkIn = null;
    target.start = null;
    target.startCount = null;
    target.checkinCount = null;
    target.alertsCount = null;
    target.alerts = null;
    target.graph = null;

    view2131296449.setOnClickListener(null);
    view2131296449 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;
    view2131297131.setOnClickListener(null);
    view2131297131 = null;
    view2131296320.setOnClickListener(null);
    view2131296320 = null;
    view2131296672.setOnClickListener(null);
    view2131296672 = null;
  }
}
