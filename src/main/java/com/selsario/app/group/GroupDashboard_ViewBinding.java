/*
 * Wires the dashboard's tabs, pager, app bar, toolbar and avatar fields to their views in a layout
 * and clears them again on unbind. Binding must come after the content view is set, and unbind
 * works only once per binding.
 */
package com.selsario.app.group;

import agency.tango.android.avatarview.views.AvatarView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class GroupDashboard_ViewBinding implements Unbinder {
  private GroupDashboard target;

  @UiThread
  public GroupDashboard_ViewBinding(GroupDashboard target) {
    // Uses the activity window's decor view as the root to search, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDashboard_ViewBinding(GroupDashboard target, View source) {
    this.target = target;

    // Each lookup throws with the field name if the id is missing or the view has another type, so
    // a layout change that drops a view fails here at once.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'pager'", ViewPager.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.groupLogo = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'groupLogo'", AvatarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupDashboard target = this.target;
    // Clearing the target first makes a second unbind fail instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;
    target.appBar = null;
    target.toolbar = null;
    target.groupLogo = null;
  }
}
