/*
 * Shows one group's habits in a fragment and lets the user add a habit from a template or from
 * scratch, or edit one through a swipe button. The group arrives as a JSON string argument;
 * onCreate parses it and starts the group_habit_list fetch before the view exists. populateUI
 * therefore runs from both onCreateView and the fetch callback, each time wrapping the shared
 * habitList in a new adapter. Editing opens HabitEditFragment in this fragment's child container,
 * and a template pick returns through onActivityResult, which creates the habit on the server and
 * refreshes the list from the returned group.
 */
package com.selsario.app.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.HabitEditFragment;
import com.selsario.app.engagement.HabitType;
import com.selsario.app.habit.HabitTemplateList;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.MultiOptionDialog;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HabitListFragment extends Fragment {
    /**
     * Captured in onCreate; the host must be a BaseActivity or the cast throws, and it supplies
     * the loader, toasts and error handling.
     */
    private BaseActivity activity;
    /**
     * Parsed from the argument, then replaced by the server's group after a habit is created from
     * a template.
     */
    private JSONObject group;

    @BindView(R.id.list) ListView listView;
    private final ArrayList<JSONObject> habitList = new ArrayList<>();
    private ListAdapter adapter;

    private static final String ARG1 = "group";

    /**
     * The group is passed as a JSON string and kept in the fragment arguments, which the platform
     * restores when the fragment is recreated.
     */
    public static HabitListFragment newInstance(String group) {
        HabitListFragment fragment = new HabitListFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, group);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();
        group = Utils.toJSONObject(getArguments().getString(ARG1));
        // The fetch starts here, before onCreateView, and its rows are added to habitList.
        getData();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.engagement_habit_list_fragment, container, false);
        ButterKnife.bind(this, view);
        populateUI();
        return view;
    }

    @OnClick(R.id.add) public void add() {
        createHabit();
    }

    private void getData() {
        activity.showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "id", group.optInt("id"));
        NetworkClient.post(activity, Constants.getURL("group_habit_list"), params,
            response -> {
                // Appends to habitList; this fetch runs once per fragment instance, from onCreate.
                habitList.addAll(Utils.toArrayList(response.optJSONArray("habits")));
                populateUI();
                activity.hideLoader();
            }, error -> {
                activity.hideLoader();
                activity.handleError(error.getErrorBody());
            });
    }

    private void populateUI() {
        // The anonymous subclass forwards swipe-button taps to this fragment.
        adapter = new ListAdapter(activity, habitList) {
            @Override
            public void onSwipeButtonClicked(String buttonType, JSONObject habit) {
                HabitListFragment.this.onSwipeButtonClicked(buttonType, habit);
            }
        };
        listView.setAdapter(adapter);
    }

    private void onSwipeButtonClicked(String buttonType, JSONObject habit) {
        switch (buttonType) {
            case "edit":
                edit(habit.optInt("id"));
                break;
            default:
                activity.showToast("TO BE DONE");
                break;
        }
    }

    private void createHabit() {
        MultiOptionDialog.showDialog(activity, "Create Habit", "Choose an Option:", new MultiOptionDialog.Button[]{
                new MultiOptionDialog.Button("Create habit from habit template", res -> {
                    Intent intent = new Intent(activity, HabitTemplateList.class);
                    intent.putExtra("choose_template", true);
                    intent.putExtra("groupId", group.optInt("id"));
                    intent.putExtra("habitType", HabitType.GROUP);
                    // Started from the fragment, so the result for request 999 arrives in this
                    // fragment's onActivityResult.
                    startActivityForResult(intent, 999);
                }, R.color.colorAccent),
                new MultiOptionDialog.Button("Create new habit", res -> edit(-1)),
                new MultiOptionDialog.Button("Cancel", res -> {}, true)
        });
    }

    /**
     * -1 opens the editor for a new habit. The editor replaces the contents of fragment_root
     * through the child manager and is put on the back stack, so Back returns to the list; its
     * completion callback does nothing.
     */
    private void edit(int habitId) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.addToBackStack("HabitListFragment");
        ft.replace(R.id.fragment_root, HabitEditFragment.newInstance(habitId, group.toString(), HabitType.GROUP, () -> {})).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 && resultCode == Activity.RESULT_OK && data != null) {
            // A missing habit_template_id yields 0, which is still sent to the server.
            int habitTemplateId = data.getIntExtra("habit_template_id", 0);
            createHabitFromTemplate(habitTemplateId);
        }
    }

    /**
     * On success the server returns the new habit_id and the updated group; edit runs before group
     * is reassigned, so the editor receives the group JSON held before this response.
     */
    private void createHabitFromTemplate(int habitTemplateId) {
        activity.showLoader("...");
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "habit_template_id", habitTemplateId);
        Utils.silentlyPut(params, "group_id", group.optInt("id"));
        NetworkClient.post(activity, Constants.getURL("create_group_habit_from_template"), params,
                response -> {
                    // The editor opens only while the list is still shown.
                    if (isAdded()) edit(response.optInt("habit_id", 0));
                    // The returned group replaces the argument copy, and its habits replace
                    // habitList in place, so the current adapter only needs a notify.
                    group = response.optJSONObject("data");
                    habitList.clear();
                    habitList.addAll(Utils.toArrayList(group.optJSONArray("habits")));
                    adapter.notifyDataSetChanged();
                    activity.hideLoader();
                }, error -> {
                    activity.hideLoader();
                    activity.handleError(error.getErrorBody());
                });
    }

    /**
     * Binds habit rows with engagement_habit_list_item and uses the base adapter's three-argument
     * constructor, unlike GroupList's adapter.
     */
    public static class ListAdapter extends GenericListAdapter<ViewHolder> {
        public ListAdapter(Context context, ArrayList<JSONObject> habitList) {
            super(context, R.layout.engagement_habit_list_item, habitList);
        }

        @Override
        public ViewHolder getViewHolder(View v) {
            ViewHolder holder = new ViewHolder();
            holder.name = v.findViewById(R.id.name);
            holder.dateRange = v.findViewById(R.id.date_range);
            holder.trackFrequency = v.findViewById(R.id.track_frequency);
            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject habit) {
            holder.name.setText(Utils.stringOrEmpty(habit, "name"));
            // Shows the readable start date followed by __schedule_type.
            holder.dateRange.setText(Utils.getReadableDate(habit.optString("start_date")) + " - " + habit.optString("__schedule_type"));
            // is_published picks the badge text and background; a missing flag counts as a draft.
            if (habit.optBoolean("is_published", false)) {
                holder.trackFrequency.setText("Published");
                holder.trackFrequency.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_primary_corner_soft));
            } else {
                holder.trackFrequency.setText("Draft");
                holder.trackFrequency.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_orange_corner_soft));
            }
        }

        @Override
        public List<SwipeButton> getSwipeButtons(JSONObject habit) {
            ArrayList<SwipeButton> buttons = new ArrayList<>();
            buttons.add(new SwipeButton("edit", "{md-create}", R.color.colorAccent));
            buttons.add(new SwipeButton("delete", "{md-delete}", R.color.red_btn_bg_color));
            return buttons;
        }
    }

    /**
     * Row views found once in getViewHolder.
     */
    public static class ViewHolder {
        TextView name;
        TextView dateRange;
        TextView trackFrequency;
    }
}
