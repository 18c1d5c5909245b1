/*
 * Exercises the engagement assessment screens against the fake server. A practitioner creates,
 * edits and deletes assessments and their media, and a client views one read-only. A standalone
 * list shows an engagement's assessments, and the 3D maps screen saves one for a client's active
 * engagement. The helpers find the list fragment in the engagement screen and the editor nested in
 * it; the editor lookup waits because that child fragment appears only after a tap or add. Saving
 * or reloading swaps in a new list fragment, so tests wait for the instance to change before
 * reading rows.
 */
package com.selsario.app.engagement;

import android.content.Intent;
import android.view.View;

import com.selsario.app.R;
import com.selsario.app.maps3d.Maps3D;
import com.selsario.app.testing.ApiServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.openEngagement;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AssessmentJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInAsPractitioner() throws Exception {
        // Each test starts as the practitioner, and the client test signs in again after seeding
        // its record.
        signInAs("practitioner");
    }

    private AssessmentListFragment list(Engagement screen) {
        return (AssessmentListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.engagement_content);
    }

    private AssessmentEditFragment editor(AssessmentListFragment list) {
        waitFor(() -> list.getChildFragmentManager().findFragmentById(R.id.assessmentFrame) != null);
        return (AssessmentEditFragment) list.getChildFragmentManager().findFragmentById(R.id.assessmentFrame);
    }

    private JSONObject storedAssessment() {
        // Returns the first row of the store's assessments table, which the tests read after a
        // save.
        return api.store().all("assessments").get(0);
    }

    @Test
    public void practitionerRecordsAssessmentWithImageThenDeletesImageAndVideo() throws Exception {
        Engagement screen = openEngagement(false, 2);
        AssessmentListFragment list = list(screen);
        list.addNewAssessment();
        AssessmentEditFragment edit = editor(list);

        edit.save();
        // An empty form is refused with a toast and posts nothing.
        assertEquals("Fix errors before proceeding", ShadowToast.getTextOfLatestToast());
        assertTrue(api.store().all("assessments").isEmpty());

        edit.assessment_title.setText("Knee check");
        edit.assessment_note.setText("Swelling is down");
        // Months are zero-based here: month 2 with day 3 is stored as 2024-03-03.
        edit.onDateSet(null, 2024, 2, 3);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "knee.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        edit.uploadImage();
        // The picked file is written to the cache so the path handed to onContentChosen exists,
        // and it then appears as one image in the editor.
        edit.onContentChosen(image.getPath());
        waitFor(() -> edit.images_container.getChildCount() == 1);
        edit.save();
        // Saving reloads the engagement screen with a new list fragment, so the test waits for a
        // different instance holding one row.
        waitFor(() -> list(screen) != list && list(screen).list.getAdapter().getCount() == 1);

        JSONObject saved = storedAssessment();
        assertEquals("Knee check", saved.getString("assessment_name"));
        assertEquals("2024-03-03", saved.getString("assessment_date"));
        // The uploaded image is stored as media of type 1.
        assertEquals(1, saved.getJSONArray("media").getJSONObject(0).getInt("media_type"));

        // a video recorded earlier joins the image; both are deleted, image first
        saved.getJSONArray("media").put(new JSONObject().put("media_type", 2).put("guid", ""));
        AssessmentListFragment before = list(screen);
        // getData reloads the screen with an empty callback, and waiting for a new list fragment
        // shows that the reload has replaced it.
        screen.getData(() -> {
        });
        waitFor(() -> list(screen) != before);
        tapRow(list(screen).list, 0);
        AssessmentEditFragment again = editor(list(screen));
        waitFor(() -> again.videos_container.getChildCount() == 1 && again.images_container.getChildCount() == 1);
        again.images_container.getChildAt(0).findViewById(R.id.delete_media).performClick();
        // Each delete needs its confirmation dialog, and the image leaves its container once
        // confirmed.
        confirm();
        again.videos_container.getChildAt(0).findViewById(R.id.delete_media).performClick();
        confirm();
        assertEquals(0, again.images_container.getChildCount());
        again.save();
        // Saving after both deletes leaves the stored media array empty.
        waitFor(() -> storedAssessment().optJSONArray("media").length() == 0);
    }

    @Test
    public void deletedAssessmentLeavesTheList() throws Exception {
        api.store().save("assessments", new JSONObject().put("engagement_id", 1).put("assessment_name", "Old")
                .put("media", new JSONArray()));
        Engagement screen = openEngagement(false, 2);
        waitFor(() -> list(screen).list.getAdapter().getCount() == 1);
        // The delete goes through the adapter with the first loaded assessment and needs
        // confirmation. Afterwards both the list and the store are empty.
        list(screen).adapter.delete(list(screen).assessmentList.get(0));
        confirm();
        waitForToast("Deleted Successfully");
        assertEquals(0, list(screen).list.getAdapter().getCount());
        assertTrue(api.store().all("assessments").isEmpty());
    }

    @Test
    public void clientViewsAssessmentReadOnly() throws Exception {
        api.store().save("assessments", new JSONObject().put("engagement_id", 1).put("assessment_name", "Gait")
                .put("assessment_note", "Even stride").put("media", new JSONArray()));
        signInAs("client");
        // The client opens the same engagement with true as the first argument, and the add button
        // is hidden.
        Engagement screen = openEngagement(true, 2);
        waitFor(() -> list(screen).list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, list(screen).fab.getVisibility());
        tapRow(list(screen).list, 0);
        AssessmentEditFragment view = editor(list(screen));
        assertEquals("Even stride", view.assessment_note.getText().toString());
        // The note is shown, but the save and image upload buttons are hidden, so the client
        // cannot change the record.
        assertEquals(View.GONE, view.saveButton.getVisibility());
        assertEquals(View.GONE, view.uploadImageButton.getVisibility());
    }

    @Test
    public void standaloneListShowsTheEngagementsAssessments() throws Exception {
        api.store().save("assessments", new JSONObject().put("engagement_id", 1).put("assessment_name", "Posture")
                .put("assessment_date", "2024-05-01").put("media", new JSONArray()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssessmentListActivity.class).putExtra("engagement_id", 1);
        AssessmentListActivity screen = Robolectric.buildActivity(AssessmentListActivity.class, intent).setup().get();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        // The standalone activity hosts the list fragment in its own container and loads the
        // assessments of the engagement id it is given.
        AssessmentListFragment fragment = (AssessmentListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Posture", ((JSONObject) fragment.list.getAdapter().getItem(0)).getString("assessment_name"));
    }

    @Test
    public void maps3dSavesAnAssessmentOfTheClientsEngagementAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Maps3D.class)
                .putExtra("client", new JSONObject().put("id", 2).put("active_engagement_id", 1).toString());
        Maps3D screen = Robolectric.buildActivity(Maps3D.class, intent).setup().get();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        // Here the editor is the screen's fragment directly, with no list around it.
        AssessmentEditFragment edit = (AssessmentEditFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        edit.assessment_note.setText("Lunge matrix");
        // Month 0 is January under the same zero-based months as in the first test.
        edit.onDateSet(null, 2024, 0, 9);
        edit.save();
        // Saving finishes Maps3D. The record is named 3DMAPS without a title being typed, and it
        // is attached to engagement 1, the client's active engagement.
        waitFor(screen::isFinishing);
        assertEquals("3DMAPS", storedAssessment().getString("assessment_name"));
        assertEquals(1, storedAssessment().getInt("engagement_id"));
    }
}
