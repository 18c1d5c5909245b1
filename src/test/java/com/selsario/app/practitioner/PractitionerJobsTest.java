/*
 * Follows an alert from the client's side to the practitioner's. The client picks a goal, which
 * must show up as one alert on the practitioner home and as a row in the alerts list. Tapping that
 * row must open the engagement and mark the message read. A second test sends an email to all
 * clients from the connect screen by feeding the composer's result straight into onActivityResult,
 * then checks the store and the client list route.
 */
package com.selsario.app.practitioner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.client.EngagementGoalSelectionActivity;
import com.selsario.app.engagement.ClientList;
import com.selsario.app.engagement.Engagement;
import com.selsario.app.message.MailComposer;
import com.selsario.app.testing.ApiServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.started;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The practitioner's alerts and connect screens. */
@RunWith(RobolectricTestRunner.class)
public class PractitionerJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInAsPractitioner() throws Exception {
        signInAs("practitioner");
    }

    @Test
    public void clientsGoalChoiceAlertsThePractitionerWhoOpensItsGamePlan() throws Exception {
        // This replaces the @Before sign-in, so the goal is chosen as the client of engagement 1
        // before switching back.
        signInAs("client");
        EngagementGoalSelectionActivity selection = Robolectric.buildActivity(EngagementGoalSelectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EngagementGoalSelectionActivity.class).putExtra("engagement_id", 1)).setup().get();
        ListView templates = selection.findViewById(R.id.list);
        waitForRows(templates, 1);
        // Tapping row 0 picks its template, and the screen finishing marks the choice as made.
        templates.performItemClick(null, 0, 0);
        waitFor(selection::isFinishing);

        signInAs("practitioner");
        PractitionerHome home = Robolectric.buildActivity(PractitionerHome.class).setup().get();
        waitFor(() -> home.alerts.getVisibility() == View.VISIBLE);
        assertEquals("1", home.alertsCount.getText().toString());
        home.alerts.performClick();
        PractitionerAlerts alerts = started(home, PractitionerAlerts.class);
        ListView list = alerts.list;
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount()); // chats, the alert, messages
        // Row 1 is the alert, between the chats row and the messages row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Casey Client chose the goal \"Lose weight\" in Knee rehab", ((TextView) row.findViewById(R.id.text)).getText().toString());

        row.performClick();
        Intent opened = shadowOf(alerts).getNextStartedActivity();
        assertEquals(Engagement.class.getName(), opened.getComponent().getClassName());
        // engagement_id travels as a String in this intent, not an int.
        assertEquals("1", opened.getStringExtra("engagement_id"));
        // getBooleanExtra defaults to true here, so this passes only when for_client is explicitly
        // set to false.
        assertFalse(opened.getBooleanExtra("for_client", true));
        // The alert is fetched once, and the wait watches its read_datetime, which must be filled
        // in after the row is tapped.
        JSONObject alert = api.store().findBy("messages", "message_type", 6);
        waitFor(() -> !alert.isNull("read_datetime"));
    }

    @Test
    public void practitionerMailsAllClientsAndOpensClientsToConnect() throws Exception {
        PractitionerConnect connect = Robolectric.buildActivity(PractitionerConnect.class).setup().get();
        connect.findViewById(R.id.email_all_clients).performClick();
        assertEquals(MailComposer.class.getName(), shadowOf(connect).getNextStartedActivity().getComponent().getClassName());
        // The count of messages to recipient 2 is taken before sending, so exactly one new message
        // can be checked afterwards.
        int before = api.store().where("messages", "recipient_id", 2).size();
        // The composer's result is fed in directly with request code 300 and subject and body
        // extras, as if MailComposer had returned them.
        connect.onActivityResult(300, Activity.RESULT_OK, new Intent().putExtra("subject", "Closed Monday").putExtra("body", "<p>See you Tuesday.</p>"));
        waitForToast("Email sent to all clients of the practice.");
        assertEquals(before + 1, api.store().where("messages", "recipient_id", 2).size());

        connect.findViewById(R.id.clients).performClick();
        Intent clients = shadowOf(connect).getNextStartedActivity();
        assertEquals(ClientList.class.getName(), clients.getComponent().getClassName());
        // The clients button must open ClientList with the ROUTE_CLIENT_CONNECT route.
        assertEquals(ClientList.ROUTE_CLIENT_CONNECT, clients.getIntExtra("target_route", -1));
    }
}
