/*
 * Binds FacilityList's list view from the inflated layout and releases it on unbind. The
 * one-argument constructor uses the activity window's decor view as the lookup root.
 */
package com.selsario.app.calendar.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class FacilityList_ViewBinding implements Unbinder {
  private FacilityList target;

  @UiThread
  public FacilityList_ViewBinding(FacilityList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FacilityList_ViewBinding(FacilityList target, View source) {
    this.target = target;

    // Fails when the layout has no view with this id or it is not a ListView.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FacilityList target = this.target;
    // A second unbind throws because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
