/*
 * Binds ResetPassword's two password fields and wires the activate button to onClickSignUp; unbind
 * reverses all of it.
 */
package com.selsario.app.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ResetPassword_ViewBinding implements Unbinder {
  private ResetPassword target;

  /**
   * Kept so unbind can remove the click listener from the activate button.
   */
  private View view2131296298;

  @UiThread
  public ResetPassword_ViewBinding(ResetPassword target) {
    // With no view given, lookups search the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPassword_ViewBinding(final ResetPassword target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // TextView.
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextView.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activate, "method 'onClickSignUp'");
    view2131296298 = view;
    // The debouncing listener drops extra clicks that arrive before it resets, so a quick double
    // tap starts validation only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPassword target = this.target;
    // A second unbind fails fast instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.password = null;
    target.confirmPassword = null;

    // Detaching the listener stops the button from keeping a reference to the activity.
    view2131296298.setOnClickListener(null);
    view2131296298 = null;
  }
}
