/*
 * Connects a NewsList to its layout. The constructor finds the list view and the add button in the
 * given root view, assigns them to the fragment's fields and sends add clicks to its add method
 * through a debouncing listener. unbind reverses this once, and a second call throws.
 */
package com.selsario.app.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class NewsList_ViewBinding implements Unbinder {
  private NewsList target;

  private View view2131296308;

  @UiThread
  public NewsList_ViewBinding(NewsList target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'add'");
    target.add = view;
    // Kept apart from target.add, so unbind can still detach the click listener after clearing
    // that field.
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
    NewsList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.add = null;

    view2131296308.setOnClickListener(null);
    view2131296308 = null;
  }
}
