/*
 * Connects a HabitEditFragment to the views of its layout. The constructor looks up each required
 * view by id in source and stores it in the matching fragment field. It also gives the upload,
 * save and cancel views debounced click listeners that call uploadVideo, save and goBack. Those
 * three views are kept here so unbind can detach their listeners. After unbind the fragment's view
 * fields are null, and a second unbind throws IllegalStateException.
 */
package com.selsario.app.engagement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.satsuware.usefulviews.LabelledSpinner;

public class HabitEditFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind and doubles as the marker that the bindings were already cleared.
   */
  private HabitEditFragment target;

  /**
   * The upload button, held only so unbind can remove its click listener; view2131297047 and
   * view2131296396 do the same for save and cancel.
   */
  private View view2131297233;

  private View view2131297047;

  private View view2131296396;

  @UiThread
  public HabitEditFragment_ViewBinding(final HabitEditFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the id is absent from source or the view
    // has another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.start_date = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'start_date'", TextView.class);
    target.schedule_type = Utils.findRequiredViewAsType(source, R.id.schedule_type, "field 'schedule_type'", LabelledSpinner.class);
    target.schedule_week_day = Utils.findRequiredViewAsType(source, R.id.schedule_week_day, "field 'schedule_week_day'", LabelledSpinner.class);
    target.schedule_month_date = Utils.findRequiredViewAsType(source, R.id.schedule_month_date, "field 'schedule_month_date'", TextView.class);
    target.duration_count = Utils.findRequiredViewAsType(source, R.id.duration_count, "field 'duration_count'", TextView.class);
    target.duration_type = Utils.findRequiredViewAsType(source, R.id.duration_type, "field 'duration_type'", LabelledSpinner.class);
    target.videos_container = Utils.findRequiredViewAsType(source, R.id.videos_container_id, "field 'videos_container'", LinearLayout.class);
    // This view is both a field and a click target, so it is found once here and cast on the next
    // line.
    view = Utils.findRequiredView(source, R.id.upload_videos_id, "field 'uploadVideoButton' and method 'uploadVideo'");
    target.uploadVideoButton = Utils.castView(view, R.id.upload_videos_id, "field 'uploadVideoButton'", AppCompatButton.class);
    view2131297233 = view;
    // The debouncing listener drops a repeat tap that arrives before the previous one is handled,
    // so a double tap calls uploadVideo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadVideo();
      }
    });
    target.formContainer = Utils.findRequiredView(source, R.id.form_container, "field 'formContainer'");
    target.buttonBar = Utils.findRequiredView(source, R.id.button_bar_id, "field 'buttonBar'");
    view = Utils.findRequiredView(source, R.id.save, "field 'saveButton' and method 'save'");
    target.saveButton = view;
    view2131297047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    // Cancel has no fragment field; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'goBack'");
    view2131296396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HabitEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call fails at the check above.
    this.target = null;

    target.name = null;
    target.text = null;
    target.start_date = null;
    target.schedule_type = null;
    target.schedule_week_day = null;
    target.schedule_month_date = null;
    target.duration_count = null;
    target.duration_type = null;
    target.videos_container = null;
    target.uploadVideoButton = null;
    target.formContainer = null;
    target.buttonBar = null;
    target.saveButton = null;

    // Each listener reaches the fragment through target, so removing it stops the views from
    // keeping the fragment reachable.
    view2131297233.setOnClickListener(null);
    view2131297233 = null;
    view2131297047.setOnClickListener(null);
    view2131297047 = null;
    view2131296396.setOnClickListener(null);
    view2131296396 = null;
  }
}
