package com.selsario.app.exercise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.widget.ANImageView;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.DisabledRecycleView;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.ContentChooserActivity;
import com.selsario.app.utils.activity.MultiSelectActivity;
import com.selsario.app.utils.vendor.stepper.StepsView;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.List;

import org.json.JSONObject;

/**
 * Creates (no "exercise" extra) or edits an exercise in five steps: details, video, attributes,
 * default metrics and evidence. It is saved as a draft or published. Started from ExerciseList
 * with "engagement" and "auto_add_client", a new exercise is made specific to that client.
 */
public class ExerciseEdit extends ContentChooserActivity implements Validator.ValidationListener, StepsView.OnStepClickChangeListener {

    @NotEmpty @Form.FieldName(name = "name") @BindView(R.id.name_id) public MaterialEditText name;
    @Form.FieldName(name = "description") @BindView(R.id.description_id) public MaterialEditText description;
    @Form.FieldName(name = "metric") @BindView(R.id.metric_id) public LabelledSpinner metric;
    @Form.FieldName(name = "category") @BindView(R.id.category_id) public LabelledSpinner category;
    @Form.FieldName(name = "client_specific") @BindView(R.id.client_specific_id) public Switch client_specific;
    @Form.FieldName(name = "client") @BindView(R.id.client_id) public LabelledSpinner client;
    @BindView(R.id.video_view) VideoView videoView;
    @BindView(R.id.add_video_layout) CardView addVideoViewContainer;
    @BindView(R.id.video_view_wrapper) RelativeLayout videoViewContainer;
    @BindView(R.id.choose_video) AppCompatButton choose_video;
    @BindView(R.id.capture_video) AppCompatButton capture_video;
    @BindView(R.id.delete_video_id) AppCompatButton delete_video;
    @Form.FieldName(name = "body_part") @BindView(R.id.body_part_id) public LabelledSpinner body_part;
    @Form.FieldName(name = "difficulty") @BindView(R.id.difficulty_id) public LabelledSpinner difficulty_level;
    @Form.FieldName(name = "action") @BindView(R.id.action_id) public LabelledSpinner action;
    @Form.FieldName(name = "driver") @BindView(R.id.driver_id) public LabelledSpinner driver;
    @Form.FieldName(name = "direction") @BindView(R.id.diraction_id) public LabelledSpinner direction;
    @Form.FieldName(name = "cues") @BindView(R.id.cues_id) public DisabledRecycleView cue;
    @Form.FieldName(name = "equipments") @BindView(R.id.equipments_id) public DisabledRecycleView equipment;
    @Form.FieldName(name = "exercise_types") @BindView(R.id.exercise_types_id) public DisabledRecycleView exercise_type;
    @Form.FieldName(name = "sets") @BindView(R.id.sets_id) public MaterialEditText sets;
    @Form.FieldName(name = "reps") @BindView(R.id.reps_id) public MaterialEditText reps;
    @Form.FieldName(name = "distance") @BindView(R.id.distance_id) public MaterialEditText distance;
    @Form.FieldName(name = "distance_unit") @BindView(R.id.distance_unit_id) public LabelledSpinner distance_unit;
    @Form.FieldName(name = "duration") @BindView(R.id.duration_id) public MaterialEditText duration;
    @Form.FieldName(name = "duration_unit") @BindView(R.id.duration_unit_id) public LabelledSpinner duration_unit;
    @Form.FieldName(name = "hold") @BindView(R.id.hold_id) public MaterialEditText hold;
    @Form.FieldName(name = "hold_unit") @BindView(R.id.hold_unit_id) public LabelledSpinner hold_unit;
    @Form.FieldName(name = "pause") @BindView(R.id.pause_id) public MaterialEditText pause;
    @Form.FieldName(name = "pause_unit") @BindView(R.id.pause_unit_id) public LabelledSpinner pause_unit;
    @Form.FieldName(name = "weight") @BindView(R.id.weight_id) public MaterialEditText weight;
    @Form.FieldName(name = "weight_unit") @BindView(R.id.weight_unit_id) public LabelledSpinner weight_unit;
    @Form.FieldName(name = "heart_rate") @BindView(R.id.heart_rate_id) public MaterialEditText heart_rate;
    @Form.FieldName(name = "is_evidence_based") @BindView(R.id.is_evidence_based_id) public Switch is_evidence_based;
    @Form.FieldName(name = "scientific_evidence_text") @BindView(R.id.scientific_evidence_text_id) public MaterialEditText scientific_evidence_text;
    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.save_draft_id) Button save_draft;
    @BindView(R.id.save_publish_id) Button save_publish;
    @BindView(R.id.stepsView) StepsView stepsView;
    @BindView(R.id.page_one_id) LinearLayout pageOne;
    @BindView(R.id.page_two_id) LinearLayout pageTwo;
    @BindView(R.id.page_three_id) LinearLayout pageThree;
    @BindView(R.id.page_four_id) LinearLayout pageFour;
    @BindView(R.id.page_five_id) LinearLayout pageFive;
    @BindView(R.id.thumbnail) ANImageView thumbnail;

    private int exerciseId = -1;
    private JSONObject exercise;
    private JSONObject supportingData;
    private JSONObject engagement;
    private boolean autoAddClient;
    private boolean publish;
    private Validator validator;
    private Form form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_edit);
        ButterKnife.bind(this);

        if (getIntent().hasExtra("exercise")) {
            exerciseId = Utils.toJSONObject(getIntent().getStringExtra("exercise")).optInt("id", -1);
        }
        if (getIntent().hasExtra("engagement")) {
            engagement = Utils.toJSONObject(getIntent().getStringExtra("engagement"));
            autoAddClient = getIntent().getBooleanExtra("auto_add_client", false);
        }
        setTitle((exerciseId == -1 ? "Add" : "Edit") + " Exercise");

        validator = new Validator(this);
        validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());
        validator.setValidationListener(this);
        form = Form.createForm(ExerciseEdit.class, this, this, this);

        stepsView.setStepClickChangeListener(this);
        client_specific.setOnCheckedChangeListener((button, checked) -> client.setVisibility(checked ? View.VISIBLE : View.GONE));
        client.setVisibility(View.GONE);
        showPage(0);
        getData();
    }

    private void getData() {
        showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "exercise_id", exerciseId == -1 ? null : exerciseId);
        NetworkClient.post(this, ExerciseConstants.getURL("exercise_get"), params, response -> {
            exercise = response.optJSONObject("exercise");
            supportingData = response.optJSONObject("supporting_data");
            populateView();
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    private void populateView() {
        name.setText(Utils.stringOrEmpty(exercise, "name"));
        description.setText(Utils.stringOrEmpty(exercise, "description"));
        fill(metric, "metric", "value", "label");
        fill(category, "category", "id", "name");
        fill(body_part, "body_part", "id", "name");
        fill(difficulty_level, "difficulty", "id", "name");
        fill(action, "action", "id", "name");
        fill(driver, "driver", "id", "name");
        fill(direction, "direction", "id", "name");
        Utils.setAdapter(this, cue, null, exercise.optJSONArray("cues"), "id", "name", false);
        Utils.setAdapter(this, equipment, null, exercise.optJSONArray("equipments"), "id", "name", false);
        Utils.setAdapter(this, exercise_type, null, exercise.optJSONArray("exercise_types"), "id", "name", false);

        sets.setText(Utils.stringOrEmpty(exercise, "sets"));
        reps.setText(Utils.stringOrEmpty(exercise, "reps"));
        distance.setText(Utils.stringOrEmpty(exercise, "distance"));
        duration.setText(Utils.stringOrEmpty(exercise, "duration"));
        hold.setText(Utils.stringOrEmpty(exercise, "hold"));
        pause.setText(Utils.stringOrEmpty(exercise, "pause"));
        weight.setText(Utils.stringOrEmpty(exercise, "weight"));
        heart_rate.setText(Utils.stringOrEmpty(exercise, "heart_rate"));
        fill(distance_unit, "distance_unit", "value", "label");
        fill(duration_unit, "duration_unit", "value", "label");
        fill(hold_unit, "hold_unit", "value", "label");
        fill(pause_unit, "pause_unit", "value", "label");
        fill(weight_unit, "weight_unit", "value", "label");

        is_evidence_based.setChecked(exercise.optBoolean("is_evidence_based"));
        scientific_evidence_text.setText(Utils.stringOrEmpty(exercise, "scientific_evidence_text"));

        // A new exercise made from a client's workout belongs to that client.
        if (autoAddClient && exerciseId == -1 && engagement.optJSONObject("client") != null) {
            Utils.silentlyPut(exercise, "client_specific", true);
            Utils.silentlyPut(exercise, "client", engagement.optJSONObject("client").optInt("id"));
        }
        fill(client, "client", "id", "name");
        client_specific.setChecked(exercise.optBoolean("client_specific"));
        client.setVisibility(client_specific.isChecked() ? View.VISIBLE : View.GONE);
        showVideo();
    }

    /**
     * Options come from supporting_data and the selection from the exercise, under the same key.
     */
    private void fill(LabelledSpinner spinner, String key, String valueKey, String labelKey) {
        Utils.fillSpinner(this, spinner, supportingData.optJSONArray(key), exercise.opt(key), valueKey, labelKey);
    }

    private void showVideo() {
        boolean hasVideo = !exercise.isNull("video_guid");
        videoViewContainer.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        addVideoViewContainer.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
        if (!hasVideo) {
            return;
        }
        thumbnail.setImageUrl(exercise.optString("exercise_thumbnail_url"));
        NetworkClient.getVimeoUrl(this, exercise.optString("video_guid"), json -> {
            if (json.has("url")) {
                thumbnail.setVisibility(View.GONE);
                videoView.setVideoURI(Uri.parse(json.optString("url")));
            }
        }, error -> handleError(error.getMessage()));
    }

    private void showPage(int page) {
        LinearLayout[] pages = {pageOne, pageTwo, pageThree, pageFour, pageFive};
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
        }
        stepsView.setCompletedPosition(page);
        scrollView.scrollTo(0, 0);
    }

    /**
     * stepPosition is the tapped step's number, counted from 1.
     */
    @Override
    public boolean onChangeStep(int stepPosition) {
        showPage(stepPosition - 1);
        return true;
    }

    @OnClick(R.id.choose_video)
    void chooseVideoClick() {
        chooseContent("video/*");
    }

    @OnClick(R.id.capture_video)
    void captureVideoClick() {
        captureVideo();
    }

    @OnClick(R.id.delete_video_id)
    void deleteVideo() {
        Utils.silentlyPut(exercise, "video_guid", null);
        Utils.silentlyPut(exercise, "exercise_thumbnail_url", null);
        videoView.setVisibility(View.GONE);
        showVideo();
    }

    @Override
    public void onContentChosen(String path) {
        NetworkClient.uploadVideoToVimeo(this, path, result -> {
            Utils.silentlyPut(exercise, "video_guid", result.optString("guid"));
            Utils.silentlyPut(exercise, "exercise_thumbnail_url", result.optString("thumbnail"));
            videoView.setVisibility(View.VISIBLE);
            thumbnail.setVisibility(View.VISIBLE);
            showVideo();
        }, error -> handleError(error.getErrorBody()));
    }

    @OnClick(R.id.cues_container_id)
    void chooseCues() {
        chooseOptions(cue, "cues");
    }

    @OnClick(R.id.equipments_container_id)
    void chooseEquipment() {
        chooseOptions(equipment, "equipments");
    }

    @OnClick(R.id.exercise_types_container_id)
    void chooseExerciseTypes() {
        chooseOptions(exercise_type, "exercise_types");
    }

    /**
     * The chosen options come back (request 100) into the chips of the view named by
     * target_view_id.
     */
    private void chooseOptions(DisabledRecycleView view, String key) {
        if (supportingData == null) {
            return;
        }
        Intent intent = new Intent(this, MultiSelectActivity.class);
        intent.putExtra("labelKey", "name");
        intent.putExtra("valueKey", "id");
        intent.putExtra("title", "Select");
        intent.putExtra("selected", form.toJSONObject().optJSONArray(key).toString());
        intent.putExtra("options", supportingData.optJSONArray(key).toString());
        intent.putExtra("target_view_id", view.getId());
        startActivityForResult(intent, Utils.REQUEST_CODE_MULTI_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Utils.REQUEST_CODE_MULTI_SELECT) {
            Utils.handleMultiSelectResult(getWindow().getDecorView(), requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.save_draft_id)
    void saveDraft() {
        publish = false;
        validator.validate();
    }

    @OnClick(R.id.save_publish_id)
    void savePublish() {
        publish = true;
        validator.validate();
    }

    @Override
    public void onValidationSucceeded() {
        if (exercise == null) {
            return;
        }
        Utils.copyOver(exercise, form.toJSONObject());
        Utils.sanitizeParams(exercise);
        Utils.silentlyPut(exercise, "id", exerciseId == -1 ? null : exerciseId);
        Utils.silentlyPut(exercise, "is_publish", publish);
        if (!client_specific.isChecked()) {
            Utils.silentlyPut(exercise, "client", null);
        }

        showLoader("Saving");
        NetworkClient.post(this, ExerciseConstants.getURL("exercise_post"), exercise, response -> {
            hideLoader();
            showToast(publish ? "Exercise published" : "Exercise saved as draft");
            setResult(RESULT_OK);
            finish();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        showPage(0);
        showToast("Validation Errors");
    }
}
