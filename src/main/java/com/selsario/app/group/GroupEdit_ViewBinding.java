package com.selsario.app.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;

/**
 * Wires the edit screen's name and description text fields and its treatment cycle spinner to
 * their views, then clears them on unbind. Unbinding twice throws.
 */
public class GroupEdit_ViewBinding implements Unbinder {
  private GroupEdit target;

  @UiThread
  public GroupEdit_ViewBinding(GroupEdit target) {
    // Uses the window's decor view as the search root, so it needs the content view set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupEdit_ViewBinding(GroupEdit target, View source) {
    this.target = target;

    // Throws with the field name when a view is missing or has the wrong type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", MaterialEditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", MaterialEditText.class);
    target.group_treatment_cycle = Utils.findRequiredViewAsType(source, R.id.group_treatment_cycle, "field 'group_treatment_cycle'", LabelledSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupEdit target = this.target;
    // The target is cleared first, so a repeated unbind fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
    target.group_treatment_cycle = null;
  }
}
