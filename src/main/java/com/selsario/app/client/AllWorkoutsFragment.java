/*
 * Lists a client's workouts in one ListView, grouped by engagement and by group, optionally
 * followed by QuickStarts. onCreateView binds the views, builds the toggle button, then requests
 * the list. The response fills the three arrays, and populateView chains the toggle button,
 * section headers and per-section workout adapters into a MergeAdapter. isFor and id select the
 * scope: FOR_ALL fetches everything and shows headers and QuickStarts, while any other isFor
 * limits the request to one engagement or group and drops the headers. Tapping a workout opens
 * WorkoutView with its id.
 */
package com.selsario.app.client;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.commonsware.cwac.merge.MergeAdapter;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.client.ClientCheckIn;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllWorkoutsFragment extends Fragment {
    /**
     * Sentinel used for both isFor and id, meaning no single engagement or group is selected.
     */
    final private static int FOR_ALL = -1;
    private BaseActivity activity;
    /**
     * True when the fragment is shown by the AllWorkouts wrapper; it decides what the toggle
     * button does.
     */
    private boolean justWrapped;
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.no_items)
    TextView noItems;
    private JSONArray engagements;
    private JSONArray groups;
    private JSONArray quickstarts;
    private View viewToggleButton;
    private int isFor;
    private int id;


    public static AllWorkoutsFragment newInstance(boolean justWrapped) {
        return newInstance(justWrapped, FOR_ALL, FOR_ALL);
    }

    /**
     * Arguments go through the Bundle so that they survive the system recreating the fragment.
     */
    public static AllWorkoutsFragment newInstance(boolean justWrapped, int isFor, int id) {
        AllWorkoutsFragment fragment = new AllWorkoutsFragment();
        Bundle args = new Bundle();
        args.putBoolean("just_wrapped", justWrapped);
        args.putInt("is_for", isFor);
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity or the cast fails; it is kept for loaders, error
        // handling and starting screens.
        this.activity = (BaseActivity) getActivity();
        // Defaults to true when the argument is missing; is_for and id would default to 0, but
        // both newInstance methods always set them.
        justWrapped = getArguments().getBoolean("just_wrapped", true);
        isFor = getArguments().getInt("is_for");
        id = getArguments().getInt("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.client_all_workouts, container, false);
        ButterKnife.bind(this, view);
        // initializeView must run before the data arrives, because populateView adds the toggle
        // button it creates.
        initializeView();
        getData();
        return view;
    }

    private void initializeView() {
        viewToggleButton = ClientCheckIn.inflateToggleButton(activity, "View Today's Workouts");
        viewToggleButton.setOnClickListener((v) -> {
            // In wrapped mode this screen closes and ClientCheckIn opens with mode 5; otherwise a
            // host implementing SwitchableWorkoutDisplayMode is asked to switch to mode 2, and any
            // other host ignores the tap.
            if (justWrapped) {
                activity.finish();
                Intent intent = new Intent(activity, ClientCheckIn.class);
                intent.putExtra("mode", 5);
                startActivity(intent);
            } else {
                if (activity instanceof SwitchableWorkoutDisplayMode) {
                    SwitchableWorkoutDisplayMode switchableWorkoutDisplayMode = (SwitchableWorkoutDisplayMode) activity;
                    switchableWorkoutDisplayMode.switchMode(2);
                }
            }
        });
    }

    private void gotoWorkoutView(JSONObject item) {
        Intent intent = new Intent(activity, WorkoutView.class);
        intent.putExtra("id", item.optInt("id"));
        startActivity(intent);
    }

    private void populateView() {
        MergeAdapter mergeAdapter = new MergeAdapter();
        mergeAdapter.addView(viewToggleButton);
        // The response must contain both engagements and groups; engagements come first, then
        // groups, each filled as its own section.
        for (int i = 0; i < engagements.length(); i++) {
            this.fill(mergeAdapter, engagements.optJSONObject(i), 1);
        }
        for (int i = 0; i < groups.length(); i++) {
            this.fill(mergeAdapter, groups.optJSONObject(i), 0);
        }
        // QuickStarts are listed only when no single engagement or group was requested.
        if (isFor == FOR_ALL) {
            ClientCheckIn.SectionHeader sectionHeader = ClientCheckIn.inflateSectionHeader(activity);
            sectionHeader.datePicker.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_quick_start);
            sectionHeader.icon.setImageDrawable(drawable);
            sectionHeader.text.setText("QuickStarts");
            sectionHeader.container.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            mergeAdapter.addView(sectionHeader.container);
            mergeAdapter.addAdapter(new AllWorkouts.WorkoutListAdapter(activity, Utils.toArrayList(quickstarts)) {
                @Override
                public void handleAction(String action, JSONObject item, int position) {
                    gotoWorkoutView(item);
                }
            });
        }
        listView.setAdapter(mergeAdapter);
    }

    // mode: 1 = engagement, 0 = group, 2 = quickstart
    private void fill(MergeAdapter mergeAdapter, JSONObject item, int mode) {
        // Headers are added only in the all-items scope; with a single engagement or group the
        // workouts are listed without one.
        if (isFor == FOR_ALL) {
            ClientCheckIn.SectionHeader sectionHeader = ClientCheckIn.inflateSectionHeader(activity);
            sectionHeader.datePicker.setVisibility(View.GONE);
            if (mode == 1) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_game_plan);
                sectionHeader.icon.setImageDrawable(drawable);
            } else if (mode == 0) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_group);
                sectionHeader.icon.setImageDrawable(drawable);
            } else if (mode == 2) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_quick_start);
                sectionHeader.icon.setImageDrawable(drawable);
            }
            sectionHeader.container.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            mergeAdapter.addView(sectionHeader.container);
            // Mode 2 adds only the QuickStarts header and returns without a workout adapter.
            if (mode == 2) {
                sectionHeader.text.setText("QuickStarts");
                return;
            } else {
                sectionHeader.text.setText(item.optString("name"));
            }
        }
        // Each engagement or group object carries its own workouts array.
        JSONArray workouts = item.optJSONArray("workouts");
        mergeAdapter.addAdapter(new AllWorkouts.WorkoutListAdapter(activity, Utils.toArrayList(workouts)) {
            @Override
            public void handleAction(String action, JSONObject item, int position) {
                gotoWorkoutView(item);
            }
        });
    }

    private void getData() {
        JSONObject payload = new JSONObject();
        // For example, isFor 1 with id 42 sends fetch_type "engagement" and id 42, isFor 0 sends
        // "group", and FOR_ALL sends an empty payload.
        if (isFor != FOR_ALL) {
            Utils.silentlyPut(payload, "fetch_type", isFor == 1 ? "engagement" : "group");
            Utils.silentlyPut(payload, "id", id);
        }
        NetworkClient.post(activity, Constants.getURL("client_all_workouts_list"), payload,
                (json) -> {
                    this.engagements = json.optJSONArray("engagements");
                    this.groups = json.optJSONArray("groups");
                    this.quickstarts = json.optJSONArray("quickstarts");
                    this.populateView();
                    activity.hideLoader();
                },
                (error) -> {
                    activity.hideLoader();
                    activity.handleError(error.getErrorBody());
                });
    }
}
