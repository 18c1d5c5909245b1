/*
 * Attaches the eight EditText fields of LocationEdit to their views in the layout and detaches
 * them again. The one-argument constructor searches the activity window's decor view, and the
 * two-argument one searches any root it is given. unbind() sets every field to null and refuses to
 * run twice.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class LocationEdit_ViewBinding implements Unbinder {
  private LocationEdit target;

  @UiThread
  public LocationEdit_ViewBinding(LocationEdit target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationEdit_ViewBinding(LocationEdit target, View source) {
    this.target = target;

    // Each lookup throws at once if its id is missing from the layout or the view is not an
    // EditText, so a layout change that breaks a field shows up here rather than later.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", EditText.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", EditText.class);
    target.zipcode = Utils.findRequiredViewAsType(source, R.id.zipcode, "field 'zipcode'", EditText.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.fax = Utils.findRequiredViewAsType(source, R.id.fax, "field 'fax'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationEdit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind() hits the check above and throws.
    this.target = null;

    target.name = null;
    target.address = null;
    target.city = null;
    target.state = null;
    target.zipcode = null;
    target.country = null;
    target.phone = null;
    target.fax = null;
  }
}
