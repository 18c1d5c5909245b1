/*
 * Connects each view field of a ProgramSetup fragment to the view with the matching resource id
 * under a given root, and detaches them on unbind. ButterKnife.bind(this, root) in ProgramSetup
 * resolves to this class by its name, so the constructor runs once per inflated layout with the
 * fragment's root view as source. Fields are written directly, so the fragment's bound fields,
 * including its package-private containers, cannot be private. After unbind every field listed
 * here is null, so fragment code touching them must not run past that point.
 */
package com.selsario.app.program.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;

public class ProgramSetup_ViewBinding implements Unbinder {
  private ProgramSetup target;

  /**
   * Each lookup throws if the id is missing under source, and the typed variant also fails when
   * the view found is not of the given class, so the layout must declare every id below with a
   * matching widget type.
   */
  @UiThread
  public ProgramSetup_ViewBinding(ProgramSetup target, View source) {
    this.target = target;

    // Plain containers need only View, so they use the untyped lookup and are driven only through
    // visibility changes and click listeners.
    target.nonWorkoutContainer = Utils.findRequiredView(source, R.id.non_workout_container, "field 'nonWorkoutContainer'");
    target.sportsContainer = Utils.findRequiredView(source, R.id.sports_container, "field 'sportsContainer'");
    target.evidenceContainer = Utils.findRequiredView(source, R.id.evidence_container, "field 'evidenceContainer'");
    target.evidenceAttachmentContainer = Utils.findRequiredView(source, R.id.evidence_attachment_container, "field 'evidenceAttachmentContainer'");
    target.evidenceAttachmentUploadContainer = Utils.findRequiredView(source, R.id.evidence_attachment_upload_container, "field 'evidenceAttachmentUploadContainer'");
    target.quickstartContainer = Utils.findRequiredView(source, R.id.quickstart_container, "field 'quickstartContainer'");
    target.priceContainer = Utils.findRequiredView(source, R.id.price_container, "field 'priceContainer'");
    target.viewEvidence = Utils.findRequiredView(source, R.id.view_evidence, "field 'viewEvidence'");
    target.removeEvidence = Utils.findRequiredView(source, R.id.remove_evidence, "field 'removeEvidence'");
    target.uploadEvidence = Utils.findRequiredView(source, R.id.upload_evidence, "field 'uploadEvidence'");
    // Widgets the form reads or fills are looked up with their concrete class, since the fragment
    // calls type-specific methods such as setText, setChecked and getSpinner on them.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", MaterialEditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", MaterialEditText.class);
    target.schedule_type = Utils.findRequiredViewAsType(source, R.id.schedule_type, "field 'schedule_type'", LabelledSpinner.class);
    target.total_days = Utils.findRequiredViewAsType(source, R.id.total_days, "field 'total_days'", MaterialEditText.class);
    target.per_day = Utils.findRequiredViewAsType(source, R.id.per_day, "field 'per_day'", MaterialEditText.class);
    target.per_week = Utils.findRequiredViewAsType(source, R.id.per_week, "field 'per_week'", MaterialEditText.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", LabelledSpinner.class);
    target.sports = Utils.findRequiredViewAsType(source, R.id.sports, "field 'sports'", RecyclerView.class);
    target.sports_exercise_type = Utils.findRequiredViewAsType(source, R.id.sports_exercise_type, "field 'sports_exercise_type'", LabelledSpinner.class);
    target.has_scientific_evidence = Utils.findRequiredViewAsType(source, R.id.has_scientific_evidence, "field 'has_scientific_evidence'", Switch.class);
    target.scientific_evidence_text = Utils.findRequiredViewAsType(source, R.id.scientific_evidence_text, "field 'scientific_evidence_text'", MaterialEditText.class);
    target.is_free = Utils.findRequiredViewAsType(source, R.id.is_free, "field 'is_free'", Switch.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", MaterialEditText.class);
    target.apple_pay_enabled = Utils.findRequiredViewAsType(source, R.id.apple_pay_enabled, "field 'apple_pay_enabled'", Switch.class);
    target.sku = Utils.findRequiredViewAsType(source, R.id.sku, "field 'sku'", MaterialEditText.class);
    target.start_date = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'start_date'", MaterialEditText.class);
    target.access_after_expiry = Utils.findRequiredViewAsType(source, R.id.access_after_expiry, "field 'access_after_expiry'", Switch.class);
    target.intro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'intro'", LabelledSpinner.class);
    // Each lookup is independent of the others, so the order of these assignments does not matter.
    target.nonScheduledTypeContainer = Utils.findRequiredView(source, R.id.non_scheduled_type_container, "field 'nonScheduledTypeContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The stored target is copied and cleared first, so a repeated call sees null and throws
    // instead of clearing twice.
    ProgramSetup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, releasing the views the fragment holds;
    // this list and the constructor's must stay in step when bound views are added or removed.
    target.nonWorkoutContainer = null;
    target.sportsContainer = null;
    target.evidenceContainer = null;
    target.evidenceAttachmentContainer = null;
    target.evidenceAttachmentUploadContainer = null;
    target.quickstartContainer = null;
    target.priceContainer = null;
    target.viewEvidence = null;
    target.removeEvidence = null;
    target.uploadEvidence = null;
    target.name = null;
    target.description = null;
    target.schedule_type = null;
    target.total_days = null;
    target.per_day = null;
    target.per_week = null;
    target.category = null;
    target.sports = null;
    target.sports_exercise_type = null;
    target.has_scientific_evidence = null;
    target.scientific_evidence_text = null;
    target.is_free = null;
    target.price = null;
    target.apple_pay_enabled = null;
    target.sku = null;
    target.start_date = null;
    target.access_after_expiry = null;
    target.intro = null;
    target.nonScheduledTypeContainer = null;
  }
}
