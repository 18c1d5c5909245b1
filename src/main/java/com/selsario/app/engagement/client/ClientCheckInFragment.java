/*
 * Shows a client's check-ins, or its program start items, for one date as a single scrolling list.
 * onCreate turns the arguments into a fetch type, a target id, a mode and the justWrapped flag.
 * Each onResume calls getData, which posts to the client_checkin endpoint, stores the engagement,
 * group and quickstart arrays and the available dates, and then calls populateView. populateView
 * rebuilds a MergeAdapter from header views and one adapter per section. Item actions either
 * launch other activities or post tracking, and each successful post calls getData again so the
 * list is rebuilt. chooseDate changes selectedDate and fetches again.
 */
package com.selsario.app.engagement.client;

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
import com.selsario.app.client.AllWorkouts;
import com.selsario.app.client.SwitchableWorkoutDisplayMode;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.document.DocumentView;
import com.selsario.app.engagement.DocumentListFragment;
import com.selsario.app.habit.HabitPreview;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.program.Constants;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.MultiOptionDialog;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.VideoPlayerActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClientCheckInFragment extends Fragment {

    /**
     * Fetch-type strings are sent to the server as fetch_type and as the prefix of the id key.
     * addItem also compares them against each item's "type" field.
     */
    private static final String FETCH_TYPE_ENGAGEMENT = "engagement";
    private static final String FETCH_TYPE_GROUP = "group";
    private static final String FETCH_TYPE_QUICKSTART = "quickstart";
    private static final String FETCH_TYPE_ALL = "all";

    /**
     * Values of isFor. FOR_ALL (-1) is used when no is_for argument exists. Any value other than
     * -1, 0 or 1 is treated as a quickstart in onCreate.
     */
    public static final int FOR_GROUP = 0;
    public static final int FOR_ENGAGEMENT = 1;
    public static final int FOR_QUICKSTART = 2;
    private static final int FOR_ALL = -1;
    public static final int DATE_SELECTION = 100;

    /**
     * MODE_START makes the title "Program", sends type "start" and skips goal_tracking items. The
     * mode is also handed to WorkoutListAdapter.
     */
    public static final int MODE_CHECKIN = 4;
    public static final int MODE_START = 5;

    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.no_items)
    TextView noItems;

    /**
     * Created once in initializeView and added again to every adapter that populateView builds.
     */
    private View viewToggleButton;

    private BaseActivity activity;
    private int colorAccent, colorAccentDark;
    /**
     * True when showing everything or a quickstart. In that case the fragment sets the activity
     * title and shows no date header, and the toggle button opens AllWorkouts instead of switching
     * the host's display mode.
     */
    private boolean justWrapped = true;

    /**
     * Assigned only in getData's success callback, so they hold nothing until the first response
     * has arrived.
     */
    private JSONArray engagements, groups, quickStarts;
    /**
     * Server-format date string. It is sent as todays_date and with every workout tracking post,
     * and chooseDate replaces it.
     */
    private String selectedDate;
    /**
     * Filled from available_dates on each successful fetch and read by chooseDate to limit the
     * picker.
     */
    private ArrayList<String> selectableDates;
    private String fetchType;
    private int isFor;
    private int fetchTargetID;
    private int mode;

    /**
     * Delegates with FOR_ALL (-1), a null date (which becomes today) and id -1.
     */
    public static ClientCheckInFragment newInstance(int mode) {
        return newInstance(-1, null, -1, mode);
    }

    /**
     * Example: newInstance(FOR_GROUP, null, 12, 0) stores is_for 0, today's date in server format,
     * id 12, and mode MODE_CHECKIN.
     */
    public static ClientCheckInFragment newInstance(int isFor, String date, int id, int mode) {

        ClientCheckInFragment clientCheckInFragment = new ClientCheckInFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("is_for", isFor);
        // A null date is replaced here, so onCreate always finds a date in arguments built by
        // newInstance.
        bundle.putString("date", date == null ? Utils.getServerDateFormat().print(DateTime.now()) : date);
        bundle.putInt("id", id);
        // 0 is not a mode constant, so it falls back to MODE_CHECKIN.
        bundle.putInt("mode", mode == 0 ? MODE_CHECKIN : mode);
        clientCheckInFragment.setArguments(bundle);
        return clientCheckInFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The host must be a BaseActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (BaseActivity) getActivity();

        // This fallback covers arguments that were built without newInstance.
        if (getArguments().containsKey("date")) {
            selectedDate = getArguments().getString("date");
        } else {
            selectedDate = Utils.getServerDateFormat().print(DateTime.now());
        }

        mode = getArguments().getInt("mode", MODE_CHECKIN);

        isFor = getArguments().getInt("is_for", FOR_ALL);

        // Maps -1 to "all", 0 to "group" and 1 to "engagement"; everything else becomes
        // "quickstart". For example, isFor 2 gives "quickstart".
        fetchType = isFor == FOR_ALL ? FETCH_TYPE_ALL : (isFor == FOR_GROUP ? FETCH_TYPE_GROUP : (isFor == FOR_ENGAGEMENT ? FETCH_TYPE_ENGAGEMENT : FETCH_TYPE_QUICKSTART));

        // getData sends this as "<fetchType>_id". With the defaults that is "all_id": -1.
        fetchTargetID = getArguments().getInt("id", -1);

        colorAccent = getResources().getColor(R.color.colorAccent);
        colorAccentDark = getResources().getColor(R.color.colorAccentDark);

        justWrapped = isFor == FOR_ALL || isFor == FOR_QUICKSTART;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Binding assigns listView and noItems from the inflated layout before any later
        // populateView uses them.
        View v = inflater.inflate(R.layout.client_checkin, container, false);
        ButterKnife.bind(this, v);

        initializeView();

        return v;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Fetching on every resume refreshes the list when the user returns from a screen this
        // fragment launched, such as playback or goal tracking.
        getData();
    }

    private void initializeView() {

        viewToggleButton = ClientCheckIn.inflateToggleButton(activity, "View All Workouts");
        // In the wrapped case the current activity is finished and AllWorkouts is started.
        // Otherwise, only a host that implements SwitchableWorkoutDisplayMode reacts, with
        // switchMode(1). Any other host ignores the click.
        viewToggleButton.setOnClickListener(view -> {
            if (justWrapped) {
                activity.finish();
                startActivity(new Intent(activity, AllWorkouts.class));
            } else if (activity instanceof SwitchableWorkoutDisplayMode) {
                ((SwitchableWorkoutDisplayMode) activity).switchMode(1);
            }
        });
    }

    /**
     * The workout is passed as a JSON string together with selectedDate. The mode extra is 2 for a
     * slide show and 0 for normal play.
     */
    private void playWorkout(JSONObject workout, boolean slideShow) {

        Intent intent = new Intent(activity, ProgressionPlay.class);
        intent.putExtra("progression", workout.toString());
        intent.putExtra("date", selectedDate);
        intent.putExtra("mode", slideShow ? 2 : 0);
        startActivity(intent);
    }

    private void previewDocument(JSONObject document) {

        Intent intent = new Intent(activity, DocumentView.class);
        // optInt yields 0 when the document has no document_type.
        intent.putExtra("document_type", document.optInt("document_type"));
        intent.putExtra("document", document.toString());
        startActivity(intent);
    }

    private void previewHabit(JSONObject habit) {

        Intent intent = new Intent(activity, HabitPreview.class);
        intent.putExtra("habit", habit.toString());
        startActivity(intent);
    }

    /**
     * Offers the statuses 3 ("Did it"), 2 ("Did part of it") and, only when schedule_type is 1,
     * also 1 ("Didn't do it"). The chosen number is posted as has_tracked. Cancel does nothing.
     */
    private void trackWorkout(JSONObject workout) {

        final int progressionID = workout.optInt("id");
        final boolean isACount = workout.optInt("schedule_type") == 1;

        if (isACount) {
            MultiOptionDialog.showDialog(activity, "Track workout", "What is your status?", new MultiOptionDialog.Button[]{
                    new MultiOptionDialog.Button("Did it", item -> postWorkoutTracking(progressionID, 3), R.color.colorPrimaryDark),
                    new MultiOptionDialog.Button("Did part of it", item -> postWorkoutTracking(progressionID, 2), R.color.colorAccent),
                    new MultiOptionDialog.Button("Didn't do it", item -> postWorkoutTracking(progressionID, 1), R.color.red_btn_bg_color),
                    new MultiOptionDialog.Button("Cancel", item -> {
                    }, true),
            });
        } else {
            MultiOptionDialog.showDialog(activity, "Track workout", "What is your status?", new MultiOptionDialog.Button[]{
                    new MultiOptionDialog.Button("Did it", item -> postWorkoutTracking(progressionID, 3), R.color.colorPrimaryDark),
                    new MultiOptionDialog.Button("Did part of it", item -> postWorkoutTracking(progressionID, 2), R.color.colorAccent),
                    new MultiOptionDialog.Button("Cancel", item -> {
                    }, true),
            });
        }
    }

    /**
     * Sets the title when wrapped, merges the three fetched arrays and rebuilds the whole list
     * adapter from scratch.
     */
    private void populateView() {

        if (justWrapped) {
            if (isFor == FOR_QUICKSTART) {
                // The title comes only from the first quickstart. If the array is empty, the title
                // is left unchanged.
                if (quickStarts.length() > 0) {
                    JSONObject quickStart = quickStarts.optJSONObject(0);
                    activity.setTitle(quickStart.optString("name"));
                }
            } else {
                String title;
                if (mode == MODE_START) {
                    title = "Program";
                } else {
                    title = "Check In";
                }

                // Example: MODE_CHECKIN gives "Check In - " followed by the readable form of
                // selectedDate.
                title += " - " + Utils.getReadableDate(selectedDate);

                activity.setTitle(title);
            }
        }

        JSONArray combinedList = new JSONArray();
        // The order here fixes the display order: engagements first, then groups, then
        // quickstarts.
        Utils.appendItems(combinedList, engagements);
        Utils.appendItems(combinedList, groups);
        Utils.appendItems(combinedList, quickStarts);

        boolean nonZeroList = combinedList.length() > 0;

        // Only check-in mode replaces the empty-state text. In MODE_START the layout's own text
        // stays.
        if (mode == MODE_CHECKIN) {
            noItems.setText("No CHECK INS required for selected date." +
                    "\n\nPlease select the calendar icon for other dates.");
        }
        // The empty text shows only when all three arrays add up to zero items. The toggle button
        // and date header are still added below it.
        noItems.setVisibility(nonZeroList ? View.GONE : View.VISIBLE);

        MergeAdapter adapter = new MergeAdapter();

        // Every screen except a quickstart screen starts with the toggle button.
        if (isFor != FOR_QUICKSTART) adapter.addView(viewToggleButton);

        // The date header appears only for a single group or engagement (not wrapped). It has no
        // icon, and its date picker opens chooseDate.
        if (!justWrapped) {
            ClientCheckIn.SectionHeader dateHeader = inflateSectionHeader();
            dateHeader.text.setText(Utils.getReadableDate(selectedDate));
            dateHeader.icon.setVisibility(View.GONE);
            dateHeader.container.setBackgroundColor(colorAccent);
            dateHeader.datePicker.setOnClickListener(view -> chooseDate());
            adapter.addView(dateHeader.container);
        }

        for (int i = 0; i < combinedList.length(); i++) {
            JSONObject item = combinedList.optJSONObject(i);
            addItem(adapter, item);
        }

        // Replaces the previous adapter, so each fetch rebuilds every row.
        listView.setAdapter(adapter);
    }

    private ClientCheckIn.SectionHeader inflateSectionHeader() {
        return ClientCheckIn.inflateSectionHeader(activity);
    }

    private ClientCheckIn.ActionView inflateActionView() {
        return ClientCheckIn.inflateActionView(activity);
    }

    /**
     * Adds one fetched item to the adapter. When showing all types, the item gets an owner header
     * first. Its action_type then decides what follows, and an unknown action_type adds nothing
     * more.
     */
    private void addItem(MergeAdapter adapter, final JSONObject item) {

        //Header
        ClientCheckIn.SectionHeader engagementHeader = inflateSectionHeader();

        int type;

        String typeAsString = item.optString("type");
        String actionType = item.optString("action_type");

        // On a single-owner screen no per-item header is added.
        if (isFor == FOR_ALL) {
            if (typeAsString.equals(FETCH_TYPE_ENGAGEMENT)) {
                type = FOR_ENGAGEMENT;
            } else if (typeAsString.equals(FETCH_TYPE_GROUP)) {
                type = FOR_GROUP;
            } else {
                // Any type other than engagement or group, including a missing one, gets the
                // quickstart icon.
                type = FOR_QUICKSTART;
            }

            if (type == FOR_ENGAGEMENT) {
                Drawable d = getResources().getDrawable(R.drawable.ic_game_plan);
                engagementHeader.icon.setImageDrawable(d);
            } else if (type == FOR_GROUP) {
                Drawable d = getResources().getDrawable(R.drawable.ic_group);
                engagementHeader.icon.setImageDrawable(d);
            } else {
                Drawable d = getResources().getDrawable(R.drawable.ic_quick_start);
                engagementHeader.icon.setImageDrawable(d);
            }

            final String engagementName = item.optString("name");
            engagementHeader.text.setText(engagementName);
            engagementHeader.container.setBackgroundColor(colorAccent);
            engagementHeader.datePicker.setVisibility(View.GONE);
            adapter.addView(engagementHeader.container);
        }

        // Sections are added in a fixed order: workouts, habits, nutrition, guidance. Each is
        // added only when its array exists and is non-empty.
        if (actionType.equals("view_treatment")) {

            //Add Workouts if they exist
            {
                JSONArray array = item.optJSONArray("progressions");

                if (array != null && array.length() > 0) {

                    ClientCheckIn.SectionHeader workoutHeader = inflateSectionHeader();
                    workoutHeader.text.setText("Workouts");
                    Drawable d = getResources().getDrawable(R.drawable.ic_workouts);
                    workoutHeader.icon.setImageDrawable(d);
                    workoutHeader.datePicker.setVisibility(View.GONE);
                    workoutHeader.container.setBackgroundColor(colorAccentDark);
                    adapter.addView(workoutHeader.container);

                    ArrayList<JSONObject> workouts = Utils.toArrayList(array);
                    // Named actions launch playback, open tracking or show the intro. Any other
                    // action string is parsed as a numeric status and posted directly, and
                    // Integer.valueOf throws NumberFormatException for a non-numeric string.
                    adapter.addAdapter(new ClientCheckIn.WorkoutListAdapter(activity, workouts, mode) {
                        @Override
                        public void handleAction(String action, JSONObject instance, int position) {

                            if (action.equals("play")) {
                                playWorkout(instance, false);
                            } else if (action.equals("slide_show")) {
                                playWorkout(instance, true);
                            } else if (action.equals("track")) {
                                trackWorkout(instance);
                            } else if (action.equals("watch_intro")) {
                                watchIntro(instance);
                            } else {
                                postWorkoutTracking(instance.optInt("id"), Integer.valueOf(action));
                            }
                        }
                    });
                }
            }

            //Do not add habits/nutrition/guidance if they are for quickstarts
            if (typeAsString.equals(FETCH_TYPE_QUICKSTART)) {
                // Quickstart items end after their workouts.
                return;
            }

            //Add Habits if they exist
            {
                JSONArray array = item.optJSONArray("habits");

                if (array != null && array.length() > 0) {

                    ClientCheckIn.SectionHeader habitHeader = inflateSectionHeader();
                    habitHeader.text.setText("Habits");
                    Drawable d = getResources().getDrawable(R.drawable.ic_habits);
                    habitHeader.icon.setImageDrawable(d);
                    habitHeader.datePicker.setVisibility(View.GONE);
                    habitHeader.container.setBackgroundColor(colorAccentDark);
                    adapter.addView(habitHeader.container);

                    ArrayList<JSONObject> habits = Utils.toArrayList(array);
                    adapter.addAdapter(new ClientCheckIn.HabitListAdapter(activity, habits, isFor) {
                        @Override
                        public void handleAction(String action, JSONObject instance, int position) {

                            if (action.equals("list_item_on_click")) {
                                // Tapping a habit previews client_engagement_habit if present,
                                // otherwise group_habit. If neither is present, nothing happens.
                                if (instance.optJSONObject("client_engagement_habit") != null) {
                                    previewHabit(instance.optJSONObject("client_engagement_habit"));
                                } else if (instance.optJSONObject("group_habit") != null) {
                                    previewHabit(instance.optJSONObject("group_habit"));
                                }
                            } else {
                                // The habit row's id becomes habit_track_id. The owning item's id
                                // becomes the engagement or group id, chosen by the item's type.
                                postHabitTracking(instance.optInt("id"), Integer.valueOf(action), typeAsString, item.optInt("id"));
                            }
                        }
                    });
                }
            }

            // Add Nutrition if it exists
            {
                JSONArray array = item.optJSONArray("nutrition");

                if (array != null && array.length() > 0) {

                    ClientCheckIn.SectionHeader nutritionHeader = inflateSectionHeader();
                    nutritionHeader.text.setText("Nutrition");
                    Drawable d = getResources().getDrawable(R.drawable.ic_nutrition);
                    nutritionHeader.icon.setImageDrawable(d);
                    nutritionHeader.container.setBackgroundColor(colorAccentDark);
                    adapter.addView(nutritionHeader.container);

                    // Tapping a row opens a document preview. getSwipeButtons returns an empty
                    // list, so rows have no swipe actions.
                    adapter.addAdapter(new DocumentListFragment.AssignedDocListAdapter(activity, Utils.toArrayList(array), false) {

                        @Override
                        public void handleAction(String action, JSONObject instance) {
                            if (action.equals("list_item_on_click")) {
                                previewDocument(instance);
                            }
                        }

                        @Override
                        public List<GenericListAdapter.SwipeButton> getSwipeButtons(JSONObject instance) {
                            return new ArrayList<>();
                        }
                    });
                }
            }

            // Add Guidance if it exists
            {
                JSONArray array = item.optJSONArray("guidance");

                if (array != null && array.length() > 0) {

                    ClientCheckIn.SectionHeader guidanceHeader = inflateSectionHeader();
                    guidanceHeader.text.setText("Guidance");
                    Drawable d = getResources().getDrawable(R.drawable.ic_guidance);
                    guidanceHeader.icon.setImageDrawable(d);
                    guidanceHeader.container.setBackgroundColor(colorAccentDark);
                    adapter.addView(guidanceHeader.container);

                    // Same behaviour as the nutrition section: a tap previews the document and
                    // there are no swipe buttons.
                    adapter.addAdapter(new DocumentListFragment.AssignedDocListAdapter(activity, Utils.toArrayList(array), false) {

                        @Override
                        public void handleAction(String action, JSONObject instance) {
                            if (action.equals("list_item_on_click")) {
                                previewDocument(instance);
                            }
                        }

                        @Override
                        public List<GenericListAdapter.SwipeButton> getSwipeButtons(JSONObject instance) {
                            return new ArrayList<>();
                        }
                    });
                }
            }
        } else if (actionType.equals("goal_selection")) {

            ClientCheckIn.ActionView actionView = inflateActionView();
            actionView.title.setText("Goal Selection");
            actionView.subTitle.setText(item.optString("mobile_display_text"));
            actionView.icon.setImageResource(R.drawable.ic_goal_set);
            actionView.actionButton.setText("Set Personal Goal");
            actionView.icon.setColorFilter(getResources().getColor(R.color.colorAccentBlack));

            // Only a ClientCheckIn host gets a click listener. Under any other host the button is
            // shown but does nothing.
            if (activity instanceof ClientCheckIn) {
                actionView.actionButton.setOnClickListener(v -> {

                    ((ClientCheckIn) activity).gotoGoalSelection(item.optInt("id"));
                });
            }

            adapter.addView(actionView.container);

        } else if (actionType.equals("welcome_video")) {

            // Mapping: "engagement" becomes FOR_ENGAGEMENT, "group" becomes FOR_GROUP, and
            // anything else stays FOR_QUICKSTART.
            int ownerType = FOR_QUICKSTART;
            if (typeAsString.equals("engagement")) {
                ownerType = FOR_ENGAGEMENT;
            } else if (typeAsString.equals("group")) {
                ownerType = FOR_GROUP;
            }
            ClientCheckIn.ActionView actionView = inflateActionView();
            actionView.title.setText("Welcome Video");
            actionView.subTitle.setText(item.optString("mobile_display_text"));
            actionView.icon.setImageResource(R.drawable.ic_video);
            actionView.icon.setColorFilter(getResources().getColor(R.color.colorAccentBlack));
            actionView.actionButton.setText("View Welcome Video");

            if (activity instanceof ClientCheckIn) {
                // Copied into an effectively final local so the lambda can capture it.
                int finalOwnerType = ownerType;
                actionView.actionButton.setOnClickListener(v -> {

                    ((ClientCheckIn) activity).gotoWelcomeVideo(finalOwnerType, item.optInt("id"));
                });
            }

            adapter.addView(actionView.container);

        } else if (actionType.equals("display_payment")) {

            ClientCheckIn.ActionView actionView = inflateActionView();
            actionView.title.setText("Payment Pending");
            actionView.subTitle.setText(item.optString("mobile_display_text"));
            actionView.icon.setImageResource(R.drawable.ic_credit_card);
            actionView.icon.setColorFilter(getResources().getColor(R.color.colorAccentBlack));
            // A pending payment is shown for information only, with no button.
            actionView.actionButton.setVisibility(View.GONE);

            adapter.addView(actionView.container);

        } else if (actionType.equals("goal_tracking") && mode == MODE_CHECKIN) {

            // Progress tracking is added only in check-in mode and only under a ClientCheckIn
            // host; otherwise the item adds no action row.
            if (activity instanceof ClientCheckIn) {
                int ownerType = FOR_QUICKSTART;
                if (typeAsString.equals("engagement")) {
                    ownerType = FOR_ENGAGEMENT;
                } else if (typeAsString.equals("group")) {
                    ownerType = FOR_GROUP;
                }

                ClientCheckIn.ActionView actionView = inflateActionView();
                actionView.title.setText("Confirm Progress");
                actionView.subTitle.setText(item.optString("mobile_display_text"));
                actionView.icon.setImageResource(R.drawable.ic_checkin);
                actionView.icon.setColorFilter(getResources().getColor(R.color.colorAccentBlack));
                actionView.actionButton.setText("Track Progress");

                int finalOwnerType = ownerType;
                actionView.actionButton.setOnClickListener(v -> {
                    ((ClientCheckIn) activity).gotoGoalTracking(finalOwnerType, item.optInt("id"));
                });
                adapter.addView(actionView.container);
            }
        }
    }

    private void watchIntro(JSONObject instance) {

        Intent intent = new Intent(activity, VideoPlayerActivity.class);

        // The video guid and title are read from the instance's intro object and passed to the
        // player.
        JSONObject video = instance.optJSONObject("intro");

        intent.putExtra("video_guid", video.optString("video_guid"));
        intent.putExtra("title", video.optString("title"));

        startActivity(intent);
    }

    /**
     * Posts progression_id, date and has_tracked. On success it reloads through getData. On
     * failure it hides the loader and passes the error body to the activity.
     */
    private void postWorkoutTracking(int progressionID, int status) {

        activity.showLoader();

        JSONObject j = new JSONObject();

        Utils.silentlyPut(j, "progression_id", progressionID);
        Utils.silentlyPut(j, "date", selectedDate);
        Utils.silentlyPut(j, "has_tracked", status);

        NetworkClient.post(activity,
                Constants.getURL("workout_progression_progress_post"), j, response -> {
                    // The loader is not hidden here; the getData call shows it again and hides it
                    // when its own response arrives.
                    getData();
                    activity.showToast("Workout has been tracked successfully");
                }, error -> {
                    activity.hideLoader();
                    activity.handleError(error.getErrorBody());
                });
    }

    private void postHabitTracking(int habitTrackID, int status, String type, int targetID) {

        activity.showLoader();

        JSONObject j = new JSONObject();

        // A case-insensitive "engagement" sends engagement_id; any other type sends group_id. The
        // URL is the group endpoint only for "group" and otherwise the engagement endpoint.
        if (type.equalsIgnoreCase(FETCH_TYPE_ENGAGEMENT)) {
            Utils.silentlyPut(j, "engagement_id", targetID);
        } else {
            Utils.silentlyPut(j, "group_id", targetID);
        }
        Utils.silentlyPut(j, "habit_track_id", habitTrackID);
        Utils.silentlyPut(j, "track_status", status);

        NetworkClient.post(activity,
                type.equalsIgnoreCase(FETCH_TYPE_GROUP) ?
                        com.selsario.app.group.Constants.getURL("client_group_track_habit") :
                        com.selsario.app.engagement.Constants.getURL("client_engagement_track_habit"),
                j, response -> {
                    getData();
                    activity.showToast("Habit has been tracked successfully");
                }, error -> {
                    activity.hideLoader();
                    activity.handleError(error.getErrorBody());
                });
    }

    private void getData() {

        activity.showLoader();

        JSONObject j = new JSONObject();
        Utils.silentlyPut(j, "todays_date", selectedDate);
        Utils.silentlyPut(j, "fetch_type", fetchType);
        // This type is overwritten just below, so the server receives "start" or "checkin"; the
        // fetch type travels only as fetch_type.
        Utils.silentlyPut(j, "type", fetchType);
        if (mode == MODE_START) {
            Utils.silentlyPut(j, "type", "start");
        } else {
            Utils.silentlyPut(j, "type", "checkin");
        }
        // Example: fetchType "group" with target id 12 sends "group_id": 12.
        Utils.silentlyPut(j, fetchType + "_id", fetchTargetID);

        NetworkClient.post(
                activity, com.selsario.app.client.Constants.getURL("client_checkin"), j, response -> {
                    engagements = response.optJSONArray("engagement_list");
                    groups = response.optJSONArray("group_list");
                    quickStarts = response.optJSONArray("quickstart_list");

                    selectableDates = Utils.toGenericArrayList(response.optJSONArray("available_dates"));

                    // Rebuild happens before hideLoader, so the loader stays up while the list is
                    // built.
                    populateView();

                    activity.hideLoader();

                }, error -> {

                    activity.hideLoader();
                    activity.handleError(error.getErrorBody());
                }
        );
    }

    /**
     * Builds the dates the picker allows. If the server listed no dates, only the current
     * selectedDate is selectable; otherwise each available date is parsed with the server format.
     */
    public void chooseDate() {

        Calendar[] dates;

        if (selectableDates.size() == 0) {
            dates = new Calendar[1];
            dates[0] = Utils.getServerDateFormat().parseDateTime(selectedDate).toGregorianCalendar();
        } else {
            dates = new Calendar[selectableDates.size()];
            for (int i = 0; i < selectableDates.size(); i++) {
                dates[i] = Utils.getServerDateFormat().parseDateTime(selectableDates.get(i).toString()).toGregorianCalendar();
            }
        }

        DatePickerDialog d = Utils.createDatePickerDialog((view, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear is zero-based, hence the +1. Month and day are not zero-padded, so month
            // index 2 and day 5 give "-3-5" after the year.
            selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            getData();

        }, dates);

        d.show(activity.getFragmentManager(), "date_picker_dialog");
    }
}
