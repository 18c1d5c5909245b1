/*
 * Connects EnrollClients to its layout: it finds the signup_url TextView under a root view and
 * stores it in the activity's field, and unbind() clears that field once, throwing on any second
 * call.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class EnrollClients_ViewBinding implements Unbinder {
  private EnrollClients target;

  @UiThread
  public EnrollClients_ViewBinding(EnrollClients target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnrollClients_ViewBinding(EnrollClients target, View source) {
    this.target = target;

    // Binding stops here with an exception if no view has this id or the view is not a TextView.
    target.signup_url = Utils.findRequiredViewAsType(source, R.id.signup_url, "field 'signup_url'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnrollClients target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signup_url = null;
  }
}
