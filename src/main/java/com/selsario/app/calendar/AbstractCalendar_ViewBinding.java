/*
 * Connects an AbstractCalendar to its layout. The constructor looks up five views by id in the
 * given root, by default the window's decor view, and stores them in the activity's fields; unbind
 * nulls them again. Each lookup is required, so a missing view or a wrong type stops binding with
 * an exception naming the field.
 */
package com.selsario.app.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class AbstractCalendar_ViewBinding implements Unbinder {
  private AbstractCalendar target;

  @UiThread
  public AbstractCalendar_ViewBinding(AbstractCalendar target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractCalendar_ViewBinding(AbstractCalendar target, View source) {
    this.target = target;

    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", MaterialCalendarView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.selectedDateView = Utils.findRequiredViewAsType(source, R.id.selected_date, "field 'selectedDateView'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.event_list, "field 'list'", ListView.class);
    // addEvent is looked up without a type because it is only used as a plain View.
    target.addEvent = Utils.findRequiredView(source, R.id.add_avent, "field 'addEvent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractCalendar target = this.target;
    // Unbinding is one-shot; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.toolbar = null;
    target.selectedDateView = null;
    target.list = null;
    target.addEvent = null;
  }
}
