/*
 * Exercises the game plan screen, Engagement, one tab at a time, with ApiServerRule's store as the
 * backend: a goal set from a template, workouts and habits added from templates and deleted,
 * documents assigned, tracked results charted and a workout marked complete. Tests open the screen
 * through openEngagement and get a number that selects the tab; in these tests 0 is the goal list,
 * 3 the treatment tab and 4 the results. Tab fragments are read from R.id.engagement_content, and
 * treatment pages are read through page, which waits for the pager to make them. Template picks
 * are fed straight into onActivityResult instead of opening pickers. Screens often rebuild their
 * fragments after a save, so tests wait for a new instance and fetch it again instead of keeping
 * the old reference.
 */
package com.selsario.app.engagement;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.selsario.app.R;
import com.selsario.app.goal.GoalEdit;
import com.selsario.app.goal.GoalTemplates;
import com.selsario.app.group.client.GoalTracking;
import com.selsario.app.program.edit.ProgramEdit;
import com.selsario.app.testing.ApiServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

import static com.selsario.app.testing.TestSupport.clickInDialog;
import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.loaded;
import static com.selsario.app.testing.TestSupport.openEngagement;
import static com.selsario.app.testing.TestSupport.shown;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The practitioner's game plan tabs: the goal, and the treatment's workouts, habits and documents. */
@RunWith(RobolectricTestRunner.class)
public class GamePlanJobsTest {

    /**
     * JUnit builds the test class anew for each test, so each test gets its own rule, whose store
     * the assertions read.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * Runs before each test; the results test signs in again later to switch roles.
     */
    @Before
    public void signInAsPractitioner() throws Exception {
        signInAs("practitioner");
    }

    private static Fragment tab(Engagement screen) {
        // The fragment in this container is replaced when a tab redraws, so callers read it again
        // instead of caching it.
        return screen.getSupportFragmentManager().findFragmentById(R.id.engagement_content);
    }

    /** The treatment tab's page of that type, once the pager has made it. */
    private static <T extends Fragment> T page(Engagement screen, Class<T> type) {
        // shown returns null until the pager has made a page of that type, so the wait covers both
        // the tab being swapped in and the page being created.
        waitFor(() -> tab(screen) instanceof TreatmentFragment && shown(tab(screen).getChildFragmentManager(), type) != null);
        return shown(tab(screen).getChildFragmentManager(), type);
    }

    /** The practitioner's game plan 1, Nutrition page, with the practice's documents listed to assign. */
    private static DocumentListFragment practiceDocumentsToAssign() throws Exception {
        Engagement screen = openEngagement(false, 3);
        TreatmentFragment treatment = (TreatmentFragment) tab(screen);
        // Waiting for the workout page first makes sure the pager is built before its current item
        // is changed.
        page(screen, WorkoutListFragment.class);
        // Pager item 2 holds the documents page; add then lists the practice's documents, whose
        // adapter appears only after loading.
        treatment.pager.setCurrentItem(2);
        DocumentListFragment documents = page(screen, DocumentListFragment.class);
        documents.add();
        waitFor(() -> documents.practiceDocListView.getAdapter() != null);
        return documents;
    }

