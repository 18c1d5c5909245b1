/*
 * Looks up the activity's list view by id and assigns it to the activity's field, and unbind
 * clears it again. The one-argument constructor searches the window's decor view.
 */
package com.selsario.app.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ClientAlerts_ViewBinding implements Unbinder {
  private ClientAlerts target;

  @UiThread
  public ClientAlerts_ViewBinding(ClientAlerts target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClientAlerts_ViewBinding(ClientAlerts target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientAlerts target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
