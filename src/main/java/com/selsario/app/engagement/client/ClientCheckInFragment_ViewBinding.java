/*
 * Binds the fragment's list and empty-text views for ButterKnife: the constructor looks up both
 * ids in the inflated view and assigns them, failing if one is missing or of the wrong type.
 * unbind clears both fields.
 */
package com.selsario.app.engagement.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ClientCheckInFragment_ViewBinding implements Unbinder {
  private ClientCheckInFragment target;

  @UiThread
  public ClientCheckInFragment_ViewBinding(ClientCheckInFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.noItems = Utils.findRequiredViewAsType(source, R.id.no_items, "field 'noItems'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientCheckInFragment target = this.target;
    // A second unbind call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.noItems = null;
  }
}
