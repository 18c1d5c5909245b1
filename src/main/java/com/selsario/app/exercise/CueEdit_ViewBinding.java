/*
 * Binds CueEdit's name and desc EditText fields to R.id.name and R.id.description under a root
 * view, which is the window's decor view by default. Binding throws if either view is missing or
 * is not an EditText. unbind clears both fields and throws on a second call.
 */
package com.selsario.app.exercise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class CueEdit_ViewBinding implements Unbinder {
  private CueEdit target;

  @UiThread
  public CueEdit_ViewBinding(CueEdit target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CueEdit_ViewBinding(CueEdit target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.description, "field 'desc'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CueEdit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.desc = null;
  }
}
