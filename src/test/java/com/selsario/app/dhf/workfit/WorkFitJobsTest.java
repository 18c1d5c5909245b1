/*
 * Checks WorkFit for the seed DHF-app client whose role carries a WorkFit practice. It covers the
 * home screen's title, welcome video and e-course link, and the feeling images in the sessions
 * list. Each test signs in through the @Before method and reads the screens the home screen
 * starts, waiting where they load asynchronously.
 */
package com.selsario.app.dhf.workfit;

import android.content.Intent;
import android.widget.ImageView;
import android.view.View;
import android.widget.VideoView;

import com.selsario.app.R;
import com.selsario.app.engagement.client.GroupList;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.utils.activity.FullScreenVideoPlayerActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.selsario.app.testing.TestSupport.signIn;
import static com.selsario.app.testing.TestSupport.started;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** WorkFit's jobs, signed in as the seed DHF-app client whose role carries a WorkFit practice. */
@RunWith(RobolectricTestRunner.class)
public class WorkFitJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInAsDhfClient() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "dhf@example.com", "dhf1", "client");
    }

    @Test
    public void homeShowsThePracticeAndWelcomeVideoAndOpensTheECourses() throws Exception {
        // Adding client 10 to group 1601 gives the e-course list exactly one group to pass on.
        api.store().find("groups", 1601).put("clients", new JSONArray().put(10));
        WorkFit home = Robolectric.buildActivity(WorkFit.class).setup().get();
        assertEquals("Example WorkFit", home.getSupportActionBar().getTitle());
        // The welcome video starts only after loading, so the test waits for a started activity
        // before taking it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(FullScreenVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // Building the player from that Intent and waiting for its URI shows that the welcome file
        // reaches the VideoView.
        VideoView player = Robolectric.buildActivity(FullScreenVideoPlayerActivity.class, video).setup().get().findViewById(R.id.video_player_view);
        waitFor(() -> String.valueOf(shadowOf(player).getVideoURIString()).endsWith("/videos/workfit-welcome.mp4"));

        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.ecourse));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The e-course item opens GroupList with the client's groups as a JSON array string extra,
        // and its one entry matches the group joined above.
        Intent courses = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupList.class.getName(), courses.getComponent().getClassName());
        assertEquals(1, new JSONArray(courses.getStringExtra("groups")).length());
    }

    @Test
    public void sessionsShowTheFeelingBeforeAndAfterAndItsChange() {
        WorkFit home = Robolectric.buildActivity(WorkFit.class).setup().get();
        home.findViewById(R.id.access).performClick();
        WorkfitSessions sessions = started(home, WorkfitSessions.class);
        waitForRows(sessions.sessionList, 2);
        // Row 0 shows a feeling that rose from 3 to 7, each drawn with its own image.
        View better = sessions.sessionList.getAdapter().getView(0, null, sessions.sessionList);
        assertEquals(R.drawable.feeling_3, shadowOf(((ImageView) better.findViewById(R.id.feeling_before)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.feeling_7, shadowOf(((ImageView) better.findViewById(R.id.feeling_after)).getDrawable()).getCreatedFromResId());
        View worse = sessions.sessionList.getAdapter().getView(1, null, sessions.sessionList);
        // Row 1 shows the diagonalarrow drawable in its improvement slot, the change image for
        // this session.
        assertEquals(R.drawable.diagonalarrow, shadowOf(((ImageView) worse.findViewById(R.id.improvement)).getDrawable()).getCreatedFromResId());
    }
}
