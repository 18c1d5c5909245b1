/*
 * ButterKnife binding that fills and clears the message and videoView fields of WelcomeScreen by
 * view id.
 */
package com.selsario.app.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;

public class WelcomeScreen_ViewBinding implements Unbinder {
  private WelcomeScreen target;

  /**
   * Only a source view constructor exists, because the fragment binds against the root it inflates
   * in onCreateView.
   */
  @UiThread
  public WelcomeScreen_ViewBinding(WelcomeScreen target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoView'", VideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeScreen target = this.target;
    // Clearing target on the first call makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.videoView = null;
  }
}
