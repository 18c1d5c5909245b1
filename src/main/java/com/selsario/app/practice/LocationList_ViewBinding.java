/*
 * Attaches LocationList's list view and add button to the layout and clears them in unbind(),
 * which throws if it runs a second time.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class LocationList_ViewBinding implements Unbinder {
  private LocationList target;

  @UiThread
  public LocationList_ViewBinding(LocationList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationList_ViewBinding(LocationList target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    // add is looked up as a plain View with no type check, so any kind of view with this id is
    // accepted.
    target.add = Utils.findRequiredView(source, R.id.add, "field 'add'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.add = null;
  }
}
