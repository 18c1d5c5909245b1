/*
 * Binds the edit screen's title, description and publish fields to views in the activity window,
 * failing if any id is missing or has the wrong type. unbind() clears the three fields and throws
 * if it is called a second time.
 */
package com.selsario.app.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.selsario.app.utils.RichTextEditor;

public class ConditionTreatedEdit_ViewBinding implements Unbinder {
  private ConditionTreatedEdit target;

  @UiThread
  public ConditionTreatedEdit_ViewBinding(ConditionTreatedEdit target) {
    // Uses the decor view, so binding must come after setContentView, as it does in
    // ConditionTreatedEdit.onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConditionTreatedEdit_ViewBinding(ConditionTreatedEdit target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    // description is looked up as the app's own RichTextEditor type.
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", RichTextEditor.class);
    target.is_publish = Utils.findRequiredViewAsType(source, R.id.publish, "field 'is_publish'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConditionTreatedEdit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.is_publish = null;
  }
}
