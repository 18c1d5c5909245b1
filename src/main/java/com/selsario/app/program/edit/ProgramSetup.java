/*
 * Shows and saves the setup form for a program as one step of the ProgramEdit activity, which
 * holds the shared program, supportingData, typeParam and ongoingOnly. onCreateView binds the
 * layout and sets initial visibility and listeners from typeParam and ongoingOnly. It then either
 * asks the editor to fetch the program or fills the widgets from editor.program and
 * editor.supportingData. The activity later calls save, which stores a success callback and runs
 * Saripaar validation; on success the form becomes JSON, the start date is checked and converted,
 * and the editor posts it. Multi-select chip lists round-trip through MultiSelectActivity and come
 * back in onActivityResult.
 */
package com.selsario.app.program.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.selsario.app.R;
import com.selsario.app.utils.ChipDisplayAdapter;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.DocumentViewer;
import com.selsario.app.utils.activity.MultiSelectActivity;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramSetup extends Fragment implements Validator.ValidationListener, DatePickerDialog.OnDateSetListener {

    /**
     * Only name carries a Saripaar rule, so it is the one field that can make validation fail; the
     * other fields pass whatever they hold.
     */
    @NotEmpty
    @Form.FieldName(name = "name")
    @BindView(R.id.name)
    public MaterialEditText name;

    @Form.FieldName(name = "description")
    @BindView(R.id.description)
    public MaterialEditText description;

    @Form.FieldName(name = "schedule_type")
    @BindView(R.id.schedule_type)
    @NonNull
    public LabelledSpinner schedule_type;

    @Form.FieldName(name = "total_days")
    @BindView(R.id.total_days)
    public MaterialEditText total_days;

    @Form.FieldName(name = "per_day")
    @BindView(R.id.per_day)
    public MaterialEditText per_day;

    @Form.FieldName(name = "per_week")
    @BindView(R.id.per_week)
    public MaterialEditText per_week;

    @Form.FieldName(name = "category")
    @BindView(R.id.category)
    @NonNull
    public LabelledSpinner category;

    @Form.FieldName(name = "sports")
    @BindView(R.id.sports)
    public RecyclerView sports;

    @Form.FieldName(name = "sports_exercise_type")
    @BindView(R.id.sports_exercise_type)
    public LabelledSpinner sports_exercise_type;

    @Form.FieldName(name = "has_scientific_evidence")
    @BindView(R.id.has_scientific_evidence)
    public Switch has_scientific_evidence;

    @Form.FieldName(name = "scientific_evidence_text")
    @BindView(R.id.scientific_evidence_text)
    public MaterialEditText scientific_evidence_text;

    @BindView(R.id.non_workout_container)
    View nonWorkoutContainer;

    @BindView(R.id.sports_container)
    View sportsContainer;

    @BindView(R.id.evidence_container)
    View evidenceContainer;

    @BindView(R.id.evidence_attachment_container)
    View evidenceAttachmentContainer;

    @BindView(R.id.evidence_attachment_upload_container)
    View evidenceAttachmentUploadContainer;

    @BindView(R.id.quickstart_container)
    View quickstartContainer;

    @BindView(R.id.price_container)
    View priceContainer;

    @BindView(R.id.view_evidence)
    View viewEvidence;

    @BindView(R.id.remove_evidence)
    View removeEvidence;

    @BindView(R.id.upload_evidence)
    View uploadEvidence;

    @Form.FieldName(name = "is_free")
    @BindView(R.id.is_free)
    public Switch is_free;

    @Form.FieldName(name = "price")
    @BindView(R.id.price)
    public MaterialEditText price;

    @Form.FieldName(name = "apple_pay_enabled")
    @BindView(R.id.apple_pay_enabled)
    public Switch apple_pay_enabled;

    @Form.FieldName(name = "sku")
    @BindView(R.id.sku)
    public MaterialEditText sku;

    @Form.FieldName(name = "start_date")
    @BindView(R.id.start_date)
    public MaterialEditText start_date;

    @Form.FieldName(name = "access_after_expiry")
    @BindView(R.id.access_after_expiry)
    public Switch access_after_expiry;

    @Form.FieldName(name = "intro")
    @BindView(R.id.intro)
    public LabelledSpinner intro;

    /**
     * validator and form are built in onCreateView, so save and the validation callbacks can only
     * run once the view exists.
     */
    private Validator validator;
    private ProgramEdit editor;

    private RecyclerView currentlySelectingSpinner;

    /**
     * Starts as a no-op and is replaced on each save call; onValidationSucceeded runs it only
     * after the editor's post callback fires.
     */
    private volatile FunctionalInterfaces.VoidConsumer onSaveSuccess = () -> {
    };
    private Form form;
    @BindView(R.id.non_scheduled_type_container)
    View nonScheduledTypeContainer;

    public static ProgramSetup newInstance() {
        ProgramSetup workout = new ProgramSetup();
        Bundle args = new Bundle();
        workout.setArguments(args);
        return workout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast runs in onCreate, before onCreateView, so editor is set by the time the view is
        // built; a host of any other type throws ClassCastException here.
        editor = (ProgramEdit) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.program_setup, container, false);
        // Binding must come before initializeView, which reads and configures the bound widgets.
        ButterKnife.bind(this, root);
        // Listeners are registered before populateView, so switch values set while populating
        // update their containers through those listeners whenever the checked state changes.
        initializeView();
        if (editor.program == null)
            getData();
        else
            populateView();
        validator = new Validator(this);
        // LabelledSpinner is not a standard input view, so Saripaar needs this adapter to read its
        // value.
        validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());
        validator.setValidationListener(this);
        form = Form.createForm(ProgramSetup.class, this, this, editor);
        // The view's tag becomes the dialog tag, so start_date must carry a tag in the layout; a
        // null tag makes toString throw.
        start_date.setOnClickListener(view -> showDatePicker(view.getTag().toString()));
        return root;
    }

    private void initializeView() {
        // typeParam 2 and 1 select the two program variants shown by this form
        boolean isFitness = editor.typeParam == 2;
        boolean isFree = editor.typeParam == 1;

        // Sports, price, sku, evidence and quickstart start hidden, and the listeners below reveal
        // some of them as selections and switches change; for typeParam 2 the non-workout section
        // is hidden and start_date and intro are shown.
        nonWorkoutContainer.setVisibility(isFitness ? View.GONE : View.VISIBLE);
        quickstartContainer.setVisibility(View.GONE);
        start_date.setVisibility(isFitness ? View.VISIBLE : View.GONE);
        access_after_expiry.setVisibility(isFree ? View.VISIBLE : View.GONE);
        sportsContainer.setVisibility(View.GONE);
        priceContainer.setVisibility(View.GONE);
        sku.setVisibility(View.GONE);
        evidenceContainer.setVisibility(View.GONE);
        intro.setVisibility(isFitness ? View.VISIBLE : View.GONE);

        category.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                // The sports section shows only when the chosen category's JSON has the name
                // exactly Sports; any other name, or no selection, hides it.
                sportsContainer.setVisibility(((JSONObject) category.getSpinner().getAdapter().getItem(position)).optString("name").equals("Sports") ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {
                sportsContainer.setVisibility(View.GONE);
            }
        });

        schedule_type.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                // The chosen schedule's value decides the layout: value 2 shows the non-scheduled
                // section and hides total_days unless typeParam is 1, e.g. value 2 with typeParam
                // 2 hides total_days, while value 2 with typeParam 1 keeps it.
                int selectedType = ((JSONObject) schedule_type.getSpinner().getAdapter().getItem(position)).optInt("value");
                boolean showNonSchedule = selectedType == 2;
                nonScheduledTypeContainer.setVisibility(showNonSchedule ? View.VISIBLE : View.GONE);
                total_days.setVisibility((editor.typeParam == 1 || !showNonSchedule) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {
            }
        });

        // With ongoingOnly the schedule type cannot be changed and start_date is hidden, which
        // matches onValidationSucceeded skipping the start date check in that case.
        schedule_type.getSpinner().setEnabled(!editor.ongoingOnly);
        if (editor.ongoingOnly)
            start_date.setVisibility(View.GONE);

        has_scientific_evidence.setOnCheckedChangeListener((compoundButton, checked) -> evidenceContainer.setVisibility(checked ? View.VISIBLE : View.GONE));
        removeEvidence.setOnClickListener(view -> {
            // Removing only swaps the attachment view for the upload view; editor.program is left
            // unchanged.
            evidenceAttachmentContainer.setVisibility(View.GONE);
            evidenceAttachmentUploadContainer.setVisibility(View.VISIBLE);
        });
        uploadEvidence.setOnClickListener(view -> editor.showToast("TO BE DONE"));
        // Price fields show only while is_free is off, and sku only while apple_pay_enabled is on.
        is_free.setOnCheckedChangeListener((compoundButton, checked) -> priceContainer.setVisibility(checked ? View.GONE : View.VISIBLE));
        apple_pay_enabled.setOnCheckedChangeListener((compoundButton, checked) -> sku.setVisibility(checked ? View.VISIBLE : View.GONE));
    }

    private void getData() {
        editor.getProgram(() -> {
        });
    }

    /**
     * The callback is kept for onValidationSucceeded and runs only after the editor's post
     * completes; on validation failure it is never called and only a toast appears.
     */
    public void save(FunctionalInterfaces.VoidConsumer onSaveSuccessCallback) {
        this.onSaveSuccess = onSaveSuccessCallback;
        validator.validate();
    }

    /**
     * Requires editor.program and editor.supportingData. Sections are filled by typeParam: any
     * value but 2 gets category, sports and evidence, 1 gets the pricing fields, and 2 gets start
     * date and intro.
     */
    public void populateView() {
        JSONObject program = editor.program;
        name.setText(Utils.stringOrEmpty(program, "name"));
        description.setText(Utils.stringOrEmpty(program, "description"));
        fill(schedule_type, "schedule_type", "value", "label", true);
        total_days.setText(program.optString("total_days"));
        per_week.setText(program.optString("per_week"));
        per_day.setText(program.optString("per_day"));
        if (editor.typeParam != 2) {
            fill(category, "category", "id", "name", true);
            fillMultiSelect(sports, "sports", "id", "name");
            fill(sports_exercise_type, "sports_exercise_type", "id", "name", false);
            has_scientific_evidence.setChecked(program.optBoolean("has_scientific_evidence"));

            // In org.json, NULL equals null, so a JSON null guid counts as no attachment and shows
            // the upload view.
            boolean evidenceAttached = !program.opt("scientific_evidence_guid").equals(null);
            evidenceAttachmentUploadContainer.setVisibility(evidenceAttached ? View.GONE : View.VISIBLE);
            evidenceAttachmentContainer.setVisibility(evidenceAttached ? View.VISIBLE : View.GONE);
            // The handler captures this program object, so it opens the URL present when the view
            // was populated.
            viewEvidence.setOnClickListener(v -> DocumentViewer.view(editor, program.optString("scientific_evidence_url"), "Scientific Evidence"));

            scientific_evidence_text.setText(Utils.stringOrEmpty(program, "scientific_evidence_text"));
        }

        if (editor.typeParam == 1) {
            is_free.setChecked(program.optBoolean("is_free"));
            price.setText(program.optString("price"));
            apple_pay_enabled.setChecked(program.optBoolean("apple_pay_enabled"));
            sku.setText(Utils.stringOrEmpty(program, "sku"));
            access_after_expiry.setChecked(program.optBoolean("access_after_expiry"));
        }

        if (editor.typeParam == 2) {
            start_date.setText(Utils.getReadableDate(program.optString("start_date")));
            // With no intro options in supportingData the intro spinner is hidden rather than
            // filled empty.
            if (editor.supportingData.optJSONArray("intro").length() == 0)
                intro.setVisibility(View.GONE);
            else
                fill(intro, "intro", "id", "title", false);
        }
    }

    /**
     * Options come from supportingData under source and the current selection from program under
     * the same key, so both objects must use matching keys.
     */
    private void fill(LabelledSpinner spinner, String source, String valueKey, String labelKey, boolean atStart) {
        Utils.fillSpinner(editor, spinner, editor.supportingData.optJSONArray(source), editor.program.opt(source), valueKey, labelKey, atStart);
    }

    private void fillMultiSelect(RecyclerView multiSelect, String source, String valueKey, String labelKey) {
        // The program's array under source becomes the adapter's list; onActivityResult later
        // clears and refills that same list.
        ArrayList<JSONObject> list = Utils.toArrayList(editor.program.optJSONArray(source));
        multiSelect.setAdapter(new ChipDisplayAdapter(editor, list, labelKey, valueKey));
        multiSelect.setLayoutManager(ChipsLayoutManager.newBuilder(editor)
                .setChildGravity(Gravity.TOP)
                .setGravityResolver(position -> Gravity.RIGHT)
                .build());
        ((View) multiSelect.getParent()).setOnClickListener(v -> startMultiSelectActivity(multiSelect, source));
    }

    private void startMultiSelectActivity(RecyclerView multiSelect, String source) {
        Intent mulitSelect = new Intent(editor, MultiSelectActivity.class);
        ChipDisplayAdapter multiSelectAdapter = (ChipDisplayAdapter) multiSelect.getAdapter();
        mulitSelect.putExtra("labelKey", multiSelectAdapter.getLabelKey());
        mulitSelect.putExtra("valueKey", multiSelectAdapter.getValueKey());
        mulitSelect.putExtra("title", "Select");
        // Selection and options travel as JSON strings, and target_view_id lets onActivityResult
        // find which RecyclerView to update; request code 100 is the one onActivityResult matches.
        mulitSelect.putExtra("selected", new JSONArray(multiSelectAdapter.getList()).toString());
        mulitSelect.putExtra("options", editor.supportingData.optJSONArray(source).toString());
        mulitSelect.putExtra("target_view_id", multiSelect.getId());
        startActivityForResult(mulitSelect, 100);
    }

    private void showDatePicker(String tag) {
        Calendar c = Calendar.getInstance();
        // The picker opens on the current date, not on any date already in start_date.
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dpd.setVersion(DatePickerDialog.Version.VERSION_2);
        dpd.show(getActivity().getFragmentManager(), tag);
    }

    @Override
    public void onValidationSucceeded() {
        JSONObject program = form.toJSONObject();
        if (editor.typeParam == 2) {
            // Start date is required only when ongoingOnly is false: an empty value then shows a
            // toast and returns before posting, while with ongoingOnly on the check passes even if
            // it is empty.
            if (!(editor.ongoingOnly || !program.optString("start_date").isEmpty())) {
                editor.showToast("Start Date is mandatory");
                return;
            }
            // The readable date in the field is replaced by its server-format form only when a
            // start date was required.
            if (!editor.ongoingOnly)
                Utils.silentlyPut(program, "start_date", Utils.getServerDate(program.optString("start_date")));
        }
        editor.postProgram(program, () -> {
            editor.showToast(editor.typeString + " Saved");
            onSaveSuccess.accept();
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        editor.showToast("Validation Errors");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1, and nothing is zero-padded, so month index 0
        // and day 5 give year-1-5 before getReadableDate formats it.
        start_date.setText(Utils.getReadableDate(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a cancel, or a result without selected falls through to the
        // superclass.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("selected")) {
            // target_view_id picks the RecyclerView that launched the picker; its adapter's list
            // is cleared and refilled in place, so the adapter keeps the same list object.
            ChipDisplayAdapter adapter = (ChipDisplayAdapter) ((RecyclerView) getView().findViewById(data.getIntExtra("target_view_id", -1))).getAdapter();
            adapter.getList().clear();
            adapter.getList().addAll(Utils.toArrayList(Utils.toJSONArray(data.getStringExtra("selected"))));
            adapter.notifyDataSetChanged();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
