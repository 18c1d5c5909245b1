/*
 * Drives the client's check-in screens end to end under Robolectric against a stub API server,
 * whose store each test seeds and then reads back. Every test signs in as the client first. It
 * then seeds workouts, progressions, habits or goals straight into the store, opens a screen
 * through an Intent, clicks views and waits for the store or the rendered rows to change. The open
 * helper builds a ClientCheckIn for an engagement in a given mode and drains the main looper, so
 * posted load work has run before the test looks at the list. Assertions check both the stored
 * records and the rows shown, so each journey covers what the app sends as well as what it
 * renders.
 */
package com.selsario.app.engagement.client;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.client.EngagementGoalSelectionActivity;
import com.selsario.app.client.WelcomeScreen;
import com.selsario.app.engagement.Engagement;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.stubserver.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.openEngagement;
import static com.selsario.app.testing.TestSupport.row;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seed client checks in on the seed game plan (engagement 1, "Knee rehab"). */
@RunWith(RobolectricTestRunner.class)
public class ClientCheckInJobsTest {

    /**
     * JUnit makes a new test instance, and so a new rule, for each test method.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    private Store store;

    /**
     * The store handle is read after sign-in, and the tests below write to it directly rather than
     * through the app.
     */
    @Before
    public void signInAsClient() throws Exception {
        signInAs("client");
        store = api.store();
    }

    @Test
    public void tracksTodaysWorkoutAndHabitAndSeesThemTrackedOnTheNextLoad() throws Exception {
        // Seeds a goal, a seven-day workout starting today with one progression on day 1, and a
        // daily habit, so today's check-in lists both the workout and the habit.
        store.save("engagement_goals", new JSONObject().put("engagement_id", 1).put("text", "Walk again"));
        JSONObject workout = store.save("workouts", new JSONObject().put("engagement_id", 1).put("name", "Knee strength")
                .put("schedule_type", 1).put("total_days", 7).put("start_date", LocalDate.now().toString()));
        store.save("progressions", new JSONObject().put("workout_id", workout.get("id")).put("name", "Step-ups")
                .put("days", new JSONArray().put(1)).put("exercises", new JSONArray()));
        store.save("habits", new JSONObject().put("engagement_id", 1).put("text", "Ice the knee").put("__schedule_type", "Daily"));

        ClientCheckIn checkIn = open(1, ClientCheckIn.MODE_CHECKIN);
        ListView list = checkIn.findViewById(R.id.list);
        // The habit row is the sign that the list has loaded before the workout row is clicked.
        waitFor(() -> row(list, "Ice the knee") != null);
        row(list, "Knee strength").findViewById(R.id.done).performClick();
        // Marking the workout done stores one progression track with has_tracked 3, and size 1 is
        // part of the same condition, so a second track would keep the wait from passing.
        waitFor(() -> store.all("progression_tracks").size() == 1 && store.all("progression_tracks").get(0).optInt("has_tracked") == 3);
        // The habit row is looked up again after the save instead of reusing a view found before
        // it.
        waitFor(() -> row(list, "Ice the knee") != null);
        row(list, "Ice the knee").findViewById(R.id.partially_done).performClick();
        // Partly done is stored as has_tracked 2 on the first habit track.
        waitFor(() -> store.all("habit_tracks").get(0).optInt("has_tracked") == 2);

        // A second, fresh activity shows that the tracked states come back from the store on a new
        // load, not from the first screen's views.
        ClientCheckIn later = open(1, ClientCheckIn.MODE_CHECKIN);
        ListView again = later.findViewById(R.id.list);
        waitFor(() -> row(again, "Ice the knee") != null);
        // On the reloaded rows, status 3 reads Done and status 2 reads Partly done.
        assertEquals("Done", text(row(again, "Knee strength"), R.id.track_status));
        assertEquals("Partly done", text(row(again, "Ice the knee"), R.id.track_status));
    }

