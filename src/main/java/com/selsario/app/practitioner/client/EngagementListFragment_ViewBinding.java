package com.selsario.app.practitioner.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

/**
 * Wires the list and the add button of EngagementListFragment.
 */
public class EngagementListFragment_ViewBinding implements Unbinder {
  private EngagementListFragment target;

  private View view2131296308;

  @UiThread
  public EngagementListFragment_ViewBinding(final EngagementListFragment target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'addEngagement'");
    target.add = view;
    view2131296308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addEngagement();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EngagementListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.add = null;

    view2131296308.setOnClickListener(null);
    view2131296308 = null;
  }
}
