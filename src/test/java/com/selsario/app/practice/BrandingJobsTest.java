/*
 * Exercises the practitioner's branding screens for practice 1 under Robolectric against the
 * ApiServerRule server. The screens are practice details and logo, the description with its image
 * list, the welcome video, conditions treated, services offered and the video tips list. File
 * pickers are bypassed by calling each screen's onContentChosen with a path from file(). The
 * camera is bypassed by writing the captured file and delivering the result by hand. Assertions
 * read the server's store after a screen finishes or its views change, and list editors hand
 * RESULT_EDIT_SUCCESS back to their list.
 */
package com.selsario.app.practice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.utils.activity.WebViewer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.loaded;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The BrandingTools screens against the API server, signed in as the practitioner of practice 1. */
@RunWith(RobolectricTestRunner.class)
public class BrandingJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInPractitioner() throws Exception {
        signInAs("practitioner");
    }

    /**
     * Writes a few fixed bytes into the app cache directory under the given name, replacing any
     * earlier file of that name, and returns the file. The same bytes serve as logo, image and
     * video content.
     */
    static File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return file;
    }

    @Test
    public void detailsAndLogoSaved() throws Exception {
        PracticeDetails details = Robolectric.buildActivity(PracticeDetails.class).setup().get();
        // Edits start only after the name loaded from the server is shown in the form.
        waitFor(() -> details.name.getText().toString().equals("Example Physio"));
        // An empty name must be rejected with the "Validation Errors" toast.
        details.name.setText("");
        shadowOf(details).clickMenuItem(R.id.menu_done);
        assertEquals("Validation Errors", ShadowToast.getTextOfLatestToast());

        details.name.setText("Example Physio & Rehab");
        // Spinner position 2 is expected to be stored as practice_type 2.
        details.practice_type.setSelection(2);
        // The file is handed straight to the screen as if it came from a picker. The delete button
        // turning visible shows the logo is in place before the save is tapped.
        details.onContentChosen(file("logo.png").getPath());
        waitFor(() -> details.delete_logo.getVisibility() == View.VISIBLE);
        shadowOf(details).clickMenuItem(R.id.menu_done);
        waitFor(details::isFinishing);
        JSONObject practice = api.store().find("practices", 1);
        assertEquals("Example Physio & Rehab", practice.getString("name"));
        assertEquals(2, practice.getInt("practice_type"));
        assertTrue(practice.getBoolean("is_avatar_uploaded"));
        assertTrue(practice.getString("logo").endsWith("logo.png"));
    }

    @Test
    public void logoCapturedAcrossARecreatedScreenIsUploaded() throws Exception {
        // The controller is kept so the same screen can be recreated mid-flow, as on a
        // configuration change.
        ActivityController<PracticeDetails> controller = Robolectric.buildActivity(PracticeDetails.class).setup();
        waitFor(() -> controller.get().name.getText().toString().equals("Example Physio"));
        controller.get().upload_logo.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // This runs the work queued on the main looper by the dialog click, so the capture
        // activity has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The capture intent came from the first instance, but the result goes to the recreated
        // one. This covers an output file whose name was chosen before recreation.
        controller.recreate();
        PracticeDetails details = controller.get();
        waitFor(() -> details.name.getText().toString().equals("Example Physio"));
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // This creates the captured file in the captures folder of the cache dir, named after the
        // last segment of the EXTRA_OUTPUT uri, before the result is delivered.
        try (FileOutputStream out = new FileOutputStream(new File(details.getCacheDir(), "captures/" + uri.getLastPathSegment()))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
        }
        shadowOf(details).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> details.delete_logo.getVisibility() == View.VISIBLE);
    }

    @Test
    public void descriptionImageUploadedDeletedAndTextSaved() throws Exception {
        PracticeDescription screen = Robolectric.buildActivity(PracticeDescription.class).setup().get();
        ListView list = screen.mediaListView;
        waitForRows(list, 2); // header + footer
        screen.uploadImage.performClick();
        screen.onContentChosen(file("room.png").getPath());
        // One uploaded image adds a row between the header and the footer, so the count goes from
        // 2 to 3, and the stored media must have media_type 1.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(1, api.store().all("practice_media").get(0).getInt("media_type"));

        // Row 1 is the image row, since row 0 is the header. After confirm() answers the delete
        // dialog, the list drops back to header and footer and the store holds no media.
        list.getAdapter().getView(1, null, list).findViewById(R.id.delete_media).performClick();
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(api.store().all("practice_media").isEmpty());

        // The HTML must be stored unchanged as the practice description.
        screen.richDescription.setHtml("<p>Sports rehab</p>");
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        waitFor(screen::isFinishing);
        assertEquals("<p>Sports rehab</p>", api.store().find("practices", 1).getString("description"));
    }

    @Test
    public void welcomeVideoUploadedPublishedAndDeleted() throws Exception {
        WelcomeVideo screen = Robolectric.buildActivity(WelcomeVideo.class).setup().get();
        // Before any upload, the delete control is gone.
        waitFor(() -> screen.delete.getVisibility() == View.GONE);
        screen.onContentChosen(file("welcome.mp4").getPath());
        // the video host is polled 10 s after the upload
        waitFor(() -> {
            // Each check moves the main looper's clock on by 10 s, so the delayed poll gets to run
            // within a few checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return screen.publishToggle.getVisibility() == View.VISIBLE;
        });
        // The later is_publish and is_uploaded checks read this same object, fetched once here,
        // without looking it up again.
        JSONObject video = api.store().find("practices", 1).getJSONObject("welcome_video");
        assertTrue(video.getBoolean("is_uploaded"));

        screen.publishToggle.performClick();
        // The toggle label must change to UnPublish once the video is published.
        waitFor(() -> screen.publishToggle.getText().toString().equals("UnPublish"));
        assertTrue(video.getBoolean("is_publish"));

        screen.delete.performClick();
        confirm();
        // Deleting the video must bring back the upload control and clear is_uploaded.
        waitFor(() -> screen.upload.getVisibility() == View.VISIBLE);
        assertFalse(video.getBoolean("is_uploaded"));
    }

    @Test
    public void conditionAddedAndListed() throws Exception {
        ConditionsTreated list = Robolectric.buildActivity(ConditionsTreated.class).setup().get();
        waitForRows(list.listView, 1);
        list.add.performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        // The add intent carries no id extra, unlike the one a row tap sends in the last test.
        assertFalse(add.hasExtra("id"));

        ConditionTreatedEdit edit = Robolectric.buildActivity(ConditionTreatedEdit.class, add).setup().get();
        loaded();
        edit.title.setText("Neck pain");
        edit.description.setText("<p>Desk posture</p>");
        edit.is_publish.setChecked(true);
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        waitFor(edit::isFinishing);
        // The editor itself must set RESULT_EDIT_SUCCESS before finishing, and the new condition
        // must be stored published under practice 1.
        assertEquals(ConditionTreatedEdit.RESULT_EDIT_SUCCESS, shadowOf(edit).getResultCode());
        JSONObject saved = api.store().findBy("conditions_treated", "title", "Neck pain");
        assertTrue(saved.getBoolean("is_publish"));
        assertEquals(1, saved.getInt("practice_id"));

        // Once the result reaches the list, the list must go from one row to two.
        shadowOf(list).receiveResult(add, ConditionTreatedEdit.RESULT_EDIT_SUCCESS, null);
        waitFor(() -> list.listView.getAdapter().getCount() == 2);
    }

    @Test
    public void serviceWithoutTitleRefusedByServerThenAdded() throws Exception {
        ServicesOffered screen = Robolectric.buildActivity(ServicesOffered.class).setup().get();
        waitForRows(screen.listView, 1);
        screen.add.performClick();
        // Confirming the add dialog with an empty title is not blocked on the screen; the server's
        // refusal reaches the user as the "title is required" toast.
        confirm();
        waitForToast("title is required");

        screen.add.performClick();
        // The latest dialog's view is the text field that holds the new service title.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Dry needling");
        confirm();
        // The list must grow from one row to two, and the service must be stored under practice 1.
        waitFor(() -> screen.listView.getAdapter().getCount() == 2);
        assertEquals(1, api.store().findBy("services_offered", "title", "Dry needling").getInt("practice_id"));
    }

    @Test
    public void videoTipOpensInWebViewer() {
        EngagingVideos screen = Robolectric.buildActivity(EngagingVideos.class).setup().get();
        ListView list = screen.listView;
        // Row 3 is tapped straight after setup with no wait, so the tip rows must already be there
        // when setup returns. That row must open WebViewer with its title and url extras.
        tapRow(list, 3);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Lighting", viewer.getStringExtra("title"));
        assertEquals("https://wistia.com/library/down-and-dirty-lighting-kit", viewer.getStringExtra("url"));
    }

    @Test
    public void conditionTappedWhileTheListReloadsOpensIt() throws Exception {
        ConditionsTreated list = Robolectric.buildActivity(ConditionsTreated.class).setup().get();
        waitForRows(list.listView, 1);
        int first = ((JSONObject) list.listView.getAdapter().getItem(0)).getInt("id");
        list.add.performClick();
        // The success result is delivered and row 0 is tapped without waiting. The editor must
        // open with the id read before, and the list then settles back to one row.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, ConditionTreatedEdit.RESULT_EDIT_SUCCESS, null);
        tapRow(list.listView, 0);
        assertEquals(first, shadowOf(list).getNextStartedActivityForResult().intent.getIntExtra("id", 0));
        waitForRows(list.listView, 1);
    }
}
