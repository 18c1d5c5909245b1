/*
 * Puts the gridview widget into the gridView field of a UserSettings screen and clears it again
 * later. An instance can be unbound only once.
 */
package com.selsario.app.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class UserSettings_ViewBinding implements Unbinder {
  private UserSettings target;

  @UiThread
  public UserSettings_ViewBinding(UserSettings target) {
    // Looks up views under the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSettings_ViewBinding(UserSettings target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettings target = this.target;
    // A second unbind finds target already cleared and throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
