/*
 * Connects a ProgramBuild fragment's view fields to views found in a source view hierarchy, and
 * sends clicks on the add view to the fragment's addProgression method. The constructor sets every
 * field and the click listener. unbind reverses that. It may run only once, because it clears the
 * target and throws if called again.
 */
package com.selsario.app.program.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ProgramBuild_ViewBinding implements Unbinder {
  private ProgramBuild target;

  /**
   * Keeps the add view after the target's fields are cleared, so unbind can still remove its click
   * listener.
   */
  private View view7f080383;

  @UiThread
  public ProgramBuild_ViewBinding(final ProgramBuild target, View source) {
    this.target = target;

    View view;
    target.progressionListHeader = Utils.findRequiredView(source, R.id.progression_list_header, "field 'progressionListHeader'");
    target.programName = Utils.findRequiredViewAsType(source, R.id.program_name, "field 'programName'", TextView.class);
    target.daysInfo = Utils.findRequiredViewAsType(source, R.id.days_info, "field 'daysInfo'", TextView.class);
    target.progressionList = Utils.findRequiredViewAsType(source, R.id.progression_list, "field 'progressionList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.add, "field 'addProgression' and method 'addProgression'");
    target.addProgression = view;
    view7f080383 = view;
    // The debouncing listener drops repeated clicks that arrive together before calling
    // addProgression on the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addProgression();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgramBuild target = this.target;
    // Clearing target first makes a second unbind call fail at once instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressionListHeader = null;
    target.programName = null;
    target.daysInfo = null;
    target.progressionList = null;
    target.addProgression = null;

    // The listener captures target, so removing it lets the view stop holding a reference to the
    // fragment.
    view7f080383.setOnClickListener(null);
    view7f080383 = null;
  }
}
