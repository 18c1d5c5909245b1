/*
 * Binds Signup's notice text, input fields and terms checkbox to their views, and wires the signup
 * button to onClickSignUp and the sign-in link to gotoLogin. Both click listeners are debounced.
 * unbind clears every field and listener and may run only once.
 */
package com.selsario.app.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class Signup_ViewBinding implements Unbinder {
  private Signup target;

  /**
   * Holds the signup button so unbind can detach its listener.
   */
  private View view2131297101;

  /**
   * Holds the sign-in link view for the same reason.
   */
  private View view2131296671;

  @UiThread
  public Signup_ViewBinding(Signup target) {
    // Without a given view, lookups search the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Signup_ViewBinding(final Signup target, View source) {
    this.target = target;

    View view;
    target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
    // The signup view is both stored in the target's field and given the click handler.
    view = Utils.findRequiredView(source, R.id.signup, "field 'signup' and method 'onClickSignUp'");
    target.signup = view;
    view2131297101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignUp();
      }
    });
    // Each lookup throws if its id is missing or the view has the wrong type, so the layout must
    // contain all of these views.
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", TextView.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastName'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextView.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPassword'", TextView.class);
    target.practiceName = Utils.findRequiredViewAsType(source, R.id.practice_name, "field 'practiceName'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.zipcode = Utils.findRequiredViewAsType(source, R.id.zipcode, "field 'zipcode'", TextView.class);
    target.accept = Utils.findRequiredViewAsType(source, R.id.accept, "field 'accept'", CheckBox.class);
    // The sign-in link is not stored on the target; only its click is wired.
    view = Utils.findRequiredView(source, R.id.goto_signin, "method 'gotoLogin'");
    view2131296671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Signup target = this.target;
    // Calling unbind twice throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeText = null;
    target.signup = null;
    target.firstName = null;
    target.lastName = null;
    target.email = null;
    target.password = null;
    target.confirmPassword = null;
    target.practiceName = null;
    target.city = null;
    target.zipcode = null;
    target.accept = null;

    // Clearing both listeners stops the views from keeping a reference to the finished activity.
    view2131297101.setOnClickListener(null);
    view2131297101 = null;
    view2131296671.setOnClickListener(null);
    view2131296671 = null;
  }
}
