/*
 * Binds GroupClassList's list field to the ListView found by id from the activity's decor view,
 * failing when it is missing or of another type. unbind clears that field and throws if called a
 * second time.
 */
package com.selsario.app.calendar.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class GroupClassList_ViewBinding implements Unbinder {
  private GroupClassList target;

  @UiThread
  public GroupClassList_ViewBinding(GroupClassList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupClassList_ViewBinding(GroupClassList target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupClassList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
