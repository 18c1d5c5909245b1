/*
 * Looks up each control of the ExerciseFilter screen in a root view by resource id and stores it
 * into the matching field of that screen, then clears those fields again in unbind. The
 * one-argument constructor uses the activity window's decor view as the root, so it can only find
 * the controls once the screen's layout has been set. No listeners are attached here, so unbinding
 * only drops the view references. Each instance can be unbound once, because a second call throws.
 */
package com.selsario.app.exercise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.selsario.app.utils.DisabledRecycleView;
import com.satsuware.usefulviews.LabelledSpinner;

public class ExerciseFilter_ViewBinding implements Unbinder {
  /**
   * The bound screen, held until unbind; null afterwards marks this binding as already cleared.
   */
  private ExerciseFilter target;

  @UiThread
  public ExerciseFilter_ViewBinding(ExerciseFilter target) {
    // The decor view is the top of the window's view tree, so every id inflated by setContentView
    // is reachable from it; before the layout is set, the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExerciseFilter_ViewBinding(ExerciseFilter target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, when the id is missing from the layout or the
    // view is not of the requested class, so removing or retyping a control in the layout fails
    // here at bind time instead of leaving a null field.
    target.isFavorite = Utils.findRequiredViewAsType(source, R.id.is_favorite, "field 'isFavorite'", Switch.class);
    target.isEvidenceBased = Utils.findRequiredViewAsType(source, R.id.is_evidence_based, "field 'isEvidenceBased'", Switch.class);
    target.myExercises = Utils.findRequiredViewAsType(source, R.id.my_exercises, "field 'myExercises'", Switch.class);
    target.myPracticeExercises = Utils.findRequiredViewAsType(source, R.id.my_practice_exercises, "field 'myPracticeExercises'", Switch.class);
    // The category and the three maps3d selectors further down are LabelledSpinner views, while
    // the multi-value filters from sports to direction are all DisabledRecycleView lists.
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", LabelledSpinner.class);
    target.sports = Utils.findRequiredViewAsType(source, R.id.sports, "field 'sports'", DisabledRecycleView.class);
    target.sports_exercise_type = Utils.findRequiredViewAsType(source, R.id.sports_exercise_type, "field 'sports_exercise_type'", DisabledRecycleView.class);
    target.metric = Utils.findRequiredViewAsType(source, R.id.metric, "field 'metric'", DisabledRecycleView.class);
    target.body_part = Utils.findRequiredViewAsType(source, R.id.body_part, "field 'body_part'", DisabledRecycleView.class);
    target.difficulty = Utils.findRequiredViewAsType(source, R.id.difficulty, "field 'difficulty'", DisabledRecycleView.class);
    target.cues = Utils.findRequiredViewAsType(source, R.id.cues, "field 'cues'", DisabledRecycleView.class);
    target.equipments = Utils.findRequiredViewAsType(source, R.id.equipments, "field 'equipments'", DisabledRecycleView.class);
    target.exercise_types = Utils.findRequiredViewAsType(source, R.id.exercise_types, "field 'exercise_types'", DisabledRecycleView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", DisabledRecycleView.class);
    target.driver = Utils.findRequiredViewAsType(source, R.id.driver, "field 'driver'", DisabledRecycleView.class);
    target.direction = Utils.findRequiredViewAsType(source, R.id.direction, "field 'direction'", DisabledRecycleView.class);
    // search_text is bound as a TextView, so any TextView subclass in the layout (for example an
    // input box) satisfies the cast.
    target.search_text = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'search_text'", TextView.class);
    target.maps3d_performance = Utils.findRequiredViewAsType(source, R.id.maps3d_performance, "field 'maps3d_performance'", LabelledSpinner.class);
    target.maps3d_most = Utils.findRequiredViewAsType(source, R.id.maps3d_most, "field 'maps3d_most'", LabelledSpinner.class);
    target.maps3d_matrix = Utils.findRequiredViewAsType(source, R.id.maps3d_matrix, "field 'maps3d_matrix'", LabelledSpinner.class);
    // The partner, sports and sports exercise type containers must be LinearLayout; they are
    // separate from the lists they hold, so the screen can show or hide a whole section.
    target.partnerContainer = Utils.findRequiredViewAsType(source, R.id.partner_container, "field 'partnerContainer'", LinearLayout.class);
    target.sportsContainer = Utils.findRequiredViewAsType(source, R.id.sports_container, "field 'sportsContainer'", LinearLayout.class);
    target.sportsExerciseTypeContainer = Utils.findRequiredViewAsType(source, R.id.sports_exercise_type_container, "field 'sportsExerciseTypeContainer'", LinearLayout.class);
    target.maps3d = Utils.findRequiredViewAsType(source, R.id.maps3d, "field 'maps3d'", Switch.class);
    // These two containers are fetched with no cast, so the layout may use any view class for
    // them, unlike the typed lookups around them.
    target.maps_3d_container = Utils.findRequiredView(source, R.id.maps_3d_container, "field 'maps_3d_container'");
    target.non_maps_3d_container = Utils.findRequiredView(source, R.id.non_maps_3d_container, "field 'non_maps_3d_container'");
    // The four count labels are plain TextViews that sit beside the matching switches bound above.
    target.favoriteCount = Utils.findRequiredViewAsType(source, R.id.favorite_count, "field 'favoriteCount'", TextView.class);
    target.evidenceBasedCount = Utils.findRequiredViewAsType(source, R.id.evidence_based_count, "field 'evidenceBasedCount'", TextView.class);
    target.myExercisesCount = Utils.findRequiredViewAsType(source, R.id.my_exercises_count, "field 'myExercisesCount'", TextView.class);
    target.myPracticeExercisesCount = Utils.findRequiredViewAsType(source, R.id.my_practice_exercises_count, "field 'myPracticeExercisesCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the field can be nulled
    // first and the clearing below still reaches the screen.
    ExerciseFilter target = this.target;
    // Guards against unbinding twice: the second call finds the field already null and throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field bound in the constructor is nulled here, so the screen stops holding the
    // view tree; code that reads these fields after unbind sees null.
    target.isFavorite = null;
    target.isEvidenceBased = null;
    target.myExercises = null;
    target.myPracticeExercises = null;
    target.category = null;
    target.sports = null;
    target.sports_exercise_type = null;
    target.metric = null;
    target.body_part = null;
    target.difficulty = null;
    target.cues = null;
    target.equipments = null;
    target.exercise_types = null;
    target.action = null;
    target.driver = null;
    target.direction = null;
    target.search_text = null;
    target.maps3d_performance = null;
    target.maps3d_most = null;
    target.maps3d_matrix = null;
    target.partnerContainer = null;
    target.sportsContainer = null;
    target.sportsExerciseTypeContainer = null;
    target.maps3d = null;
    target.maps_3d_container = null;
    target.non_maps_3d_container = null;
    target.favoriteCount = null;
    target.evidenceBasedCount = null;
    target.myExercisesCount = null;
    target.myPracticeExercisesCount = null;
  }
}
