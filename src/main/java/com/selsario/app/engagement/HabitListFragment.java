/*
 * Shows one engagement's habits as a swipeable list, with the engagement parsed from JSON text in
 * the fragment arguments, and lets the user add, edit or delete habits. Add opens a dialog of
 * three or four choices. Picking a habit template comes back through onActivityResult, which posts
 * to the server, opens the new habit in the editor and refills the list. Edit places a
 * HabitEditFragment through this fragment's child fragment manager. Delete posts to the server
 * and, when the host is an Engagement, asks it to reload. The engagement JSON object is the state
 * that every action reads.
 */
package com.selsario.app.engagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.error.ANError;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.habit.HabitTemplateList;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.treatment_template.TreatmentTemplateList;
import com.selsario.app.treatment_template.TreatmentTemplateType;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.MultiOptionDialog;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HabitListFragment extends Fragment {
    private static final String ARG1 = "engagement";

    /**
     * The engagement travels as JSON text in the arguments bundle and is parsed in onCreate.
     */
    public static HabitListFragment newInstance(String engagement) {
        HabitListFragment fragment = new HabitListFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, engagement);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.list)
    ListView listView;
    private BaseActivity activity;
    /**
     * Read by every action for its id and habits; replaced by the server's data after a habit is
     * created from a template.
     */
    private JSONObject engagement;
    /**
     * Final and handed to each adapter, so updates clear and refill it in place and then notify
     * the adapter.
     */
    private final ArrayList<JSONObject> habitList = new ArrayList<>();
    private ListAdapter adapter;

    public HabitListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The host must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (BaseActivity) getActivity();
        try {
            // Invalid JSON is only logged, leaving engagement null.
            engagement = new JSONObject(getArguments().getString(ARG1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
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

    /**
     * Called from onCreateView, so each new view reloads habits from the current engagement and
     * gets a fresh adapter. That adapter's swipe callback forwards to this fragment's handler.
     */
    private void populateUI() {
        habitList.clear();
        habitList.addAll(Utils.toArrayList(engagement.optJSONArray("habits")));
        adapter = new ListAdapter(getContext(), habitList) {
            @Override
            public void onSwipeButtonClicked(String action, JSONObject data) {
                HabitListFragment.this.onSwipeButtonClicked(action, data);
            }
        };
        listView.setAdapter(adapter);
    }

    private void createHabit() {
        MultiOptionDialog.Button[] options;
        // i is the next free slot. With a game plan template the array holds four buttons: game
        // plan at 0, habit template at 1, new at 2 and cancel at 3. Without one it holds three,
        // the game plan choice is skipped, and cancel lands at 2.
        int i = 0;
        if (engagement.optBoolean("engagement_template_exists", false)) {
            options = new MultiOptionDialog.Button[4];
            options[i++] = new MultiOptionDialog.Button("Create from Game Plan Template", (String option) -> {
                Intent intent = new Intent(activity, TreatmentTemplateList.class);
                intent.putExtra("choose_template", true);
                intent.putExtra("type", TreatmentTemplateType.ENGAGEMENT);
                intent.putExtra("engagementId", engagement.optInt("id"));
                HabitListFragment.this.startActivity(intent);
            }, R.color.colorAccent);
        } else options = new MultiOptionDialog.Button[3];

        options[i++] = new MultiOptionDialog.Button("Create habit from habit template", (String option) -> {
            Intent intent = new Intent(activity, HabitTemplateList.class);
            intent.putExtra("choose_template", true);
            intent.putExtra("engagementId", engagement.optInt("id"));
            intent.putExtra("habitType", HabitType.ENGAGEMENT);
            // Request code 999 is what onActivityResult checks for before creating the habit from
            // the chosen template.
            HabitListFragment.this.startActivityForResult(intent, 999);
        }, R.color.colorAccent);

        options[i++] = new MultiOptionDialog.Button("Create new habit", (String option) -> {
            // Opens the editor with id -1 instead of an existing habit's id.
            edit(-1);
        });
        // Cancel does nothing in its callback.
        options[i] = new MultiOptionDialog.Button("Cancel", (String option) -> {
        }, true);

        MultiOptionDialog.showDialog(activity, "Create Habit", "Choose an Option:", options);
    }

    private void createHabitFromTemplate(int habitTemplateId) {
        activity.showLoader("...");

        // Sends the template and engagement ids; the response is read for the new habit_id and for
        // the updated engagement under data.
        JSONObject data = new JSONObject();
        Utils.silentlyPut(data, "habit_template_id", habitTemplateId);
        Utils.silentlyPut(data, "engagement_id", engagement.optInt("id"));
        NetworkClient.post(activity,
                Constants.getURL("create_engagement_habit_from_template"),
                data,
                (JSONObject result) -> {
                    activity.hideLoader();
                    // edit runs before engagement is replaced, so the edit screen receives the
                    // engagement JSON as it was before this response. It opens only while the list
                    // is still shown.
                    if (isAdded()) edit(result.optInt("habit_id", 0));
                    // Replacing engagement means later edits and deletes read the server's updated
                    // copy, and the rows are rebuilt from its habits.
                    engagement = result.optJSONObject("data");
                    habitList.clear();
                    habitList.addAll(Utils.toArrayList(engagement.optJSONArray("habits")));
                    adapter.notifyDataSetChanged();
                },
                (ANError error) -> {
                    // Both paths hide the loader that was shown before the request.
                    activity.hideLoader();
                    activity.handleError(error.getErrorBody());
                });
    }

    @OnClick(R.id.add)
    public void add() {
        createHabit();
    }

    /**
     * Swaps a HabitEditFragment into R.id.fragment_root through the child fragment manager, and
     * the back-stack entry lets back return to the list. The engagement goes over as JSON text,
     * with HabitType.ENGAGEMENT and an empty callback.
     */
    private void edit(int id) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack("HabitListFragment");
        transaction.replace(R.id.fragment_root,
                HabitEditFragment.newInstance(id, engagement.toString(), HabitType.ENGAGEMENT, () -> {})).commit();
    }

    private void delete(int habitId) {
        Utils.showOptionDialog(activity, "Confirmation", "Sure to delete?", () -> {
            activity.showLoader();
            JSONObject data = new JSONObject();
            Utils.silentlyPut(data, "habit_id", habitId);
            Utils.silentlyPut(data, "engagement_id", engagement.optInt("id"));

            NetworkClient.post(activity,
                    Constants.getURL("engagement_habit_delete"),
                    data,
                    (JSONObject result) -> {
                        // On success this fragment neither changes the list nor hides the loader
                        // itself. It only asks the host to reload when that host is an Engagement,
                        // with a toast as the follow-up.
                        if(activity instanceof Engagement)
                            ((Engagement)activity).getData(() -> activity.showToast("Habit deleted successfully"));
                    },
                    (ANError error) -> {
                        activity.handleError(error.getErrorBody());
                        activity.hideLoader();
                    });

        });
    }

    /**
     * action is the id of a SwipeButton from getSwipeButtons. Only edit and delete are handled,
     * and a missing id in data reads as 0.
     */
    private void onSwipeButtonClicked(String action, JSONObject data) {
        switch (action) {
            case "edit":
                edit(data.optInt("id"));
                break;

            case "delete":
                delete(data.optInt("id"));
                break;

            default:
                activity.showToast("TO BE DONE");

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the habit-template picker is acted on; a missing
        // habit_template_id extra gives 0.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK && data != null) {
            createHabitFromTemplate(data.getIntExtra("habit_template_id", 0));
        }
    }

    /**
     * Binds each habit JSON object to an engagement_habit_list_item row and offers edit and delete
     * swipe buttons. The fragment subclasses it to receive swipe clicks.
     */
    public static class ListAdapter extends GenericListAdapter<ViewHolder> {

        public ListAdapter(Context context, ArrayList<JSONObject> list) {
            super(context, R.layout.engagement_habit_list_item, list);
        }

        @Override
        public ViewHolder getViewHolder(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.dateRange = view.findViewById(R.id.date_range);
            viewHolder.trackFrequency = view.findViewById(R.id.track_frequency);
            return viewHolder;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void populateViewHolder(ViewHolder viewHolder, JSONObject item) {
            viewHolder.name.setText(Utils.stringOrEmpty(item, "name"));

            // Despite the field name, the text after the dash is the __schedule_type string, not
            // an end date.
            viewHolder.dateRange
                    .setText(String.format("%s - %s",
                            Utils.getReadableDate(item.optString("start_date")),
                            item.optString("__schedule_type")));

            // A missing is_published counts as a draft.
            if(item.optBoolean("is_published", false)) {
                viewHolder.trackFrequency.setText("Published");
                viewHolder.trackFrequency.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_primary_corner_soft));
            }
            else {
                viewHolder.trackFrequency.setText("Draft");
                viewHolder.trackFrequency.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_orange_corner_soft));
            }
        }

        @Override
        public List<SwipeButton> getSwipeButtons(JSONObject item) {
            // The same two buttons are returned for every item; their ids are the actions
            // onSwipeButtonClicked switches on.
            ArrayList<SwipeButton> buttons = new ArrayList<>();
            buttons.add(new SwipeButton("edit", "{md-create}", R.color.colorAccent));
            buttons.add(new SwipeButton("delete", "{md-delete}", R.color.red_btn_bg_color));
            return buttons;
        }
    }

    /**
     * Holds one row's views, filled by ListAdapter.getViewHolder.
     */
    public static class ViewHolder {
        TextView name, dateRange, trackFrequency;


    }
}
