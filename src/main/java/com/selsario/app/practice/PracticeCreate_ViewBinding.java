/*
 * Binds the name, city and zipcode TextViews of PracticeCreate to views under the activity window
 * or a given root. unbind() sets them to null and may run only once.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class PracticeCreate_ViewBinding implements Unbinder {
  private PracticeCreate target;

  @UiThread
  public PracticeCreate_ViewBinding(PracticeCreate target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PracticeCreate_ViewBinding(PracticeCreate target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view is not a TextView, so binding stops at
    // the first bad field.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.zipcode = Utils.findRequiredViewAsType(source, R.id.zipcode, "field 'zipcode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeCreate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.city = null;
    target.zipcode = null;
  }
}
