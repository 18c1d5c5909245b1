/*
 * Binds PractitionerEdit's title and bio EditTexts by id on construction and sets them to null on
 * unbind. A second unbind throws IllegalStateException.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class PractitionerEdit_ViewBinding implements Unbinder {
  private PractitionerEdit target;

  @UiThread
  public PractitionerEdit_ViewBinding(PractitionerEdit target) {
    // The window's decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PractitionerEdit_ViewBinding(PractitionerEdit target, View source) {
    this.target = target;

    // A missing view, or one that is not an EditText, throws here with the field name in the
    // message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.bio = Utils.findRequiredViewAsType(source, R.id.bio, "field 'bio'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PractitionerEdit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.bio = null;
  }
}