    @Test
    public void practitionerSetsGoalFromTemplateChangesTrackingDayAndDeletesIt() throws Exception {
        Engagement screen = openEngagement(false, 0);
        GoalListFragment goals = (GoalListFragment) tab(screen);
        goals.addGoal.performClick();
        assertEquals(GoalTemplates.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Feeds the chosen template, id 751, straight into the result, without opening
        // GoalTemplates.
        goals.onActivityResult(333, Activity.RESULT_OK, new Intent().putExtra("selected", "{\"id\":751}"));
        // The goal list is replaced once the goal is set, so the wait is for a new fragment whose
        // goalName has been made.
        waitFor(() -> tab(screen) != goals && ((GoalListFragment) tab(screen)).goalName != null);
        GoalListFragment withGoal = (GoalListFragment) tab(screen);
        assertEquals("Lose weight", withGoal.goalName.getText().toString());
        assertEquals(1, withGoal.adapter.getCount());
        assertEquals("What do you weigh?", api.store().findBy("engagement_goals", "engagement_id", 1)
                .getJSONArray("goal_tracking").getJSONObject(0).getString("track_question"));

        // Spinner position 2 is stored as tracking day 3, the position plus one, as the assertion
        // below checks.
        withGoal.goalTrackingDay.getSpinner().setSelection(2);
        waitForToast("Tracking day updated");
        assertEquals(3, api.store().find("engagements", 1).getInt("goal_tracking_day"));

        withGoal.goalDelete.performClick();
        // confirm accepts the dialog the delete opens; nothing is removed before it is accepted.
        confirm();
        waitForToast("Goal deleted successfully");
        assertTrue(api.store().where("engagement_goals", "engagement_id", 1).isEmpty());
    }

    @Test
    public void practitionerAddsWorkoutFromTemplateUpgradesItInUseAndDeletesIt() throws Exception {
        Engagement screen = openEngagement(false, 3);
        WorkoutListFragment workouts = page(screen, WorkoutListFragment.class);
        // Template 721 arrives as the selected template; the server creates a workout with
        // progressions, and ProgramEdit is opened for the new workout's id.
        workouts.onActivityResult(400, Activity.RESULT_OK, new Intent().putExtra("selected_template", "{\"id\":721}"));
        waitForToast("Workout created successfully");
        JSONObject stored = api.store().where("workouts", "engagement_id", 1).get(0);
        assertEquals("Lower body basics", stored.getString("name"));
        assertFalse(api.store().where("progressions", "workout_id", stored.get("id")).isEmpty());
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProgramEdit.class.getName(), editor.getComponent().getClassName());
        assertEquals(stored.getInt("id"), editor.getIntExtra("program_id", -1));

        // published and started: in use, so editing first upgrades its version
        stored.put("is_publish", true).put("start_date", "2020-01-06");
        // The test relies on store objects being live: the put above changes the server's record,
        // and later reads of stored see the server's changes. This result makes the screen reload
        // the treatment tab.
        screen.onActivityResult(101, Activity.RESULT_OK, null);
        // Waits for the reloaded workout page, a new instance, since rows read from the old one
        // would be out of date.
        waitFor(() -> page(screen, WorkoutListFragment.class) != workouts);
        WorkoutListFragment reloaded = page(screen, WorkoutListFragment.class);
        ListView list = reloaded.getView().findViewById(R.id.list);
        waitForRows(list, 1);
        ((WorkoutListFragment.ListAdapter) list.getAdapter()).handleAction("edit", (JSONObject) list.getAdapter().getItem(0));
        // Editing a workout that is in use asks first; choosing Edit Workout leads to the version
        // upgrade.
        clickInDialog("Edit Workout");
        waitForToast("Workout version upgraded successfully");
        // After the upgrade, start_date becomes today and the old start date moves to
        // workout_start_date, so 2020-01-06 is read there.
        assertEquals(java.time.LocalDate.now().toString(), stored.getString("start_date"));
        assertEquals("2020-01-06", stored.getString("workout_start_date"));

        ((WorkoutListFragment.ListAdapter) list.getAdapter()).handleAction("delete", (JSONObject) list.getAdapter().getItem(0));
        // The delete acts only after the confirmation dialog is accepted.
        confirm();
        waitForToast("Workout deleted successfully");
        assertTrue(api.store().where("workouts", "engagement_id", 1).isEmpty());
    }

    @Test
    public void practitionerAddsHabitFromTemplatePublishesAndDeletesIt() throws Exception {
        Engagement screen = openEngagement(false, 3);
        HabitListFragment habits = page(screen, HabitListFragment.class);
        // Template 1601 arrives as the result; the habit list then shows HabitEditFragment in its
        // fragment_root child container.
        habits.onActivityResult(999, Activity.RESULT_OK, new Intent().putExtra("habit_template_id", 1601));
        waitFor(() -> habits.getChildFragmentManager().findFragmentById(R.id.fragment_root) instanceof HabitEditFragment);
        HabitEditFragment editor = (HabitEditFragment) habits.getChildFragmentManager().findFragmentById(R.id.fragment_root);
        // Waits until the template's name is filled in, so the text set next goes into a loaded
        // form.
        waitFor(() -> "Drink water".equals(editor.name.getText().toString()));

        editor.text.setText("Ten glasses a day.");
        editor.save();
        // Saving asks whether to publish; choosing Publish is what stores is_published as true.
        clickInDialog("Publish");
        waitForToast("Saved Successfully");
        JSONObject stored = api.store().where("habits", "engagement_id", 1).get(0);
        assertTrue(stored.getBoolean("is_published"));
        assertEquals("Ten glasses a day.", stored.getString("text"));

        // the saved engagement redraws the treatment tab with the habit listed
        HabitListFragment listed = page(screen, HabitListFragment.class);
        // The redrawn tab gives a new HabitListFragment, so the wait checks both that it is not
        // the old instance and that it holds the one habit.
        waitFor(() -> listed != habits && listed.listView.getAdapter().getCount() == 1);
        ((HabitListFragment.ListAdapter) listed.listView.getAdapter()).onSwipeButtonClicked("delete", (JSONObject) listed.listView.getAdapter().getItem(0));
        confirm();
        waitForToast("Habit deleted successfully");
        assertTrue(api.store().where("habits", "engagement_id", 1).isEmpty());
    }

