/*
 * Attaches a ServicesOffered screen's list view and add view to its fields by looking each one up
 * by id in a source view, and detaches them again in unbind. unbind clears the stored target
 * before it nulls the fields, so a second call throws instead of running twice.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ServicesOffered_ViewBinding implements Unbinder {
  private ServicesOffered target;

  @UiThread
  public ServicesOffered_ViewBinding(ServicesOffered target) {
    // Views are looked up under the window's decor view, so the screen's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServicesOffered_ViewBinding(ServicesOffered target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.add = Utils.findRequiredView(source, R.id.add, "field 'add'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ServicesOffered target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.add = null;
  }
}
