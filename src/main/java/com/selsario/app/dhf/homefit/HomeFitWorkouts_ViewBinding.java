/*
 * Binds the workouts list and routes its item clicks to the activity's onItemClick with the same
 * four arguments; unbind detaches that listener and clears the field.
 */
package com.selsario.app.dhf.homefit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class HomeFitWorkouts_ViewBinding implements Unbinder {
  private HomeFitWorkouts target;

  private View listView;

  @UiThread
  public HomeFitWorkouts_ViewBinding(HomeFitWorkouts target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeFitWorkouts_ViewBinding(final HomeFitWorkouts target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.list, "field 'list' and method 'onItemClick'");
    target.list = Utils.castView(view, R.id.list, "field 'list'", ListView.class);
    // The raw view is kept so unbind can still remove the click listener after target.list has
    // been nulled.
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFitWorkouts target = this.target;
    // Because target is cleared first, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
  }
}
