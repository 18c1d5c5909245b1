/*
 * Binds the list screen's ListView and add button from the activity window. add is kept as a plain
 * View, so any view type with that id works. unbind() nulls both fields and throws on a second
 * call.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ConditionsTreated_ViewBinding implements Unbinder {
  private ConditionsTreated target;

  @UiThread
  public ConditionsTreated_ViewBinding(ConditionsTreated target) {
    // Requires the layout to be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConditionsTreated_ViewBinding(ConditionsTreated target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.add = Utils.findRequiredView(source, R.id.add, "field 'add'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ConditionsTreated target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.add = null;
  }
}
