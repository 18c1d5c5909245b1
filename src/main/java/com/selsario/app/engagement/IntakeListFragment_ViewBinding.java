/*
 * Connects an IntakeListFragment to views inside a given source view. It stores the list and the
 * floating action button in the fragment's fields, sends item taps to onItemClick and button
 * clicks to addNewAssessment, and keeps both views in its own fields so unbind can remove the
 * listeners later.
 */
package com.selsario.app.engagement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class IntakeListFragment_ViewBinding implements Unbinder {
  private IntakeListFragment target;

  private View view2131296729;

  private View view2131296618;

  @UiThread
  public IntakeListFragment_ViewBinding(final IntakeListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found, and its message uses this description of the
    // field and method that needed the view.
    view = Utils.findRequiredView(source, R.id.intakeList, "field 'list' and method 'onItemClick'");
    target.list = Utils.castView(view, R.id.intakeList, "field 'list'", ListView.class);
    view2131296729 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(parent, itemView, position, id);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'addNewAssessment'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    view2131296618 = view;
    // DebouncingOnClickListener ignores rapid repeated clicks before it calls doClick, so a quick
    // double tap leads to one addNewAssessment call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addNewAssessment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntakeListFragment target = this.target;
    // Unbind works only once: a second call fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.fab = null;

    ((AdapterView<?>) view2131296729).setOnItemClickListener(null);
    view2131296729 = null;
    view2131296618.setOnClickListener(null);
    view2131296618 = null;
  }
}
