/*
 * Assigns AllWorkoutsFragment's list and empty-message views from the fragment's inflated root
 * using ButterKnife's required lookups, which fail on a missing or mistyped view. unbind nulls
 * both fields and throws if it is called a second time.
 */
package com.selsario.app.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class AllWorkoutsFragment_ViewBinding implements Unbinder {
  private AllWorkoutsFragment target;

  @UiThread
  public AllWorkoutsFragment_ViewBinding(AllWorkoutsFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.noItems = Utils.findRequiredViewAsType(source, R.id.no_items, "field 'noItems'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllWorkoutsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.noItems = null;
  }
}
