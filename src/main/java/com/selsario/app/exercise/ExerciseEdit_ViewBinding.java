/*
 * Wires an ExerciseEdit screen to its layout. The two-argument constructor looks up each required
 * view by resource id, casts it to the declared widget type and stores it in a field of the
 * target. It also attaches debounced click listeners that forward taps to the target's handler
 * methods. The eight clickable views are also kept in this binder's own fields so that unbind can
 * detach their listeners later. unbind nulls every target field and listener and clears the target
 * reference, so it belongs after the constructor and before the screen is discarded, and a second
 * call throws.
 */
package com.selsario.app.exercise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidnetworking.widget.ANImageView;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;
import com.selsario.app.utils.DisabledRecycleView;
import com.selsario.app.utils.vendor.stepper.StepsView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;

/**
 * Implements Butter Knife's Unbinder, so the owning screen releases every binding through a single
 * unbind call.
 */
public class ExerciseEdit_ViewBinding implements Unbinder {
  /**
   * The screen whose fields are filled in. unbind sets it to null, which also serves as the marker
   * that bindings are already cleared.
   */
  private ExerciseEdit target;

  /**
   * These view fields hold the clicked views separately from the target's typed fields, because
   * unbind removes listeners after it has nulled the target's fields. Three of them, the cue,
   * equipment and exercise-type containers, have no target field at all.
   */
  private View view2131296423;

  private View view2131296401;

  private View view2131296508;

  private View view2131297049;

  private View view2131297051;

  private View view2131296472;

  private View view2131296575;

  private View view2131296592;

