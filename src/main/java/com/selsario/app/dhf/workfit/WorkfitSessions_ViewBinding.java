/*
 * Binds the session list view of a WorkfitSessions screen to its sessionList field and clears that
 * field again on unbind.
 */
package com.selsario.app.dhf.workfit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class WorkfitSessions_ViewBinding implements Unbinder {
  private WorkfitSessions target;

  @UiThread
  public WorkfitSessions_ViewBinding(WorkfitSessions target) {
    // With no source view given, the window's decor view is searched, so the layout must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkfitSessions_ViewBinding(WorkfitSessions target, View source) {
    this.target = target;

    // Fails at bind time if no ListView has the session_list id, rather than leaving the field
    // null.
    target.sessionList =
        Utils.findRequiredViewAsType(source, R.id.session_list, "field 'sessionList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkfitSessions target = this.target;
    // Unbind works once only; a second call throws because target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sessionList = null;
  }
}
