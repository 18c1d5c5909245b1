/*
 * Ties GroupDashboard's tabs, pager, toolbar and avatar fields to views in the activity's content,
 * throwing if a view is missing or of the wrong type. unbind nulls those fields and throws if it
 * is called a second time.
 */
package com.selsario.app.group.client;

import agency.tango.android.avatarview.views.AvatarView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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
    // Binds against the window's decor view, so it finds views only after setContentView, which
    // GroupDashboard calls before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDashboard_ViewBinding(GroupDashboard target, View source) {
    this.target = target;

    // Each lookup checks both presence and type, so a layout change fails here rather than later
    // as a cast error.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'pager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.groupLogo = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'groupLogo'", AvatarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupDashboard target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;
    target.toolbar = null;
    target.groupLogo = null;
  }
}
