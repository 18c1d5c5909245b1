/*
 * Connects EditAppointment's view fields to the views under a given root. Each id is looked up
 * with ButterKnife's required-view helpers, which fail when the view is missing or has the wrong
 * type, and the result is assigned straight into the activity's fields. The event date view also
 * gets a debounced click listener that calls chooseDate. The one-argument constructor uses the
 * activity window's decor view as the root.
 */
package com.selsario.app.calendar.practitioner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.satsuware.usefulviews.LabelledSpinner;

public class EditAppointment_ViewBinding implements Unbinder {
  private EditAppointment target;

  private View eventDateView;

  @UiThread
  public EditAppointment_ViewBinding(EditAppointment target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditAppointment_ViewBinding(final EditAppointment target, View source) {
    this.target = target;

    View view;
    target.calendarType = Utils.findRequiredViewAsType(source, R.id.calendar_type, "field 'calendarType'", LabelledSpinner.class);
    target.client = Utils.findRequiredViewAsType(source, R.id.client, "field 'client'", LabelledSpinner.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.allDay = Utils.findRequiredViewAsType(source, R.id.all_day, "field 'allDay'", Switch.class);
    view = Utils.findRequiredView(source, R.id.event_date, "field 'eventDate' and method 'chooseDate'");
    target.eventDate = Utils.castView(view, R.id.event_date, "field 'eventDate'", TextView.class);
    // Kept so that unbind can remove the click listener later.
    eventDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.chooseDate();
      }
    });
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAppointment target = this.target;
    // Unbinding works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarType = null;
    target.client = null;
    target.name = null;
    target.allDay = null;
    target.eventDate = null;
    target.startTime = null;
    target.endTime = null;

    // Clearing the listener drops its reference to the activity along with the field references
    // above.
    eventDateView.setOnClickListener(null);
    eventDateView = null;
  }
}
