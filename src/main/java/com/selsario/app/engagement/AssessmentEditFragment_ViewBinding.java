/*
 * Binds the fragment's annotated fields to views found by id under the given root. It also routes
 * clicks on seven views to the fragment's handler methods through debouncing listeners. A view
 * that is missing, or of the wrong type, makes the required lookups throw during binding. unbind
 * reverses every binding and may run only once.
 */
package com.selsario.app.engagement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class AssessmentEditFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also makes it the marker that the bindings are gone.
   */
  private AssessmentEditFragment target;

  /**
   * Each clickable view is kept so that unbind can detach its listener, including the details and
   * cancel views, which have no field on the fragment.
   */
  private View assessmentDateView;

  private View previousAssessmentsView;

  private View uploadVideoView;

  private View uploadImageView;

  private View saveView;

  private View assessmentDetailsView;

  private View cancelView;

  @UiThread
  public AssessmentEditFragment_ViewBinding(final AssessmentEditFragment target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the id is absent or the view is not a MaterialEditText; the quoted
    // text names the field in the error.
    target.assessment_title = Utils.findRequiredViewAsType(source, R.id.assessment_title_id, "field 'assessment_title'", MaterialEditText.class);
    target.assessment_note = Utils.findRequiredViewAsType(source, R.id.assessment_note_id, "field 'assessment_note'", MaterialEditText.class);
    // The date field is both a bound field and a click source, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.assessment_date_id, "field 'assessment_date' and method 'pickDate'");
    target.assessment_date = Utils.castView(view, R.id.assessment_date_id, "field 'assessment_date'", MaterialEditText.class);
    assessmentDateView = view;
    // DebouncingOnClickListener drops clicks that arrive before clicks are re-enabled after the
    // previous one, so a quick double tap opens the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickDate();
      }
    });
    target.images_container = Utils.findRequiredViewAsType(source, R.id.images_container_id, "field 'images_container'", LinearLayout.class);
    target.videos_container = Utils.findRequiredViewAsType(source, R.id.videos_container_id, "field 'videos_container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.previous_assessments, "field 'previousFragmentsButton' and method 'gotoPreviousAssessments'");
    target.previousFragmentsButton = view;
    previousAssessmentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoPreviousAssessments();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_videos_id, "field 'uploadVideoButton' and method 'uploadVideo'");
    target.uploadVideoButton = Utils.castView(view, R.id.upload_videos_id, "field 'uploadVideoButton'", AppCompatButton.class);
    uploadVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_image_id, "field 'uploadImageButton' and method 'uploadImage'");
    target.uploadImageButton = Utils.castView(view, R.id.upload_image_id, "field 'uploadImageButton'", AppCompatButton.class);
    uploadImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadImage();
      }
    });
    // Debouncing here keeps a double tap from running validation, and so the save post, twice.
    view = Utils.findRequiredView(source, R.id.save_id, "field 'saveButton' and method 'save'");
    target.saveButton = Utils.castView(view, R.id.save_id, "field 'saveButton'", AppCompatButton.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    // Only the container is bound as a field; the clickable details view inside it is looked up
    // separately below.
    target.AssessmentDetailsContainer = Utils.findRequiredView(source, R.id.assessment_container_id, "field 'AssessmentDetailsContainer'");
    view = Utils.findRequiredView(source, R.id.assessment_details_id, "method 'showAssessmentDetails'");
    assessmentDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAssessmentDetails();
      }
    });
    // Cancel has no fragment field; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.cancel_id, "method 'goBack'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssessmentEditFragment target = this.target;
    // A second unbind fails here, before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's view fields so that the fragment holds no views after unbinding.
    target.assessment_title = null;
    target.assessment_note = null;
    target.assessment_date = null;
    target.images_container = null;
    target.videos_container = null;
    target.previousFragmentsButton = null;
    target.uploadVideoButton = null;
    target.uploadImageButton = null;
    target.saveButton = null;
    target.AssessmentDetailsContainer = null;

    // Removing each listener drops the views' references to the fragment.
    assessmentDateView.setOnClickListener(null);
    assessmentDateView = null;
    previousAssessmentsView.setOnClickListener(null);
    previousAssessmentsView = null;
    uploadVideoView.setOnClickListener(null);
    uploadVideoView = null;
    uploadImageView.setOnClickListener(null);
    uploadImageView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    assessmentDetailsView.setOnClickListener(null);
    assessmentDetailsView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
