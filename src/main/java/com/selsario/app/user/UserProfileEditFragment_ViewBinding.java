/*
 * Links UserProfileEditFragment's view fields to views found inside an inflated layout, sets the
 * save view to call the fragment's save method, and undoes all of it on unbind. The constructor
 * looks up each id in the source view and stops with an error if a view is missing. unbind nulls
 * every field and removes the click listener, and it throws on a second call, so each instance can
 * be unbound only once.
 */
package com.selsario.app.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.satsuware.usefulviews.LabelledSpinner;

public class UserProfileEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as already cleared.
   */
  private UserProfileEditFragment target;

  /**
   * Kept apart from target.save so that unbind can still remove the listener after that field is
   * nulled.
   */
  private View saveView;

  @UiThread
  public UserProfileEditFragment_ViewBinding(final UserProfileEditFragment target, View source) {
    this.target = target;

    View view;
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
    // The same view fills the save field and receives the click listener.
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'save'");
    target.save = view;
    saveView = view;
    // A debouncing listener keeps rapid repeated taps from each starting a validation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileEditFragment target = this.target;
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
    target.save = null;

    // Removing the listener stops the view from calling into the fragment after unbinding.
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
