/*
 * Looks up the list and both headers in the activity's view tree and writes them into its fields;
 * unbind clears them again. The one-argument constructor uses the window's decor view as the root,
 * so it must run after setContentView.
 */
package com.selsario.app.engagement.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ClientEngagementGroupList_ViewBinding implements Unbinder {
  private ClientEngagementGroupList target;

  @UiThread
  public ClientEngagementGroupList_ViewBinding(ClientEngagementGroupList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClientEngagementGroupList_ViewBinding(ClientEngagementGroupList target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.workoutHeader = Utils.findRequiredView(source, R.id.workout_header, "field 'workoutHeader'");
    target.groupHeader = Utils.findRequiredView(source, R.id.group_header, "field 'groupHeader'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientEngagementGroupList target = this.target;
    // A second unbind throws instead of clearing an already released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.workoutHeader = null;
    target.groupHeader = null;
  }
}
