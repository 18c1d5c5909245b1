/*
 * Connects a DocumentListFragment to its inflated layout. The constructor looks up each required
 * view by id, stores it in the fragment's fields, and wires the cancel and add buttons to the
 * fragment's methods through debounced click listeners. unbind reverses this by nulling the
 * fragment's fields and detaching both listeners. It may run only once, since a second call
 * throws.
 */
package com.selsario.app.engagement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class DocumentListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; null here marks the binding as released.
   */
  private DocumentListFragment target;

  /**
   * Kept so unbind can detach the listener; the fragment has no field for the add view.
   */
  private View viewAdd;

  private View viewCancelAssign;

  @UiThread
  public DocumentListFragment_ViewBinding(final DocumentListFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception that quotes this description if the view is missing or
    // has the wrong type.
    target.assignedDocListView = Utils.findRequiredViewAsType(source, R.id.assigned_doc_list, "field 'assignedDocListView'", ListView.class);
    target.practiceDocListView = Utils.findRequiredViewAsType(source, R.id.practice_doc_list, "field 'practiceDocListView'", ListView.class);
    target.assignedDocListContainer = Utils.findRequiredView(source, R.id.assigned_doc_list_container, "field 'assignedDocListContainer'");
    target.practiceDocListContainer = Utils.findRequiredView(source, R.id.practice_doc_list_container, "field 'practiceDocListContainer'");
    // One lookup serves both the cancelAssign field and its click method.
    view = Utils.findRequiredView(source, R.id.cancel_assign, "field 'cancelAssign' and method 'cancelAssign'");
    target.cancelAssign = view;
    viewCancelAssign = view;
    // Debouncing drops a second click that arrives before the first has finished dispatching.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelAssign();
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "method 'add'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.add();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentListFragment target = this.target;
    // Rejects a second unbind call after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assignedDocListView = null;
    target.practiceDocListView = null;
    target.assignedDocListContainer = null;
    target.practiceDocListContainer = null;
    target.cancelAssign = null;

    viewCancelAssign.setOnClickListener(null);
    viewCancelAssign = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}
