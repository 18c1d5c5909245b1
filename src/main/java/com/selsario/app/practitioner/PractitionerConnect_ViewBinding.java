/*
 * Connects PractitionerConnect's three clickable views to its handler methods and detaches them on
 * unbind. The one-argument constructor searches from the window's decor view. Each view is looked
 * up as required, given a debouncing click listener that calls the matching method, and kept in a
 * field so unbind can remove the listener.
 */
package com.selsario.app.practitioner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class PractitionerConnect_ViewBinding implements Unbinder {
  private PractitionerConnect target;

  private View view2131296559;

  private View view2131296436;

  private View view2131296682;

  @UiThread
  public PractitionerConnect_ViewBinding(PractitionerConnect target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PractitionerConnect_ViewBinding(final PractitionerConnect target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent; the description string names the method for that
    // error.
    view = Utils.findRequiredView(source, R.id.email_all_clients, "method 'openMailComposer'");
    view2131296559 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMailComposer();
      }
    });
    view = Utils.findRequiredView(source, R.id.clients, "method 'clientsConnect'");
    view2131296436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clientsConnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.groups, "method 'groupsConnect'");
    view2131296682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.groupsConnect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. The target is cleared before the listeners are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296559.setOnClickListener(null);
    view2131296559 = null;
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
    view2131296682.setOnClickListener(null);
    view2131296682 = null;
  }
}
