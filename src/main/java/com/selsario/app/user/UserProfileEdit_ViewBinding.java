/*
 * Links UserProfileEdit's form fields to views found inside a root view and clears them again on
 * unbind. The one-argument constructor searches the target's window decor view, and the
 * two-argument one searches any given root. No click handlers are set, so unbinding only nulls
 * fields, and a second unbind throws.
 */
package com.selsario.app.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.satsuware.usefulviews.LabelledSpinner;

public class UserProfileEdit_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the bindings as already cleared.
   */
  private UserProfileEdit target;

  @UiThread
  public UserProfileEdit_ViewBinding(UserProfileEdit target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserProfileEdit_ViewBinding(UserProfileEdit target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // text names the field in that error.
    target.first_name = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'first_name'", EditText.class);
    target.last_name = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'last_name'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", LabelledSpinner.class);
    target.timezone = Utils.findRequiredViewAsType(source, R.id.timezone, "field 'timezone'", LabelledSpinner.class);
    target.mobile_number = Utils.findRequiredViewAsType(source, R.id.mobile_number, "field 'mobile_number'", EditText.class);
    target.work_phone = Utils.findRequiredViewAsType(source, R.id.work_phone, "field 'work_phone'", EditText.class);
    target.residence_phone = Utils.findRequiredViewAsType(source, R.id.residence_phone, "field 'residence_phone'", EditText.class);
    target.emergency_contact = Utils.findRequiredViewAsType(source, R.id.emergency_contact, "field 'emergency_contact'", EditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", EditText.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", EditText.class);
    target.zipcode = Utils.findRequiredViewAsType(source, R.id.zipcode, "field 'zipcode'", EditText.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", EditText.class);
    target.referring_physician = Utils.findRequiredViewAsType(source, R.id.referring_physician, "field 'referring_physician'", EditText.class);
    target.insurance = Utils.findRequiredViewAsType(source, R.id.insurance, "field 'insurance'", EditText.class);
    target.insurance_account_number = Utils.findRequiredViewAsType(source, R.id.insurance_account_number, "field 'insurance_account_number'", EditText.class);
    target.insurance_phone = Utils.findRequiredViewAsType(source, R.id.insurance_phone, "field 'insurance_phone'", EditText.class);
    // Looked up as a plain View, with no type check.
    target.clientSpecific = Utils.findRequiredView(source, R.id.client_specific, "field 'clientSpecific'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileEdit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.first_name = null;
    target.last_name = null;
    target.email = null;
    target.gender = null;
    target.timezone = null;
    target.mobile_number = null;
    target.work_phone = null;
    target.residence_phone = null;
    target.emergency_contact = null;
    target.address = null;
    target.city = null;
    target.state = null;
    target.zipcode = null;
    target.country = null;
    target.referring_physician = null;
    target.insurance = null;
    target.insurance_account_number = null;
    target.insurance_phone = null;
    target.clientSpecific = null;
  }
}
