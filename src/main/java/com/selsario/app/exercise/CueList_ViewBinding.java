/*
 * Binds CueList's listView (a ListView at R.id.list) and its add view under a root view, which is
 * the window's decor view by default. Binding fails if either view is missing. unbind clears both
 * fields and throws on a second call.
 */
package com.selsario.app.exercise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class CueList_ViewBinding implements Unbinder {
  private CueList target;

  @UiThread
  public CueList_ViewBinding(CueList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CueList_ViewBinding(CueList target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.add = Utils.findRequiredView(source, R.id.add, "field 'add'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CueList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.add = null;
  }
}
