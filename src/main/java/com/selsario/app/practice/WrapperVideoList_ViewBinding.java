/*
 * Binds a WrapperVideoList screen's list view and add view to its fields and sends debounced
 * clicks on the add view to its add method. The add view is also kept here, so unbind can remove
 * its listener after nulling the screen's fields. A second unbind throws because the target is
 * cleared first.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class WrapperVideoList_ViewBinding implements Unbinder {
  private WrapperVideoList target;

  private View addView;

  @UiThread
  public WrapperVideoList_ViewBinding(WrapperVideoList target) {
    // Views are found under the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WrapperVideoList_ViewBinding(final WrapperVideoList target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'add'");
    // The add field is a plain View, so no cast is needed here, unlike the list view.
    target.add = view;
    addView = view;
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
    WrapperVideoList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.add = null;

    addView.setOnClickListener(null);
    addView = null;
  }
}