    @Test
    public void practitionerAssignsNutritionDocumentAndPublishesIt() throws Exception {
        DocumentListFragment documents = practiceDocumentsToAssign();
        ListView practice = documents.practiceDocListView;
        // The practice offers two documents to assign.
        assertEquals(2, practice.getAdapter().getCount());
        // A row view is made directly with getView and its add button clicked, without laying out
        // the ListView.
        practice.getAdapter().getView(0, null, practice).findViewById(R.id.add).performClick();
        // Waits for both the success toast and an assigned list holding one row, since the toast
        // alone does not mean the list has redrawn.
        waitFor(() -> "Assigned Successfully".equals(ShadowToast.getTextOfLatestToast()) && documents.assignedDocListView.getAdapter() != null
                && documents.assignedDocListView.getAdapter().getCount() == 1);

        ListView assigned = documents.assignedDocListView;
        ((DocumentListFragment.AssignedDocListAdapter) assigned.getAdapter()).onSwipeButtonClicked("publish", (JSONObject) assigned.getAdapter().getItem(0));
        waitForToast("Successfully updated!");
        // Publishing from the swipe button sets is_published on the stored engagement document.
        assertTrue(api.store().findBy("engagement_documents", "engagement_id", 1).getBoolean("is_published"));
    }

    @Test
    public void assigningAnAlreadyAssignedDocumentKeepsTheAssignedList() throws Exception {
        DocumentListFragment documents = practiceDocumentsToAssign();
        ListView practice = documents.practiceDocListView;
        // The first assignment must show up in the assigned list before the same document is
        // offered again.
        practice.getAdapter().getView(0, null, practice).findViewById(R.id.add).performClick();
        waitFor(() -> documents.assignedDocListView.getAdapter() != null && documents.assignedDocListView.getAdapter().getCount() == 1);

        documents.add();
        practice.getAdapter().getView(0, null, practice).findViewById(R.id.add).performClick();
        // Adding the same document a second time is refused with this toast.
        waitForToast("This document is already assigned");
        documents.cancelAssign();
        loaded();
        // Cancelling the second assignment leaves the assigned list at one row.
        assertEquals(1, documents.assignedDocListView.getAdapter().getCount());
    }

