/*
 * Binds PracticeDetails to its layout. The constructor finds the logo image, the two logo buttons
 * and the nine form inputs by id and assigns them to the screen's fields. It also attaches click
 * handlers that call uploadLogo and deleteLogo. unbind clears every bound field and detaches both
 * handlers, and it may run only once.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.satsuware.usefulviews.LabelledSpinner;

public class PracticeDetails_ViewBinding implements Unbinder {
  private PracticeDetails target;

  /**
   * These are kept apart from the screen's fields so unbind can still reach the two clickable
   * views after those fields are set to null.
   */
  private View uploadLogoClickedView;

  private View deleteLogoClickedView;

  @UiThread
  public PracticeDetails_ViewBinding(PracticeDetails target) {
    // The window's decor view is the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PracticeDetails_ViewBinding(final PracticeDetails target, View source) {
    this.target = target;

    View view;
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ANImageView.class);
    // The view is found as a plain View so the same reference can take the listener, and is then
    // cast. A view with this id but another type fails the cast with an exception naming the
    // field.
    view = Utils.findRequiredView(source, R.id.upload_logo, "field 'upload_logo' and method 'uploadLogo'");
    target.upload_logo = Utils.castView(view, R.id.upload_logo, "field 'upload_logo'", Button.class);
    uploadLogoClickedView = view;
    // The debounced listener collapses rapid repeat taps into one uploadLogo call, so the dialog
    // is not stacked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadLogo();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_logo, "field 'delete_logo' and method 'deleteLogo'");
    target.delete_logo = Utils.castView(view, R.id.delete_logo, "field 'delete_logo'", Button.class);
    deleteLogoClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteLogo();
      }
    });
    // A missing id throws IllegalStateException naming the field. The spinner must be a
    // LabelledSpinner and each input an EditText.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.practice_type = Utils.findRequiredViewAsType(source, R.id.practice_type, "field 'practice_type'", LabelledSpinner.class);
    target.website = Utils.findRequiredViewAsType(source, R.id.website, "field 'website'", EditText.class);
    target.short_name = Utils.findRequiredViewAsType(source, R.id.short_name, "field 'short_name'", EditText.class);
    target.facebook_link = Utils.findRequiredViewAsType(source, R.id.facebook_link, "field 'facebook_link'", EditText.class);
    target.referred_by = Utils.findRequiredViewAsType(source, R.id.referred_by, "field 'referred_by'", EditText.class);
    target.npi_number = Utils.findRequiredViewAsType(source, R.id.npi_number, "field 'npi_number'", EditText.class);
    target.practitioners_count = Utils.findRequiredViewAsType(source, R.id.practitioners_count, "field 'practitioners_count'", EditText.class);
    target.clients_count = Utils.findRequiredViewAsType(source, R.id.clients_count, "field 'clients_count'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeDetails target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.upload_logo = null;
    target.delete_logo = null;
    target.name = null;
    target.practice_type = null;
    target.website = null;
    target.short_name = null;
    target.facebook_link = null;
    target.referred_by = null;
    target.npi_number = null;
    target.practitioners_count = null;
    target.clients_count = null;

    // The anonymous listeners hold the screen, so removing them drops those references.
    uploadLogoClickedView.setOnClickListener(null);
    uploadLogoClickedView = null;
    deleteLogoClickedView.setOnClickListener(null);
    deleteLogoClickedView = null;
  }
}
