/*
 * Drives the details screen for the client with id 2 as a signed-in practitioner. It runs against
 * the stub server the rule starts for each test, and checks that server's store after each job.
 * open() builds the screen and waits for its three tabs. page() waits until a fragment of the
 * wanted type has its view up, then returns it. The tests act through adapters, menus and dialogs
 * and poll with waitFor, because replies only land when the main looper is idled.
 */
package com.selsario.app.practitioner.client;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.engagement.InviteClient;
import com.selsario.app.message.SendEmail;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.user.UserProfileEditFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.shown;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.started;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** One client's details: game plans (close, add), groups, connect, and an invited client's profile. */
@RunWith(RobolectricTestRunner.class)
public class ClientDetailsJobsTest {

    /**
     * Each test gets a newly started server, so the plan closed and added here stays out of the
     * other tests.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInAsPractitioner() throws Exception {
        signInAs("practitioner");
    }

    private static ClientDetails open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientDetails.class).putExtra("client_id", 2);
        ClientDetails details = Robolectric.buildActivity(ClientDetails.class, intent).setup().get();
        // A count of three tabs is taken as the sign that the screen has loaded. The first test
        // reads the label of the tab at index 2.
        waitFor(() -> details.tabs.getTabCount() == 3);
        return details;
    }

    private static <T extends Fragment> T page(ClientDetails details, Class<T> type) {
        // Polls because fragments are attached only as the looper runs. shown() skips a fragment
        // whose view is still null, so the second call returns the same fragment the condition
        // found.
        waitFor(() -> shown(details.getSupportFragmentManager(), type) != null);
        return shown(details.getSupportFragmentManager(), type);
    }

    @Test
    public void practitionerClosesGamePlanThenAddsNewOne() throws Exception {
        ClientDetails details = open();
        assertEquals("Groups", details.tabs.getTabAt(2).getText().toString());
        EngagementListFragment plans = page(details, EngagementListFragment.class);
        ListView list = plans.listView;
        waitForRows(list, 1);
        // The test expects add to stay hidden while the listed plan is active, and to show once
        // that plan is closed.
        assertEquals(View.GONE, plans.add.getVisibility());

        ((EngagementListFragment.ListAdapter) list.getAdapter()).onSwipeButtonClicked("close", (JSONObject) list.getAdapter().getItem(0));
        confirm();
        // Waits on both the store and the UI. optBoolean defaults to true, so a plan whose
        // is_active field is missing still counts as active here.
        waitFor(() -> !api.store().find("engagements", 1).optBoolean("is_active", true) && plans.add.getVisibility() == View.VISIBLE);

        plans.add.performClick();
        // started() waits for the next started intent, asserts it targets InviteClient, and sets
        // that screen up from it.
        InviteClient invite = started(details, InviteClient.class);
        // A non-empty subject shows the invite form has loaded before done is pressed.
        waitFor(() -> invite.subject.getText().length() > 0);
        shadowOf(invite).clickMenuItem(R.id.menu_done);
        waitForToast("New game plan created successfully!");
        // Client 2 now has two plans: the closed one and the new one.
        assertEquals(2, api.store().where("engagements", "client_id", 2).size());
    }

    @Test
    public void practitionerSeesClientGroupsAndConnectsByEmailNotByPhone() {
        ClientDetails details = open();
        details.pager.setCurrentItem(2);
        ListView groups = (ListView) page(details, GroupListFragment.class).getView();
        // Waits for exactly one group, since the adapter starts empty while the request is in
        // flight.
        waitFor(() -> groups.getAdapter().getCount() == 1);
        assertEquals("Morning walkers", ((JSONObject) groups.getAdapter().getItem(0)).optString("name"));

        details.pager.setCurrentItem(1);
        GridView tiles = (GridView) page(details, ConnectFragment.class).getView();
        // A null view is enough for the grid's click listener here. Position 1 must start
        // SendEmail and position 2 must only toast, as the assertions below check.
        tiles.performItemClick(null, 1, 1);
        Intent email = shadowOf(details).getNextStartedActivity();
        assertEquals(SendEmail.class.getName(), email.getComponent().getClassName());
        assertEquals(2, email.getIntExtra("target_user_id", -1));
        tiles.performItemClick(null, 2, 2);
        assertEquals("User has no phone registered", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity consumes intents, and the email intent was already taken. A null
        // here therefore means the phone tile started nothing.
        assertFalse(shadowOf(details).getNextStartedActivity() != null);
    }

    @Test
    public void invitedClientsProfileIsSavedAfterTheScreenIsRecreated() throws Exception {
        // Sets the client inactive before the screen is built, which is the invited-client case
        // this test covers.
        api.store().find("users", 2).put("active", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientDetails.class).putExtra("client_id", 2).putExtra("landing_tab", 3);
        ActivityController<ClientDetails> controller = Robolectric.buildActivity(ClientDetails.class, intent).setup();
        // Waits for the profile page, so the recreation below happens with that fragment already
        // in place.
        page(controller.get(), UserProfileEditFragment.class);
        // recreate() destroys and rebuilds the activity. The fragment looked up next belongs to
        // the new instance, and its save must still reach user 2.
        controller.recreate();
        UserProfileEditFragment profile = page(controller.get(), UserProfileEditFragment.class);
        // The new fragment refills its fields from the server; the test waits for the first name
        // before editing.
        waitFor(() -> profile.first_name.getText().toString().equals("Casey"));
        profile.insurance.setText("Acme Health");
        profile.getView().findViewById(R.id.save).performClick();
        waitForToast("Saved Successfully");
        assertEquals("Acme Health", api.store().find("users", 2).optString("insurance"));
    }
}
