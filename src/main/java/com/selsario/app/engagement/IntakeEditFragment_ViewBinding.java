/*
 * Binds IntakeEditFragment to its layout: the constructor finds the form container and the button
 * bar and wires the cancel and save buttons to goBack and save through debouncing click listeners.
 * unbind undoes all of this.
 */
package com.selsario.app.engagement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class IntakeEditFragment_ViewBinding implements Unbinder {
  private IntakeEditFragment target;

  /**
   * Keeps the cancel button so unbind can detach its listener.
   */
  private View view2131296400;

  /**
   * Keeps the save button for the same reason.
   */
  private View view2131297050;

  @UiThread
  public IntakeEditFragment_ViewBinding(final IntakeEditFragment target, View source) {
    this.target = target;

    View view;
    // A view that is missing makes the lookup throw, with the quoted field name in the message.
    target.form_container = Utils.findRequiredViewAsType(source, R.id.form_container_id, "field 'form_container'", LinearLayout.class);
    target.editActionButtons = Utils.findRequiredView(source, R.id.button_bar_id, "field 'editActionButtons'");
    view = Utils.findRequiredView(source, R.id.cancel_id, "method 'goBack'");
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.goBack();
      }
            });
    view = Utils.findRequiredView(source, R.id.save_id, "method 'save'");
    view2131297050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.save();
      }
            });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntakeEditFragment target = this.target;
    // A second call to unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.form_container = null;
    target.editActionButtons = null;

    // Removing the listeners stops clicks from reaching the fragment after it is unbound.
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
    view2131297050.setOnClickListener(null);
    view2131297050 = null;
  }
}
