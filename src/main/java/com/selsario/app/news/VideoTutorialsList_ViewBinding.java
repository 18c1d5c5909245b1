/*
 * Connects a VideoTutorialsList to its list view. The one-argument constructor looks the view up
 * from the window's decor view, and the other from any given root. unbind clears the field once
 * and throws if called again.
 */
package com.selsario.app.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class VideoTutorialsList_ViewBinding implements Unbinder {
  private VideoTutorialsList target;

  @UiThread
  public VideoTutorialsList_ViewBinding(VideoTutorialsList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoTutorialsList_ViewBinding(VideoTutorialsList target, View source) {
    this.target = target;

    // The lookup fails if R.id.list is missing or is not a ListView.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoTutorialsList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
