/*
 * Binds PractitionerList's list field to its ListView, and unbind releases it.
 */
package com.selsario.app.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class PractitionerList_ViewBinding implements Unbinder {
  private PractitionerList target;

  @UiThread
  public PractitionerList_ViewBinding(PractitionerList target) {
    // When no source is given, the activity's decor view is searched, so this must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PractitionerList_ViewBinding(PractitionerList target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PractitionerList target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
