/*
 * ButterKnife binding that fills and clears the list and noQuickstarts fields of QuickStarts by
 * view id.
 */
package com.selsario.app.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class QuickStarts_ViewBinding implements Unbinder {
  private QuickStarts target;

  @UiThread
  public QuickStarts_ViewBinding(QuickStarts target) {
    // Without a source view, it searches the window's decor view, which holds the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuickStarts_ViewBinding(QuickStarts target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.noQuickstarts = Utils.findRequiredView(source, R.id.no_quickstarts, "field 'noQuickstarts'");
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickStarts target = this.target;
    // Clearing target on the first call makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.noQuickstarts = null;
  }
}
