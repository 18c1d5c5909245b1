package com.selsario.app.dhf.homefit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.selsario.app.utils.RichTextEditor;
import com.satsuware.usefulviews.LabelledSpinner;

/**
 * Binds the four views of invite_client (the group spinner is only hidden by the screen).
 */
public class HomeFitSubscriptionInvite_ViewBinding implements Unbinder {
  private HomeFitSubscriptionInvite target;

  @UiThread
  public HomeFitSubscriptionInvite_ViewBinding(HomeFitSubscriptionInvite target) {
    // Binds against the window's decor view, so every bound view must be inside the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeFitSubscriptionInvite_ViewBinding(HomeFitSubscriptionInvite target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has another type, so all four fields
    // must exist in invite_client.
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", RichTextEditor.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", LabelledSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFitSubscriptionInvite target = this.target;
    // Calling unbind() twice throws, so bindings may be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.subject = null;
    target.body = null;
    target.group = null;
  }
}
