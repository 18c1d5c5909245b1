/*
 * Links QuickStartView's name, practice, description and thumbnail fields to their views and sends
 * clicks on the acquire view to acquireWorkout. unbind reverses both.
 */
package com.selsario.app.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;

public class QuickStartView_ViewBinding implements Unbinder {
  private QuickStartView target;

  /**
   * The acquire view is kept here only so that unbind can remove its click listener.
   */
  private View view7f090005;

  @UiThread
  public QuickStartView_ViewBinding(QuickStartView target) {
    // The decor view is the search root, so binding must happen after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuickStartView_ViewBinding(final QuickStartView target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.practice = Utils.findRequiredViewAsType(source, R.id.practice, "field 'practice'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ANImageView.class);
    // The acquire view has a click handler but no field in QuickStartView, so this class holds the
    // only reference to it.
    view = Utils.findRequiredView(source, R.id.acquire, "method 'acquireWorkout'");
    view7f090005 = view;
    // The debounced listener ignores rapid repeat taps, so a double tap opens one confirmation
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acquireWorkout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickStartView target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.practice = null;
    target.description = null;
    target.thumbnail = null;

    // Removing the listener stops later clicks from reaching an unbound activity.
    view7f090005.setOnClickListener(null);
    view7f090005 = null;
  }
}
