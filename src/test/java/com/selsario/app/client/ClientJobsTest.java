/*
 * Runs the client's main journeys against the stub API store: home counters and check-in, logging
 * other movement, acquiring and starting a QuickStart, browsing workouts, alerts and contacting
 * the practitioner. Each test seeds extra records, builds the first screen with Robolectric, then
 * follows each started intent by building the next screen from it, since started activities are
 * only recorded, not launched. The store is used both to seed data and to check what a screen
 * saved.
 */
package com.selsario.app.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.conversation.ChatActivity;
import com.selsario.app.engagement.client.ClientCheckIn;
import com.selsario.app.engagement.client.ProgressionPlay;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.stubserver.Store;
import com.wdullaer.materialdatetimepicker.TypefaceHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;

import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.find;
import static com.selsario.app.testing.TestSupport.row;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.started;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The client's jobs, signed in as the seed client (game plan 1, practice 1, QuickStart 722). */
@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    private Store store;

    @Before
    public void signInAsClient() throws Exception {
        signInAs("client");
        store = api.store();
    }

    @Test
    public void homeCountsTwoCheckInsAndItsTileOpensTheProgramsInCheckInMode() throws Exception {
        // One goal, one habit, and a QuickStart workout starting today with its progression are
        // added so the home counters reach the values checked below.
        store.save("engagement_goals", new JSONObject().put("engagement_id", 1).put("text", "Walk again"));
        store.save("habits", new JSONObject().put("engagement_id", 1).put("text", "Ice the knee"));
        JSONObject quickStart = store.save("workouts", new JSONObject().put("client_id", 2).put("quickstart_id", 722)
                .put("name", "Desk break").put("schedule_type", 2).put("start_date", LocalDate.now().toString()));
        store.save("progressions", new JSONObject().put("workout_id", quickStart.get("id")).put("name", "Rolls").put("schedule_type", 2));

        ClientHome home = Robolectric.buildActivity(ClientHome.class).setup().get();
        waitFor(() -> "2".equals(home.checkinCount.getText().toString()));
        assertEquals("2", home.startCount.getText().toString());
        home.checkIn.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // The check-in tile opens the program list with mode 4, which the list passes on to the
        // check-in screen.
        assertEquals(4, started.getIntExtra("mode", -1));

        ClientProgramList programs = Robolectric.buildActivity(ClientProgramList.class, started).setup().get();
        waitFor(() -> programs.listView.getAdapter() != null);
        assertEquals(3, programs.listView.getAdapter().getCount()); // game plan, seed group, QuickStart
        // Clicks the third row, the QuickStart, which should open the check-in screen for it with
        // the same mode.
        programs.listView.performItemClick(null, 2, 2);
        Intent checkIn = shadowOf(programs).getNextStartedActivity();
        assertEquals(ClientCheckIn.class.getName(), checkIn.getComponent().getClassName());
        assertEquals(2, checkIn.getIntExtra("is_for", -1));
        assertEquals(4, checkIn.getIntExtra("mode", -1));
    }

    @Test
    public void logsThirtyMinutesOfAnotherActivityAndSeesTheWeekChange() throws Exception {
        ClientHome home = Robolectric.buildActivity(ClientHome.class).setup().get();
        waitFor(() -> home.graph.getVisibility() == View.VISIBLE);
        home.graph.performClick();
        ClientWeeklyMovement week = started(home, ClientWeeklyMovement.class);
        // Nothing has been logged for the week yet.
        assertEquals("0 / 30 points \n0 / 150 mins/week", week.mobility_text.getText().toString());
        week.findViewById(R.id.add_other_activity_id).performClick();
        // The other activity screen is started for a result, which the test feeds back by hand
        // below.
        Intent request = shadowOf(week).getNextStartedActivityForResult().intent;

        OtherMovementActivities other = Robolectric.buildActivity(OtherMovementActivities.class, request).setup().get();
        // Submitting with no minutes entered is refused with a toast, and the screen stays open.
        shadowOf(other).clickMenuItem(R.id.menu_done);
        waitForToast("Enter the minutes of at least one activity");
        other.mobility.setText("30");
        shadowOf(other).clickMenuItem(R.id.menu_done);
        waitFor(other::isFinishing);

        // Robolectric does not pass results between activities, so the other screen's result
        // intent is handed to the week screen here.
        shadowOf(week).receiveResult(request, Activity.RESULT_OK, shadowOf(other).getResultIntent());
        // Thirty minutes takes the week to 30 of 150 minutes and to 6 of 30 points, 20% either
        // way, which the mobility percentage shows.
        assertEquals("6 / 30 points \n30 / 150 mins/week", week.mobility_text.getText().toString());
        assertEquals("Mobility :  20%", week.mobility_percentage_text.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void acquiresAQuickStartSetsItsStartDateAndTracksItsWorkout() throws Exception {
        // The QuickStart starts unpublished, so the list first shows its empty message.
        store.find("programs", 722).put("is_publish", false);
        ActivityController<QuickStarts> controller = Robolectric.buildActivity(QuickStarts.class).setup();
        QuickStarts quickStarts = controller.get();
        waitFor(() -> quickStarts.noQuickstarts.getVisibility() == View.VISIBLE);
        store.find("programs", 722).put("is_publish", true);
        // Pausing and resuming makes the screen load again, and this time it sees the published
        // QuickStart.
        controller.pause().resume();
        waitFor(() -> row(quickStarts.list, "Desk break") != null);
        assertEquals(View.VISIBLE, quickStarts.list.getVisibility());
        row(quickStarts.list, "Desk break").performClick();

        QuickStartView view = started(quickStarts, QuickStartView.class);
        view.findViewById(R.id.acquire).performClick();
        confirm();
        waitFor(view::isFinishing);
        // The acquired workout record is kept so its start date can be checked once a date is
        // picked.
        JSONObject acquired = store.findBy("workouts", "quickstart_id", 722);

        // After acquiring, the list is loaded again and the same row now opens the progression
        // list instead of the QuickStart view.
        controller.pause().resume();
        waitFor(() -> "QuickStarts".contentEquals(quickStarts.getSupportActionBar().getTitle()));
        row(quickStarts.list, "Desk break").performClick();
        // Robolectric can't load the picker's font from the library's assets: hand it one
        Field fonts = TypefaceHelper.class.getDeclaredField("cache");
        // The field is not accessible, so it is opened by reflection; get(null) reads it as a
        // static field.
        fonts.setAccessible(true);
        ((SimpleArrayMap<String, Typeface>) fonts.get(null)).put("Roboto-Medium", Typeface.DEFAULT);
        QuickStartProgressionList opener = started(quickStarts, QuickStartProgressionList.class);
        // The screen shows its date picker under the tag date_picker, and the test calls the
        // picker's listener directly rather than going through the dialog.
        DatePickerDialog picker = (DatePickerDialog) opener.getFragmentManager().findFragmentByTag("date_picker");
        LocalDate today = LocalDate.now();
        // java.time months run 1 to 12, so one is taken off to pass the zero-based month the
        // listener is given.
        picker.getOnDateSetListener().onDateSet(picker, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        waitFor(opener::isFinishing);
        // Picking today stores it as the acquired workout's start date in yyyy-MM-dd form and
        // closes the screen.
        assertEquals(today.toString(), acquired.getString("start_date"));

        // With the date set, the screen starts the check-in with the same is_for value the
        // check-in tile used in the first test.
        Intent started = shadowOf(opener).getNextStartedActivity();
        assertEquals(2, started.getIntExtra("is_for", -1));
        ClientCheckIn checkIn = Robolectric.buildActivity(ClientCheckIn.class, started).setup().get();
        ListView rows = checkIn.findViewById(R.id.list);
        waitFor(() -> row(rows, "Duration: 5 mins") != null);
        row(rows, "Duration: 5 mins").findViewById(R.id.play).performClick();
        ProgressionPlay player = started(checkIn, ProgressionPlay.class);
        // Runs the pending main looper tasks so the player is ready before its track button is
        // clicked.
        ShadowLooper.idleMainLooper();
        player.findViewById(R.id.track).performClick();
        // The tracking choices are in the dialog's custom view, and its first child holds the Did
        // it button.
        ViewGroup buttons = (ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom);
        find(buttons.getChildAt(0), "Did it").performClick();
        // The test waits for the single track record, then checks that it stores has_tracked as 3.
        waitFor(() -> store.all("progression_tracks").size() == 1);
        assertEquals(3, store.all("progression_tracks").get(0).getInt("has_tracked"));
    }

    @Test
    public void browsesAllWorkoutsAndViewsOnesProgressions() throws Exception {
        // The workout gets an explicit id so the progression can point to it through workout_id.
        store.save("workouts", new JSONObject().put("engagement_id", 1).put("name", "Knee strength").put("id", 900));
        store.save("progressions", new JSONObject().put("workout_id", 900).put("name", "Step-ups")
                .put("exercises", new JSONArray().put(new JSONObject().put("exercise_id", 701).put("name", "Goblet squat"))));
        AllWorkouts all = Robolectric.buildActivity(AllWorkouts.class).setup().get();
        ListView list = all.findViewById(R.id.list);
        waitFor(() -> row(list, "Knee strength") != null);
        // The new workout is listed alongside one the test did not add.
        assertTrue(row(list, "Knee rehab") != null);
        row(list, "Knee strength").performClick();

        WorkoutView workout = started(all, WorkoutView.class);
        waitFor(() -> row(workout.list, "Step-ups") != null);
        assertEquals("Knee strength", workout.getTitle().toString());
        row(workout.list, "Step-ups").findViewById(R.id.slide_show).performClick();
        ProgressionPlay player = started(workout, ProgressionPlay.class); // its exercise with the stored one's cues
        assertEquals(View.GONE, player.findViewById(R.id.no_cues_text).getVisibility());
    }

    @Test
    public void alertsOpenTheAssignedIntake() throws Exception {
        // An unsubmitted intake for engagement 1 is what the alerts screen lists as something to
        // fill in.
        store.save("intakes", new JSONObject().put("engagement_id", 1).put("submitted", false)
                .put("intake", new JSONObject().put("id", 1).put("name", "Knee intake")).put("form", new JSONArray()));
        ClientAlerts alerts = Robolectric.buildActivity(ClientAlerts.class).setup().get();
        waitFor(() -> row(alerts.list, "Fill in Knee intake") != null);
        // A messages alert is listed next to it, showing no new messages.
        assertTrue(row(alerts.list, "0 new message") != null);
        row(alerts.list, "Fill in Knee intake").performClick();
        Intent started = shadowOf(alerts).getNextStartedActivity();
        assertEquals(IntakeEdit.class.getName(), started.getComponent().getClassName());
        // The engagement is passed as a JSON string, so it is parsed to check that it is
        // engagement 1.
        assertEquals(1, new JSONObject(started.getStringExtra("engagement")).getInt("id"));
    }

    @Test
    public void theOnlyPractitionerOpensAtOnceAndChatStartsANewConversation() throws Exception {
        // With only one practitioner, the list starts the connect screen at once instead of
        // waiting for a choice.
        PractitionerList list = Robolectric.buildActivity(PractitionerList.class).setup().get();
        Connect connect = started(list, Connect.class);
        assertEquals("Connect to Pat Practitioner", connect.getTitle().toString());
        GridView grid = connect.findViewById(R.id.gridview);
        // The first tile starts a chat with no existing conversation, marked by conversation_id
        // -1, addressed to user 1; the default of 0 makes a missing extra fail.
        grid.performItemClick(null, 0, 0);
        Intent chat = shadowOf(connect).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(-1, chat.getIntExtra("conversation_id", 0));
        assertEquals(1, chat.getIntExtra("target_user_id", 0));
        // The third tile needs a phone number, so for this practitioner it starts nothing and
        // shows a toast instead.
        grid.performItemClick(null, 2, 2);
        assertFalse(shadowOf(connect).getNextStartedActivity() != null);
        assertEquals("User has no phone registered", ShadowToast.getTextOfLatestToast());
    }
}
