/*
 * Fills the fragment's view fields from the given root and wires choose_start_sate to
 * chooseStartDate; unbind reverses both. Each required lookup fails with a message naming the
 * field when its id is absent, so every id here must exist in the inflated layout.
 */
package com.selsario.app.engagement.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ClientTreatmentFragment_ViewBinding implements Unbinder {
  private ClientTreatmentFragment target;

  /**
   * Kept separately so unbind can still detach the click listener after the fragment's field has
   * been nulled.
   */
  private View chooseStartDateView;

  @UiThread
  public ClientTreatmentFragment_ViewBinding(ClientTreatmentFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.workoutHeader = Utils.findRequiredView(source, R.id.workout_header, "field 'workoutHeader'");
    target.workoutHeaderTitle = Utils.findRequiredViewAsType(source, R.id.workout_header_title, "field 'workoutHeaderTitle'", TextView.class);
    target.documentHeader = Utils.findRequiredView(source, R.id.doc_header, "field 'documentHeader'");
    target.startDateView = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'startDateView'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.choose_start_sate, "field 'chooseStartDate' and method 'chooseStartDate'");
    target.chooseStartDate = view;
    chooseStartDateView = view;
    // The debouncing listener drops clicks that follow another too closely, so one tap opens one
    // date picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseStartDate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientTreatmentFragment target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.workoutHeader = null;
    target.workoutHeaderTitle = null;
    target.documentHeader = null;
    target.startDateView = null;
    target.chooseStartDate = null;

    // Removing the listener drops its reference to the fragment.
    chooseStartDateView.setOnClickListener(null);
    chooseStartDateView = null;
  }
}
