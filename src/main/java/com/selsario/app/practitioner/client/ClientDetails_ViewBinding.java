/*
 * Binds the tabs and pager fields of ClientDetails to their views by id, searching the activity's
 * decor view by default, and clears them again on unbind.
 */
package com.selsario.app.practitioner.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ClientDetails_ViewBinding implements Unbinder {
  private ClientDetails target;

  @UiThread
  public ClientDetails_ViewBinding(ClientDetails target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClientDetails_ViewBinding(ClientDetails target, View source) {
    this.target = target;

    // Fails with an error naming the field if the view is missing or of another type.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientDetails target = this.target;
    // A second unbind throws, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;
  }
}
