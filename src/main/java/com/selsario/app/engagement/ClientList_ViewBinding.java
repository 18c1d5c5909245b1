/*
 * Connects ClientList's annotated members to its views. The constructor finds the list and add
 * views, stores them in the target's fields, and routes list item clicks to onItemClick and add
 * clicks to inviteClient. The views are also kept in this binder so unbind can detach both
 * listeners and clear the target's fields; a second unbind throws IllegalStateException.
 */
package com.selsario.app.engagement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ClientList_ViewBinding implements Unbinder {
  private ClientList target;

  private View view2131296428;

  private View view2131296308;

  @UiThread
  public ClientList_ViewBinding(ClientList target) {
    // Uses the activity's whole window as the source for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClientList_ViewBinding(final ClientList target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.clientList, "field 'listView' and method 'onItemClick'");
    target.listView = Utils.castView(view, R.id.clientList, "field 'listView'", ListView.class);
    view2131296428 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'inviteClient'");
    target.add = view;
    view2131296308 = view;
    // The debouncing listener drops rapid repeat clicks before they reach inviteClient.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteClient();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.add = null;

    ((AdapterView<?>) view2131296428).setOnItemClickListener(null);
    view2131296428 = null;
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
  }
}
