/*
 * Binds HabitListFragment's list field and add button against the fragment's inflated view,
 * throwing if either is missing, and sends debounced add clicks to target.add(). unbind clears
 * both and throws IllegalStateException if called a second time.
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

public class HabitListFragment_ViewBinding implements Unbinder {
  private HabitListFragment target;

  private View view2131296308;

  /**
   * The view to search is always passed in; here it is the view inflated in onCreateView.
   */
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

    // Removing the listener drops the click handler's reference to the fragment.
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
  }
}