    @Test
    public void watchesTheWelcomeVideoThenSetsTheGoalFromATemplate() throws Exception {
        // Puts welcome text and a video on the object the store returns for engagement 1 before
        // the screen opens in start mode.
        store.find("engagements", 1).put("welcome_text", "Welcome to your rehab").put("welcome_video", "guid-1");
        ClientCheckIn checkIn = open(1, ClientCheckIn.MODE_START);
        ListView list = checkIn.findViewById(R.id.list);
        waitFor(() -> row(list, "Welcome Video") != null);
        row(list, "Welcome Video").findViewById(R.id.action_button).performClick();
        // The action button swaps a WelcomeScreen into the fragment container; the message wait
        // then checks that its text has been bound.
        waitFor(() -> checkIn.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WelcomeScreen);
        waitFor(() -> "Welcome to your rehab".equals(((TextView) checkIn.findViewById(R.id.message)).getText().toString()));

        // Saving from the welcome screen records a welcome view and returns to the step list,
        // which now offers Goal Selection.
        shadowOf(checkIn).clickMenuItem(R.id.menu_save);
        waitFor(() -> row((ListView) checkIn.findViewById(R.id.list), "Goal Selection") != null);
        // Exactly one record, so a single save must post the view only once.
        assertEquals(1, store.all("welcome_views").size());
        // The list is looked up again each time because the fragment in the container changes
        // between steps.
        row((ListView) checkIn.findViewById(R.id.list), "Goal Selection").findViewById(R.id.action_button).performClick();
        // The same list id now belongs to the template list, and one adapter entry means the
        // template load has finished.
        waitFor(() -> {
            ListView templates = checkIn.findViewById(R.id.list);
            return templates.getAdapter() != null && templates.getAdapter().getCount() == 1;
        });
        ListView templates = checkIn.findViewById(R.id.list);
        assertEquals("Lose weight", ((TextView) templates.getAdapter().getView(0, null, templates)).getText().toString());
        // Picking the only template, position 0, stores it as engagement 1's goal and brings the
        // check-in fragment back.
        templates.performItemClick(null, 0, 0);
        waitFor(() -> store.findBy("engagement_goals", "engagement_id", 1) != null);
        assertEquals("Lose weight", store.findBy("engagement_goals", "engagement_id", 1).getString("text"));
        waitFor(() -> checkIn.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ClientCheckInFragment);
    }

    @Test
    public void browsesTheGamePlanByDateAndOpensThatDaysCheckIn() throws Exception {
        // A seven-day workout starting today with its progression on day 2, plus a published
        // document, so the plan lists both Step-ups and Eat well.
        JSONObject workout = store.save("workouts", new JSONObject().put("engagement_id", 1).put("name", "Knee strength")
                .put("schedule_type", 1).put("total_days", 7).put("start_date", LocalDate.now().toString()));
        store.save("progressions", new JSONObject().put("workout_id", workout.get("id")).put("name", "Step-ups")
                .put("days", new JSONArray().put(2)).put("exercises", new JSONArray()));
        store.save("content_documents", new JSONObject().put("id", 950).put("name", "Eat well").put("document_type", 1));
        store.save("engagement_documents", new JSONObject().put("engagement_id", 1).put("health_document_id", 950).put("is_published", true));
        Engagement plan = openEngagement(true, 3);
        waitFor(() -> row((ListView) plan.findViewById(R.id.list), "Step-ups") != null);
        ListView list = plan.findViewById(R.id.list);
        assertTrue(row(list, "Eat well") != null);
        // Day 2 of a plan starting today is tomorrow, so tapping Step-ups starts a check-in Intent
        // dated today plus one day and scoped to the engagement.
        row(list, "Step-ups").performClick();
        Intent day = shadowOf(plan).getNextStartedActivity();
        assertEquals(LocalDate.now().plusDays(1).toString(), day.getStringExtra("date"));
        assertEquals(ClientCheckIn.FOR_ENGAGEMENT, day.getIntExtra("is_for", -1));
    }

    @Test
    public void anEmptyCustomGoalIsRefused() throws Exception {
        // Opens goal selection directly on engagement 1 to try adding a custom goal with no text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EngagementGoalSelectionActivity.class).putExtra("engagement_id", 1);
        EngagementGoalSelectionActivity screen = Robolectric.buildActivity(EngagementGoalSelectionActivity.class, intent).setup().get();
        waitFor(() -> ((ListView) screen.findViewById(R.id.list)).getAdapter() != null);
        // Add and then confirm without typing anything: the screen must toast the error and store
        // no goal.
        screen.findViewById(R.id.add).performClick();
        confirm();
        waitForToast("The goal needs a text");
        assertNull(store.findBy("engagement_goals", "engagement_id", 1));
    }

    /**
     * Builds and sets up a ClientCheckIn for an engagement in the given mode, then idles the main
     * looper so posted work runs; callers still wait for rows that load asynchronously.
     */
    private static ClientCheckIn open(int engagementId, int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientCheckIn.class)
                .putExtra("is_for", ClientCheckIn.FOR_ENGAGEMENT).putExtra("id", engagementId).putExtra("mode", mode);
        ClientCheckIn checkIn = Robolectric.buildActivity(ClientCheckIn.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return checkIn;
    }

    /**
     * Reads the text of the TextView with that id inside a row; the cast fails if the view is not
     * a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
