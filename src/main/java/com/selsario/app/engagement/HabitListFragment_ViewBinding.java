/*
 * Connects a HabitListFragment to its layout. The constructor stores the required R.id.list
 * ListView in the fragment and gives the add view a debounced listener that calls add. The add
 * view is kept so unbind can remove that listener. unbind also nulls the fragment's listView and
 * throws IllegalStateException if called a second time.
 */
package com.selsario.app.engagement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class HabitListFragment_ViewBinding implements Unbinder {
  private HabitListFragment target;

  private View view2131296308;

  @UiThread
  public HabitListFragment_ViewBinding(final HabitListFragment target, View source) {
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
    HabitListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    view2131296308.setOnClickListener(null);
    view2131296308 = null;
  }
}
