/*
 * A ButterKnife view binder for TemplateSearchPreference: it looks up the three switches and the
 * partner container when created and nulls them on unbind.
 */
package com.selsario.app.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class TemplateSearchPreference_ViewBinding implements Unbinder {
  private TemplateSearchPreference target;

  @UiThread
  public TemplateSearchPreference_ViewBinding(TemplateSearchPreference target) {
    // With only an activity given, lookups run against its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateSearchPreference_ViewBinding(TemplateSearchPreference target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here, and the message names the quoted field.
    target.isFavorite = Utils.findRequiredViewAsType(source, R.id.is_favorite, "field 'isFavorite'", Switch.class);
    target.myPrograms = Utils.findRequiredViewAsType(source, R.id.my_programs, "field 'myPrograms'", Switch.class);
    target.myPracticePrograms = Utils.findRequiredViewAsType(source, R.id.my_practice_programs, "field 'myPracticePrograms'", Switch.class);
    target.partnerContainer = Utils.findRequiredViewAsType(source, R.id.partner_container, "field 'partnerContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateSearchPreference target = this.target;
    // Calling unbind twice throws rather than silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.isFavorite = null;
    target.myPrograms = null;
    target.myPracticePrograms = null;
    target.partnerContainer = null;
  }
}
