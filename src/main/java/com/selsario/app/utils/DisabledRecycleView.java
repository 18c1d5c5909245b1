/*
 * A RecyclerView whose onTouchEvent always returns false, so its own touch handling never runs and
 * it does not react to touches. The constructors only pass their arguments through.
 */
package com.selsario.app.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisabledRecycleView extends RecyclerView {

  public DisabledRecycleView(final Context context) {
    super(context);
  }

  public DisabledRecycleView(final Context context, @Nullable final AttributeSet attrs) {
    super(context, attrs);
  }

  public DisabledRecycleView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean onTouchEvent(final MotionEvent e) {
    return false;
  }
}
