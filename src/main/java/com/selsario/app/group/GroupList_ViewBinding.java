/*
 * Wires GroupList's layout to its fields and clicks: the constructor finds the required list and
 * add views, failing if either is missing, and routes debounced add clicks to target.add(). unbind
 * clears listView and the click listener, and a second call throws IllegalStateException.
 */
package com.selsario.app.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class GroupList_ViewBinding implements Unbinder {
  private GroupList target;

  private View view2131296308;

  @UiThread
  public GroupList_ViewBinding(GroupList target) {
    // Without an explicit source view, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupList_ViewBinding(final GroupList target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.add, "method 'add'");
    view2131296308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    // Removing the listener drops the click handler's reference to the activity.
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
  }
}
