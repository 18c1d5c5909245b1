/*
 * Binds StripePayment's annotated fields to views found in the activity window and sends submit
 * and close clicks to doPay and doClose through debouncing listeners. unbind() reverses this: it
 * clears the fields and removes both click listeners, and it may be called only once.
 */
package com.selsario.app.payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class StripePayment_ViewBinding implements Unbinder {
  private StripePayment target;

  /**
   * Keeps the close button so that unbind can detach its listener.
   */
  private View view2131296440;

  /**
   * Keeps the submit button for the same reason.
   */
  private View view2131297155;

  @UiThread
  public StripePayment_ViewBinding(StripePayment target) {
    // Searches the whole window, so setContentView must already have run, as it does in
    // StripePayment.onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StripePayment_ViewBinding(final StripePayment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is missing or the view has the wrong type; the quoted
    // text names the field in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.cardNumber = Utils.findRequiredViewAsType(source, R.id.cardNumber, "field 'cardNumber'", EditText.class);
    target.cardMonth = Utils.findRequiredViewAsType(source, R.id.month, "field 'cardMonth'", EditText.class);
    target.cardYear = Utils.findRequiredViewAsType(source, R.id.year, "field 'cardYear'", EditText.class);
    target.cardCVC = Utils.findRequiredViewAsType(source, R.id.cvc, "field 'cardCVC'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submitButton, "field 'submit' and method 'doPay'");
    target.submit = Utils.castView(view, R.id.submitButton, "field 'submit'", AppCompatButton.class);
    view2131297155 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, which limits repeated validate
    // calls from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeButton, "field 'close' and method 'doClose'");
    target.close = Utils.castView(view, R.id.closeButton, "field 'close'", AppCompatButton.class);
    view2131296440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StripePayment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.desc = null;
    target.cardNumber = null;
    target.cardMonth = null;
    target.cardYear = null;
    target.cardCVC = null;
    target.submit = null;
    target.close = null;

    view2131297155.setOnClickListener(null);
    view2131297155 = null;
    view2131296440.setOnClickListener(null);
    view2131296440 = null;
  }
}
