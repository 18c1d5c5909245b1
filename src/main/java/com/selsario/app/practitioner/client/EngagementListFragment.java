/*
 * Lists engagements in one of two modes and lets a practitioner open, close or add them.
 * newInstance stores the engagement JSON, client id and multi-plan flag as arguments, and onCreate
 * sets forClient by whether a client id was given. onCreateView either uses the passed list or
 * calls getData, which fetches it by mode. populateView then sets the add button and builds a
 * ListAdapter whose row clicks and swipe buttons call back into this fragment. Status changes post
 * to engagement_update_status and then refetch the list through getData.
 */
package com.selsario.app.practitioner.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.client.EngagementGoalSelectionActivity;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.Constants;
import com.selsario.app.engagement.Engagement;
import com.selsario.app.engagement.InviteClient;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EngagementListFragment extends Fragment {
    /**
     * Argument keys; leaving out client_id is what marks the client-side mode.
     */
    private static final String ARG1 = "engagements";
    private static final String ARG2 = "client_id";
    private static final String ARG3 = "support_multiple_gameplan";
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.add)
    View add;
    private JSONArray engagements;
    /**
     * True when no client id argument was given, meaning the list belongs to the signed-in user.
     * It picks the fetch endpoint, skips the add-button logic and changes what a row click opens.
     */
    private boolean forClient;
    private ListAdapter adapter;
    private BaseActivity activity;
    private int clientID;
    private boolean supportMultipleGameplan;
    private boolean show_add = false;

    /**
     * Client-side entry point: no data and no client id, so onCreate sets forClient and
     * onCreateView fetches the list.
     */
    public static EngagementListFragment newInstance() {
        return newInstance(null, -1, false);
    }

    public static EngagementListFragment newInstance(String data, int clientID, boolean supportMultipleGameplan) {
        EngagementListFragment fragment = new EngagementListFragment();
        Bundle args = new Bundle();
        if (data != null)
            args.putString(ARG1, data);
        // -1 means no client; leaving the key out is what later makes forClient true.
        if (clientID != -1)
            args.putInt(ARG2, clientID);
        args.putBoolean(ARG3, supportMultipleGameplan);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (BaseActivity) getActivity();
        if (getArguments().containsKey(ARG1))
            this.engagements = Utils.toJSONArray(getArguments().getString(ARG1));
        this.forClient = !getArguments().containsKey(ARG2);
        // Falls back to the signed-in user's id when no client id was passed. The default
        // expression runs even when the argument exists, so activity.preference.getUser() is
        // called in both modes.
        clientID = getArguments().getInt(ARG2, activity.preference.getUser().optInt("id"));
        supportMultipleGameplan = getArguments().getBoolean(ARG3);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.engagement_list_fragment, container, false);
        ButterKnife.bind(this, view);
        // Passed-in data is used as is; only a missing list triggers a fetch, which fills the view
        // later, when the response arrives.
        if (engagements == null)
            getData();
        else
            populateView();
        return view;
    }

    private void populateView() {
        // The add button appears only in practitioner mode. It is shown when no engagement is
        // active, or always when several game plans are allowed, and hidden otherwise.
        if (!forClient) {
            ArrayList<JSONObject> objs = Utils.toArrayList(engagements);
            // Stops at the first active engagement. For example, [closed, active] with multiple
            // plans unsupported hides the button, while an all-closed list shows it.
            boolean engagement_active = false;
            for (int i = 0; i < objs.size(); i++) {
                if (objs.get(i).optBoolean("is_active", false)) {
                    engagement_active = true;
                    break;
                }
            }
            add.setVisibility(!engagement_active || supportMultipleGameplan ? View.VISIBLE : View.GONE);
        }
        // An anonymous subclass routes adapter callbacks back to this fragment: row clicks go to
        // onListItemClick, the "open" swipe key re-opens, and every other key closes.
        adapter = new ListAdapter(activity, Utils.toArrayList(engagements), forClient) {
            @Override
            public void handleAction(String action, JSONObject item) {
                if (action.equals("item_on_click")) {
                    EngagementListFragment.this.onListItemClick(item);
                }
            }

            @Override
            public void onSwipeButtonClicked(String key, JSONObject item) {
                if (key.equals("open"))
                    EngagementListFragment.this.openEngagement(item);
                else
                    EngagementListFragment.this.closeEngagement(item);
            }
        };
        listView.setAdapter(adapter);
    }

    private void openEngagement(JSONObject item) {
        // After the user confirms, re-opening sends an empty closure reason with is_active true.
        Utils.showOptionDialog(activity, "Confirmation", "Sure to re-open this engagement?", () -> updateEngagementStatus(item, true, ""));
    }

    private void closeEngagement(JSONObject item) {
        // Builds the dialog body on the fly: a wrapping layout holding a multi-line text field for
        // the reason, with its margins given in pixels.
        LinearLayout layout = new LinearLayout(activity);
        final EditText reasonForClosure = new EditText(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(30, 10, 20, 10);
        reasonForClosure.setLayoutParams(params);
        layout.addView(reasonForClosure);
        reasonForClosure.setHint("Enter closure reason");
        reasonForClosure.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton("Confirm", (dialog1, which) -> updateEngagementStatus(item, false, reasonForClosure.getText().toString()))
                .setNegativeButton("Cancel", (dialog1, which) -> {
                }).setCancelable(true).setTitle("Close Engagement").show();
    }

    @OnClick(R.id.add)
    public void addEngagement() {
        Intent inviteClient = new Intent(activity, InviteClient.class);
        inviteClient.putExtra("invite_to_group", false);
        inviteClient.putExtra("add_engagement", true);
        inviteClient.putExtra("clientID", clientID);
        startActivity(inviteClient);
    }

    private void getData() {
        // Client mode posts empty params and reads data as the array itself. Practitioner mode
        // posts the client id and reads data.engagements from client_home, the same shape that
        // ClientDetails passes in.
        if (forClient) {
            activity.showLoader();
            JSONObject params = new JSONObject();
            NetworkClient.post(activity, Constants.getURL("client_engagement_list"), params,
                    (onSuccess) -> {
                        activity.hideLoader();
                        engagements = onSuccess.optJSONArray("data");
                        populateView();
                    },
                    (onError) -> {
                        activity.hideLoader();
                        activity.handleError(onError.getErrorBody());
                    });
        } else {
            activity.showLoader();
            JSONObject params = new JSONObject();
            Utils.silentlyPut(params, "id", clientID);
            NetworkClient.post(activity, Constants.getURL("client_home"), params,
                    (onSuccess) -> {
                        activity.hideLoader();
                        engagements = onSuccess.optJSONObject("data").optJSONArray("engagements");
                        populateView();
                    },
                    (onError) -> {
                        activity.hideLoader();
                        activity.handleError(onError.getErrorBody());
                    });
        }
    }

    /**
     * Posts the engagement id, the closure reason and the target active state. On success it only
     * calls getData, which shows the loader again, refetches and rebuilds the adapter, so the add
     * button and swipe actions reflect the new state. On error the loader is hidden and the error
     * body goes to handleError.
     */
    private void updateEngagementStatus(JSONObject _engagement, boolean status, String reasonForClosure) {
        activity.showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "engagement_id", _engagement.optInt("id"));
        Utils.silentlyPut(params, "closure_reason", reasonForClosure);
        Utils.silentlyPut(params, "is_active", status);

        NetworkClient.post(activity, Constants.getURL("engagement_update_status"), params,
                (onSuccess) -> {
                    getData();
                },
                (onError) -> {
                    activity.hideLoader();
                    activity.handleError(onError.getErrorBody());
                });
    }

    private void onListItemClick(JSONObject item) {
        // A client whose engagement has goal_state 0 goes to goal selection first; every other
        // case opens the engagement screen. The id is passed there as a string, but to goal
        // selection as an int.
        if (forClient && item.optInt("goal_state") == 0) {
            Intent goalSelectionActivity = new Intent(activity, EngagementGoalSelectionActivity.class);
            goalSelectionActivity.putExtra("engagement_id", item.optInt("id"));
            startActivity(goalSelectionActivity);
        } else {
            Intent engagementActivity = new Intent(activity, Engagement.class);
            engagementActivity.putExtra("engagement_id", item.optString("id"));
            engagementActivity.putExtra("for_client", forClient);
            startActivity(engagementActivity);
        }
    }

    /**
     * Caches a row's views so getViewHolder looks each up once per inflated row, and
     * populateViewHolder only sets values.
     */
    public static class ViewHolder {
        View container;
        TextView name;
        TextView startDate;
        TextView startedBy;
        TextView engagementStatus;
        TextView goalStatus;
        TextView intakeStatus;
        TextView assessmentStatus;
        TextView treatmentStatus;
        TextView resultsStatus;
        ImageView goalStatusIcon;
        ImageView intakeStatusIcon;
        ImageView assessmentStatusIcon;
        ImageView treatmentStatusIcon;
        ImageView resultsStatusIcon;
    }

    public static class ListAdapter extends GenericListAdapter<ViewHolder> {
        private final ColorStateList colorRed;
        private final ColorStateList colorAccent;
        private final ColorStateList colorPrimary;

        public ListAdapter(Context context, ArrayList<JSONObject> items, boolean forClient) {
            super(context, R.layout.engagement_list_item, items, forClient);
            // The colour lists are resolved once per adapter and reused for every row's tint.
            colorRed = ColorStateList.valueOf(context.getResources().getColor(R.color.red_btn_bg_color));
            colorAccent = ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent));
            colorPrimary = ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimaryDark));
        }

        @Override
        public ViewHolder getViewHolder(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.container = convertView;
            holder.name = convertView.findViewById(R.id.name);
            holder.startDate = convertView.findViewById(R.id.start_date);
            holder.startedBy = convertView.findViewById(R.id.started_by);
            holder.engagementStatus = convertView.findViewById(R.id.engagement_status);
            holder.goalStatus = convertView.findViewById(R.id.goal_status);
            holder.intakeStatus = convertView.findViewById(R.id.intake_status);
            holder.assessmentStatus = convertView.findViewById(R.id.assessment_status);
            holder.treatmentStatus = convertView.findViewById(R.id.treatment_status);
            holder.resultsStatus = convertView.findViewById(R.id.results_status);
            holder.goalStatusIcon = convertView.findViewById(R.id.goal_status_icon);
            holder.intakeStatusIcon = convertView.findViewById(R.id.intake_status_icon);
            holder.assessmentStatusIcon = convertView.findViewById(R.id.assessment_status_icon);
            holder.treatmentStatusIcon = convertView.findViewById(R.id.treatment_status_icon);
            holder.resultsStatusIcon = convertView.findViewById(R.id.results_status_icon);
            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject obj) {
            holder.name.setText(obj.optString("name"));
            holder.startDate.setText(Utils.getSmartDateTimeFromString(obj.optString("created_date")));
            // optJSONObject gives null when practitioner is absent, so each item needs that object
            // for this line.
            holder.startedBy.setText(obj.optJSONObject("practitioner").optString("name"));

            boolean isActive = obj.optBoolean("is_active");
            holder.engagementStatus.setText(isActive ? "Active" : "Closed");
            // Tint lists exist only from Lollipop on; on older versions the status texts and icons
            // keep their layout colours, and the active state shows only as text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                holder.engagementStatus.setBackgroundTintList(isActive ? colorAccent : colorRed);

            // Each stage turns primary only for state 1 and red for any other value, including a
            // missing key, which optInt reads as 0.
            int goalState = obj.optInt("goal_state");
            if (goalState == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.goalStatus.setBackgroundTintList(colorPrimary);
                    holder.goalStatusIcon.setImageTintList(colorPrimary);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.goalStatus.setBackgroundTintList(colorRed);
                    holder.goalStatusIcon.setImageTintList(colorRed);
                }
            }

            int initialIntakeState = obj.optInt("intake_state");
            if (initialIntakeState == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.intakeStatus.setBackgroundTintList(colorPrimary);
                    holder.intakeStatusIcon.setImageTintList(colorPrimary);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.intakeStatus.setBackgroundTintList(colorRed);
                    holder.intakeStatusIcon.setImageTintList(colorRed);
                }
            }

            int initialAssessment = obj.optInt("initial_assessment_state");
            if (initialAssessment == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.assessmentStatus.setBackgroundTintList(colorPrimary);
                    holder.assessmentStatusIcon.setImageTintList(colorPrimary);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.assessmentStatus.setBackgroundTintList(colorRed);
                    holder.assessmentStatusIcon.setImageTintList(colorRed);
                }
            }

            int treatmentState = obj.optInt("health_and_fitness_treatment_state");
            if (treatmentState == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.treatmentStatus.setBackgroundTintList(colorPrimary);
                    holder.treatmentStatusIcon.setImageTintList(colorPrimary);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.treatmentStatus.setBackgroundTintList(colorRed);
                    holder.treatmentStatusIcon.setImageTintList(colorRed);
                }
            }

            // The listener is set again on each bind, so a recycled row opens the item it now
            // shows.
            holder.container.setOnClickListener((click) -> handleAction("item_on_click", obj));
        }

        @Override
        public List<SwipeButton> getSwipeButtons(JSONObject obj) {
            List<SwipeButton> buttons = new ArrayList<>();
            if (obj.optBoolean("is_active")) {
                buttons.add(new SwipeButton("close", "{md-close}", R.color.red_btn_bg_color));
            } else {
                buttons.add(new SwipeButton("open", "{md-done}", R.color.colorPrimaryDark));
            }
            return buttons;
        }
    }
}