    @Test
    public void resultsTabChartsTheValuesTheClientTracked() throws Exception {
        // The tracked question starts at 90 with a target of 80; the client's two entries move
        // current_value to 89 and then 88.
        JSONObject question = new JSONObject().put("id", 801).put("track_question", "What do you weigh?")
                .put("track_unit", new JSONObject().put("id", 741)).put("initial_value", "90").put("current_value", "90").put("target_value", "80");
        api.store().save("engagement_goals", new JSONObject().put("engagement_id", 1).put("text", "Lose weight")
                .put("goal_tracking", new JSONArray().put(question)));
        api.store().find("engagements", 1).put("goal_set_date", LocalDate.now().minusDays(13).toString()); // two Mondays to track
        // Tracking is done as the client, whose plan opens on the results tab.
        signInAs("client");
        Engagement plan = openEngagement(true, 4);
        track(plan, "89");
        track(plan, "88");
        // question is the live object inside the stored goal, so it shows the server's change.
        assertEquals("88", question.getString("current_value"));
        assertEquals(2, api.store().where("messages", "message_type", 9).size()); // the practitioner's alerts

        signInAs("practitioner"); // edits only the goal's text in GoalEdit
        Engagement screen = openEngagement(false, 0);
        // Waits for the goal's edit button, which exists only once the goal has loaded.
        waitFor(() -> ((GoalListFragment) tab(screen)).goalEdit != null);
        ((GoalListFragment) tab(screen)).goalEdit.performClick();
        // GoalEdit is built from the intent the screen started, since Robolectric does not launch
        // it.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        GoalEdit editor = Robolectric.buildActivity(GoalEdit.class, edit).setup().get();
        // Waits until the editor shows its single metric row, so the save sends the loaded
        // question back.
        waitFor(() -> ((ViewGroup) editor.findViewById(R.id.metric_container)).getChildCount() == 1);
        editor.text.setText("Lose more weight");
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        // Hands the editor's result back to the game plan screen by hand, as the real result path
        // would.
        shadowOf(screen).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitForToast("Goal saved");
        // Saving only the text keeps the tracked current_value at 88.
        assertEquals("88", api.store().findBy("engagement_goals", "engagement_id", 1).getJSONArray("goal_tracking").getJSONObject(0).getString("current_value"));

        ResultsFragment results = (ResultsFragment) tab(openEngagement(false, 4));
        // The row's chart data is there only once the item carries tracking_details.
        waitFor(() -> results.adapter.getItem(0).has("tracking_details"));
        // A row is built with getView to reach its chart without laying out the list.
        View row = results.adapter.getView(0, null, results.list);
        LineChart chart = row.findViewById(R.id.linechart);
        java.util.List<Entry> values = chart.getData().getDataSets().get(0).getEntries();
        // Two entries, in the order they were tracked: 89 then 88.
        assertEquals(2, values.size());
        assertEquals(89f, values.get(0).getY(), 0f);
        assertEquals(88f, values.get(1).getY(), 0f);
        // previousOrSame gives this week's Monday, or today itself when today is a Monday; the
        // label of the second point is expected to be that day in "MMM dd" form.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        assertEquals(monday.format(DateTimeFormatter.ofPattern("MMM dd", Locale.US)), chart.getXAxis().getFormattedLabel(1f));
    }

    /** The client's Results tab: Track, the value in GoalTracking, Save; waits for the tab drawn again. */
    private static void track(Engagement plan, String value) {
        // Waits for a results tab whose view exists, since the tab is redrawn after each entry.
        waitFor(() -> tab(plan) instanceof ResultsFragment && tab(plan).getView() != null);
        ResultsFragment results = (ResultsFragment) tab(plan);
        results.actionButton.performClick();
        // Waits until the tracking form is shown with its one question row, so the value goes into
        // the right field.
        waitFor(() -> shown(results.getChildFragmentManager(), GoalTracking.class) != null
                && ((ViewGroup) shown(results.getChildFragmentManager(), GoalTracking.class).getView().findViewById(R.id.questions_container)).getChildCount() == 1);
        View form = shown(results.getChildFragmentManager(), GoalTracking.class).getView();
        ((EditText) form.findViewById(R.id.current_value)).setText(value);
        form.findViewById(R.id.save).performClick();
        // Saving redraws the tab; the wait for a new ResultsFragment marks the save as done, and
        // loaded then waits for loading to finish.
        waitFor(() -> tab(plan) != results);
        loaded();
    }

    @Test
    public void practitionerMarksNonScheduledWorkoutComplete() throws Exception {
        // Saved straight into the store, so the treatment tab lists it when it opens; the same
        // object is checked after marking it complete.
        JSONObject workout = api.store().save("workouts", new JSONObject().put("engagement_id", 1).put("name", "Daily walk")
                .put("schedule_type", 2).put("is_publish", true).put("start_date", "2024-01-01").put("owner_id", 1));
        ListView list = page(openEngagement(false, 3), WorkoutListFragment.class).getView().findViewById(R.id.list);
        waitForRows(list, 1);
        // The mark complete button is clicked on a row built directly with getView.
        list.getAdapter().getView(0, null, list).findViewById(R.id.mark_complete).performClick();
        confirm();
        waitForToast("Workout marked as complete");
        assertTrue(workout.getBoolean("is_completed"));
        // A new row view is built to read the status after the change, since the earlier view is
        // not updated in place.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("COMPLETED", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.mark_complete).getVisibility());
    }
}
