/*
 * Assigns the calendar_view widget to DateChooserActivity.calendarView and clears it on unbind.
 * The lookup throws if the layout lacks that id, and a second unbind throws because target is
 * already cleared.
 */
package com.selsario.app.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.selsario.app.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class DateChooserActivity_ViewBinding implements Unbinder {
  private DateChooserActivity target;

  @UiThread
  public DateChooserActivity_ViewBinding(DateChooserActivity target) {
    // Uses the window's decor view as the root, so setContentView must run before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DateChooserActivity_ViewBinding(DateChooserActivity target, View source) {
    this.target = target;

    target.calendarView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", MaterialCalendarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateChooserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
  }
}
