/*
 * Shows the first goal of an engagement passed in as a JSON string, with a header row and a list
 * of the goal's tracking questions, and drives assigning, editing, deleting and rescheduling that
 * goal through server posts. onCreate parses the arguments. onCreateView then either shows a
 * client prompt that opens a child fragment in goalFrame, or shows the list, and calls
 * initializeUI to add the header and populateUI to fill it. populateUI refills goalTrackingList,
 * which the adapter shares, and requests chart data for each item; each reply attaches
 * "tracking_details" to its item and refreshes the adapter. Edits and selections come back through
 * onActivityResult, and the engagement returned by the server replaces the field before the view
 * is repopulated.
 */
package com.selsario.app.engagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.client.GoalTrackingInitialization;
import com.selsario.app.goal.GoalEdit;
import com.selsario.app.goal.GoalTemplates;
import com.selsario.app.group.client.GoalTracking;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoalListFragment extends Fragment {
    private static final String ARG1 = "engagement";
    private static final String ARG2 = "for_client";
    /**
     * Final and shared with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final ArrayList<JSONObject> goalTrackingList = new ArrayList<>();
    View goalEdit;
    View goalDelete;
    TextView goalName;
    LabelledSpinner goalTrackingDay;
    GoalListAdapter adapter;
    @BindView(R.id.goalList)
    ListView list;
    @BindView(R.id.needs_action)
    View needsAction;
    @BindView(R.id.action_button)
    TextView actionButton;
    @BindView(R.id.action_info)
    TextView actionInfo;
    @BindView(R.id.no_goal_text)
    TextView noGoalText;
    @BindView(R.id.add)
    View addGoal;
    private Context context;
    private BaseActivity activity;
    private String engagementString;
    private JSONObject engagement;
    private JSONObject goal;
    private boolean forClient;
    private OnFragmentInteractionListener mListener;

    public GoalListFragment() {
        // Required empty public constructor
    }

    /**
     * The engagement travels as a JSON string in the arguments Bundle and is parsed again in
     * onCreate.
     */
    public static GoalListFragment newInstance(String engagement, boolean forClient) {
        GoalListFragment fragment = new GoalListFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, engagement);
        args.putBoolean(ARG2, forClient);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cast to BaseActivity, so this fragment only works inside one; its
        // loader, toast and error helpers are used throughout.
        context = getActivity();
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
        View view = inflater.inflate(R.layout.fragment_goal_list, container, false);
        ButterKnife.bind(this, view);
        // For a client, the prompt replaces the list while either the baseline setup is pending or
        // there are untracked dates. For example, pending false with one untracked date shows the
        // prompt with "Track" for that first date and hides the list.
        if (forClient) {
            boolean goalTrackingPending = engagement.optBoolean("is_goal_tracking_initialization_pending");
            JSONArray untrackedDates = engagement.optJSONArray("client_untracked_goal_dates");
            boolean needsTracking = untrackedDates.length() > 0;

            needsAction.setVisibility(!goalTrackingPending && !needsTracking ? View.GONE : View.VISIBLE);
            list.setVisibility(!goalTrackingPending && !needsTracking ? View.VISIBLE : View.GONE);

            // Pending baseline setup takes priority, so tracking is only offered once the baseline
            // and target are set.
            if (goalTrackingPending) {
                actionInfo.setText("Please update the baseline and target values for your goal.");
                actionButton.setText("Update");
                actionButton.setOnClickListener(view1 -> initializeGoalTracking());
            } else {
                if (needsTracking) {
                    actionInfo.setText("Your goal needs to be tracked this week. Goal completion summary will be displayed once you finish tracking.");
                    actionButton.setText("Track");
                    actionButton.setOnClickListener(view1 -> gotoGoalTracking(untrackedDates.optString(0)));
                }
            }
        } else {
            needsAction.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }

        // With no goal there is nothing to list, so a hint and the add button are shown and the
        // list is pushed 45dp down; at density 2.0 that is a 90px top margin.
        if (engagement.optJSONArray("goals").length() == 0) {
            noGoalText.setVisibility(View.VISIBLE);
            noGoalText.setText("Click on + icon to define a goal for this game plan.\n\nNote: Other features will be enabled once you define a goal for this game plan.");
            addGoal.setVisibility(View.VISIBLE);
            float scale = getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(list.getLayoutParams());
            layoutParams.setMargins(0, (int) (45 * scale), 0, 0);
            list.setLayoutParams(layoutParams);
        } else {
            // Only the first goal in "goals" is used, here and in populateUI.
            JSONArray trackingList = engagement.optJSONArray("goals").optJSONObject(0).optJSONArray("goal_tracking");
            if (trackingList.length() == 0) {
                noGoalText.setVisibility(View.VISIBLE);
                noGoalText.setText(forClient ? "Please give me a little time to set up some tracking questions to match the goal you created. You will see them here once in place. Thanks." : "Click on edit icon to create metrics");
            }

            // Pops any tracking child fragment left on the child back stack, so a rebuilt view
            // starts on the list.
            int count = getChildFragmentManager().getBackStackEntryCount();
            if (count > 0) getChildFragmentManager().popBackStack();
            initializeUI();
            populateUI();
        }
        return view;
    }

    /**
     * Opens the template picker in selection mode; request code 333 is handled in
     * onActivityResult.
     */
    @OnClick(R.id.add)
    void addGoal() {
        Intent intent = new Intent(activity, GoalTemplates.class);
        intent.putExtra("is_selection_mode", true);
        startActivityForResult(intent, 333);
    }

    private void gotoGoalTracking(String date) {
        placeFragment(GoalTracking.newInstance(engagement.toString(), 1, date));
    }

    private void initializeGoalTracking() {
        placeFragment(GoalTrackingInitialization.newInstance(engagement.toString(), 1));
    }

    /**
     * Replaces the content of goalFrame and records the change on the child back stack, so Back or
     * the pop in onCreateView returns to the list.
     */
    private void placeFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.addToBackStack("GoalListFragment");
        fragmentTransaction.replace(R.id.goalFrame, fragment).commit();
    }

    /**
     * Fetches chart history for one tracking item and stores the reply's "data" array as that
     * item's "tracking_details", matching by id. Items without an id are requested as 0. If the
     * list was refilled before the reply arrives, only an item with the same id is updated.
     * Failures are ignored, so that item keeps no chart data.
     */
    private void getData(final int goalTrackingId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goal_track_id", goalTrackingId);
            jsonObject.put("engagement", engagement.get("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkClient.post(context, "2/engagement/engagement_goal_tracking_chart", jsonObject, response -> {
            try {
                JSONArray data = response.getJSONArray("data");
                for (int i = 0; i < goalTrackingList.size(); i++) {
                    JSONObject object = goalTrackingList.get(i);
                    int id = object.optInt("id", 0);
                    if (id == goalTrackingId) {
                        object.put("tracking_details", data);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }, error -> {
        });
    }

    /**
     * Posts the selected option object as the new tracking day; the reply's "data" replaces the
     * engagement and the header and list are refilled.
     */
    private void updateTrackingDay(JSONObject object) {
        activity.showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "id", engagement.optInt("id"));
        Utils.silentlyPut(params, "goal_tracking_day", object);

        NetworkClient.post(activity, Constants.getURL("update_engagement_treatment_days"), params, response -> {
            engagement = response.optJSONObject("data");
            populateUI();
            activity.hideLoader();
            activity.showToast("Tracking day updated");
        }, error -> {
            activity.hideLoader();
            activity.handleError(error.getErrorBody());
        });
    }

    /**
     * After confirmation, clearing the goal means posting an empty client_goals array; on success
     * the host, which must be an Engagement, reloads its data before the toast shows.
     */
    private void goalDelete() {
        Utils.showOptionDialog(activity, "Confirmation", "Sure to delete goal?", () -> {
            JSONObject params = new JSONObject();
            Utils.silentlyPut(params, "engagement", engagement.optInt("id"));
            Utils.silentlyPut(params, "client_goals", new JSONArray());
            NetworkClient.post(activity, Constants.getURL("engagement_goal_update"), params, response -> {
                ((Engagement) activity).getData(() -> {
                    activity.showToast("Goal deleted successfully");
                });

            }, error -> {
                activity.hideLoader();
                activity.handleError(error.getErrorBody());
            });
        });
    }

    /**
     * Adds the header row, with the goal name, edit, delete and tracking-day controls, to the
     * ListView; edit, delete and tracking day are shown and wired only when the viewer is not the
     * client.
     */
    private void initializeUI() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.goal_header_view, list, false);
        list.addHeaderView(linearLayout);
        goalName = linearLayout.findViewById(R.id.headerText);
        goalEdit = linearLayout.findViewById(R.id.goal_edit);
        goalDelete = linearLayout.findViewById(R.id.goal_delete);
        goalTrackingDay = linearLayout.findViewById(R.id.goal_tracking_day);

        goalEdit.setVisibility(!forClient ? View.VISIBLE : View.GONE);
        goalDelete.setVisibility(!forClient ? View.VISIBLE : View.GONE);
        goalTrackingDay.setVisibility(!forClient ? View.VISIBLE : View.GONE);
        if (!forClient) {
            goalEdit.setOnClickListener(view -> {
                goalEdit();
            });
            goalDelete.setOnClickListener(view -> {
                goalDelete();
            });
            // Filling the spinner in code also fires this callback, so a request is only sent when
            // the chosen value differs from the engagement's current goal_tracking_day; after a
            // reply is applied, the values match and no request repeats.
            goalTrackingDay.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                    JSONObject selectedDay = (JSONObject) goalTrackingDay.getSpinner().getAdapter().getItem(index);
                    if (!selectedDay.optString("value").equals(engagement.optString("goal_tracking_day"))) {
                        updateTrackingDay(selectedDay);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Builds the header on demand if it is missing, then fills it from the first goal and reloads
     * goalTrackingList from its goal_tracking array.
     */
    private void populateUI() {
        if (goalName == null) {
            initializeUI();
        }
        goal = engagement.optJSONArray("goals").optJSONObject(0);
        if (goal != null) {
            goalName.setText(goal.optString("text"));
            Utils.fillSpinner(activity, goalTrackingDay, engagement.optJSONArray("goal_tracking_day_options"), engagement.opt("goal_tracking_day"), "value", "label", true);

            JSONArray tracking = goal.optJSONArray("goal_tracking");
            goalTrackingList.clear();
            goalTrackingList.addAll(Utils.toArrayList(tracking));

            // Sends one chart request per tracking item; the replies arrive separately and each
            // refreshes the adapter.
            for (JSONObject object : goalTrackingList) {
                getData(object.optInt("id", 0));
            }
        }

        // The adapter is created once with values shown and charts left off; later calls reattach
        // it if the list lost it and then only notify it of changes.
        if (adapter == null) {
            adapter = new GoalListAdapter(context, goalTrackingList);
            adapter.displayValues = true;
            list.setAdapter(adapter);
        } else {
            if (list.getAdapter() == null) {
                list.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener is kept only if the host implements the interface; otherwise mListener stays
        // null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Runs Utils.sanitizeParams on each tracking item, then sends the goal as a one-element
     * client_goals array. This reply carries the new engagement under "engagement", where
     * updateTrackingDay reads "data".
     */
    private void updateGoal(JSONObject goal) {
        activity.showLoader();

        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "engagement", engagement.optInt("id"));

        JSONArray tracking = goal.optJSONArray("goal_tracking");
        for (int i = 0; i < tracking.length(); i++) {
            Utils.sanitizeParams(tracking.optJSONObject(i));
        }

        JSONArray goals = new JSONArray();
        goals.put(goal);

        Utils.silentlyPut(params, "client_goals", goals);

        NetworkClient.post(activity, Constants.getURL("engagement_goal_update"), params, response -> {
            engagement = response.optJSONObject("engagement");
            populateUI();
            activity.hideLoader();
            activity.showToast("Goal saved");
        }, error -> {
            activity.hideLoader();
            activity.handleError(error.getErrorBody());
        });
    }

    /**
     * Without a current goal, the editor is opened on an empty goal with an empty goal_tracking
     * array.
     */
    public void goalEdit() {
        if (goal == null) {
            JSONObject object = new JSONObject();
            Utils.silentlyPut(object, "goal_tracking", new JSONArray());
            goalEdit(object);
        } else {
            goalEdit(goal);
        }
    }

    /**
     * Request code 2 routes the editor's result back to onActivityResult.
     */
    private void goalEdit(JSONObject goal) {
        Intent intent = new Intent(activity, GoalEdit.class);
        intent.putExtra("goal", goal.toString());
        intent.putExtra("non_native_editing", true);
        intent.putExtra("forEngagement", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Links an existing goal by id; on success the host Engagement reloads its data with an empty
     * callback.
     */
    public void assignGoal(JSONObject goal) {
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "engagement", engagement.optInt("id"));
        Utils.silentlyPut(params, "goal_id", goal.optInt("id"));
        NetworkClient.post(activity, Constants.getURL("engagement_goal_add"), params, response -> {
            activity.showToast("Goal selected successfully");
            ((Engagement) activity).getData(() -> {
            });

        }, error -> {
            activity.hideLoader();
            activity.handleError(error.getErrorBody());
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor reports success with result code 1, not RESULT_OK. Its goal is merged into
        // the current goal with Utils.copyOver when one exists, otherwise it becomes the goal, and
        // is then saved.
        if (requestCode == 2 && resultCode == 1) {
            String result = data.getStringExtra("goal");
            JSONObject jsonObject = Utils.toJSONObject(result);
            if (goal != null) {
                Utils.copyOver(goal, jsonObject);
            } else {
                goal = jsonObject;
            }
            updateGoal(goal);
        } else if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
            // A successful picker result with no intent leads to a blank goal in the editor;
            // otherwise the selected template is assigned.
            if (data == null) {
                goalEdit();
            } else {
                 /* input mode is selection */
                String result = data.getStringExtra("selected");
                JSONObject selected = Utils.toJSONObject(result);
                assignGoal(selected);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Declares no methods; onAttach only keeps a host that implements it.
     */
    public interface OnFragmentInteractionListener {
    }
}
