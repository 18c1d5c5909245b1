/*
 * Shows one group's goal inside a GroupDashboard activity: the goal name, its questions in a list,
 * and a spinner for the tracking day. It also lets the user add a goal (custom or from a
 * template), edit or delete it, and change the tracking day. The group and its option lists arrive
 * as JSON strings in the fragment arguments and are parsed in onCreate. Every change is posted
 * through NetworkClient with the dashboard loader shown. On success the dashboard reloads its data
 * and shows a toast; on failure the loader is hidden and the error body goes to
 * dashboard.handleError. Editing and template picking happen in other activities started for a
 * result, and onActivityResult routes their answers by request code.
 */
package com.selsario.app.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.goal.GoalConstants;
import com.selsario.app.goal.GoalEdit;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericFlatListAdapter;
import com.selsario.app.utils.JsonObjectSelectionActivity;
import com.selsario.app.utils.MultiOptionDialog;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupGoal extends Fragment {
    private GroupDashboard dashboard;
    /**
     * group holds the parsed group, read for "id", "goal" and "goal_tracking_day"; supportingData
     * supplies the "goal_tracking_day" option list for the spinner.
     */
    private JSONObject group, supportingData;
    /**
     * Null until the first successful template fetch, then reused, so later template picks in this
     * fragment make no request.
     */
    private JSONArray goalTemplates;

    @BindView(R.id.goal_tracking_day)
    LabelledSpinner goal_tracking_day;

    @BindView(R.id.goal_questions)
    ListView goal_questions;

    @BindView(R.id.goal_questions_header)
    View goalQuestionsHeader;

    @BindView(R.id.goal_name)
    TextView goalName;

    @BindView(R.id.edit_goal)
    View editGoal;

    @BindView(R.id.delete_goal)
    View deleteGoal;

    @BindView(R.id.no_goal_container)
    View noGoalContainer;

    @BindView(R.id.goal_container)
    View goalContainer;

    @BindView(R.id.add)
    View add;

    /**
     * Keys shared by newInstance, which writes the arguments, and onCreate, which reads them back.
     */
    private static final String ARG1 = "group", ARG2 = "supporting_data";

    /**
     * Both values are JSON texts carried as plain strings in the arguments Bundle and parsed again
     * in onCreate.
     */
    public static GroupGoal newInstance(String group, String supportingData) {
        GroupGoal fragment = new GroupGoal();

        Bundle args = new Bundle();

        args.putString(ARG1, group);
        args.putString(ARG2, supportingData);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast ties this fragment to GroupDashboard; attaching it to any other activity throws
        // ClassCastException here.
        dashboard = (GroupDashboard) getActivity();
        group = Utils.toJSONObject(getArguments().getString(ARG1));
        supportingData = Utils.toJSONObject(getArguments().getString(ARG2));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_goal, container, false);

        ButterKnife.bind(this, view);

        // initializeUI runs before populateUI so the header is in the list before the adapter is
        // set, and the selection listener is in place before the spinner is filled.
        initializeUI();
        populateUI();

        return view;
    }

    private void initializeUI() {
        // Move the header view out of the layout and into the list as its header
        ((ViewGroup) goalQuestionsHeader.getParent()).removeView(goalQuestionsHeader);
        // The header now lives inside the ListView, so it needs AbsListView params: -1 fills the
        // width and -2 wraps the height.
        goalQuestionsHeader.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        goal_questions.addHeaderView(goalQuestionsHeader);

        goal_tracking_day.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                JSONObject newTrackingDay = (JSONObject) goal_tracking_day.getSpinner().getAdapter().getItem(position);

                // Filling the spinner also fires a selection, so a request is sent only when the
                // chosen value differs from the group's stored "goal_tracking_day"; picking the
                // option already stored sends nothing.
                if (!newTrackingDay.optString("value").equals(group.optString("goal_tracking_day")))
                    updateTrackingDay(newTrackingDay);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    public void populateUI() {
        // A JSON null "goal" comes back from opt as JSONObject.NULL, whose equals(null) is true,
        // so that case falls to the no-goal branch.
        if (!group.opt("goal").equals(null)){
            // The options are shown by their "label" and matched by "value", with the group's
            // current tracking day preselected.
            Utils.fillSpinner(dashboard, goal_tracking_day, supportingData.optJSONArray("goal_tracking_day"), group.opt("goal_tracking_day"), "value", "label");

            JSONObject goal = group.optJSONObject("goal");

            ListAdapter adapter = new ListAdapter(dashboard, Utils.toArrayList(goal.optJSONArray("goal_questions")));

            goal_questions.setAdapter(adapter);

            goalName.setText(Utils.stringOrEmpty(goal, "text"));

            // With a goal present, the empty-state view and the add button are hidden; without
            // one, only the goal container is hidden, so both stay visible.
            noGoalContainer.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
        } else {
            goalContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loader, fetches the template list, caches it in goalTemplates, then runs action;
     * on error action is never called.
     */
    private void getGoalTemplates(FunctionalInterfaces.VoidConsumer action) {
        dashboard.showLoader();
        JSONObject params = new JSONObject();

        Utils.silentlyPut(params, "fetch_type", "practitioner_assign");

        NetworkClient.post(dashboard, GoalConstants.getURL("goal_list"), params, result -> {
            goalTemplates = result.optJSONArray("goal_list");
            dashboard.hideLoader();
            action.accept();
        }, err -> {
            dashboard.hideLoader();
            dashboard.handleError(err.getErrorBody());
        });
    }

    @OnClick(R.id.add)
    public void addGoal() {
        MultiOptionDialog.showDialog(dashboard, "What do you want to do?", "Choose one of the options below",
                new MultiOptionDialog.Button[]{
                        new MultiOptionDialog.Button("Add Custom Goal", v -> editGoal(), R.color.colorAccent),
                        new MultiOptionDialog.Button("Add from Goal Templates", v -> {
                            // Templates are fetched on the first pick only; after that the cached
                            // list opens the selection screen directly.
                            if (goalTemplates == null) getGoalTemplates(this::startGoalTemplateSelection);
                            else startGoalTemplateSelection();
                        }, R.color.colorPrimaryDark),
                        new MultiOptionDialog.Button("Cancel", v -> {}, true)
                });
    }

    private void startGoalTemplateSelection() {
        Intent intent = new Intent(dashboard, JsonObjectSelectionActivity.class);

        // The selection screen gets the templates as JSON text, shows each by its "text" and
        // identifies it by "id", and returns the chosen object as "selectedObject".
        intent.putExtra("objects", goalTemplates.toString());
        intent.putExtra("labelKey", "text");
        intent.putExtra("valueKey", "id");
        intent.putExtra("title", "Select a Template");

        // Request code 102 is matched in onActivityResult together with result code 101.
        startActivityForResult(intent, 102);
    }

    @OnClick(R.id.edit_goal)
    public void editGoal() {
        JSONObject goal = group.optJSONObject("goal");

        // With no goal yet, the editor starts from an empty object that already has an empty
        // "goal_questions" array.
        if (goal == null) {
            goal = new JSONObject();
            Utils.silentlyPut(goal, "goal_questions", new JSONArray());
        }

        Intent intent = new Intent(dashboard, GoalEdit.class);
        intent.putExtra("goal", goal.toString());
        intent.putExtra("non_native_editing", true);
        intent.putExtra("non_native_data_format", true);

        // Request code 2 is matched in onActivityResult together with result code 1.
        startActivityForResult(intent, 2);
    }

    @OnClick(R.id.delete_goal)
    public void deleteGoal() {
        Utils.showOptionDialog(dashboard, "Confirmation", "Sure to delete goal?", () -> {
            dashboard.showLoader();

            JSONObject params = new JSONObject();

            // The goal's id is read without a null check; the delete button sits inside
            // goalContainer, which populateUI hides when there is no goal.
            Utils.silentlyPut(params, "id", group.optJSONObject("goal").optInt("id"));

            NetworkClient.post(dashboard, Constants.getURL("group_goal_delete"), params, result -> {
                // On success the dashboard reloads its data, and the toast is shown from the
                // reload callback.
                dashboard.getData(
                        () -> {
                            dashboard.showToast("Deleted successfully");
                        }
                );
            }, err -> {
                dashboard.hideLoader();
                dashboard.handleError(err.getErrorBody());
            });
        });
    }

    private void updateTrackingDay(JSONObject newTrackingDay) {
        dashboard.showLoader();

        JSONObject params = new JSONObject();

        Utils.silentlyPut(params, "id", group.optInt("id"));
        // The whole selected option object is sent, not only its "value".
        Utils.silentlyPut(params, "goal_tracking_day", newTrackingDay);

        NetworkClient.post(dashboard, Constants.getURL("group_update_tracking_day"), params, result -> {
            dashboard.getData(
                    () -> dashboard.showToast("Updated successfully")
            );
        }, err -> {
            dashboard.hideLoader();
            dashboard.handleError(err.getErrorBody());
        });
    }

    private void postGroupGoal(JSONObject data) {
        dashboard.showLoader();

        // The passed object is changed in place: group_id is added and each question is sanitized
        // before it is posted.
        Utils.silentlyPut(data, "group_id", group.optInt("id"));

        JSONArray goalQuestions = data.optJSONArray("goal_questions");

        if (goalQuestions != null) {
            for (int i = 0; i < goalQuestions.length(); i++) {
                Utils.sanitizeParams(goalQuestions.optJSONObject(i));
            }
        }

        NetworkClient.post(dashboard, Constants.getURL("group_goal_post"), data, result -> {
            dashboard.getData(
                    () -> dashboard.showToast("Goal saved successfully")
            );
        }, err -> {
            dashboard.hideLoader();
            dashboard.handleError(err.getErrorBody());
        });
    }

    private void addGoalFromTemplate(JSONObject selectedGoalTemplate) {
        dashboard.showLoader();

        JSONObject params = new JSONObject();

        Utils.silentlyPut(params, "group_id", group.optInt("id"));
        Utils.silentlyPut(params, "goal_id", selectedGoalTemplate.optInt("id"));

        NetworkClient.post(dashboard, Constants.getURL("group_goal_add"), params, result -> {
            dashboard.getData(
                    () -> dashboard.showToast("Goal added successfully")
            );
        }, err -> {
            dashboard.hideLoader();
            dashboard.handleError(err.getErrorBody());
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2/1: goal edited; 102/101: goal template selected
        if (requestCode == 2 && resultCode == 1) {
            JSONObject previousGoal = group.optJSONObject("goal");
            JSONObject goal = Utils.toJSONObject(data.getStringExtra("goal"));

            // The object posted is always previousGoal: the existing goal after Utils.copyOver
            // with the edited one, or the edited goal itself when the group had none.
            if (previousGoal != null) Utils.copyOver(previousGoal, goal);
            else previousGoal = goal;

            postGroupGoal(previousGoal);
        } else if (requestCode == 102 && resultCode == 101) {

            // The chosen template comes back as JSON text; only its "id" is sent, together with
            // the group id.
            JSONObject template = Utils.toJSONObject(data.getStringExtra("selectedObject"));

            addGoalFromTemplate(template);

        } else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Caches one row's two text views so ListAdapter fills them without looking them up again.
     */
    public static class ViewHolder {
        TextView questionName, metricUnit;
    }

    /**
     * Turns each object in the goal's "goal_questions" array into a row showing its question text
     * and metric unit.
     */
    public static class ListAdapter extends GenericFlatListAdapter<ViewHolder> {
        public ListAdapter(Context context, ArrayList<JSONObject> jsonObjects) {
            super(context, R.layout.group_goal_question_list_item, jsonObjects);
        }

        @Override
        public ViewHolder getViewHolder(View view, int position) {
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.questionName = view.findViewById(R.id.question_name);
            viewHolder.metricUnit = view.findViewById(R.id.metric_unit);

            return viewHolder;
        }

        @Override
        public void populateViewHolder(ViewHolder viewHolder, JSONObject question, int position) {
            viewHolder.questionName.setText(Utils.stringOrEmpty(question, "question"));
            // The unit name is read from the nested "metric_unit" object of each question.
            viewHolder.metricUnit.setText(Utils.stringOrEmpty(question.optJSONObject("metric_unit"), "unit_name"));
        }
    }
}
