/*
 * Seeds the API store with two messages for recipient 1, only one of them unread, a published
 * welcome video on practice 1 and both assessment kinds on role 1, then signs in and builds the
 * practitioner home. The test checks the alerts badge. It checks that the video player starts with
 * the video's guid and a title built from the practice name. It also checks that the assessment
 * tile, with two kinds enabled, asks which one before opening the client list.
 */
package com.selsario.app.practitioner;

import android.content.Intent;
import android.view.View;

import com.selsario.app.engagement.ClientList;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.utils.activity.VideoPlayerActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.selsario.app.testing.TestSupport.clickInDialog;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PractitionerHomeTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void homeCountsAlertsPlaysWelcomeVideoAndOffersTheRolesAssessments() throws Exception {
        // Seeding happens before sign-in and before the screen is built, so the first load sees
        // it. The unread message of type 6 and the read one of type 9 give an expected alerts
        // count of 1.
        api.store().save("messages", new JSONObject().put("recipient_id", 1).put("message_type", 6)
                .put("subject", "Set a goal").put("engagement_id", 1).put("read_datetime", JSONObject.NULL));
        api.store().save("messages", new JSONObject().put("recipient_id", 1).put("message_type", 9)
                .put("subject", "Tracked").put("engagement_id", 1).put("read_datetime", "2024-01-02"));
        api.store().find("practices", 1).put("welcome_video", new JSONObject().put("guid", "welcome-1").put("is_publish", true));
        api.store().find("roles", 1).put("is_mat_assessment_enabled", true).put("is_dhf_assessment_enabled", true);
        signInAs("practitioner");

        PractitionerHome home = Robolectric.buildActivity(PractitionerHome.class).setup().get();
        waitFor(() -> home.alerts.getVisibility() == View.VISIBLE);
        assertEquals("1", home.alertsCount.getText().toString());
        // The welcome video player is started without any tap, as soon as the home has loaded.
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("welcome-1", video.getStringExtra("video_guid"));
        assertEquals("Welcome to Example Physio", video.getStringExtra("title"));

        // two kinds enabled: the tile asks which one
        assertEquals("ASSESSMENT", home.assessmentMaps3dText.getText().toString());
        home.assessmentMaps3d.performClick();
        // Choosing the "D.M.S" entry in the dialog must open ClientList with target_route 6.
        clickInDialog("D.M.S");
        Intent clients = shadowOf(home).getNextStartedActivity();
        assertEquals(ClientList.class.getName(), clients.getComponent().getClassName());
        assertEquals(6, clients.getIntExtra("target_route", -1));
    }
}
