/*
 * Binds the activity's listView field to the required ListView with id json_object_selection_list.
 * By default it searches the window's decor view, and the lookup throws if that view is missing or
 * of the wrong type. unbind clears the field and the target reference, and calling it a second
 * time throws IllegalStateException.
 */
package com.selsario.app.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.selsario.app.R;

public class JsonObjectSelectionActivity_ViewBinding implements Unbinder {
  private JsonObjectSelectionActivity target;

  @UiThread
  public JsonObjectSelectionActivity_ViewBinding(JsonObjectSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JsonObjectSelectionActivity_ViewBinding(JsonObjectSelectionActivity target, View source) {
    this.target = target;

    target.listView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.json_object_selection_list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JsonObjectSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
