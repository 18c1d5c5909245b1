/*
 * Binds DocumentList's list view. The one-argument constructor searches the window's decor view;
 * unbind clears the view and the target.
 */
package com.selsario.app.document;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

/**
 * Binds DocumentList's list view from the source view.
 */
public class DocumentList_ViewBinding implements Unbinder {
  private DocumentList target;

  @UiThread
  public DocumentList_ViewBinding(DocumentList target) {
    // The decor view holds the whole window, so the list must be in the activity's content by the
    // time this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DocumentList_ViewBinding(DocumentList target, View source) {
    this.target = target;

    // Throws if R.id.list is missing or not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentList target = this.target;
    // The target is cleared before the field, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
