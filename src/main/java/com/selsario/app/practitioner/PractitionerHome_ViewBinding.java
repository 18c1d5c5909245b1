/*
 * Connects PractitionerHome's bound fields and click handlers to views and releases them on
 * unbind. Four views get both a field and a debouncing click listener that calls the method of the
 * same name. The icon and the two text views are only assigned as typed fields. Each listener's
 * view is also kept in its own field so unbind can detach it.
 */
package com.selsario.app.practitioner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class PractitionerHome_ViewBinding implements Unbinder {
  private PractitionerHome target;

  private View view2131296349;

  private View view2131296449;

  private View view2131297214;

  private View view2131296320;

  @UiThread
  public PractitionerHome_ViewBinding(PractitionerHome target) {
    // The one-argument form searches the window's decor view. PractitionerHome instead binds with
    // the inflated stub view as the source.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PractitionerHome_ViewBinding(final PractitionerHome target, View source) {
    this.target = target;

    View view;
    // If the id is missing, the description string appears in the failure raised by
    // findRequiredView.
    view = Utils.findRequiredView(source, R.id.assessment_maps3d, "field 'assessmentMaps3d' and method 'assessment'");
    target.assessmentMaps3d = view;
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.assessment();
      }
    });
    // These are cast to ImageView and TextView while being looked up; they get no listeners.
    target.assessmentMaps3dIcon = Utils.findRequiredViewAsType(source, R.id.assessment_maps3d_icon, "field 'assessmentMaps3dIcon'", ImageView.class);
    target.assessmentMaps3dText = Utils.findRequiredViewAsType(source, R.id.assessment_maps3d_text, "field 'assessmentMaps3dText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.connect, "field 'connect' and method 'connect'");
    target.connect = view;
    view2131296449 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connect();
      }
    });
    view = Utils.findRequiredView(source, R.id.treatment, "field 'treatment' and method 'treatment'");
    target.treatment = view;
    view2131297214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.treatment();
      }
    });
    view = Utils.findRequiredView(source, R.id.alerts, "field 'alerts' and method 'alerts'");
    target.alerts = view;
    view2131296320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alerts();
      }
    });
    target.alertsCount = Utils.findRequiredViewAsType(source, R.id.alerts_count, "field 'alertsCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so its fields can still be nulled after this.target is
    // cleared. Calling unbind again throws.
    PractitionerHome target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assessmentMaps3d = null;
    target.assessmentMaps3dIcon = null;
    target.assessmentMaps3dText = null;
    target.connect = null;
    target.treatment = null;
    target.alerts = null;
    target.alertsCount = null;

    // Removing the listeners stops clicks on views that outlive the binding from calling into the
    // activity.
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131296449.setOnClickListener(null);
    view2131296449 = null;
    view2131297214.setOnClickListener(null);
    view2131297214 = null;
    view2131296320.setOnClickListener(null);
    view2131296320 = null;
  }
}
