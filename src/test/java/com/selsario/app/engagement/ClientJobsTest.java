package com.selsario.app.engagement;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.selsario.app.R;
import com.selsario.app.testing.ApiServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInAsPractitioner() throws Exception {
        signInAs("practitioner");
    }

    private static JSONObject row(ClientList list, int position) {
        return (JSONObject) list.adapter.getItem(position);
    }

    /** The position of the seed client (id 2) in the list, -1 when it is not listed. */
    private static int seedClient(ClientList list) {
        for (int i = 0; i < list.adapter.getCount(); i++) if (row(list, i).optInt("id") == 2) return i;
        return -1;
    }

    @Test
    public void practitionerInvitesClientToProgramFindsAndReinvitesThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteClient.class).putExtra("invite_to_group", false);
        InviteClient invite = Robolectric.buildActivity(InviteClient.class, intent).setup().get();
        waitFor(() -> invite.subject.getText().length() > 0);
        invite.email.setText("sam@example.com");
        shadowOf(invite).clickMenuItem(R.id.menu_done);
        waitForToast("Invitation sent successfully");
        JSONObject user = api.store().findBy("users", "email", "sam@example.com");
        assertFalse(user.getBoolean("active"));
        assertEquals(1, api.store().where("engagements", "client_id", user.get("id")).size());

        ClientList list = Robolectric.buildActivity(ClientList.class).setup().get();
        waitFor(() -> list.adapter != null);
        list.search.setText("sam");
        list.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.adapter.getCount() == 1 && "sam@example.com".equals(row(list, 0).optString("email")));

        list.adapter.onSwipeButtonClicked("resend-invitation", row(list, 0));
        waitForToast("Invitation re-sent successfully");
        assertEquals(2, api.store().where("messages", "recipient_id", user.get("id")).size());
    }

    @Test
    public void practitionerOpensGamePlanHidesClientAndFindsThemUnderHiddenFilter() throws Exception {
        ActivityController<ClientList> controller = Robolectric.buildActivity(ClientList.class).setup();
        ClientList list = controller.get();
        waitFor(() -> list.adapter != null && seedClient(list) >= 0);
        list.listView.performItemClick(null, seedClient(list) + 1, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(Engagement.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("engagement_id"));

        list.adapter.onSwipeButtonClicked("toggle_visibility", row(list, seedClient(list)));
        waitForToast("Visibility changed successfully");
        waitFor(() -> seedClient(list) == -1);

        // opened before ClientList has its first filter answer: no filter value yet
        Intent filterIntent = new Intent(RuntimeEnvironment.getApplication(), ClientFilter.class).putExtra("client_type", (String) null);
        ClientFilter filter = Robolectric.buildActivity(ClientFilter.class, filterIntent).setup().get();
        waitFor(() -> filter.my_clients.getSpinner().getAdapter() != null);
        filter.hiddenClients.setChecked(true);
        shadowOf(filter).clickMenuItem(R.id.menu_search);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertEquals("hidden", shadowOf(filter).getResultIntent().getStringExtra("client_type"));

        list.onActivityResult(444, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        controller.pause().resume();
        waitFor(() -> list.adapter.getCount() == 1 && seedClient(list) == 0);
        assertTrue(api.store().find("roles", 3).getBoolean("is_hidden"));

        // the seed client has signed up already
        list.adapter.onSwipeButtonClicked("resend-invitation", row(list, 0));
        waitForToast("Client has already joined");
    }
}
