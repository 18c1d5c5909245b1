/*
 * Binds the activity's start_date field and treatment list from a root view, and fails if either
 * required view is missing or has the wrong type. The one-argument constructor uses the window's
 * decor view as the root.
 */
package com.selsario.app.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupClientAddTreatment_ViewBinding implements Unbinder {
  private GroupClientAddTreatment target;

  @UiThread
  public GroupClientAddTreatment_ViewBinding(GroupClientAddTreatment target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupClientAddTreatment_ViewBinding(GroupClientAddTreatment target, View source) {
    this.target = target;

    target.start_date = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'start_date'", MaterialEditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.treatmentList, "field 'listView'", StickyListHeadersListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clears both bound fields and the stored target. Because target becomes null, a second call
    // throws IllegalStateException.
    GroupClientAddTreatment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.start_date = null;
    target.listView = null;
  }
}
