/*
 * Covers HomeFit's screens for the seed DHF-app client. These include the home graph with its
 * one-time welcome video, workout search, favourites and filters, playback, subscription purchase
 * and cancelling, family-plan invites, and the weekly movement target. Every test signs in through
 * the @Before method, then seeds or inspects the fake server's store through the rule. Each screen
 * is built from a plain Intent or from the Intent the previous screen started. The click helper
 * idles the main looper after a tap, and subscribe writes a subscription row for user 10 straight
 * into the store.
 */
package com.selsario.app.dhf.homefit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.client.ClientWeeklyMovement;
import com.selsario.app.dhf.DhfHome;
import com.selsario.app.payment.StripePayment;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.utils.PreferenceHelper;
import com.selsario.app.utils.activity.FullScreenVideoPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.next;
import static com.selsario.app.testing.TestSupport.signIn;
import static com.selsario.app.testing.TestSupport.started;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomeFit's jobs, signed in as the seed DHF-app client (user 10, dhf@example.com). */
@RunWith(RobolectricTestRunner.class)
public class HomeFitJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInAsDhfClient() throws Exception {
        // The store rows written and queried below use user_id 10 to match this sign-in.
        signIn(RuntimeEnvironment.getApplication(), "dhf@example.com", "dhf1", "client");
    }

    private static void click(ListView list, int position) {
        tapRow(list, position);
        // Idling the main Looper after the tap runs any work the row click posted, so a following
        // next() or started() can see the activity it started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void subscribe(int planId) throws Exception {
        // Plan 2 is the plan under which invites and unsubscribing work below, while plan 1 makes
        // the invite screen refuse as not a family plan.
        api.store().save("homefit_subscriptions", new JSONObject().put("user_id", 10).put("plan_id", planId).put("subscription_device", "a"));
    }

    @Test
    public void homeShowsTheWeeksRingsAndTheWelcomeVideoOnceThenSwitchesApp() throws Exception {
        // These two rows feed the mobility percentage asserted below: a 240-minute weekly target
        // and 35 mobility minutes logged today.
        api.store().save("movement_meter_configurations", new JSONObject().put("user_id", 10).put("duration_total", 240));
        api.store().save("movement_logs", new JSONObject().put("user_id", 10).put("date", LocalDate.now().toString()).put("mobility_duration", 35));
        HomeFit home = Robolectric.buildActivity(HomeFit.class).setup().get();
        // The graph turns visible only after the data loads, so the video and graph checks wait
        // for it.
        waitFor(() -> home.graph.getVisibility() == View.VISIBLE);
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(FullScreenVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The first HomeFit open starts the full-screen welcome video.
        assertTrue(video.getStringExtra("videos").contains("homefit-welcome"));
        home.graph.performClick();
        Intent weekly = shadowOf(home).getNextStartedActivity();
        // Tapping the graph opens the weekly view, with the week's points passed as a JSON string
        // extra.
        assertEquals(ClientWeeklyMovement.class.getName(), weekly.getComponent().getClassName());
        // 7 of the 14 mobility points (72 minutes) of the 240-minute weekly target
        assertEquals(50, new JSONObject(weekly.getStringExtra("current_week_movement_points")).getInt("mobility_percentage"));

        HomeFit again = Robolectric.buildActivity(HomeFit.class).setup().get();
        waitFor(() -> again.graph.getVisibility() == View.VISIBLE);
        // A second open starts nothing, so the welcome video is shown once, not on every visit.
        assertNull(shadowOf(again).getNextStartedActivity());
        again.onNavigationItemSelected(again.navigationView.getMenu().findItem(R.id.switch_app));
        assertEquals(DhfHome.class.getName(), next(again));
        // Switching app returns to DhfHome and clears the selected role held in preferences.
        assertNull(new PreferenceHelper(again).getSelectedRole());
    }

    @Test
    public void searchLeadsAPaidWorkoutToThePlansAndAFavouriteShowsUnderTheFilter() {
        HomeFitWorkouts screen = Robolectric.buildActivity(HomeFitWorkouts.class).setup().get();
        waitForRows(screen.list, 5);
        // The list's adapter is wrapped to carry a header, so the ListAdapter is unwrapped to
        // reach its objects and its swipe handler. Favouriting the third object writes one
        // move_favorites row for user 10.
        HomeFitWorkouts.ListAdapter adapter = (HomeFitWorkouts.ListAdapter) ((HeaderViewListAdapter) screen.list.getAdapter()).getWrappedAdapter();
        adapter.onSwipeButtonClicked("fav", adapter.getObjects().get(2));
        waitFor(() -> api.store().where("move_favorites", "user_id", 10).size() == 1);

        screen.search.setText("kettle");
        screen.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Counts come from the header-wrapping adapter and so include its header rows. Position 1
        // is the paid match, which opens the plans screen instead of playing.
        waitFor(() -> screen.list.getAdapter().getCount() == 2);
        click(screen.list, 1);
        assertEquals(HomeFitSubscriptions.class.getName(), next(screen));

        screen.search.setText("");
        screen.filter.performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The filter screen is started for result with request code 555.
        assertEquals(555, request.requestCode);
        HomeFitWorkoutFilters filters = Robolectric.buildActivity(HomeFitWorkoutFilters.class, request.intent).setup().get();
        ((CheckBox) filters.findViewById(R.id.show_favorites)).setChecked(true);
        // Ticking show favourites and pressing done sets the filter result, which is handed back
        // to the workouts screen.
        shadowOf(filters).clickMenuItem(R.id.menu_done);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filters).getResultIntent());
        waitFor(() -> screen.list.getAdapter().getCount() == 2);
        View row = screen.list.getAdapter().getView(1, null, screen.list);
        // Under the filter only the workout favourited above remains, shown with its favourite
        // marker visible.
        assertEquals("Core Strength", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.favorite).getVisibility());
    }

    @Test
    public void freeWorkoutPlaysItsVideoAndOpensItFullScreen() {
        HomeFitWorkouts workouts = Robolectric.buildActivity(HomeFitWorkouts.class).setup().get();
        waitForRows(workouts.list, 5);
        // Position 1 here is a free workout, so it starts the play screen directly instead of the
        // plans screen.
        click(workouts.list, 1);
        Intent open = shadowOf(workouts).getNextStartedActivity();
        HomeFitWorkoutPlay play = Robolectric.buildActivity(HomeFitWorkoutPlay.class, open).setup().get();
        assertEquals("Duration: 10 mins", play.duration.getText().toString());
        assertEquals(View.VISIBLE, play.mobility.getVisibility());
        // For this workout the mobility marker is shown and the power marker is hidden.
        assertEquals(View.GONE, play.power.getVisibility());
        // The video view turns visible once loaded. The full-screen button then starts the player
        // for result with code 777 and this workout's video.
        waitFor(() -> play.videoView.getVisibility() == View.VISIBLE);
        play.fullscreen_button.performClick();
        ShadowActivity.IntentForResult full = shadowOf(play).getNextStartedActivityForResult();
        assertEquals(777, full.requestCode);
        assertTrue(full.intent.getStringExtra("videos").contains("move-hip-flow"));
    }

    @Test
    public void subscriptionAttemptEndsUnpaidAndAStoredSubscriptionIsCancelled() throws Exception {
        HomeFitSubscriptions plans = Robolectric.buildActivity(HomeFitSubscriptions.class).setup().get();
        waitForRows(plans.list, 2);
        // Row 1 is the plan opened here, and it is opened again below once stored as subscribed.
        click(plans.list, 1);
        HomeFitSubscriptionDetails details = started(plans, HomeFitSubscriptionDetails.class);
        details.subscribeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Subscribing starts the card payment screen for result, and its token comes back through
        // the result below.
        ShadowActivity.IntentForResult payment = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(StripePayment.class.getName(), payment.intent.getComponent().getClassName());
        // The card step can't be paid here; the test hands back a token in its place.
        shadowOf(details).receiveResult(payment.intent, Activity.RESULT_OK, new Intent().putExtra("token", "tok_test"));
        waitForToast("The payment could not be completed");
        assertTrue(api.store().all("homefit_subscriptions").isEmpty());
        // When the payment fails, a toast shows, no subscription row is written and the details
        // screen stays open.
        assertFalse(details.isFinishing());

        // With plan 2 stored as user 10's subscription, the same details screen hides subscribe
        // and offers unsubscribe.
        subscribe(2);
        HomeFitSubscriptions again = Robolectric.buildActivity(HomeFitSubscriptions.class).setup().get();
        waitForRows(again.list, 2);
        click(again.list, 1);
        HomeFitSubscriptionDetails mine = started(again, HomeFitSubscriptionDetails.class);
        assertEquals(View.GONE, mine.subscribeButton.getVisibility());
        mine.unsubscribeButton.performClick();
        confirm();
        // Unsubscribing needs the confirmation dialog. After it the screen finishes and no
        // subscription is left in the store.
        waitFor(mine::isFinishing);
        assertTrue(api.store().all("homefit_subscriptions").isEmpty());
    }

    @Test
    public void familyPlanBuyerInvitesAMemberWhoIsThenListed() throws Exception {
        subscribe(2);
        HomeFitSubscriptionMembers members = Robolectric.buildActivity(HomeFitSubscriptionMembers.class).setup().get();
        // One member row is listed before any invite.
        waitForRows(members.list, 1);
        members.findViewById(R.id.invite).performClick();
        HomeFitSubscriptionInvite invite = started(members, HomeFitSubscriptionInvite.class);
        // The subject is filled once the invite screen has loaded, and the test waits for that
        // before sending.
        waitFor(() -> invite.subject.getText().length() > 0);
        invite.email.setText("client@example.com");
        shadowOf(invite).clickMenuItem(R.id.menu_done);
        // Done sends the invite to an existing seed client's email and closes the screen. A fresh
        // members screen then lists that client as its second row.
        waitFor(invite::isFinishing);

        HomeFitSubscriptionMembers after = Robolectric.buildActivity(HomeFitSubscriptionMembers.class).setup().get();
        waitForRows(after.list, 2);
        assertEquals("Casey Client", ((JSONObject) after.list.getAdapter().getItem(1)).getString("name"));
    }

    @Test
    public void inviteIsRefusedWithoutAFamilyPlan() throws Exception {
        subscribe(1);
        HomeFitSubscriptionInvite invite = Robolectric.buildActivity(HomeFitSubscriptionInvite.class).setup().get();
        // Plan 1 is not a family plan, so the screen refuses with a toast and never fills the
        // subject.
        waitForToast("Only the buyer of a family plan can invite members");
        assertEquals(0, invite.subject.getText().length());
    }

    @Test
    public void weeklyTargetSavedAtItsFirstChoiceThenChangedAndReadBack() throws Exception {
        MovementMeterSettings settings = Robolectric.buildActivity(MovementMeterSettings.class).setup().get();
        waitFor(() -> settings.duration_total_text.getText().toString().contains("240 minutes"));
        // The screen opens at spinner position 0 with 240 minutes shown, and saving without
        // changes writes that total for user 10.
        assertEquals(0, settings.duration_type.getSpinner().getSelectedItemPosition());
        shadowOf(settings).clickMenuItem(R.id.menu_done);
        waitFor(settings::isFinishing);
        assertEquals(240, api.store().findBy("movement_meter_configurations", "user_id", 10).getInt("duration_total"));

        MovementMeterSettings again = Robolectric.buildActivity(MovementMeterSettings.class).setup().get();
        waitFor(() -> again.duration_total_text.getText().toString().contains("240 minutes"));
        again.duration_type.setSelection(1);
        // Picking position 1 changes the total, and the Looper is idled so the selection handler
        // has run before 360 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("360", again.duration_total.getText().toString());
        shadowOf(again).clickMenuItem(R.id.menu_done);
        waitFor(again::isFinishing);

        MovementMeterSettings readBack = Robolectric.buildActivity(MovementMeterSettings.class).setup().get();
        waitFor(() -> readBack.duration_total_text.getText().toString().contains("360 minutes"));
        assertEquals(1, readBack.duration_type.getSpinner().getSelectedItemPosition());
        // The new choice reads back at position 1. The mobility share is 108 of 360 minutes, which
        // is 30%, the same share as the 72 minutes of the 240-minute target in the first test.
        assertEquals("108 mins / week", readBack.mobility_duration_total_hrs.getText().toString());
    }
}
