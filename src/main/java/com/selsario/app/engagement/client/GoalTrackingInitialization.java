/*
 * Shows the tracking questions of one goal as editable rows, so the user can enter an initial and
 * a target value for each, then validates and sends them to the server. The target JSON and the
 * isFor mode come in through the arguments. onCreate parses them and picks the goal and its
 * question array. onCreateView creates the Form before populateUI, because every row's views are
 * registered with that form. Save runs validation, and on success post reshapes the form output
 * for the current mode, sends it, and then tells the host activity to refresh.
 */
package com.selsario.app.engagement.client;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.Engagement;
import com.selsario.app.group.Constants;
import com.selsario.app.group.client.GroupDashboard;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoalTrackingInitialization extends Fragment implements Validator.ValidationListener {
    private static final String ARG1 = "target";
    private static final String ARG2 = "is_for";

    /**
     * target is a serialized JSON object, parsed again in onCreate; isFor 0 selects group-goal
     * mode and any other value selects engagement mode.
     */
    public static GoalTrackingInitialization newInstance(String target, int isFor) {
        GoalTrackingInitialization fragment = new GoalTrackingInitialization();
        Bundle args = new Bundle();
        args.putString(ARG1, target);
        args.putInt(ARG2, isFor);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.questions_container)
    ViewGroup questionsContainer;

    private JSONObject target;
    private JSONObject goal;
    private JSONArray goalTracking;
    private GoalTrackingInitializationAdapter adapter;

    private BaseActivity dashboard;
    private Form form;
    /**
     * Row position handed to the adapter, so each row's fields land at the matching index of the
     * form's array; populateUI resets it so numbering starts at 0.
     */
    private int addIndex = 0;
    /**
     * Set only in group mode; it makes the adapter read the question and unit under "question" and
     * "metric_unit" instead of "track_question" and "track_unit".
     */
    private boolean nonNativeDataFormat;
    private boolean nonNativeEditing;
    private int isFor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity; the later success handlers further require a
        // GroupDashboard or an Engagement, depending on isFor.
        dashboard = (BaseActivity) getActivity();
        target = Utils.toJSONObject(getArguments().getString(ARG1));
        isFor = getArguments().getInt(ARG2);
        // 0: target is a group goal, otherwise an engagement
        if (isFor == 0) {
            goal = target.optJSONObject("goal");
            goalTracking = goal.optJSONArray("client_goal_questions");
            nonNativeDataFormat = true;
        } else {
            // Engagement mode edits only the first entry of the "goals" array, and post later
            // sends that single goal back.
            goal = target.optJSONArray("goals").optJSONObject(0);
            goalTracking = goal.optJSONArray("goal_tracking");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.client_goal_tracking, container, false);
        ButterKnife.bind(this, view);
        form = Form.createForm(GoalTrackingInitialization.class, this, this, dashboard);
        populateUI();
        return view;
    }

    private void populateUI() {
        addIndex = 0;
        adapter = new GoalTrackingInitializationAdapter(dashboard, form, "goal_tracking", nonNativeDataFormat);
        for (int i = 0; i < goalTracking.length(); i++)
            addTrackingQuestion(goalTracking.optJSONObject(i));
    }

    private void addTrackingQuestion(JSONObject question) {
        // Inflating with a null parent means the root's layout attributes from the item XML are
        // not applied until the view is added to questionsContainer.
        View view = LayoutInflater.from(dashboard).inflate(R.layout.client_goal_tracking_initialize_item, null);
        GoalTrackingInitializationAdapter.ViewHolder viewHolder = adapter.getViewHolder(view, addIndex);
        adapter.populateViewHolder(viewHolder, question, addIndex);
        questionsContainer.addView(view);
        // The index is incremented only after both adapter calls, so registration and population
        // of one row share the same index.
        addIndex++;
    }

    @OnClick(R.id.cancel)
    void cancel() {
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.save)
    void save() {
        // Because this fragment is a Validator.ValidationListener, the outcome is expected in
        // onValidationSucceeded or onValidationFailed, not as a return value.
        form.validate();
    }

    /**
     * Group mode renames the array and adds ids, e.g. {"goal_tracking":[…]} with target id 7 and
     * goal id 3 becomes {"goal_questions":[…],"group_id":7,"goal_id":3}.
     */
    private void post(JSONObject postData, FunctionalInterfaces.Consumer<JSONObject> onSuccess) {
        dashboard.showLoader();
        if (isFor == 0) {
            Utils.silentlyPut(postData, "goal_questions", postData.opt("goal_tracking"));
            postData.remove("goal_tracking");
            Utils.silentlyPut(postData, "group_id", target.optInt("id"));
            Utils.silentlyPut(postData, "goal_id", goal.optInt("id"));
        } else {
            // Engagement mode writes the edited array into the fragment's own goal object, then
            // sends a new body holding "engagement" and a one-element "client_goals" array with
            // that goal.
            Utils.silentlyPut(goal, "goal_tracking", postData.opt("goal_tracking"));
            postData = new JSONObject();
            Utils.silentlyPut(postData, "engagement", goal.opt("engagement"));
            JSONArray goals = new JSONArray();
            goals.put(goal);
            Utils.silentlyPut(postData, "client_goals", goals);
        }
        // The endpoint is looked up from the group Constants or the engagement Constants,
        // depending on the mode.
        NetworkClient.post(dashboard, (isFor == 0 ? Constants.getURL("client_group_goal_target_post") : com.selsario.app.engagement.Constants.getURL("engagement_goal_update")), postData,
                response -> {
                    // Both callbacks hide the loader shown at the start of post, so a failed
                    // request does not leave it visible.
                    dashboard.hideLoader();
                    dashboard.showToast("Goal tracking initialized successfully");
                    onSuccess.accept(response);
                },
                error -> {
                    dashboard.hideLoader();
                    dashboard.handleError(error.getErrorBody());
                });
    }

    @Override
    public void onValidationSucceeded() {
        // post reads the "goal_tracking" key, which is the array name the adapter registers every
        // row under.
        post(form.toJSONObject(), response -> {
            // Group mode reloads the dashboard data with an empty completion callback; engagement
            // mode passes the response's "engagement" object to the host.
            if (isFor == 0)
                ((GroupDashboard) dashboard).getData(() -> {
                });
            else
                ((Engagement) dashboard).onEngagementDataUpdate(response.optJSONObject("engagement"));
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only a generic toast is shown; the individual errors in the list are not reported.
        dashboard.showToast("Validation errors");
    }
}
