package com.selsario.app.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.satsuware.usefulviews.LabelledSpinner;

/**
 * Wires the filter screen's consultant, status and type spinners to their views and clears them on
 * unbind. A second unbind throws.
 */
public class GroupFilter_ViewBinding implements Unbinder {
  private GroupFilter target;

  @UiThread
  public GroupFilter_ViewBinding(GroupFilter target) {
    // Searches from the window's decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupFilter_ViewBinding(GroupFilter target, View source) {
    this.target = target;

    // Throws, naming the field, when a view is missing or is not a LabelledSpinner.
    target.consultant_spinner = Utils.findRequiredViewAsType(source, R.id.consultant_list, "field 'consultant_spinner'", LabelledSpinner.class);
    target.group_status_spinner = Utils.findRequiredViewAsType(source, R.id.group_status, "field 'group_status_spinner'", LabelledSpinner.class);
    target.group_type_spinner = Utils.findRequiredViewAsType(source, R.id.group_type, "field 'group_type_spinner'", LabelledSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupFilter target = this.target;
    // The target is nulled first, so repeating unbind fails instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.consultant_spinner = null;
    target.group_status_spinner = null;
    target.group_type_spinner = null;
  }
}
