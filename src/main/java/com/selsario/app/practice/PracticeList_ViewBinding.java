/*
 * Binds the PracticeList ListView by id on construction and clears it on unbind. A second unbind
 * throws.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class PracticeList_ViewBinding implements Unbinder {
  private PracticeList target;

  @UiThread
  public PracticeList_ViewBinding(PracticeList target) {
    // The decor view is searched, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PracticeList_ViewBinding(PracticeList target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if R.id.list is missing or is not a ListView.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
