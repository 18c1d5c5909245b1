/*
 * Binds the list view and floating button of ExerciseList and forwards item taps to onItemClick
 * and button clicks to addExercise. It keeps its own references to both views so that unbind can
 * detach the listeners after nulling the screen's fields. Unbinding a second time throws.
 */
package com.selsario.app.exercise;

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

public class ExerciseList_ViewBinding implements Unbinder {
  private ExerciseList target;

  /**
   * Kept separately from the target's fields so the listeners can still be removed after those
   * fields are nulled.
   */
  private View listViewRef;
  private View fabRef;

  @UiThread
  public ExerciseList_ViewBinding(ExerciseList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExerciseList_ViewBinding(final ExerciseList target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler method, so a missing id reports what
    // depends on this view.
    view = Utils.findRequiredView(source, R.id.exerciseList, "field 'listView' and method 'onItemClick'");
    target.listView = Utils.castView(view, R.id.exerciseList, "field 'listView'", ListView.class);
    listViewRef = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(parent, itemView, position, id);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'addExercise'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabRef = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so quick double taps do
    // not start several edit screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addExercise();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseList target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first, then the listeners are removed through the kept references so the
    // views no longer call into the cleared screen.
    target.listView = null;
    target.fab = null;

    ((AdapterView<?>) listViewRef).setOnItemClickListener(null);
    listViewRef = null;
    fabRef.setOnClickListener(null);
    fabRef = null;
  }
}
