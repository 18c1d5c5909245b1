/*
 * Binds five DocumentView fields, four text or list views and the description container, to views
 * by id, and sets all of them to null again on unbind.
 */
package com.selsario.app.document;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class DocumentView_ViewBinding implements Unbinder {
  private DocumentView target;

  @UiThread
  public DocumentView_ViewBinding(DocumentView target) {
    // Searches the window's decor view, so the activity's layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DocumentView_ViewBinding(DocumentView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view is not of the requested type,
    // so a layout lacking any of these fails at bind time.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.description, "field 'desc'", TextView.class);
    target.practice = Utils.findRequiredViewAsType(source, R.id.practice_name, "field 'practice'", TextView.class);
    target.attachments = Utils.findRequiredViewAsType(source, R.id.attachments, "field 'attachments'", ListView.class);
    // Bound as a plain View, since DocumentView only moves it and sets its layout params.
    target.descContainer = Utils.findRequiredView(source, R.id.desc_container, "field 'descContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentView target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields after unbind means any later use of these views in DocumentView throws a
    // NullPointerException.
    target.name = null;
    target.desc = null;
    target.practice = null;
    target.attachments = null;
    target.descContainer = null;
  }
}
