/*
 * Connects a PracticeDescription screen to its views. The constructor finds the media list, the
 * two containers and the two upload views in the root view, stores them in the screen's fields,
 * and makes each upload view call the matching screen method. unbind undoes this and may run only
 * once.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class PracticeDescription_ViewBinding implements Unbinder {
  private PracticeDescription target;

  /**
   * Both clickable views are kept here so unbind can still detach their listeners after the
   * screen's fields are cleared.
   */
  private View uploadVideoView;

  private View uploadImageView;

  @UiThread
  public PracticeDescription_ViewBinding(PracticeDescription target) {
    // The window's decor view is searched, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PracticeDescription_ViewBinding(final PracticeDescription target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field if the id is missing.
    target.mediaListView = Utils.findRequiredViewAsType(source, R.id.media_items, "field 'mediaListView'", ListView.class);
    target.descContainer = Utils.findRequiredView(source, R.id.desc_container, "field 'descContainer'");
    target.uploadContainer = Utils.findRequiredView(source, R.id.upload_container, "field 'uploadContainer'");
    view = Utils.findRequiredView(source, R.id.upload_video, "field 'uploadVideo' and method 'uploadVideo'");
    target.uploadVideo = view;
    uploadVideoView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls uploadVideo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_image, "field 'uploadImage' and method 'uploadImage'");
    target.uploadImage = view;
    uploadImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeDescription target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaListView = null;
    target.descContainer = null;
    target.uploadContainer = null;
    target.uploadVideo = null;
    target.uploadImage = null;

    uploadVideoView.setOnClickListener(null);
    uploadVideoView = null;
    uploadImageView.setOnClickListener(null);
    uploadImageView = null;
  }
}
