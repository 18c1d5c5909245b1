/*
 * Lets a client choose a goal for one engagement, either from goal templates fetched from the
 * server or by typing a custom goal, and then posts that choice. newInstance stores the engagement
 * id in the fragment arguments, and onCreate reads it back. Each onResume fetches the templates
 * into goals, and populateView shows them. Tapping a row and confirming the custom-goal dialog
 * both end in setGoal. After a successful post, the next screen depends on which activity hosts
 * the fragment.
 */
package com.selsario.app.client;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.Engagement;
import com.selsario.app.engagement.client.ClientCheckIn;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.JsonObjectListAdapter;
import com.selsario.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EngagementGoalSelection extends Fragment {
    /**
     * Set once in onCreate by casting the host, so the host activity must extend BaseActivity or
     * the cast throws.
     */
    private BaseActivity activity;
    private int engagementID;
    /**
     * Holds the filtered templates and is replaced whole on every fetch. It stays null until the
     * first response arrives, and list positions index straight into it.
     */
    private JSONArray goals;

    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.add)
    View add;

    /**
     * The id is stored under "engagement_id", the same key onCreate reads, so it survives when the
     * system recreates the fragment.
     */
    public static EngagementGoalSelection newInstance(int engagementID) {
        EngagementGoalSelection fragment = new EngagementGoalSelection();
        Bundle bundle = new Bundle();
        bundle.putInt("engagement_id", engagementID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        engagementID = getArguments().getInt("engagement_id");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.engagement_goal_list, container, false);
        ButterKnife.bind(this, view);
        initializeView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Templates are reloaded on every resume, such as when returning from another screen, not
        // only on first creation.
        getData();
    }

    @OnClick(R.id.add)
    void addCustomGoal() {
        // The field is wrapped in a LinearLayout so that its LinearLayout margins take effect
        // inside the dialog.
        LinearLayout container = new LinearLayout(activity);
        final EditText goalTextField = new EditText(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.setMargins(30, 10, 20, 10);
        goalTextField.setLayoutParams(layoutParams);
        container.addView(goalTextField);
        goalTextField.setHint("Enter goal text");
        goalTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        new AlertDialog.Builder(activity)
                .setView(container)
                .setPositiveButton("Create", (dialog, which) -> {
                    // Passing a null template makes setGoal send goal -1 together with the typed
                    // text, and an empty entry is posted too.
                    setGoal(null, goalTextField.getText().toString());
                })
                .setNegativeButton("Cancel", (dialog, which) -> {})
                .setCancelable(true)
                .setTitle("Create Custom Goal")
                .show();

    }

    private void initializeView() {
        // A tapped row sends its template with empty custom text. The position maps directly into
        // goals because the adapter was built from that same array.
        list.setOnItemClickListener((parent, view, position, id) -> setGoal(goals.optJSONObject(position), ""));
    }

    private void populateView() {
        // Each row shows the template's "text" value.
        list.setAdapter(new JsonObjectListAdapter(activity, Utils.toArrayList(goals), "text"));
    }

    /**
     * Posts engagement_id, goal and custom_goal_text. goal is the template's "id", or -1 when
     * value is null. For example, a typed goal for engagement 42 sends engagement_id 42, goal -1
     * and the typed text.
     */
    private void setGoal(JSONObject value, final String customGoal) {
        activity.showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "engagement_id", engagementID);
        Utils.silentlyPut(params, "goal", value == null ? -1 : value.optInt("id"));
        Utils.silentlyPut(params, "custom_goal_text", customGoal);
        NetworkClient.post(activity, com.selsario.app.engagement.Constants.getURL("client_engagement_assign_goal"), params, response -> {
            activity.hideLoader();
            activity.showToast("Goal has been set successfully");
            // If the host is the check-in flow, that flow is reset. If it is the standalone goal
            // activity, the engagement screen opens for the client and this activity closes. In
            // any other host, this fragment is popped off the back stack.
            if (activity instanceof ClientCheckIn) {
                ((ClientCheckIn) activity).resetToInitialFragment();
            } else if (activity instanceof EngagementGoalSelectionActivity) {
                Intent intent = new Intent(activity, Engagement.class);
                // The id is sent as a string extra, so 42 becomes "42".
                intent.putExtra("engagement_id", "" + engagementID);
                intent.putExtra("for_client", true);
                startActivity(intent);
                activity.finish();
            } else {
                activity.getSupportFragmentManager().popBackStackImmediate();
            }
        }, anError -> {
            activity.hideLoader();
            activity.handleError(anError.getErrorBody());
        });
    }

    private void getData() {
        activity.showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "engagement_id", engagementID);
        NetworkClient.post(activity, Constants.getURL("client_engagement_goal_templates"), params, response -> {
            // The templates sit under engagement.goal_templates in the response.
            JSONArray test = response.optJSONObject("engagement").optJSONArray("goal_templates");
            goals = new JSONArray();
            for(int i = 0; i < test.length(); i++) {
                // Entries whose id is -1 are dropped. For example, ids 3, -1 and 7 leave 3 and 7.
                if(test.optJSONObject(i).optInt("id") != -1) {
                    goals.put(test.optJSONObject(i));
                }
            }
            // The loader is hidden before the list adapter is replaced.
            activity.hideLoader();
            populateView();
        }, anError -> {
            activity.hideLoader();
            activity.handleError(anError.getErrorBody());
        });
    }
}
