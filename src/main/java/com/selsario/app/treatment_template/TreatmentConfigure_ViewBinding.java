/*
 * Binds and clears the two views TreatmentConfigure injects. The constructors look up start_date
 * and the list by id under the window's decor view or a given root. unbind nulls both fields and
 * the target, and a second call throws IllegalStateException.
 */
package com.selsario.app.treatment_template;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TreatmentConfigure_ViewBinding implements Unbinder {
  private TreatmentConfigure target;

  @UiThread
  public TreatmentConfigure_ViewBinding(TreatmentConfigure target) {
    // The root defaults to the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TreatmentConfigure_ViewBinding(TreatmentConfigure target, View source) {
    this.target = target;

    target.start_date = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'start_date'", MaterialEditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.treatmentList, "field 'listView'", StickyListHeadersListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TreatmentConfigure target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.start_date = null;
    target.listView = null;
  }
}
