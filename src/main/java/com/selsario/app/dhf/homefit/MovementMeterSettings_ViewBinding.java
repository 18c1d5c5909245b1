/*
 * Binds the settings screen's views to the activity's fields and forwards text changes on
 * duration_total to onMobilityChanged through a TextWatcher. unbind reverses all of it: it nulls
 * each bound field and detaches the watcher, so a single binding can be released only once.
 */
package com.selsario.app.dhf.homefit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;

public class MovementMeterSettings_ViewBinding implements Unbinder {
  private MovementMeterSettings target;

  private View view7f090121;
  private TextWatcher view7f090121TextWatcher;

  @UiThread
  public MovementMeterSettings_ViewBinding(MovementMeterSettings target) {
    // With only the activity given, views are looked up under its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MovementMeterSettings_ViewBinding(final MovementMeterSettings target, View source) {
    this.target = target;

    View view;
    // The duration_total view is fetched once and used both for the field and for the text
    // listener, so it is kept in view7f090121 for unbind.
    view = Utils.findRequiredView(source, R.id.duration_total, "field 'duration_total' and method 'onMobilityChanged'");
    target.duration_total = Utils.castView(view, R.id.duration_total, "field 'duration_total'", MaterialEditText.class);
    view7f090121 = view;
    // Only onTextChanged is forwarded, with its arguments passed through unchanged. The before and
    // after callbacks do nothing.
    view7f090121TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onMobilityChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f090121TextWatcher);
    // Each of these lookups fails with an exception naming the field when the layout lacks the id
    // or the view has the wrong type.
    target.duration_type = Utils.findRequiredViewAsType(source, R.id.duration_type, "field 'duration_type'", LabelledSpinner.class);
    target.mobility_duration_total_hrs = Utils.findRequiredViewAsType(source, R.id.mobility_duration_total_hrs, "field 'mobility_duration_total_hrs'", TextView.class);
    target.duration_total_text = Utils.findRequiredViewAsType(source, R.id.duration_total_text, "field 'duration_total_text'", TextView.class);
    target.metabolic_duration_total_hrs = Utils.findRequiredViewAsType(source, R.id.metabolic_duration_total_hrs, "field 'metabolic_duration_total_hrs'", TextView.class);
    target.strength_duration_total_hrs = Utils.findRequiredViewAsType(source, R.id.strength_duration_total_hrs, "field 'strength_duration_total_hrs'", TextView.class);
    target.power_duration_total_hrs = Utils.findRequiredViewAsType(source, R.id.power_duration_total_hrs, "field 'power_duration_total_hrs'", TextView.class);
    target.mobility_duration_total_percentage = Utils.findRequiredViewAsType(source, R.id.mobility_duration_total_percentage, "field 'mobility_duration_total_percentage'", TextView.class);
    target.metabolic_duration_total_percentage = Utils.findRequiredViewAsType(source, R.id.metabolic_duration_total_percentage, "field 'metabolic_duration_total_percentage'", TextView.class);
    target.strength_duration_total_percentage = Utils.findRequiredViewAsType(source, R.id.strength_duration_total_percentage, "field 'strength_duration_total_percentage'", TextView.class);
    target.power_duration_total_percentage = Utils.findRequiredViewAsType(source, R.id.power_duration_total_percentage, "field 'power_duration_total_percentage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovementMeterSettings target = this.target;
    // Clearing target first means a second call to unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.duration_total = null;
    target.duration_type = null;
    target.mobility_duration_total_hrs = null;
    target.duration_total_text = null;
    target.metabolic_duration_total_hrs = null;
    target.strength_duration_total_hrs = null;
    target.power_duration_total_hrs = null;
    target.mobility_duration_total_percentage = null;
    target.metabolic_duration_total_percentage = null;
    target.strength_duration_total_percentage = null;
    target.power_duration_total_percentage = null;

    ((TextView) view7f090121).removeTextChangedListener(view7f090121TextWatcher);
    view7f090121TextWatcher = null;
    view7f090121 = null;
  }
}
