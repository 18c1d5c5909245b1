/*
 * Connects a WelcomeVideo screen's video frame, player and three buttons to its fields, and routes
 * clicks on the publish, delete and upload buttons to the matching methods through debouncing
 * listeners. The clickable views are also kept here, so unbind can remove their listeners after
 * clearing the screen's fields. unbind nulls the target first, so a second call throws.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;

public class WelcomeVideo_ViewBinding implements Unbinder {
  private WelcomeVideo target;

  private View publishToggleView;
  private View deleteView;
  private View uploadView;

  @UiThread
  public WelcomeVideo_ViewBinding(WelcomeVideo target) {
    // Views are looked up under the window's decor view, so the layout must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeVideo_ViewBinding(final WelcomeVideo target, View source) {
    this.target = target;

    View view;
    target.videoViewContainer = Utils.findRequiredView(source, R.id.video_view_frame, "field 'videoViewContainer'");
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    // One lookup feeds both the field and the click binding; the description names both so that a
    // missing view reports which binding failed.
    view = Utils.findRequiredView(source, R.id.publish_toggle, "field 'publishToggle' and method 'publishToggle'");
    // castView checks that the found view is a Button and fails with the field's description if it
    // is not.
    target.publishToggle = Utils.castView(view, R.id.publish_toggle, "field 'publishToggle'", Button.class);
    publishToggleView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not send two
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publishToggle();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'delete'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", Button.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload, "field 'upload' and method 'upload'");
    target.upload = Utils.castView(view, R.id.upload, "field 'upload'", Button.class);
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeVideo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoViewContainer = null;
    target.videoView = null;
    target.publishToggle = null;
    target.delete = null;
    target.upload = null;

    // The listeners are removed so the views stop calling methods on a screen whose fields are now
    // null.
    publishToggleView.setOnClickListener(null);
    publishToggleView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;
  }
}
