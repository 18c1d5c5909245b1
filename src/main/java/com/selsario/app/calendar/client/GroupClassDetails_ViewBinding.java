/*
 * Connects GroupClassDetails' view fields to views found by id and routes taps on the cancel, book
 * and view_bookings views to the activity's matching methods. A lookup fails when a required view
 * is missing or has the wrong type, and the quoted field text names the field in that error.
 * unbind clears every field and listener, and may run only once per binding.
 */
package com.selsario.app.calendar.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class GroupClassDetails_ViewBinding implements Unbinder {
  private GroupClassDetails target;

  /**
   * Kept apart from the target's fields so unbind can still reach the views to detach their
   * listeners after the target reference is cleared.
   */
  private View cancelClickTarget;
  private View bookClickTarget;
  private View viewBookingsClickTarget;

  @UiThread
  public GroupClassDetails_ViewBinding(GroupClassDetails target) {
    // With only the activity, views are searched from its window's decor view, which holds the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupClassDetails_ViewBinding(final GroupClassDetails target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.startDate = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'startDate'", TextView.class);
    target.endDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDate'", TextView.class);
    target.frequency = Utils.findRequiredViewAsType(source, R.id.frequency, "field 'frequency'", TextView.class);
    target.currentBookings = Utils.findRequiredViewAsType(source, R.id.current_bookings, "field 'currentBookings'", TextView.class);
    target.myBookingsView = Utils.findRequiredViewAsType(source, R.id.my_bookings, "field 'myBookingsView'", TextView.class);
    target.myBookingsContainer = Utils.findRequiredView(source, R.id.my_bookings_container, "field 'myBookingsContainer'");
    View view;
    // One lookup serves both the field and the click handler, so the field and the listener share
    // the same view.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
    target.cancel = view;
    cancelClickTarget = view;
    // The debouncing listener keeps rapid repeat taps from calling the activity method twice,
    // which would otherwise send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.book, "field 'book' and method 'book'");
    target.book = view;
    bookClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.book();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_bookings, "field 'viewBookings' and method 'viewBookings'");
    target.viewBookings = view;
    viewBookingsClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewBookings();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupClassDetails target = this.target;
    // A second call throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
    target.startDate = null;
    target.endDate = null;
    target.frequency = null;
    target.currentBookings = null;
    target.myBookingsView = null;
    target.myBookingsContainer = null;
    target.cancel = null;
    target.book = null;
    target.viewBookings = null;

    // Removing the listeners drops their hold on the activity, which they reference through the
    // captured target.
    cancelClickTarget.setOnClickListener(null);
    cancelClickTarget = null;
    bookClickTarget.setOnClickListener(null);
    bookClickTarget = null;
    viewBookingsClickTarget.setOnClickListener(null);
    viewBookingsClickTarget = null;
  }
}
