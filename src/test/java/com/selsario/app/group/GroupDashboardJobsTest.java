/*
 * Robolectric tests that drive GroupDashboard as a signed-in practitioner against the server and
 * store from ApiServerRule. Each test saves groups, goals, workouts or users into the store and
 * opens the dashboard for one group id. It then moves the view pager between the Goal (0), Program
 * (1) and Members (2) pages. Where the app would start another screen, the test hands back that
 * screen's result by hand. Assertions read the store's JSON back, often through the very group
 * object that save returned, so the tests rely on the store updating that object in place. Every
 * wait goes through waitFor, because the app's requests finish asynchronously.
 */
package com.selsario.app.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;

import com.selsario.app.R;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.utils.JsonObjectSelectionActivity;
import com.selsario.app.utils.ProgressHud;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.selsario.app.testing.TestSupport.clickInDialog;
import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.shown;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupDashboardJobsTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own rule, server and
     * store; the sign-in and every helper below depend on it.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * Computed once per test instance, so every start_date compared below uses the day the test
     * began; Joda's LocalDate.toString gives the yyyy-MM-dd form the store holds.
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void signInAsPractitioner() throws Exception {
        // Runs before every test, so each dashboard opens with a practitioner session.
        signInAs("practitioner");
    }

    /**
     * Saves a group for practice 1 and owner 1 with no clients and no payment plan, and returns
     * the saved object carrying the id the store assigned. withGoal sets both the tracking day
     * (monday, or left empty) and whether a group_goals row is saved; cycle goes straight into
     * group_treatment_cycle.
     */
    private JSONObject group(int cycle, boolean withGoal) throws Exception {
        JSONObject group = api.store().save("groups", new JSONObject().put("practice_id", 1).put("owner_id", 1).put("name", "Lunch lifters")
                .put("description", "").put("group_treatment_cycle", cycle).put("active", true).put("clients", new JSONArray())
                .put("goal_tracking_day", withGoal ? "monday" : "").put("payment_plan", JSONObject.NULL));
        // group.get("id") is the id assigned on save, so the goal links to this group; it starts
        // with no questions.
        if (withGoal) api.store().save("group_goals", new JSONObject().put("group_id", group.get("id")).put("text", "Lift more")
                .put("goal_questions", new JSONArray()));
        return group;
    }

    /**
     * Returns only once the Goal page fragment is shown, so callers can use the pager and tabs
     * without racing the first load; optInt gives 0 if the group has no id.
     */
    private GroupDashboard dashboard(JSONObject group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDashboard.class).putExtra("id", group.optInt("id"));
        GroupDashboard dashboard = Robolectric.buildActivity(GroupDashboard.class, intent).setup().get();
        waitFor(() -> page(dashboard, GroupGoal.class) != null);
        return dashboard;
    }

    /**
     * Polled by the waitFor loops: yields the fragment of this type that TestSupport.shown reports
     * for the activity's manager, or null.
     */
    private static <T extends Fragment> T page(GroupDashboard dashboard, Class<T> type) {
        return shown(dashboard.getSupportFragmentManager(), type);
    }

    /** The Program tab, once its workout and habit lists are there. */
    private static TreatmentFragment programTab(GroupDashboard dashboard) {
        // Selecting page 1 makes the pager create the TreatmentFragment; the second wait needs
        // both child fragments before callers index getFragments(), where the tests cast index 0
        // to the workout list and index 1 to the habit list.
        dashboard.pager.setCurrentItem(1);
        waitFor(() -> page(dashboard, TreatmentFragment.class) != null);
        TreatmentFragment program = page(dashboard, TreatmentFragment.class);
        waitFor(() -> program.getChildFragmentManager().getFragments().size() >= 2);
        return program;
    }

    private static ClientListFragment membersTab(GroupDashboard dashboard) {
        // Page 2 holds the members list; this returns once the fragment is shown, though its rows
        // may still be loading, which is why callers follow with waitForRows.
        dashboard.pager.setCurrentItem(2);
        waitFor(() -> page(dashboard, ClientListFragment.class) != null);
        return page(dashboard, ClientListFragment.class);
    }

    /**
     * What a tap on the shared date field records before its picker shows (the picker's fonts are
     * assets that Robolectric does not load), then the date set in the picker.
     */
    private static void pickSharedDate(GroupClientAddTreatment treatment, LocalDate date) throws Exception {
        // onDateSet reads this private field to decide which date it is setting, so it must name
        // the shared start date before the call.
        java.lang.reflect.Field open = GroupClientAddTreatment.class.getDeclaredField("current_open_datepicker");
        open.setAccessible(true);
        open.set(treatment, "start_date");
        // DatePicker months count from 0 and Joda months from 1, so March (3) is passed as 2; the
        // picker argument is null because no picker view exists.
        treatment.onDateSet(null, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
    }

    private static boolean loaderShowing() {
        // The shown-dialogs list can hold dialogs shown earlier, so each ProgressHud is also
        // checked with isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof ProgressHud && dialog.isShowing()) return true;
        return false;
    }

    /**
     * Takes a goal from a template for a group that has none, changes its tracking day, has a
     * question without a unit refused, then switches the payment plan.
     */
    @Test
    public void goalIsTakenFromATemplateRetimedAndThePaymentPlanChanged() throws Exception {
        JSONObject group = group(1, false);
        GroupDashboard dashboard = dashboard(group);
        GroupGoal goalTab = page(dashboard, GroupGoal.class);
        assertEquals(View.GONE, goalTab.goalContainer.getVisibility());

        // Robolectric records the started picker instead of launching it, so the test builds
        // JsonObjectSelectionActivity from that recorded intent.
        goalTab.addGoal();
        clickInDialog("Add from Goal Templates");
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(dashboard).getNextStartedActivityForResult();
        assertFalse(loaderShowing());
        ActivityController<JsonObjectSelectionActivity> templates = Robolectric.buildActivity(JsonObjectSelectionActivity.class, picker.intent);
        // With a calling activity set, the picker's result can be read back after row 0 (the first
        // template) is tapped; its code and intent are then delivered to the dashboard.
        shadowOf(templates.get()).setCallingActivity(dashboard.getComponentName());
        tapRow(templates.setup().get().findViewById(R.id.json_object_selection_list), 0);
        shadowOf(dashboard).receiveResult(picker.intent, shadowOf(templates.get()).getResultCode(), shadowOf(templates.get()).getResultIntent());
        // First the store must hold a group_goals row; then a new GroupGoal instance must appear
        // with a name, because the page is rebuilt rather than updated in place.
        waitFor(() -> api.store().findBy("group_goals", "group_id", group.opt("id")) != null);
        waitFor(() -> page(dashboard, GroupGoal.class) != goalTab && page(dashboard, GroupGoal.class).goalName.getText().length() > 0);
        GroupGoal withGoal = page(dashboard, GroupGoal.class);
        assertEquals("Lose weight", withGoal.goalName.getText().toString());
        // The group was saved with no tracking day, yet taking the goal gave it monday, read from
        // the same object the test holds.
        assertEquals("monday", group.optString("goal_tracking_day"));

        // Spinner position 3 must store wednesday; idling the main looper delivers the selection
        // callback that Robolectric otherwise leaves queued.
        withGoal.goal_tracking_day.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> "wednesday".equals(group.optString("goal_tracking_day")) && "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        // a question without a unit is refused
        JSONObject edited = new JSONObject().put("text", "Lose weight")
                .put("goal_questions", new JSONArray().put(new JSONObject().put("question", "Waist?")));
        // The result handler is called directly with request code 2 and result code 1; the goal's
        // only question has no unit, and the toast counts questions from 1.
        page(dashboard, GroupGoal.class).onActivityResult(2, 1, new Intent().putExtra("goal", edited.toString()));
        waitForToast("Goal question 1 needs a question and a unit");

        // The payment menu starts a plan picker whose plan_options extra is the JSON array of
        // plans the dashboard offers.
        shadowOf(dashboard).clickMenuItem(R.id.menu_payment);
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult plans = shadowOf(dashboard).getNextStartedActivityForResult();
        JSONArray options = new JSONArray(plans.intent.getStringExtra("plan_options"));
        assertEquals(2, options.length()); // the free plan and the published Silver Plan
        // Returning options[1] as selected must leave payment_plan at 1601 and show the success
        // toast.
        shadowOf(dashboard).receiveResult(plans.intent, Activity.RESULT_OK, new Intent().putExtra("selected", options.getJSONObject(1).toString()));
        waitFor(() -> group.optInt("payment_plan") == 1601 && "Payment Plan updated successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Adds two members through the selection screen, removes one, opens the remaining member's
     * progress, then gives that member the group's workout from today.
     */
    @Test
    public void membersAreAddedRemovedShownAndGivenAWorkoutFromToday() throws Exception {
        // User 3 with a client role in practice 1 is why Robin Client appears among the options;
        // id 2 in the picked list is a user the store already holds.
        api.store().save("users", new JSONObject().put("id", 3).put("name", "Robin Client").put("email", "robin@example.com"));
        api.store().save("roles", new JSONObject().put("user_id", 3).put("practice_id", 1).put("role", new JSONObject().put("name", "client")));
        JSONObject group = group(2, true);
        // The group's only published workout, which becomes row 0 of the treatment screen later.
        JSONObject workout = api.store().save("workouts", new JSONObject().put("group_id", group.get("id")).put("name", "Deadlifts")
                .put("is_publish", true).put("schedule_type", 2));
        GroupDashboard dashboard = dashboard(group);
        ClientListFragment members = membersTab(dashboard);

        members.addClient();
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult select = shadowOf(dashboard).getNextStartedActivityForResult();
        assertTrue(select.intent.getStringExtra("options").contains("\"Robin Client\""));
        JSONArray picked = new JSONArray().put(new JSONObject().put("id", 2)).put(new JSONObject().put("id", 3));
        shadowOf(dashboard).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putExtra("selected", picked.toString()));
        waitForRows(members.listView, 2);
        // The clients array holds the picked ids in the order returned.
        assertEquals("[2,3]", group.getJSONArray("clients").toString());

        // Row 1 is member 3; deleting it and confirming leaves client 2, which the progress check
        // below confirms by name.
        members.listView.getAdapter().getView(1, null, members.listView).findViewWithTag("delete").performClick();
        confirm();
        waitFor(() -> group.optJSONArray("clients").length() == 1);

        // the dashboard reloads on the Goal tab
        waitFor(() -> dashboard.pager.getCurrentItem() == 0);
        dashboard.pager.setCurrentItem(2);
        // After the reload the members page is a new instance, so the old reference must not be
        // reused; its single row is the remaining member.
        waitFor(() -> page(dashboard, ClientListFragment.class) != null && page(dashboard, ClientListFragment.class) != members);
        ClientListFragment reloaded = page(dashboard, ClientListFragment.class);
        waitForRows(reloaded.listView, 1);
        View row = reloaded.listView.getAdapter().getView(0, null, reloaded.listView);
        // An item click opens the member's progress as the only child fragment; waiting for its
        // view keeps clientName from being read before the view exists.
        reloaded.listView.performItemClick(row, 0, 0);
        waitFor(() -> reloaded.getChildFragmentManager().getFragments().size() == 1
                && reloaded.getChildFragmentManager().getFragments().get(0).getView() != null);
        ClientProgressFragment progress = (ClientProgressFragment) reloaded.getChildFragmentManager().getFragments().get(0);
        // The name must become user 2's stored name, showing that the progress belongs to the
        // remaining member.
        waitFor(() -> progress.clientName.getText().toString().equals(api.store().find("users", 2).optString("name")));

        // Configure starts GroupClientAddTreatment for a result; building it from that intent
        // gives it the extras the dashboard sent.
        row.findViewWithTag("configure").performClick();
        ShadowActivity.IntentForResult configure = shadowOf(dashboard).getNextStartedActivityForResult();
        GroupClientAddTreatment treatment = Robolectric.buildActivity(GroupClientAddTreatment.class, configure.intent).setup().get();
        // Here the row is checked before the shared date is set; the next test covers the reverse
        // order.
        View workoutRow = treatment.listView.getAdapter().getView(0, null, treatment.listView);
        ((CheckBox) workoutRow.findViewById(R.id.selected)).setChecked(true);
        pickSharedDate(treatment, today);
        // getView builds a fresh row, so the enabled start-date field reflects the adapter's data
        // rather than the earlier view.
        assertTrue(treatment.listView.getAdapter().getView(0, null, treatment.listView).findViewById(R.id.selected_start_date).isEnabled());
        // Done saves and finishes the screen; the stored row for client 2 is compared as a string,
        // so any extra key fails the test.
        shadowOf(treatment).clickMenuItem(R.id.menu_done);
        waitFor(treatment::isFinishing);
        JSONObject stored = api.store().findBy("group_client_treatments", "client_id", 2);
        assertEquals(new JSONObject().put("id", workout.get("id")).put("start_date", today.toString()).toString(),
                stored.getJSONArray("workouts").getJSONObject(0).toString());
    }

    /**
     * Same flow with the steps swapped: the shared date (tomorrow) is set before the row is
     * checked, and the workout must still start on that date.
     */
    @Test
    public void workoutCheckedAfterTheTopDateIsPickedStartsOnThatDate() throws Exception {
        // put on the saved object adds client 2 to the stored group without a second save.
        JSONObject group = group(2, true).put("clients", new JSONArray().put(2));
        JSONObject workout = api.store().save("workouts", new JSONObject().put("group_id", group.get("id")).put("name", "Deadlifts")
                .put("is_publish", true).put("schedule_type", 2));
        GroupDashboard dashboard = dashboard(group);
        ClientListFragment members = membersTab(dashboard);
        waitForRows(members.listView, 1);

        members.listView.getAdapter().getView(0, null, members.listView).findViewWithTag("configure").performClick();
        ShadowActivity.IntentForResult configure = shadowOf(dashboard).getNextStartedActivityForResult();
        GroupClientAddTreatment treatment = Robolectric.buildActivity(GroupClientAddTreatment.class, configure.intent).setup().get();
        // the shared date is picked first, then the row is checked
        LocalDate tomorrow = today.plusDays(1);
        pickSharedDate(treatment, tomorrow);
        ((CheckBox) treatment.listView.getAdapter().getView(0, null, treatment.listView).findViewById(R.id.selected)).setChecked(true);
        shadowOf(treatment).clickMenuItem(R.id.menu_done);
        waitFor(treatment::isFinishing);
        JSONObject stored = api.store().findBy("group_client_treatments", "client_id", 2);
        assertEquals(new JSONObject().put("id", workout.get("id")).put("start_date", tomorrow.toString()).toString(),
                stored.getJSONArray("workouts").getJSONObject(0).toString());
    }

    /**
     * On the Program page: a workout made from template 723 appears, starts its editor and is
     * deleted; a habit made from template 1601 starts today; a practice document is assigned and
     * published.
     */
    @Test
    public void workoutFromATemplateAndHabitFromATemplateJoinTheProgram() throws Exception {
        JSONObject group = group(1, true);
        GroupDashboard dashboard = dashboard(group);
        TreatmentFragment program = programTab(dashboard);
        WorkoutListFragment workouts = (WorkoutListFragment) program.getChildFragmentManager().getFragments().get(0);
        HabitListFragment habits = (HabitListFragment) program.getChildFragmentManager().getFragments().get(1);

        // Request code 400 with selected_template is fed straight into the workout list's result
        // handler in place of the template picker's answer.
        workouts.onActivityResult(400, Activity.RESULT_OK, new Intent().putExtra("selected_template", "{\"id\":723}"));
        waitForRows(workouts.listView, 1);
        JSONObject workout = api.store().findBy("workouts", "group_id", group.get("id"));
        assertEquals("Running drills", workout.optString("name"));
        // Creating the workout also starts an activity for a result whose program_id is the new
        // workout's id.
        assertEquals(workout.optInt("id"), shadowOf(dashboard).getNextStartedActivityForResult().intent.getIntExtra("program_id", 0));
        workouts.listView.getAdapter().getView(0, null, workouts.listView).findViewById(R.id.delete).performClick();
        confirm();
        waitFor(() -> workouts.listView.getAdapter().getCount() == 0);

        // Request code 999 carries the habit template id into the habit list's result handler.
        habits.onActivityResult(999, Activity.RESULT_OK, new Intent().putExtra("habit_template_id", 1601));
        waitFor(() -> habits.listView.getAdapter().getCount() == 1);
        JSONObject habit = api.store().findBy("habits", "group_id", group.get("id"));
        assertEquals("Drink water", habit.optString("name"));
        assertEquals(today.toString(), habit.optString("start_date"));
        // The loader closing marks the end of the habit request before the documents page is
        // opened.
        waitFor(() -> !loaderShowing());

        // Index 2 of the program's own pager is the document list.
        program.pager.setCurrentItem(2);
        waitFor(() -> shown(program.getChildFragmentManager(), DocumentListFragment.class) != null);
        DocumentListFragment documents = shown(program.getChildFragmentManager(), DocumentListFragment.class);
        // add() fills practiceDocListView; row 0's add button assigns that document to the group,
        // which adds one assigned row.
        documents.add();
        waitFor(() -> documents.practiceDocListView.getAdapter() != null);
        documents.practiceDocListView.getAdapter().getView(0, null, documents.practiceDocListView).findViewById(R.id.add).performClick();
        waitForRows(documents.assignedDocListView, 1);
        // The publish tag must set is_published on the group_documents row stored for this group.
        documents.assignedDocListView.getAdapter().getView(0, null, documents.assignedDocListView).findViewWithTag("publish").performClick();
        waitFor(() -> api.store().findBy("group_documents", "group_id", group.opt("id")).optBoolean("is_published"));
        // the app reloads its list after the answer: let that end before the server stops
        waitFor(() -> "Successfully updated!".equals(ShadowToast.getTextOfLatestToast()) && !loaderShowing());
    }

    /**
     * The dashboard is torn down right after the habit request goes out; the request must still
     * complete, fill the list and store the habit without the test failing.
     */
    @Test
    public void leavingBeforeTheHabitFromATemplateIsMadeLetsItArriveQuietly() throws Exception {
        JSONObject group = group(1, true);
        // The controller is kept, not only the activity, so the test can pause, stop and destroy
        // it later.
        ActivityController<GroupDashboard> controller = Robolectric.buildActivity(GroupDashboard.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDashboard.class).putExtra("id", group.optInt("id"))).setup();
        HabitListFragment habits = (HabitListFragment) programTab(controller.get()).getChildFragmentManager().getFragments().get(1);
        // Waiting for the loader first means only the habit request is in flight when the activity
        // is destroyed.
        waitFor(() -> !loaderShowing());

        habits.onActivityResult(999, Activity.RESULT_OK, new Intent().putExtra("habit_template_id", 1601));
        controller.pause().stop().destroy();
        // The fragment reference outlives the activity, so its list can still be read.
        waitFor(() -> habits.listView.getAdapter().getCount() == 1);
        assertEquals("Drink water", api.store().findBy("habits", "group_id", group.get("id")).optString("name"));
    }

    /**
     * A tap on a member while the list reloads after a treatment update must still open that
     * member's progress, and the list ends with one row.
     */
    @Test
    public void memberTappedWhileTheMembersReloadShowsTheirProgress() throws Exception {
        JSONObject group = group(1, true).put("clients", new JSONArray().put(2));
        ClientListFragment members = membersTab(dashboard(group));
        waitForRows(members.listView, 1);
        // This result code with client_data starts the members reload; the tap follows at once,
        // without waiting for the reload.
        members.onActivityResult(GroupClientAddTreatment.TREATMENT_UPDATED_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("client_data", "{}"));
        tapRow(members.listView, 0);
        waitFor(() -> members.getChildFragmentManager().getFragments().size() == 1);
        waitForRows(members.listView, 1);
    }
}
