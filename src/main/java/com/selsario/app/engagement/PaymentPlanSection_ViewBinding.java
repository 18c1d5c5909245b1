/*
 * Fills PaymentPlanSection's list and current-plan text fields from a source view, which defaults
 * to the window's decor view, and clears both fields on unbind. The layout must already be
 * inflated because each required lookup throws when its id is missing, and unbind may be called
 * only once.
 */
package com.selsario.app.engagement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class PaymentPlanSection_ViewBinding implements Unbinder {
  private PaymentPlanSection target;

  @UiThread
  public PaymentPlanSection_ViewBinding(PaymentPlanSection target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentPlanSection_ViewBinding(PaymentPlanSection target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.currentPlanView = Utils.findRequiredViewAsType(source, R.id.current_plan, "field 'currentPlanView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentPlanSection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.currentPlanView = null;
  }
}
