/*
 * Wires the play screen's views. One constructor uses the activity's decor view as the root. The
 * other looks up each of nine ids under a given root, casts the view to the expected widget type
 * and stores it in the activity's non-private field, and unbind nulls those same fields. A missing
 * or mistyped view fails during lookup, and the quoted field name appears in the error message.
 */
package com.selsario.app.dhf.homefit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidnetworking.widget.ANImageView;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;

public class HomeFitWorkoutPlay_ViewBinding implements Unbinder {
  private HomeFitWorkoutPlay target;

  @UiThread
  public HomeFitWorkoutPlay_ViewBinding(HomeFitWorkoutPlay target) {
    // Delegates with the whole window as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeFitWorkoutPlay_ViewBinding(HomeFitWorkoutPlay target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.videoThumbnail = Utils.findRequiredViewAsType(source, R.id.video_thumbnail, "field 'videoThumbnail'", ANImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.mobility = Utils.findRequiredViewAsType(source, R.id.mobility, "field 'mobility'", ImageView.class);
    target.strength = Utils.findRequiredViewAsType(source, R.id.strength, "field 'strength'", ImageView.class);
    target.metabolic = Utils.findRequiredViewAsType(source, R.id.metabolic, "field 'metabolic'", ImageView.class);
    target.power = Utils.findRequiredViewAsType(source, R.id.power, "field 'power'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFitWorkoutPlay target = this.target;
    // Because target is cleared before the fields, a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.videoThumbnail = null;
    target.name = null;
    target.desc = null;
    target.duration = null;
    target.mobility = null;
    target.strength = null;
    target.metabolic = null;
    target.power = null;
  }
}
