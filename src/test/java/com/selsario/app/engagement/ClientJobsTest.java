/*
 * Drives the practitioner's client screens under Robolectric against the in-process API server of
 * ApiServerRule: inviting a client, searching for and re-inviting them, hiding clients and
 * bringing them back through the filter screen, and the filter's own choice of client type. Each
 * test signs in as the practitioner first, and its assertions read both the screens' adapters and
 * the server's store. Network answers are awaited with waitFor or settled. One test swaps
 * AndroidNetworking's OkHttp client by reflection, and the @After hook puts a plain client back
 * after every test.
 */
package com.selsario.app.engagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.androidnetworking.AndroidNetworking;
import com.selsario.app.R;
import com.selsario.app.testing.ApiServerRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The practitioner finds, invites, hides and filters clients (ClientList, ClientFilter, InviteClient). */
@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest {

    /**
     * JUnit builds the test class anew for each test, so each test gets a new rule; api.store() is
     * read to check what the screens sent.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * Runs before each test, so every screen opens with a practitioner session.
     */
    @Before
    public void signInAsPractitioner() throws Exception {
        signInAs("practitioner");
    }

    private static JSONObject row(ClientList list, int position) {
        // Adapter rows are taken as JSONObject; any other item type would fail here with a
        // ClassCastException.
        return (JSONObject) list.adapter.getItem(position);
    }

    /** The position of the seed client (id 2) in the list, -1 when it is not listed. */
    private static int seedClient(ClientList list) {
        // Scans every row in order; optInt gives 0 for a row without an id, so such a row never
        // matches and the result stays -1.
        for (int i = 0; i < list.adapter.getCount(); i++) if (row(list, i).optInt("id") == 2) return i;
        return -1;
    }

    @Test
    public void practitionerInvitesClientToProgramFindsAndReinvitesThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteClient.class).putExtra("invite_to_group", false);
        InviteClient invite = Robolectric.buildActivity(InviteClient.class, intent).setup().get();
        // Waits until the screen has filled in its subject field, so the email goes into a form
        // that has finished loading.
        waitFor(() -> invite.subject.getText().length() > 0);
        invite.email.setText("sam@example.com");
        shadowOf(invite).clickMenuItem(R.id.menu_done);
        waitForToast("Invitation sent successfully");
        // The invited user is created inactive and gets exactly one engagement, which the next two
        // assertions check.
        JSONObject user = api.store().findBy("users", "email", "sam@example.com");
        assertFalse(user.getBoolean("active"));
        assertEquals(1, api.store().where("engagements", "client_id", user.get("id")).size());

        ClientList list = Robolectric.buildActivity(ClientList.class).setup().get();
        waitFor(() -> list.adapter != null);
        list.search.setText("sam");
        // Setting the text alone is not what the test relies on to search; it fires the editor's
        // search action by hand.
        list.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.adapter.getCount() == 1 && "sam@example.com".equals(row(list, 0).optString("email")));

        list.adapter.onSwipeButtonClicked("resend-invitation", row(list, 0));
        waitForToast("Invitation re-sent successfully");
        // Two messages are expected for the user: the first invitation and the re-sent one.
        assertEquals(2, api.store().where("messages", "recipient_id", user.get("id")).size());
    }

    /** NetworkClient's OkHttp client from now on (null: a plain one). */
    private static void useClient(OkHttpClient client) throws Exception {
        // AndroidNetworking keeps its client in a private static field named client; because the
        // field is static, set is called with a null target.
        Field field = AndroidNetworking.class.getDeclaredField("client");
        field.setAccessible(true);
        field.set(null, client);
    }

    @After
    public void plainClient() throws Exception {
        // Runs after every test, so the delaying client set up by one test does not carry into the
        // next.
        useClient(null);
    }

    /** Until every answer on its way has landed: the list's and the filter's, whichever comes first. */
    private static void settled() {
        // Both conditions are needed: a call can be done on the OkHttp side while its callback
        // still waits in the main looper's queue.
        waitFor(() -> AndroidNetworking.getClient().dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Picks the filter on ClientFilter, opened from the list's filter icon, and lists by it. */
    private static void filter(ActivityController<ClientList> controller, boolean hidden) {
        // Opens the filter from the list, hands its result back by hand and waits for the list to
        // settle again.
        controller.get().filter.performClick();
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        ClientFilter filter = Robolectric.buildActivity(ClientFilter.class, request).setup().get();
        settled();
        filter.hiddenClients.setChecked(hidden);
        shadowOf(filter).clickMenuItem(R.id.menu_search);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // Robolectric does not pass the filter's result to the separately built list on its own,
        // so onActivityResult is called directly with the filter's result intent.
        controller.get().onActivityResult(444, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Pausing and resuming takes the list through onResume, which the test relies on to list
        // clients by the new filter.
        controller.pause().resume();
        settled();
    }

    @Test
    public void practitionerOpensGamePlanHidesTwoClientsAndShowsThemAgainUnderHiddenFilter() throws Exception {
        // Saves a second client with a client role in practice 1, so the list holds two clients:
        // Robin and the seed client.
        JSONObject robin = api.store().save("users", new JSONObject().put("name", "Robin Reed").put("email", "robin@example.com").put("active", true));
        api.store().save("roles", new JSONObject().put("user_id", robin.get("id")).put("practice_id", 1).put("role", new JSONObject().put("name", "client")));
        // client_list is answered a moment late, so the filter's answer comes first (as it mostly did for users)
        useClient(AndroidNetworking.getClient().newBuilder().addInterceptor(chain -> {
            // Parks the network thread for 100,000,000 ns, which is 100 ms, only for requests
            // whose path ends in /client_list; every request then goes on unchanged.
            if (chain.request().url().encodedPath().endsWith("/client_list")) LockSupport.parkNanos(100_000_000);
            return chain.proceed(chain.request());
        }).build());
        ActivityController<ClientList> controller = Robolectric.buildActivity(ClientList.class).setup();
        ClientList list = controller.get();
        settled();
        // The ListView position is the adapter index plus one; with the seed client at index 0 the
        // click goes to position 1.
        list.listView.performItemClick(null, seedClient(list) + 1, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(Engagement.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("engagement_id"));

        // Each pass hides row 0; once the first client is hidden the other moves up to row 0, so
        // two passes hide both clients.
        for (int hide = 0; hide < 2; hide++) {
            list.adapter.onSwipeButtonClicked("toggle_visibility", row(list, 0));
            settled();
        }
        assertEquals(0, list.adapter.getCount());

        filter(controller, true);
        // Under the hidden filter both clients that were just hidden are listed again.
        assertEquals(2, list.adapter.getCount());
        // the seed client has signed up already
        list.adapter.onSwipeButtonClicked("resend-invitation", row(list, seedClient(list)));
        waitForToast("Client has already joined");

        // each shown client leaves the hidden list; the swipe button offers to show the rest
        for (int left = 2; left > 0; left--) {
            // The count falls by one on each pass, 2 and then 1, because each client shown again
            // leaves the hidden list.
            assertEquals(left, list.adapter.getCount());
            assertEquals("{md-visibility}", list.adapter.getSwipeButtons(row(list, 0)).get(0).icon);
            list.adapter.onSwipeButtonClicked("toggle_visibility", row(list, 0));
            settled();
        }
        assertEquals(0, list.adapter.getCount());
        // The stored role with id 3 must have is_hidden false once every client has been shown
        // again.
        assertFalse(api.store().find("roles", 3).getBoolean("is_hidden"));

        filter(controller, false);
        // Back under the plain filter both clients are listed, the seed client among them.
        assertEquals(2, list.adapter.getCount());
        assertTrue(seedClient(list) >= 0);
    }

    @Test
    public void switchingFromAllPracticeClientsToHiddenKeepsHidden() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientFilter.class).putExtra("client_type", "all");
        ClientFilter filter = Robolectric.buildActivity(ClientFilter.class, intent).setup().get();
        // Waits until the screen has applied the "all" extra before changing the choice.
        waitFor(() -> filter.allPracticeClients.isChecked());
        filter.hiddenClients.setChecked(true);
        assertTrue(filter.hiddenClients.isChecked());
        // Checking hidden clients unchecks all practice clients, so only one of the two is checked
        // at a time.
        assertFalse(filter.allPracticeClients.isChecked());
        shadowOf(filter).clickMenuItem(R.id.menu_search);
        assertEquals("hidden", shadowOf(filter).getResultIntent().getStringExtra("client_type"));
    }
}
