package com.selsario.app.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.selsario.app.R;
import com.selsario.app.testing.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoPlayerActivityTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void videoGivenByGuidPlaysTheServersUrl() throws Exception {
        // as HomeFit and WorkFit send their welcome video: a guid only
        signInAs("client");
        Intent intent = new Intent()
                .putExtra("videos", "[{\"video_guid\":\"tutorial-getting-started\",\"name\":\"Welcome Video\"}]")
                .putExtra("loopPlayback", false).putExtra("show_only_landscape", false).putExtra("currentlyPlayingIndex", 0);
        FullScreenVideoPlayerActivity activity = Robolectric.buildActivity(FullScreenVideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_player_view));
        waitFor(() -> video.getVideoURIString() != null);
        assertEquals("http://127.0.0.1:" + api.server().port() + "/videos/tutorial-getting-started.mp4", video.getVideoURIString());
    }

    private FullScreenVideoPlayerActivity start() {
        // as ProgressionPlay hands over its exercises (request 777), here with ready URLs
        Intent intent = new Intent()
                .putExtra("videos", "[{\"url\":\"http://127.0.0.1/a.mp4\"},{\"url\":\"http://127.0.0.1/b.mp4\"}]")
                .putExtra("loopPlayback", false).putExtra("currentlyPlayingIndex", 0);
        return Robolectric.buildActivity(FullScreenVideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void playingPastTheLastVideoReturnsCompleted() {
        FullScreenVideoPlayerActivity activity = start();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_player_view));
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("http://127.0.0.1/b.mp4", video.getVideoURIString());
        video.getOnCompletionListener().onCompletion(null);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("completed", false));
        assertEquals(1, shadow.getResultIntent().getIntExtra("currentlyPlayingIndex", -1));
    }

    @Test
    public void backReturnsTheIndexToResumeAt() {
        FullScreenVideoPlayerActivity activity = start();
        activity.onBackPressed();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertFalse(shadow.getResultIntent().getBooleanExtra("completed", true));
        assertEquals(0, shadow.getResultIntent().getIntExtra("currentlyPlayingIndex", -1));
    }
}
