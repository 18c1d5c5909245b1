/*
 * Shows goal-tracking results for one engagement that is passed in as a JSON string. onCreateView
 * decides whether a client must first initialise or track the goal, in which case it shows an
 * action panel instead of the list. When goals exist, populateUI copies the first goal's tracking
 * items into goalTrackingList and requests chart data for each item. Each response is attached to
 * the matching item as tracking_details, and the adapter is refreshed. Action buttons place
 * GoalTracking or GoalTrackingInitialization in the child container goalFrame.
 */
package com.selsario.app.engagement;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.client.GoalTrackingInitialization;
import com.selsario.app.group.client.GoalTracking;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultsFragment extends Fragment {

    private static final String ARG1 = "engagement";
    private static final String ARG2 = "for_client";
    private boolean forClient;
    private String engagementString;
    private JSONObject engagement, goal;
    GoalListAdapter adapter;
    /**
     * This list is shared with the adapter. It is cleared and refilled in place so the adapter
     * always holds the same object, and chart responses update its entries.
     */
    private final ArrayList<JSONObject> goalTrackingList = new ArrayList<>();

    private BaseActivity activity;
    private Context context;
    private OnFragmentInteractionListener mListener;

    @BindView(R.id.goalList)
    ListView list;
    @BindView(R.id.needs_action)
    View needsAction;
    @BindView(R.id.action_info)
    TextView actionInfo;
    @BindView(R.id.action_button)
    TextView actionButton;
    @BindView(R.id.no_goal_text)
    TextView noGoalText;

    View goalDelete, goalEdit;
    TextView goalName;
    LabelledSpinner goalTrackingDay;

    public ResultsFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the engagement and the flag in the arguments bundle so they are restored if the
     * fragment is recreated.
     */
    public static ResultsFragment newInstance(String engagement, boolean forClient) {
        ResultsFragment fragment = new ResultsFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, engagement);
        args.putBoolean(ARG2, forClient);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The cast throws unless the host activity is a BaseActivity.
        activity = (BaseActivity) context;
        if (getArguments() != null) {
            engagementString = getArguments().getString(ARG1);
            try {
                engagement = new JSONObject(engagementString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            forClient = getArguments().getBoolean(ARG2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_result_list, container, false);
        ButterKnife.bind(this, view);
        if (forClient) {
            // A pending initialization takes priority over pending tracking dates, and either one
            // hides the results list.
            boolean isInitializationPending = engagement.optBoolean("is_goal_tracking_initialization_pending");
            JSONArray clientPendingDates = engagement.optJSONArray("client_untracked_goal_dates");
            boolean isTrackingPending = clientPendingDates.length() > 0;
            needsAction.setVisibility(isInitializationPending || isTrackingPending ? View.VISIBLE : View.GONE);
            list.setVisibility(isInitializationPending || isTrackingPending ? View.GONE : View.VISIBLE);
            if (isInitializationPending) {
                actionInfo.setText("Please update the baseline and target values for your goal.");
                actionButton.setText("Update");
                actionButton.setOnClickListener(view1 -> initializeGoalTracking());
            } else if (isTrackingPending) {
                actionInfo.setText("Your goal needs to be tracked this week. Goal completion summary will be displayed once you finish tracking.");
                actionButton.setText("Track");
                actionButton.setOnClickListener(view1 -> gotoGoalTracking(clientPendingDates.optString(0)));
            }
        } else {
            needsAction.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
        if(engagement.optJSONArray("goals").length() == 0){
            noGoalText.setVisibility(View.VISIBLE);
            noGoalText.setText("Click on goals tab to define a goal for this game plan");
        } else {
            // Only the first goal is checked. An empty goal_tracking array shows a hint worded by
            // forClient, but the list is still set up.
            if(engagement.optJSONArray("goals").optJSONObject(0).optJSONArray("goal_tracking").length() == 0){
                noGoalText.setVisibility(View.VISIBLE);
                noGoalText.setText(forClient ? "Please give me a little time to set up some tracking questions to match the goal you created. You will see them here once in place. Thanks." : "Click on Goals tab and create metrics.");
            }
            // When the view is rebuilt, this pops the topmost entry that placeFragment added to
            // the child back stack.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStack();
            }
            initializeUI();
            populateUI();
        }
        return view;
    }

    private void gotoGoalTracking(String date) {
        ResultsFragment.this.placeFragment(GoalTracking.newInstance(engagement.toString(), 1, date));
    }

    private void initializeGoalTracking() {
        ResultsFragment.this.placeFragment(GoalTrackingInitialization.newInstance(engagement.toString(), 1));

    }

    private void placeFragment(Fragment fragment) {
        FragmentTransaction ft = ResultsFragment.this.getChildFragmentManager().beginTransaction();
        ft.addToBackStack("ResultsFragment");
        ft.replace(R.id.goalFrame, fragment).commit();

    }

    /**
     * Asks for chart data for one tracking item. The response's data array is stored as
     * tracking_details on the first item with the same id, and the adapter is then notified so
     * that row redraws.
     */
    private void getData(int gtid) {
        JSONObject data = new JSONObject();

        try {
            data.put("goal_track_id", gtid);
            data.put("engagement", engagement.get("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkClient.post(context, "2/engagement/engagement_goal_tracking_chart", data, response -> {

            try {
                JSONArray trackingData = response.getJSONArray("data");

                for (int index = 0; index < goalTrackingList.size(); index++) {
                    JSONObject item = goalTrackingList.get(index);
                    if (item.optInt("id", 0) == gtid) {
                        item.put("tracking_details", trackingData);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {

        });
    }

    private void initializeUI() {
        // Passing the list as parent with attachToRoot false gives the header proper layout params
        // without attaching it, and addHeaderView then puts it above the adapter rows.
        LinearLayout header = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.result_header_view, list, false);
        list.addHeaderView(header);
        goalName = header.findViewById(R.id.headerText);
    }

    private void populateUI() {

        // goalName is set only in initializeUI, so this builds the header first if it does not
        // exist yet.
        if (goalName == null) {
            initializeUI();
        }

        goal = engagement.optJSONArray("goals").optJSONObject(0);
        if (goal != null) {
            goalName.setText(goal.optString("text"));
            JSONArray list1 = goal.optJSONArray("goal_tracking");
            goalTrackingList.clear();
            goalTrackingList.addAll(Utils.toArrayList(list1));

            // Sends one request per tracking item. Responses may return in any order because each
            // is matched by id.
            for (JSONObject object : goalTrackingList) {
                getData(object.optInt("id", 0));
            }
        }
        // The adapter is created once over goalTrackingList and reused after that. Setting it on
        // the list again attaches it to a list rebuilt by onCreateView.
        if (adapter == null) {
            adapter = new GoalListAdapter(context, goalTrackingList);
            adapter.displayChart = true;
            list.setAdapter(adapter);
        } else {
            list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host implements the interface, and onDetach clears it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
    }
}
