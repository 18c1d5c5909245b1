/*
 * Shows and edits one progression of a program inside the ProgramEdit host activity, which it
 * keeps as editor and through which it loads, posts and reports. onCreateView binds the views,
 * asks editor for the progression unless one is already held, turns its day numbers into
 * label/value objects, and fills the form through populateView. Exercises live in a ListAdapter
 * whose objects list is the working copy: clicks, deletes, drags and picks from ExerciseList all
 * change that list in place. save stores a callback and runs the validator; on success the form
 * values and the exercise list are merged into progression and posted, and then the callback runs.
 * Calendar picks come back through onActivityResult and are turned back into 1-based day numbers
 * counted from the program start date.
 */
package com.selsario.app.program.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.selsario.app.exercise.ExerciseList;
import com.selsario.app.utils.DateChooserActivity;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.GenericFlatListAdapter;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.dragNdrop.DragListener;
import com.selsario.app.utils.dragNdrop.DragNDropListView;
import com.selsario.app.utils.dragNdrop.DropListener;
import com.selsario.app.utils.dragNdrop.RemoveListener;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.DurationFieldType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressionEdit extends Fragment implements Validator.ValidationListener {

    /**
     * Puts the progression id in the arguments; onCreateView reads it back, with -1 as the
     * fallback, when asking editor for the progression.
     */
    public static ProgressionEdit newInstance(int id) {
        ProgressionEdit fragment = new ProgressionEdit();
        Bundle args = new Bundle();
        args.putInt("progression_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also carries the engagement as a JSON string, which onCreate parses and addExercise passes
     * on to ExerciseList.
     */
    public static ProgressionEdit newInstance(int id, String engagement){
        ProgressionEdit fragment = new ProgressionEdit();
        Bundle args = new Bundle();
        args.putInt("progression_id", id);
        args.putString("engagement", engagement);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onCreate by casting the host activity; every load, save, toast and mode check goes
     * through it.
     */
    private ProgramEdit editor;

    @BindView(R.id.days_container)
    View daysContainer;

    /**
     * Each FieldName key matches the progression key that populateView reads for that field;
     * NotEmpty makes validation fail on an empty name.
     */
    @Form.FieldName(name = "name")
    @NotEmpty
    @BindView(R.id.name)
    public MaterialEditText name;

    @Form.FieldName(name = "description")
    @BindView(R.id.description)
    public MaterialEditText description;

    @Form.FieldName(name = "days")
    @BindView(R.id.days)
    public RecyclerView days;

    @Form.FieldName(name = "duration")
    @BindView(R.id.duration)
    public MaterialEditText duration;

    @Form.FieldName(name = "mobility_duration")
    @BindView(R.id.mobility)
    public MaterialEditText mobility_duration;

    @Form.FieldName(name = "metabolic_duration")
    @BindView(R.id.metabolic)
    public MaterialEditText metabolic_duration;

    @Form.FieldName(name = "strength_duration")
    @BindView(R.id.strength)
    public MaterialEditText strength_duration;

    @Form.FieldName(name = "power_duration")
    @BindView(R.id.power)
    public MaterialEditText power_duration;

    private JSONArray selectedDays;
    /**
     * Epoch milliseconds of the days currently chosen on the calendar; sent to DateChooserActivity
     * and replaced from its result.
     */
    private final ArrayList<Long> selectedDates = new ArrayList<>();
    /**
     * Dates the calendar lets the user pick: upcoming progression days plus every program rest
     * day, rebuilt by populateView.
     */
    private final ArrayList<Long> selectableDates = new ArrayList<>();

    private int progressionID;

    /**
     * Parsed from the engagement argument; stays null when none was passed or it failed to parse.
     */
    private JSONObject engagement;

    /**
     * Working copy of the progression; after loading, its days array holds label/value objects,
     * and save merges form values and exercises into it before posting.
     */
    private JSONObject progression;

    /**
     * Returned along with the progression; supplies the choices for the days multi-select and is
     * handed to the exercise editor.
     */
    private JSONObject supportingData;

    private ListAdapter exerciseListAdapter;

    @BindView(R.id.exercise_list)
    DragNDropListView exerciseListView;

    @BindView(R.id.list_header)
    View listHeader;

    @BindView(R.id.add)
    View addExercise;

    private Form form;

    /**
     * Set by save and run only after the post succeeds.
     */
    private FunctionalInterfaces.VoidConsumer onSaveSuccess;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Throws ClassCastException if the host is any other activity.
        editor = (ProgramEdit) getActivity();

        try {
            // getArguments must be non-null here, so the fragment has to be made through
            // newInstance; a malformed engagement string is printed and leaves engagement null.
            if (getArguments().containsKey("engagement")) {
                engagement = new JSONObject(getArguments().getString("engagement"));
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progression_edit, container, false);
        ButterKnife.bind(this, view);

        ((ViewGroup) listHeader.getParent()).removeView(listHeader);
        // The header is taken out of its layout parent and re-added as a ListView header with
        // list-style layout params; the false flag makes it unselectable.
        listHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        exerciseListView.addHeaderView(listHeader, "", false);

        initializeView();

        // Loads the program when editor has none yet; toDateJSONArray and the calendar setup read
        // its start_date and rest_days.
        if (editor.program == null) editor.getProgram(() -> {
        });

        // progression is null on first creation; when the view is recreated, the held copy is
        // shown again without a reload.
        if (progression == null) {
            editor.getProgression(getArguments().getInt("progression_id", -1), (progression, supportingData) -> {
                this.progression = progression;
                // Raw day numbers such as [1, 3] become [{label "Day 1", value 1}, {label "Day 3",
                // value 3}], the shape that populateView and the multi-select read.
                ArrayList<Integer> days = Utils.toGenericArrayList(progression.optJSONArray("days"));
                JSONArray transformedDays = new JSONArray();
                for (int day : days) {
                    JSONObject transformedDay = new JSONObject();
                    Utils.silentlyPut(transformedDay, "label", "Day " + day);
                    Utils.silentlyPut(transformedDay, "value", day);
                    transformedDays.put(transformedDay);
                }
                Utils.silentlyPut(this.progression, "days", transformedDays);
                this.supportingData = supportingData;
                populateView();
            });
        } else {
            populateView();
        }

        validator = new Validator(this);
        // LabelledSpinner views need their own adapter before the validator can read their values.
        validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());
        validator.setValidationListener(this);

        // form collects the FieldName fields whose values onValidationSucceeded merges into
        // progression.
        form = Form.createForm(ProgressionEdit.class, this, this, editor);

        return view;
    }

    private void initializeView() {

        // Tapping the days area opens the calendar chooser with the current selectable and
        // selected dates.
        daysContainer.setOnClickListener(v -> updateDaysWithCalendar());
        // mode 55 is the view-only mode
        addExercise.setVisibility(editor.mode == 55 ? View.GONE : View.VISIBLE);
    }

    /**
     * Turns timestamps into day objects: value is the 1-based day count from the program start and
     * label is the readable date. Example: with a start of 1 March, a timestamp on 3 March gives
     * daysBetween 2, so value 3.
     */
    private JSONArray toDateJSONArray(ArrayList<Long> timestampList) {
        DateTime programStartDate = Utils.getServerDateFormat().parseDateTime(editor.program.optString("start_date"));

        JSONArray dates = new JSONArray();
        for (Long millis : timestampList) {
            DateTime date = new DateTime(millis);
            String label = Utils.getReadableDateFormat().print(date);
            int value = Days.daysBetween(programStartDate, date).getDays() + 1;

            JSONObject jsonObject = new JSONObject();
            Utils.silentlyPut(jsonObject, "value", value);
            Utils.silentlyPut(jsonObject, "label", label);
            dates.put(jsonObject);
        }
        return dates;
    }

    /**
     * Copies progression into the form, then sets up the days view and the exercise list; it needs
     * progression to be set.
     */
    public void populateView() {
        name.setText(Utils.stringOrEmpty(progression, "name"));
        description.setText(Utils.stringOrEmpty(progression, "description"));
        // The days area is shown only for schedule_type 1.
        daysContainer.setVisibility(progression.optInt("schedule_type") == 1 ? View.VISIBLE : View.GONE);
        duration.setText(progression.optString("duration"));
        mobility_duration.setText(Utils.stringOrEmpty(progression, "mobility_duration"));
        metabolic_duration.setText(Utils.stringOrEmpty(progression, "metabolic_duration"));
        strength_duration.setText(Utils.stringOrEmpty(progression, "strength_duration"));
        power_duration.setText(Utils.stringOrEmpty(progression, "power_duration"));

        // With typeParam 2 the days view shows calendar dates; otherwise it becomes a multi-select
        // over supportingData's days. Under typeParam 2, other schedule types leave the days view
        // untouched.
        if (editor.typeParam == 2) {
            int scheduleType = progression.optInt("schedule_type");
            // days are picked on a calendar relative to the start date
            calendarSetup:
            if (scheduleType == 1) {
                // Both lists are cleared so that a repeat call does not duplicate dates.
                selectableDates.clear();
                selectedDates.clear();
                String sDate = editor.program.optString("start_date");
                // Without a start date no day can be mapped to a date, so the calendar setup is
                // skipped while the exercise list is still built.
                if ("null".equals(sDate)) {
                    editor.showToast("Please set workout's start date");
                    break calendarSetup;
                }
                DateTime workoutStartDate = Utils.getServerDateFormat().parseDateTime(sDate);
                DateTime midnightToday = new DateTime().withTimeAtStartOfDay();

                JSONArray ja = progression.optJSONArray("days");
                ArrayList<Integer> restDays = Utils.toGenericArrayList(editor.program.optJSONArray("rest_days"));

                selectableDates.ensureCapacity(ja.length() + restDays.size());
                selectedDates.ensureCapacity(ja.length());

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonObject = ja.optJSONObject(i);
                    int day = jsonObject.optInt("value");

                    // Day numbers are 1-based: day 1 is the start date itself, and day 4 is three
                    // days later.
                    long millis = workoutStartDate.withFieldAdded(DurationFieldType.days(), day - 1).getMillis();

                    // Only days after midnight today stay selectable; past days are still added as
                    // selected so that they remain shown.
                    if (millis > midnightToday.getMillis()) {
                        selectableDates.add(millis);
                    }

                    selectedDates.add(millis);
                }

                // Rest days are added as selectable with no check against today.
                for (int day : restDays) {
                    long millis = workoutStartDate.withFieldAdded(DurationFieldType.days(), day - 1).getMillis();
                    selectableDates.add(millis);
                }


                // Both lists go back through toDateJSONArray, so the values shown are the same
                // 1-based day numbers.
                Utils.setAdapter(
                        editor,
                        days,
                        toDateJSONArray(selectableDates),
                        toDateJSONArray(selectedDates),
                        "value",
                        "label",
                        true);
            }
        }
        else {
            fillMultiSelect(days, "days", "value", "label");
        }

        // The adapter is built once and reused on later calls, so edits made through it survive a
        // view recreation.
        if (exerciseListAdapter == null) {
            // Clicking an exercise opens the exercise editor. The first callback copies the edited
            // fields into the same JSONObject; the second copies a source's metrics onto every
            // exercise in the list.
            exerciseListAdapter = new ListAdapter(editor, Utils.toArrayList(progression.optJSONArray("exercises")), ((exercise, position) -> editor.startEditingProgressionExercise(exercise, supportingData, updatedExercise -> {
                Utils.copyOver(exercise, updatedExercise);
                exerciseListAdapter.notifyDataSetChanged();
                editor.showToast("Updated successfully");
            }, (source) -> {
                for (JSONObject exerciseToBeUpdated : exerciseListAdapter.getObjects())
                    ProgressionExerciseEdit.copyMetrics(exerciseToBeUpdated, source);
                exerciseListAdapter.notifyDataSetChanged();
            })), ((object, position) -> Utils.showOptionDialog(editor, "Confirmation", "Sure to remove this exercise?", () -> {
                exerciseListAdapter.getObjects().remove(object);
                exerciseListAdapter.notifyDataSetChanged();
                editor.showToast("Exercise removed");
            })), (move, from, to) -> {
                Utils.silentlyPut(move, "order", to + 1);
                exerciseListAdapter.notifyDataSetChanged();
            }, editor.mode == 55);
            exerciseListView.setAdapter(exerciseListAdapter);
        } else {
            // A recreated ListView gets the kept adapter again and is redrawn.
            exerciseListView.setAdapter(exerciseListAdapter);
            exerciseListAdapter.notifyDataSetChanged();
        }
        // The drag-and-drop listeners are set on every call because the ListView may be a new one.
        exerciseListView.setDropListener(mDropListener);
        exerciseListView.setRemoveListener(mRemoveListener);
        exerciseListView.setDragListener(mDragListener);

    }

    /**
     * Feeds supportingData's array under key as the choices and progression's array under key as
     * the current picks; editing is allowed unless in view-only mode.
     */
    private void fillMultiSelect(RecyclerView view, final String key, final String valueField, final String labelField) {
        Utils.fillMultiSelect(editor, this, view, supportingData.optJSONArray(key), progression.optJSONArray(key), valueField, labelField, true, null, editor.mode != 55);
    }


    private Validator validator;

    /**
     * The outcome arrives through onValidationSucceeded or onValidationFailed, which is why the
     * callback is stored before validating.
     */
    public void save(FunctionalInterfaces.VoidConsumer onSaveSuccess) {
        this.onSaveSuccess = onSaveSuccess;
        validator.validate();
    }

    @Override
    public void onValidationSucceeded() {
        // Form values overwrite the matching progression keys; then the adapter's list, in its
        // current order, replaces exercises.
        Utils.copyOver(progression, form.toJSONObject());
        Utils.silentlyPut(progression, "exercises", new JSONArray(exerciseListAdapter.getObjects()));

        // The stored callback runs only once editor reports that the post succeeded.
        editor.postProgression(progression, () -> {
            editor.showToast("Progression Saved");
            onSaveSuccess.accept();
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> list) {
        // Only a toast is shown; onSaveSuccess is not called.
        editor.showToast("Validation errors");
    }

    /**
     * Drop positions count the header row; ListAdapter.onDrop shifts them, and invalidateViews
     * redraws the rows.
     */
    private final DropListener mDropListener = (from, to) -> {
        exerciseListAdapter.onDrop(from, to);
        exerciseListView.invalidateViews();
    };

    /**
     * Removes by list position without confirmation; onRemove ignores out-of-range positions.
     */
    private final RemoveListener mRemoveListener = new RemoveListener() {
        @Override
        public void onRemove(int which) {
            exerciseListAdapter.onRemove(which);
            exerciseListView.invalidateViews();
        }
    };

    private final DragListener mDragListener = new DragListener() {

        // Tint applied to the dragged row.
        int backgroundColor = 0xe0103010;
        // Holds the row's colour from the latest drag start so that onStopDrag can restore it.
        int defaultBackgroundColor;

        @Override
        public void onStartDrag(View view) {

            // The row itself is hidden while it is dragged.
            view.setVisibility(View.INVISIBLE);
            defaultBackgroundColor = view.getDrawingCacheBackgroundColor();
            view.setBackgroundColor(backgroundColor);


        }

        @Override
        public void onDrag(int x, int y, ListView listView) {}

        @Override
        public void onStopDrag(View view) {
            // When view is null at stop, nothing is restored.
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.setBackgroundColor(defaultBackgroundColor);
            }
        }
    };

    /**
     * Binds exercise JSON objects to rows and changes its own objects list on drops and removes;
     * that list is the one saved with the progression.
     */
    public static class ListAdapter extends GenericFlatListAdapter<ViewHolder> implements RemoveListener, DropListener {

        private final FunctionalInterfaces.BiConsumer<JSONObject, Integer> onItemClick;
        private final FunctionalInterfaces.BiConsumer<JSONObject, Integer> onDelete;
        private final FunctionalInterfaces.TriConsumer<JSONObject, Integer, Integer> onReorder;

        private final Context context;
        private final boolean viewOnly;

        /**
         * The three-argument form is view-only and has no delete or reorder callbacks.
         */
        public ListAdapter(Context context, ArrayList<JSONObject> objects, FunctionalInterfaces.BiConsumer<JSONObject, Integer> onItemClick) {
            this(context, objects, onItemClick, null, null, true);
        }

        /**
         * The five-argument form is always editable.
         */
        public ListAdapter(Context context, ArrayList<JSONObject> objects, FunctionalInterfaces.BiConsumer<JSONObject, Integer> onItemClick, FunctionalInterfaces.BiConsumer<JSONObject, Integer> onDelete, FunctionalInterfaces.TriConsumer<JSONObject, Integer, Integer> onReorder) {
            this(context, objects, onItemClick, onDelete, onReorder, false);
        }

        private ListAdapter(Context context, ArrayList<JSONObject> objects, FunctionalInterfaces.BiConsumer<JSONObject, Integer> onItemClick, FunctionalInterfaces.BiConsumer<JSONObject, Integer> onDelete, FunctionalInterfaces.TriConsumer<JSONObject, Integer, Integer> onReorder, boolean viewOnly) {
            super(context, R.layout.progression_edit_exercise_list_item, objects);
            this.context = context;
            this.onItemClick = onItemClick;
            this.onDelete = onDelete;
            this.onReorder = onReorder;
            this.viewOnly = viewOnly;
        }

        @Override
        public void onDrop(int from, int to) {
            // Positions arrive in ListView terms, where row 0 is the header, so both go down by
            // one. Example: dragging row 3 onto row 1 moves index 2 to index 0, and then every
            // order is rewritten as 1, 2, 3 and so on.
            --from;
            --to;
            if (to == -1) to = 0; // to accommodate the listview header

            JSONObject item = objects.get(from);

            objects.remove(from);
            objects.add(to, item);
            // "order" follows the new places, 1-based.
            for (int i = 0; i < objects.size(); i++) Utils.silentlyPut(objects.get(i), "order", i + 1);
        }

        @Override
        public void onRemove(int which) {
            // which is used as a direct list index, with no header shift, unlike onDrop.
            if (which < 0 || which >= objects.size()) return;
            objects.remove(which);
        }

        @Override
        public ViewHolder getViewHolder(View view, int position) {
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.container = view.findViewById(R.id.container);
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.sets = view.findViewById(R.id.sets);
            viewHolder.reps = view.findViewById(R.id.reps);
            viewHolder.repsLabel = view.findViewById(R.id.reps_label);
            viewHolder.thumbnail = view.findViewById(R.id.thumbnail);
            viewHolder.delete = view.findViewById(R.id.delete);
            viewHolder.reorder = view.findViewById(R.id.reorder);
            viewHolder.playing = view.findViewById(R.id.playing);
            // The playing indicator is always hidden in this list.
            viewHolder.playing.setVisibility(View.GONE);

            // Hiding these controls fits populateViewHolder, which leaves them without click
            // handlers when onDelete and onReorder may be null.
            if (viewOnly) {
                viewHolder.delete.setVisibility(View.GONE);
                viewHolder.reorder.setVisibility(View.GONE);
            }

            return viewHolder;
        }

        @Override
        public void populateViewHolder(ViewHolder viewHolder, JSONObject json, int position) {
            viewHolder.name.setText(Utils.stringOrEmpty(json, "name"));
            viewHolder.sets.setText(Utils.stringOrEmpty(json, "sets"));

            // metric 1 = reps, 2 = distance, otherwise duration
            int metric = json.optInt("metric");
            viewHolder.repsLabel.setText(metric == 1 ? "Reps: " : metric == 2 ? "Distance: " : "Duration: ");
            // Example: metric 2 with distance 5 and __distance_unit km shows "5 km"; any metric
            // other than 1 or 2 shows the duration with its unit.
            viewHolder.reps.setText(metric == 1 ? Utils.stringOrEmpty(json, "reps") : metric == 2 ? Utils.stringOrEmpty(json, "distance") + " " + Utils.stringOrEmpty(json, "__distance_unit") : Utils.stringOrEmpty(json, "duration") + " " + Utils.stringOrEmpty(json, "__duration_unit"));

            viewHolder.thumbnail.setImageUrl(json.optString("exercise_thumbnail_url"));

            // These listeners capture this row's object and position and are set again on each
            // bind.
            viewHolder.container.setOnClickListener(v -> onItemClick.accept(json, position));
            if (!viewOnly) {
                viewHolder.delete.setOnClickListener(v -> onDelete.accept(json, position));
                viewHolder.reorder.setOnClickListener(v -> onReorder.accept(json, position, position));
            }
        }

    }

    /**
     * Row view references, filled once by getViewHolder.
     */
    public static class ViewHolder {
        View container;
        TextView name;
        TextView sets;
        TextView reps;
        TextView repsLabel;
        ANImageView thumbnail;
        View delete;
        View reorder;
        public View playing;
    }

    private void updateDaysWithCalendar() {

        // The date lists go as serializable ArrayLists, selection_disabled mirrors view-only mode,
        // and request code 103 routes the answer back in onActivityResult.
        Intent intent = new Intent(editor, DateChooserActivity.class);
        intent.putExtra("selectable_dates", selectableDates);
        intent.putExtra("selected_dates", selectedDates);
        intent.putExtra("selection_disabled", editor.mode == 55);
        startActivityForResult(intent, 103);
    }

    @OnClick(R.id.add)
    public void addExercise() {
        // Opens ExerciseList in selection mode; the pick returns under request code 235.
        Intent intent = new Intent(editor, ExerciseList.class);
        intent.putExtra("exercise_selection_mode", true);

        // pass the workout engagement along
        if(engagement != null){
            intent.putExtra("engagement", engagement.toString());
        }
        startActivityForResult(intent, 235);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is handed to Utils.handleMultiSelectResult together with the fragment's
        // root view.
        if (requestCode == 100) {
            Utils.handleMultiSelectResult(getView(), requestCode, resultCode, data);
        } else if (requestCode == 235) {
            // A result may come back with no data, so a null Intent returns early.
            if (data == null) return;
            if (data.hasExtra("selected")) {
                JSONObject exercise = Utils.toJSONObject(data.getStringExtra("selected"));
                // The new exercise goes last, so its order is the current size + 1, for example 4
                // with three exercises. Its id moves to exercise_id and id is cleared, so the
                // entry carries no id of its own.
                Utils.silentlyPut(exercise, "order", exerciseListAdapter.getObjects().size() + 1);
                Utils.silentlyPut(exercise,"exercise_id", exercise.optInt("id"));
                Utils.silentlyPut(exercise,"id", null);
                exerciseListAdapter.getObjects().add(exercise);
                exerciseListAdapter.notifyDataSetChanged();
                editor.showToast("Exercise added");
            }
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            // Handled only when the result is RESULT_OK; the data must hold selected_dates.
            ArrayList<Long> dates = (ArrayList<Long>) data.getSerializableExtra("selected_dates");

            ArrayList<Integer> days = new ArrayList<>(dates.size());
            DateTime programStartDate = Utils.getServerDateFormat().parseDateTime(editor.program.optString("start_date"));
            org.json.JSONArray ja = new org.json.JSONArray();
            for (Long millis : dates) {
                DateTime date = new DateTime(millis);
                String label = Utils.getReadableDateFormat().print(date);
                System.out.println(label);
                // Uses the same 1-based day count as toDateJSONArray.
                int value = Days.daysBetween(programStartDate, date).getDays() + 1;
                days.add(value);

                JSONObject jsonObject = new JSONObject();
                Utils.silentlyPut(jsonObject, "value", value);
                Utils.silentlyPut(jsonObject, "label", label);
                ja.put(jsonObject);
            }

            selectedDays = new JSONArray(days);
            // selectedDates is replaced so that the next calendar open starts from this pick;
            // selectableDates keeps its earlier values.
            selectedDates.clear();
            selectedDates.addAll(dates);

            // The days view receives the new picks as label/value objects.
            Utils.updateMultiSelect(this.days, ja);
        } else {
            // Other request codes go to the base Fragment.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
