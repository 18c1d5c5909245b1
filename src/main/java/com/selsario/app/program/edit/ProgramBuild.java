/*
 * Shows the program held by the host ProgramEdit activity: its name, a days summary header, and a
 * list of progressions. Each progression row carries a horizontal strip of exercise names and
 * thumbnails. All data is read from editor.program; when that is still null, onCreateView asks the
 * editor to load it with an empty callback, and populateView is public so it can be run once the
 * program is there. Row buttons call back into the editor to edit or delete a progression, or
 * start a day picker for result on the editor. The picker is a multi-select list (request 102) or,
 * when typeParam is 2, a date chooser (request 103). In mode 55 the add and delete buttons are
 * hidden and the pickers are told selection is disabled.
 */
package com.selsario.app.program.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.selsario.app.utils.DateChooserActivity;
import com.selsario.app.utils.GenericFlatListAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.MultiSelectActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramBuild extends Fragment {
    /**
     * Arguments are an empty Bundle; everything the fragment shows comes from the host activity.
     */
    public static ProgramBuild newInstance() {
        ProgramBuild fragment = new ProgramBuild();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private ProgramEdit editor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a ProgramEdit or this cast throws; onCreateView relies on editor being
        // set here.
        editor = (ProgramEdit) getActivity();
    }

    @BindView(R.id.add) View addProgression;
    @BindView(R.id.program_name) TextView programName;

    @BindView(R.id.progression_list) ListView progressionList;
    @BindView(R.id.progression_list_header) View progressionListHeader;
    @BindView(R.id.days_info) TextView daysInfo;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.program_build, container, false);
        ButterKnife.bind(this, v);

        initializeView();

        // With no program yet, nothing is filled here, and the list stays empty until populateView
        // is called.
        if (editor.program == null) {
            editor.getProgram(() -> {});
        } else {
            populateView();
        }

        return v;
    }

    private void initializeView() {
        Utils.prepareForList(progressionListHeader);
        addProgression.setVisibility(editor.mode == 55 ? View.GONE : View.VISIBLE);
    }

    public void populateView() {
        // A program without an "id" leaves every view as it is.
        if (!editor.program.has("id")) {
            return;
        }
        programName.setText(editor.program.optString("name"));

        // schedule_type 2 drops the days header; every other value shows it.
        if (editor.program.optInt("schedule_type") == 2) {
            progressionList.removeHeaderView(progressionListHeader);
        } else {
            // Added once: populateView runs again after every reload.
            if (progressionList.getHeaderViewsCount() == 0) progressionList.addHeaderView(progressionListHeader);
            int total = editor.program.optInt("total_days");

            // typeParam 2 shows a date range and needs start_date; with a null start_date the
            // header text is left unchanged. Any other typeParam shows only the day count.
            if (editor.typeParam == 2) {
                if (!editor.program.isNull("start_date")) {
                    String startDate = editor.program.optString("start_date");
                    // parseDateTime throws if start_date is not in the server date format.
                    DateTime start = Utils.getServerDateFormat().parseDateTime(startDate);
                    DateTimeFormatter formatter = Utils.getReadableDateFormat();
                    String startText = formatter.print(start);
                    // The end date is the start plus total_days minus one, since day 1 is the start
                    // date. For example, 30 total days give the date 29 days after the start.
                    String endText = formatter.print(start.withFieldAdded(DurationFieldType.days(), editor.program.optInt("total_days") - 1));
                    // For 30 total days this reads "From <start> to <start + 29 days> (30 Days)".
                    String str = "From " + startText + " to " + endText + " (" + total + " Days)";
                    daysInfo.setText(str);
                }
            } else {
                daysInfo.setText("Total Length: " + total + " Days");
            }
        }

        // A new adapter is built on every call, with the editor as its context, which getEditor
        // needs.
        ProgressionListAdapter adapter = new ProgressionListAdapter(
            editor,
            Utils.toArrayList(editor.program.optJSONArray("progressions")),
            editor.mode
        );
        progressionList.setAdapter(adapter);
    }

    @OnClick(R.id.add) public void addProgression() {
        // -1 is passed in place of a progression id.
        editor.startEditingProgression(-1);
    }

    public static class ProgressionViewHolder {
        TextView name;
        View updateDays;
        View edit;
        View delete;
        RecyclerView exercises;
    }

    public static class ProgressionListAdapter extends GenericFlatListAdapter<ProgressionViewHolder> {
        private final Context context;
        /**
         * Copied from editor.mode at construction. The value 55 hides the delete button and
         * disables selection in both day pickers.
         */
        private final int mode;

        public ProgressionListAdapter(final Context context, final ArrayList<JSONObject> exercises, final int mode) {
            super(context, R.layout.progression_list_item, exercises);
            this.context = context;
            this.mode = mode;
        }

        /**
         * Row callbacks reach the editor through the context; any other context throws
         * UnsupportedOperationException.
         */
        private ProgramEdit getEditor() {
            if (context instanceof ProgramEdit) {
                return (ProgramEdit) context;
            } else {
                throw new UnsupportedOperationException("unknown user class");
            }
        }

        @Override
        public ProgressionViewHolder getViewHolder(final View view, final int position) {
            ProgressionViewHolder viewHolder = new ProgressionViewHolder();
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.updateDays = view.findViewById(R.id.update_days);
            viewHolder.edit = view.findViewById(R.id.edit);
            viewHolder.delete = view.findViewById(R.id.delete);
            viewHolder.exercises = view.findViewById(R.id.exercises_list);

            viewHolder.delete.setVisibility(mode == 55 ? View.GONE : View.VISIBLE);

            return viewHolder;
        }

        private void getDaySelectionParams(JSONObject progres, JSONArray restDays) {
            ArrayList<Integer> days = Utils.toGenericArrayList(progres.optJSONArray("days"));

            JSONArray selectedDays = new JSONArray();
            for (int day : days) {
                JSONObject object = new JSONObject();
                Utils.silentlyPut(object, "label", "Day " + day);
                Utils.silentlyPut(object, "value", day);
                selectedDays.put(object);
            }

            days.addAll(Utils.toGenericArrayList(restDays));
            JSONArray items = new JSONArray();
            for (int day : days) {
                JSONObject object = new JSONObject();
                Utils.silentlyPut(object, "label", "Day " + day);
                Utils.silentlyPut(object, "value", day);
                items.put(object);
            }

        }

        /**
         * Builds the multi-select options from this progression's days plus the program's
         * rest_days, sorted ascending. Only the progression's own days are preselected, each as
         * {"label": "Day n", "value": n}. For days [3, 1] and rest days [2, 5], the options are
         * Day 1, 2, 3, 5 and the selection is Day 3, Day 1.
         */
        private void updateDaysWithoutCalendar(JSONObject progression) {
            ProgramEdit editor = getEditor();
            ArrayList<Integer> days = Utils.toGenericArrayList(progression.optJSONArray("days"));

            JSONArray selectedDays = new JSONArray();
            for (int day : days) {
                JSONObject object = new JSONObject();
                Utils.silentlyPut(object, "label", "Day " + day);
                Utils.silentlyPut(object, "value", day);
                selectedDays.put(object);
            }

            days.addAll(Utils.toGenericArrayList(editor.program.optJSONArray("rest_days")));
            Collections.sort(days, (integer, t1) -> integer - t1);
            JSONArray items = new JSONArray();
            for (int day : days) {
                JSONObject object = new JSONObject();
                Utils.silentlyPut(object, "label", "Day " + day);
                Utils.silentlyPut(object, "value", day);
                items.put(object);
            }

            Intent intent = new Intent(context, MultiSelectActivity.class);
            // The progression id goes along as "identifier". The activity is started for result on
            // the editor, so the result arrives at the editor rather than at this fragment.
            intent.putExtra("identifier", progression.optString("id"));
            intent.putExtra("selected", selectedDays.toString());
            intent.putExtra("options", items.toString());
            intent.putExtra("labelKey", "label");
            intent.putExtra("valueKey", "value");
            intent.putExtra("title", "Select days");
            intent.putExtra("selectionDisabled", mode == 55);
            editor.startActivityForResult(intent, 102);
        }

        private void updateDaysWithCalendar(JSONObject progression) {
            ProgramEdit editor = getEditor();
            String startDate = editor.program.optString("start_date");

            // isNull is true for a missing key or a JSON null. In either case a toast asks for a
            // start date and no chooser opens.
            if (startDate == null || editor.program.isNull("start_date")) {
                editor.showToast("Please set workout's start date");
                return;
            }

            DateTime start = Utils.getServerDateFormat().parseDateTime(startDate);
            ArrayList<Integer> progressionDays = Utils.toGenericArrayList(progression.optJSONArray("days"));
            ArrayList<Integer> restDays = Utils.toGenericArrayList(editor.program.optJSONArray("rest_days"));

            ArrayList<Long> allDays = new ArrayList<>(progressionDays.size() + restDays.size());
            ArrayList<Long> usedDays = new ArrayList<>(progressionDays.size());

            // Day n is the start date plus n - 1 days: with a start on the 10th, day 1 is the 10th
            // and day 5 is the 14th. Progression days go into both lists, and rest days only into
            // the selectable list, all as epoch milliseconds.
            for (int day : progressionDays) {
                long dateMillis = start
                    .withFieldAdded(DurationFieldType.days(), day - 1)
                    .getMillis();

                allDays.add(dateMillis);
                usedDays.add(dateMillis);
            }

            for (int day : restDays) {
                long dateMillis = start
                    .withFieldAdded(DurationFieldType.days(), day - 1)
                    .getMillis();
                allDays.add(dateMillis);
            }

            Intent intent = new Intent(editor, DateChooserActivity.class);
            // The Long lists go in as Serializable extras, since ArrayList is Serializable.
            intent.putExtra("selectable_dates", allDays);
            intent.putExtra("selected_dates", usedDays);
            intent.putExtra("identifier", progression.optString("id"));
            intent.putExtra("selection_disabled", mode == 55);
            editor.startActivityForResult(intent, 103);
        }

        @Override
        public void populateViewHolder(final ProgressionViewHolder viewHolder, final JSONObject progression, final int position) {
            viewHolder.name.setText(progression.optString("name"));

            // Each bind gives the nested list a fresh horizontal layout manager and an adapter
            // over this progression's exercises.
            viewHolder.exercises.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            viewHolder.exercises.setAdapter(new ExerciseListAdapter(context, Utils.<JSONObject>toArrayList(progression.optJSONArray("exercises"))));

            // The listeners capture the progression bound now and are set again on each bind.
            viewHolder.edit.setOnClickListener(v -> getEditor().startEditingProgression(progression.optInt("id")));

            // The days button is shown only for progressions with schedule_type 1. Its click picks
            // the calendar picker when typeParam is 2, and the list picker otherwise.
            boolean isRepeating = progression.optInt("schedule_type") == 1;
            viewHolder.updateDays.setVisibility(isRepeating ? View.VISIBLE : View.GONE);
            viewHolder.updateDays.setOnClickListener(view -> {
                if (getEditor().typeParam == 2) {
                    updateDaysWithCalendar(progression);
                } else {
                    updateDaysWithoutCalendar(progression);
                }
            });

            viewHolder.delete.setOnClickListener(view -> {
                ProgramEdit editor = getEditor();

                // Deletion runs only from the dialog's callback, and the toast runs only from
                // deleteProgression's callback.
                Utils.showOptionDialog(editor, "Confirmation", "Sure to delete this progression?", () -> {
                    editor.deleteProgression(progression.optInt("id"), () -> {
                        editor.showToast("Progression deleted successfully");
                    });
                });
            });
        }
    }

    public static class ExerciseListAdapter extends GenericRecyclerViewAdapter<ExerciseViewHolder> {
        public ExerciseListAdapter(final Context context, final ArrayList<JSONObject> exercises) {
            super(context, R.layout.progression_exercise_list_item, exercises);
        }

        @Override
        public void populateViewHolder(final ExerciseViewHolder viewHolder, final JSONObject exercise, final int position) {
            // Each item must hold an "exercise" object for the name, while the thumbnail URL is
            // read from the item itself; missing strings fall back to empty.
            viewHolder.name.setText(exercise.optJSONObject("exercise").optString("name", ""));
            viewHolder.thumbnail.setImageUrl(exercise.optString("exercise_thumbnail_url", ""));
        }

        @Override
        public ExerciseViewHolder getViewHolder(final View view) {
            return new ExerciseViewHolder(view);
        }
    }

    public static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final ANImageView thumbnail;

        /**
         * Views are looked up once per holder, when it is created.
         */
        public ExerciseViewHolder(final View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }
}
