/*
 * Binds a WrapperVideoEdit screen's title and video views to its fields and sends debounced clicks
 * on the upload view to its upload method. The screen has no field for the upload view, so only
 * this binding holds it. unbind clears the fields and that listener, and throws if it is called
 * twice.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;

public class WrapperVideoEdit_ViewBinding implements Unbinder {
  private WrapperVideoEdit target;

  private View uploadView;

  @UiThread
  public WrapperVideoEdit_ViewBinding(WrapperVideoEdit target) {
    // The lookup root is the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WrapperVideoEdit_ViewBinding(final WrapperVideoEdit target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", VideoView.class);
    // The description names only the method, because no field receives this view.
    view = Utils.findRequiredView(source, R.id.upload, "method 'upload'");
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
    WrapperVideoEdit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.video = null;

    uploadView.setOnClickListener(null);
    uploadView = null;
  }
}
