/*
 * Butter Knife binding for EngagingVideos. By default it looks up views from the activity window's
 * decor view and fills listView. unbind clears that field, and a second unbind throws.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

/**
 * Binds the list of EngagingVideos. The activity sets the item click listener itself.
 */
public class EngagingVideos_ViewBinding implements Unbinder {
  private EngagingVideos target;

  @UiThread
  public EngagingVideos_ViewBinding(EngagingVideos target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EngagingVideos_ViewBinding(EngagingVideos target, View source) {
    this.target = target;

    // Throws if the source has no R.id.list view or it is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EngagingVideos target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
