/*
 * Shows the goal-tracking questions for one group or engagement on one date, loads them from the
 * server and posts the entered values back. onCreate reads the target JSON, the isFor switch and
 * the date from the arguments. onCreateView then builds the Form and starts getData, whose
 * response feeds populateUI, which adds one row per goal to questionsContainer through
 * GoalTrackingAdapter. The save button runs form validation, and only a successful validation
 * serializes the form, posts it and then refreshes the host activity. isFor picks both the id key
 * and the endpoint: 0 means group, any other value means engagement.
 */
package com.selsario.app.group.client;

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
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoalTracking extends Fragment implements Validator.ValidationListener {

    /**
     * Bundle keys shared by newInstance and onCreate; a change in one must be matched in the
     * other.
     */
    private static final String ARG1 = "target";
    private static final String ARG2 = "is_for";
    private static final String ARG3 = "date";

    private BaseActivity dashboard;
    private JSONObject target;
    private int isFor;
    private String date;
    private JSONArray goalTracking;
    private Form form;
    private GoalTrackingAdapter adapter;
    /**
     * Never assigned in this class, so it stays false and the adapter uses its default key names.
     */
    private boolean nonNativeDataFormat;
    private boolean nonNativeEditing;

    @BindView(R.id.questions_container)
    ViewGroup questionsContainer;
    /**
     * Position of the next row; each row registers its form fields at this index, so it must
     * follow the order rows are added and restart at 0 for a fresh list.
     */
    private int addIndex = 0;

    /**
     * Packs all state into arguments so a recreated fragment reads the same values in onCreate;
     * target travels as a JSON string and is parsed back there.
     */
    public static GoalTracking newInstance(String target, int isFor, String date) {
        GoalTracking myFragment = new GoalTracking();

        Bundle args = new Bundle();
        args.putString(ARG1, target);
        args.putInt(ARG2, isFor);
        args.putString(ARG3, date);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the host activity extends BaseActivity; the loader, toasts and error handling
        // all go through it.
        dashboard = (BaseActivity) getActivity();
        target = Utils.toJSONObject(getArguments().getString(ARG1));
        isFor = getArguments().getInt(ARG2);
        date = getArguments().getString(ARG3);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.client_goal_tracking, container, false);
        ButterKnife.bind(this, view);

        // The form is created before getData so that rows built in populateUI have a form to
        // register with.
        form = Form.createForm(GoalTracking.class, this, this, dashboard);

        initializeUI();
        getData();

        return view;
    }

    private void initializeUI() {

    }

    private void getData() {
        dashboard.showLoader();

        JSONObject jsonObject = new JSONObject();

        // isFor 0 sends the target id as group_id and any other value sends it as engagement; e.g.
        // target {"id":12} with isFor 1 gives {"engagement":12,"tracking_date":date}.
        Utils.silentlyPut(jsonObject, isFor == 0 ? "group_id" : "engagement", target.optInt("id"));
        Utils.silentlyPut(jsonObject, "tracking_date", date);

        NetworkClient.post(dashboard, isFor == 0 ? Constants.getURL("client_group_goal_tracking_get") : com.selsario.app.engagement.Constants.getURL("client_engagement_goal_tracking_get"), jsonObject, response -> {
            goalTracking = response.optJSONArray("data");

            // Rows are built before the loader is hidden, so the loader covers the whole fill.
            populateUI();
            dashboard.hideLoader();
        }, error -> {
            dashboard.hideLoader();

            dashboard.handleError(error.getErrorBody());
        });
    }

    private void populateUI() {
        // Resetting the index and making a new adapter on each fill keeps row positions starting
        // at 0; "tracking_details" is the array under which every row's fields are grouped in the
        // form.
        addIndex = 0;
        adapter = new GoalTrackingAdapter(dashboard, form, "tracking_details", nonNativeDataFormat);
        for (int i = 0; i < goalTracking.length(); i++) {
            JSONObject goal = goalTracking.optJSONObject(i);

            addTrackingQuestion(goal);
        }
    }

    private void addTrackingQuestion(JSONObject goal) {
        // The row is inflated without a parent and attached only after its fields are registered
        // and filled.
        View practitionerView = LayoutInflater.from(dashboard).inflate(R.layout.client_goal_tracking_item, null);
        // Registers the current value (required, non-empty) and the row id with the form at
        // addIndex, then fills the texts from the goal.
        GoalTrackingAdapter.ViewHolder viewHolder = adapter.getViewHolder(practitionerView, addIndex);
        adapter.populateViewHolder(viewHolder, goal, addIndex);

        questionsContainer.addView(practitionerView);
        addIndex++;
    }

    @OnClick(R.id.cancel)
    void cancel() {
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.save)
    void saveTracking() {
        // The result comes back through onValidationSucceeded or onValidationFailed.
        form.validate();
    }


    /**
     * Adds the group or engagement id to the caller's object in place before posting. On success
     * it hides the loader, shows a toast and passes the raw response to updateGoals.
     */
    private void postTracking(JSONObject trackingValue, FunctionalInterfaces.Consumer<JSONObject> updateGoals) {
        dashboard.showLoader();

        // Writes the id into the caller's object itself, using the same key choice as getData.
        Utils.silentlyPut(trackingValue, isFor == 0 ? "group_id" : "engagement", target.optInt("id"));

        NetworkClient.post(dashboard, isFor == 0 ? Constants.getURL("client_group_goal_tracking_post") : com.selsario.app.engagement.Constants.getURL("client_engagement_goal_tracking_post"), trackingValue, response -> {
            dashboard.hideLoader();
            dashboard.showToast("Goal tracked successfully");
            updateGoals.accept(response);
        }, error -> {
            dashboard.hideLoader();

            dashboard.handleError(error.getErrorBody());
        });
    }

    @Override
    public void onValidationSucceeded() {
        JSONObject trackingValue = form.toJSONObject();

        postTracking(trackingValue, response -> {
            // A group refresh reloads the whole dashboard, which requires the host to be a
            // GroupDashboard; an engagement host instead receives the response's data object.
            if (isFor == 0) {
                ((GroupDashboard) dashboard).getData(() -> {
                });
            } else {
                ((Engagement) dashboard).onEngagementDataUpdate(response.optJSONObject("data"));
            }
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        dashboard.showToast("Validation errors");
    }
}
