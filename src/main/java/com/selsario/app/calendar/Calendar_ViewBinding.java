/*
 * Extends the base binding with a click handler. Tapping add_avent calls Calendar.addEvent through
 * a debouncing listener, which drops rapid repeat taps. unbind removes that listener first and
 * then lets the base binding clear the shared view fields.
 */
package com.selsario.app.calendar;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class Calendar_ViewBinding extends AbstractCalendar_ViewBinding {
  private Calendar target;

  private View addEventView;

  @UiThread
  public Calendar_ViewBinding(Calendar target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Calendar_ViewBinding(final Calendar target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_avent, "method 'addEvent'");
    addEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addEvent();
      }
    });
  }

  @Override
  public void unbind() {
    // As in the base class, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    addEventView.setOnClickListener(null);
    addEventView = null;

    super.unbind();
  }
}
