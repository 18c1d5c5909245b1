/*
 * Decides what the client must do next on the goal tab from flags in the group JSON: set baseline
 * and target values, track an outstanding date, or view progress when nothing is pending. A
 * pending state shows a banner whose button opens the matching fragment; otherwise the progress
 * fragment is placed at once. Each fragment replaces the container through the child fragment
 * manager and joins its back stack, so GoalTracking's popBackStack returns here.
 */
package com.selsario.app.group.client;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.engagement.client.GoalTrackingInitialization;
import com.selsario.app.group.ClientProgressFragment;
import com.selsario.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupGoal extends Fragment {

    private static final String ARG1 = "group";

    private GroupDashboard dashboard;
    private JSONObject group;
    private String untrackedDate;

    @BindView(R.id.needs_action)
    View needsAction;

    @BindView(R.id.action_button)
    TextView actionButton;

    @BindView(R.id.action_info)
    TextView actionInfo;

    public static GroupGoal newInstance(String group) {
        GroupGoal myFragment = new GroupGoal();

        Bundle args = new Bundle();
        args.putString(ARG1, group);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires GroupDashboard as host; its stored user is read for the progress fragment.
        dashboard = (GroupDashboard) getActivity();
        group = Utils.toJSONObject(getArguments().getString(ARG1));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.client_group_goal, container, false);
        ButterKnife.bind(this, view);


        initializeUI();

        return view;
    }

    private void initializeUI() {
        // Initialization pending takes precedence over untracked dates.
        boolean goalTrackingInitializationPending = group.optBoolean("is_goal_tracking_initialization_pending");
        JSONArray untracked = group.optJSONArray("client_untracked_goal_dates");
        // e.g. two untracked dates show the banner, and Track opens only the first one.
        boolean goalTrackingPending = untracked.length() > 0;
        needsAction.setVisibility(goalTrackingInitializationPending || goalTrackingPending ? View.VISIBLE : View.GONE);

        if (goalTrackingInitializationPending) {
            actionInfo.setText("Please update the baseline and target values for your goal.");
            actionButton.setText("Update");
            actionButton.setOnClickListener(v -> placeGoalInitFragment());
        } else {
            if (goalTrackingPending) {
                actionInfo.setText("Your goal needs to be tracked this week. Goal completion summary will be displayed once you finish tracking.");
                actionButton.setText("Track");
                actionButton.setOnClickListener(v -> placeTrackingFragment(untracked.optString(0)));
            } else {
                placeProgressFragment();
            }
        }
    }

    void placeGoalInitFragment() {
        // Arguments hold the group JSON and 0 for group.
        placeFragment(GoalTrackingInitialization.newInstance(group.toString(), 0));
    }

    void placeTrackingFragment(String untrackedDate) {
        // isFor 0 makes GoalTracking use the group id and the group endpoints.
        placeFragment(GoalTracking.newInstance(group.toString(), 0, untrackedDate));
    }

    private void placeProgressFragment() {
        placeFragment(ClientProgressFragment.newInstance(group.toString(), dashboard.preference.getUser().toString(), false));
    }

    private void placeFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Pushing each swap on the child back stack lets a child screen return to this tab with
        // popBackStack.
        transaction.addToBackStack("GroupGoal");
        transaction.replace(R.id.fragment_container, fragment).commit();
    }
}
