/*
 * Attaches ClientWeeklyMovement's annotated fields and click handler to views in a layout, and
 * detaches them again. The one-argument constructor uses the activity window's decor view as the
 * root to search. The two-argument constructor finds each required view by id, casts it to the
 * field's type and stores it on the target. It then sets a debouncing click listener on the
 * add-activity view that calls addActivities. unbind reverses this by nulling every field and the
 * stored listener view, and it throws if called a second time.
 */
package com.selsario.app.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.selsario.app.utils.ArcProgressStackView;

public class ClientWeeklyMovement_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ClientWeeklyMovement target;

  /**
   * Kept so unbind can remove the click listener from this same view.
   */
  private View view2131296313;

  @UiThread
  public ClientWeeklyMovement_ViewBinding(ClientWeeklyMovement target) {
    // The search starts at the window's decor view, so the activity's content view must already be
    // set. ClientWeeklyMovement calls setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClientWeeklyMovement_ViewBinding(final ClientWeeklyMovement target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted field name identifies the field in that error.
    target.arcProgressStackView = Utils.findRequiredViewAsType(source, R.id.apsv, "field 'arcProgressStackView'", ArcProgressStackView.class);
    target.mobility_graph = Utils.findRequiredViewAsType(source, R.id.mobility_graph_id, "field 'mobility_graph'", ArcProgressStackView.class);
    target.strength_graph = Utils.findRequiredViewAsType(source, R.id.strength_graph_id, "field 'strength_graph'", ArcProgressStackView.class);
    target.metabolic_graph = Utils.findRequiredViewAsType(source, R.id.metabolic_graph_id, "field 'metabolic_graph'", ArcProgressStackView.class);
    target.power_graph = Utils.findRequiredViewAsType(source, R.id.power_graph_id, "field 'power_graph'", ArcProgressStackView.class);
    target.mobility_percentage_text = Utils.findRequiredViewAsType(source, R.id.mobility_percentage_id, "field 'mobility_percentage_text'", TextView.class);
    target.mobility_text = Utils.findRequiredViewAsType(source, R.id.mobility_text_id, "field 'mobility_text'", TextView.class);
    target.strength_percentage_text = Utils.findRequiredViewAsType(source, R.id.strength_percentage_id, "field 'strength_percentage_text'", TextView.class);
    target.strength_text = Utils.findRequiredViewAsType(source, R.id.strength_text_id, "field 'strength_text'", TextView.class);
    target.metabolic_percentage_text = Utils.findRequiredViewAsType(source, R.id.metabolic_percentage_id, "field 'metabolic_percentage_text'", TextView.class);
    target.metabolic_text = Utils.findRequiredViewAsType(source, R.id.metabolic_text_id, "field 'metabolic_text'", TextView.class);
    target.power_percentage_text = Utils.findRequiredViewAsType(source, R.id.power_percentage_id, "field 'power_percentage_text'", TextView.class);
    target.power_text = Utils.findRequiredViewAsType(source, R.id.power_text_id, "field 'power_text'", TextView.class);
    target.duration_total_mins = Utils.findRequiredViewAsType(source, R.id.duration_total_mins, "field 'duration_total_mins'", TextView.class);
    target.duration_total_points = Utils.findRequiredViewAsType(source, R.id.duration_total_points, "field 'duration_total_points'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_other_activity_id, "method 'addActivities'");
    view2131296313 = view;
    // ButterKnife's debouncing listener drops repeat taps that arrive while a click is still being
    // handled, so one burst of taps starts the other-activities screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addActivities();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientWeeklyMovement target = this.target;
    // A second unbind fails here instead of silently touching a detached activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer counts as live while the fields below are being
    // nulled.
    this.target = null;

    target.arcProgressStackView = null;
    target.mobility_graph = null;
    target.strength_graph = null;
    target.metabolic_graph = null;
    target.power_graph = null;
    target.mobility_percentage_text = null;
    target.mobility_text = null;
    target.strength_percentage_text = null;
    target.strength_text = null;
    target.metabolic_percentage_text = null;
    target.metabolic_text = null;
    target.power_percentage_text = null;
    target.power_text = null;
    target.duration_total_mins = null;
    target.duration_total_points = null;

    // Detaching the listener drops the view's reference to the anonymous class that holds target.
    view2131296313.setOnClickListener(null);
    view2131296313 = null;
  }
}
