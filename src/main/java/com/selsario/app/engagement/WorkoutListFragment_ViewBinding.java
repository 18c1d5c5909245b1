/*
 * Connects WorkoutListFragment's list field and add handler to views in its inflated layout.
 * unbind undoes this and clears the target, so calling unbind a second time throws
 * IllegalStateException.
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

public class WorkoutListFragment_ViewBinding implements Unbinder {
  private WorkoutListFragment target;

  private View addView;

  @UiThread
  public WorkoutListFragment_ViewBinding(final WorkoutListFragment target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    // Both lookups are required, so a layout missing R.id.list or R.id.add fails here during
    // binding.
    view = Utils.findRequiredView(source, R.id.add, "method 'add'");
    addView = view;
    // The debouncing listener ignores rapid repeat taps, so add() is not triggered twice by a
    // double tap.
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
    WorkoutListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    // Removing the listener drops the reference to the fragment that the click closure holds.
    addView.setOnClickListener(null);
    addView = null;
  }
}
