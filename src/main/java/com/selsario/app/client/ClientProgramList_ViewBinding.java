package com.selsario.app.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

/**
 * Binds the list view. The one-argument constructor searches the window decor view.
 */
public class ClientProgramList_ViewBinding implements Unbinder {
  private ClientProgramList target;

  @UiThread
  public ClientProgramList_ViewBinding(ClientProgramList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClientProgramList_ViewBinding(ClientProgramList target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientProgramList target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