  /**
   * Binds against the window's decor view, so each id is searched across the whole window
   * hierarchy. The target must already have a window, and its content view must be set first, or
   * the required lookups throw.
   */
  @UiThread
  public ExerciseEdit_ViewBinding(ExerciseEdit target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExerciseEdit_ViewBinding(final ExerciseEdit target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view has another type.
    // The quoted text names the field in that error message.
    target.name = Utils.findRequiredViewAsType(source, R.id.name_id, "field 'name'", MaterialEditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description_id, "field 'description'", MaterialEditText.class);
    target.metric = Utils.findRequiredViewAsType(source, R.id.metric_id, "field 'metric'", LabelledSpinner.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category_id, "field 'category'", LabelledSpinner.class);
    target.client_specific = Utils.findRequiredViewAsType(source, R.id.client_specific_id, "field 'client_specific'", Switch.class);
    target.client = Utils.findRequiredViewAsType(source, R.id.client_id, "field 'client'", LabelledSpinner.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.addVideoViewContainer = Utils.findRequiredViewAsType(source, R.id.add_video_layout, "field 'addVideoViewContainer'", CardView.class);
    target.videoViewContainer = Utils.findRequiredViewAsType(source, R.id.video_view_wrapper, "field 'videoViewContainer'", RelativeLayout.class);
    // Views that are both fields and click targets are fetched untyped first. The same object can
    // then be cast for the field and also receive the listener, and the description names both
    // uses so a failure reports either.
    view = Utils.findRequiredView(source, R.id.choose_video, "field 'choose_video' and method 'chooseVideoClick'");
    target.choose_video = Utils.castView(view, R.id.choose_video, "field 'choose_video'", AppCompatButton.class);
    // Saved here so that unbind can still reach this view to clear its listener after
    // target.choose_video has been nulled.
    view2131296423 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a quick
    // double tap runs chooseVideoClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.capture_video, "field 'capture_video' and method 'captureVideoClick'");
    target.capture_video = Utils.castView(view, R.id.capture_video, "field 'capture_video'", AppCompatButton.class);
    view2131296401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.captureVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_video_id, "field 'delete_video' and method 'deleteVideo'");
    target.delete_video = Utils.castView(view, R.id.delete_video_id, "field 'delete_video'", AppCompatButton.class);
    view2131296508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteVideo();
      }
    });
    target.body_part = Utils.findRequiredViewAsType(source, R.id.body_part_id, "field 'body_part'", LabelledSpinner.class);
    target.difficulty_level = Utils.findRequiredViewAsType(source, R.id.difficulty_id, "field 'difficulty_level'", LabelledSpinner.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action_id, "field 'action'", LabelledSpinner.class);
    target.driver = Utils.findRequiredViewAsType(source, R.id.driver_id, "field 'driver'", LabelledSpinner.class);
    // The id and the field name are spelled differently. Only the id has to match the layout, so
    // renaming the field alone does not break binding.
    target.direction = Utils.findRequiredViewAsType(source, R.id.diraction_id, "field 'direction'", LabelledSpinner.class);
    // cue, equipment and exercise_type are bound only as fields. Their clicks are handled on the
    // container ids bound further down, not on these views.
    target.cue = Utils.findRequiredViewAsType(source, R.id.cues_id, "field 'cue'", DisabledRecycleView.class);
    target.equipment = Utils.findRequiredViewAsType(source, R.id.equipments_id, "field 'equipment'", DisabledRecycleView.class);
    target.exercise_type = Utils.findRequiredViewAsType(source, R.id.exercise_types_id, "field 'exercise_type'", DisabledRecycleView.class);
    target.sets = Utils.findRequiredViewAsType(source, R.id.sets_id, "field 'sets'", MaterialEditText.class);
    target.reps = Utils.findRequiredViewAsType(source, R.id.reps_id, "field 'reps'", MaterialEditText.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance_id, "field 'distance'", MaterialEditText.class);
    target.distance_unit = Utils.findRequiredViewAsType(source, R.id.distance_unit_id, "field 'distance_unit'", LabelledSpinner.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration_id, "field 'duration'", MaterialEditText.class);
    target.duration_unit = Utils.findRequiredViewAsType(source, R.id.duration_unit_id, "field 'duration_unit'", LabelledSpinner.class);
    target.hold = Utils.findRequiredViewAsType(source, R.id.hold_id, "field 'hold'", MaterialEditText.class);
    target.hold_unit = Utils.findRequiredViewAsType(source, R.id.hold_unit_id, "field 'hold_unit'", LabelledSpinner.class);
    target.pause = Utils.findRequiredViewAsType(source, R.id.pause_id, "field 'pause'", MaterialEditText.class);
    target.pause_unit = Utils.findRequiredViewAsType(source, R.id.pause_unit_id, "field 'pause_unit'", LabelledSpinner.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight_id, "field 'weight'", MaterialEditText.class);
    target.weight_unit = Utils.findRequiredViewAsType(source, R.id.weight_unit_id, "field 'weight_unit'", LabelledSpinner.class);
    target.heart_rate = Utils.findRequiredViewAsType(source, R.id.heart_rate_id, "field 'heart_rate'", MaterialEditText.class);
    target.is_evidence_based = Utils.findRequiredViewAsType(source, R.id.is_evidence_based_id, "field 'is_evidence_based'", Switch.class);
    target.scientific_evidence_text = Utils.findRequiredViewAsType(source, R.id.scientific_evidence_text_id, "field 'scientific_evidence_text'", MaterialEditText.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.save_draft_id, "field 'save_draft' and method 'saveDraft'");
    // Cast to Button rather than AppCompatButton, so castView succeeds for any Button subclass in
    // the layout.
    target.save_draft = Utils.castView(view, R.id.save_draft_id, "field 'save_draft'", Button.class);
    view2131297049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveDraft();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_publish_id, "field 'save_publish' and method 'savePublish'");
    target.save_publish = Utils.castView(view, R.id.save_publish_id, "field 'save_publish'", Button.class);
    view2131297051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.savePublish();
      }
    });
    // The step indicator and five page containers are bound as plain fields with no listeners, so
    // any switching between pages is done by the target's own code.
    target.stepsView = Utils.findRequiredViewAsType(source, R.id.stepsView, "field 'stepsView'", StepsView.class);
    target.pageOne = Utils.findRequiredViewAsType(source, R.id.page_one_id, "field 'pageOne'", LinearLayout.class);
    target.pageTwo = Utils.findRequiredViewAsType(source, R.id.page_two_id, "field 'pageTwo'", LinearLayout.class);
    target.pageThree = Utils.findRequiredViewAsType(source, R.id.page_three_id, "field 'pageThree'", LinearLayout.class);
    target.pageFour = Utils.findRequiredViewAsType(source, R.id.page_four_id, "field 'pageFour'", LinearLayout.class);
    target.pageFive = Utils.findRequiredViewAsType(source, R.id.page_five_id, "field 'pageFive'", LinearLayout.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ANImageView.class);
    // Bound only for its click. The description omits "field" because no target field receives
    // this view, and it is reachable only through view2131296472.
    view = Utils.findRequiredView(source, R.id.cues_container_id, "method 'chooseCues'");
    view2131296472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseCues();
      }
    });
    view = Utils.findRequiredView(source, R.id.equipments_container_id, "method 'chooseEquipment'");
    view2131296575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseEquipment();
      }
    });
    view = Utils.findRequiredView(source, R.id.exercise_types_container_id, "method 'chooseExerciseTypes'");
    view2131296592 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseExerciseTypes();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the target usable for clearing its fields after this.target has been
    // reset.
    ExerciseEdit target = this.target;
    // A second unbind finds target already null and throws IllegalStateException instead of
    // clearing listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields lets the view hierarchy be collected even while the target
    // object lives on. Any target code that reads these fields after unbind sees null.
    target.name = null;
    target.description = null;
    target.metric = null;
    target.category = null;
    target.client_specific = null;
    target.client = null;
    target.videoView = null;
    target.addVideoViewContainer = null;
    target.videoViewContainer = null;
    target.choose_video = null;
    target.capture_video = null;
    target.delete_video = null;
    target.body_part = null;
    target.difficulty_level = null;
    target.action = null;
    target.driver = null;
    target.direction = null;
    target.cue = null;
    target.equipment = null;
    target.exercise_type = null;
    target.sets = null;
    target.reps = null;
    target.distance = null;
    target.distance_unit = null;
    target.duration = null;
    target.duration_unit = null;
    target.hold = null;
    target.hold_unit = null;
    target.pause = null;
    target.pause_unit = null;
    target.weight = null;
    target.weight_unit = null;
    target.heart_rate = null;
    target.is_evidence_based = null;
    target.scientific_evidence_text = null;
    target.scrollView = null;
    target.save_draft = null;
    target.save_publish = null;
    target.stepsView = null;
    target.pageOne = null;
    target.pageTwo = null;
    target.pageThree = null;
    target.pageFour = null;
    target.pageFive = null;
    target.thumbnail = null;

    // Listeners are removed through the saved views because the target's matching fields are
    // already null, and three views never had one. Each saved field is then nulled so this binder
    // holds no views either.
    view2131296423.setOnClickListener(null);
    view2131296423 = null;
    view2131296401.setOnClickListener(null);
    view2131296401 = null;
    view2131296508.setOnClickListener(null);
    view2131296508 = null;
    view2131297049.setOnClickListener(null);
    view2131297049 = null;
    view2131297051.setOnClickListener(null);
    view2131297051 = null;
    view2131296472.setOnClickListener(null);
    view2131296472 = null;
    view2131296575.setOnClickListener(null);
    view2131296575 = null;
    view2131296592.setOnClickListener(null);
    view2131296592 = null;
  }
}
