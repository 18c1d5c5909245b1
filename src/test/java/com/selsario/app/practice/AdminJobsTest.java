/*
 * Drives the practice admin's screens under Robolectric against the ApiServerRule server and
 * checks both what each screen shows and what lands in the server's store. The screens covered are
 * locations, practitioners, intro videos, practice creation, enrollment, intake forms and the
 * recommendation share. A typical test builds a list activity, waits for its rows and builds the
 * editor from the intent the list launched. It then fills fields, taps the done menu item and
 * hands the editor's result code back to the list to see it refresh. The @Before sign-in as
 * practice admin runs before every test, so each screen loads practice 1's data.
 */
package com.selsario.app.practice;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.eform.EFormList;
import com.selsario.app.testing.ApiServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.loaded;
import static com.selsario.app.testing.TestSupport.signIn;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Admin and content library screens of practice 1, signed in as its practice admin. */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own rule, and
     * all store lookups below go through api.store().
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInAdmin() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "practitioner@example.com", "practitioner1", "practice_admin");
    }

    /**
     * Returns the adapter's row count, or -1 while no adapter is set, so a condition such as
     * count(...) == 1 stays false until the list has loaded instead of throwing on a null adapter.
     */
    private static int count(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void locationNeedsRequiredFieldsThenIsListed() throws Exception {
        // The location list starts with one row; a save with only a name must be refused, and
        // after city and zip are filled the record is stored under practice 1.
        LocationList list = Robolectric.buildActivity(LocationList.class).setup().get();
        waitFor(() -> count(list.listView) == 1);
        list.add.performClick();
        // The editor is started for a result, so this same intent is reused at the end to deliver
        // RESULT_EDIT_SUCCESS back to the list.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        LocationEdit edit = Robolectric.buildActivity(LocationEdit.class, add).setup().get();
        loaded();
        edit.name.setText("North Branch");
        // City and zip are still empty, so the done item must be refused with the required-fields
        // toast.
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        assertEquals("Please enter all required fields marked with *", ShadowToast.getTextOfLatestToast());

        edit.city.setText("Shelbyville");
        edit.zipcode.setText("54321");
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        // The store is read only once the editor is finishing, which marks the save as done.
        waitFor(edit::isFinishing);
        JSONObject saved = api.store().findBy("locations", "name", "North Branch");
        assertEquals("Shelbyville", saved.getString("city"));
        assertEquals(1, saved.getInt("practice_id"));

        // After the success result is delivered, the list must grow from one row to two with the
        // new location.
        shadowOf(list).receiveResult(add, LocationEdit.RESULT_EDIT_SUCCESS, null);
        waitFor(() -> count(list.listView) == 2);
    }

    @Test
    public void practitionerTitleEditedFromTheList() throws Exception {
        PractitionerList list = Robolectric.buildActivity(PractitionerList.class).setup().get();
        ListView listView = list.findViewById(R.id.list);
        // There is one practitioner row; tapping it must start the editor with id 1, the same user
        // whose title is later checked in the users table.
        waitFor(() -> count(listView) == 1);
        tapRow(listView, 0);
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(1, edit.getIntExtra("id", -1));

        PractitionerEdit editor = Robolectric.buildActivity(PractitionerEdit.class, edit).setup().get();
        loaded();
        editor.title.setText("Sports physio");
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        waitFor(editor::isFinishing);
        assertEquals("Sports physio", api.store().find("users", 1).getString("practitioner_title"));

        // After the result, the row is rebuilt through the adapter's getView, and its title view
        // must show the edited title.
        shadowOf(list).receiveResult(edit, PractitionerEdit.RESULT_EDIT_SUCCESS, null);
        waitFor(() -> "Sports physio".equals(((TextView) listView.getAdapter().getView(0, null, listView)
                .findViewById(R.id.title)).getText().toString()));
    }

    @Test
    public void introVideoAddedAndAnotherDeleted() throws Exception {
        WrapperVideoList list = Robolectric.buildActivity(WrapperVideoList.class).setup().get();
        waitFor(() -> count(list.listView) == 1);
        list.add.performClick();
        // Unlike the location list, this add button uses a plain start, so the intent is read with
        // getNextStartedActivity and no result is delivered back.
        Intent add = shadowOf(list).getNextStartedActivity();
        WrapperVideoEdit edit = Robolectric.buildActivity(WrapperVideoEdit.class, add).setup().get();
        loaded();
        edit.title.setText("Cool-down intro");
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        waitFor(edit::isFinishing);
        assertEquals(1, api.store().findBy("wrapper_videos", "title", "Cool-down intro").getInt("practice_id"));

        // Row 0 holds the pre-existing "Warm-up intro" video, and its delete control is found by
        // the "delete" tag. After confirm() answers the dialog, the wait needs both that record
        // gone from the store and the list back at one row.
        list.listView.getAdapter().getView(0, null, list.listView).findViewWithTag("delete").performClick();
        confirm();
        waitFor(() -> api.store().findBy("wrapper_videos", "title", "Warm-up intro") == null && count(list.listView) == 1);
    }

    @Test
    public void createdPracticeNeedsItsFieldsAndCanBePicked() throws Exception {
        // Name and city alone are refused with the required-fields toast; adding the zip lets the
        // creation screen finish.
        PracticeCreate create = Robolectric.buildActivity(PracticeCreate.class).setup().get();
        create.name.setText("Harbor Sports Clinic");
        create.city.setText("Portland");
        shadowOf(create).clickMenuItem(R.id.menu_done);
        assertEquals("Please enter all required fields marked with *", ShadowToast.getTextOfLatestToast());
        create.zipcode.setText("97201");
        shadowOf(create).clickMenuItem(R.id.menu_done);
        waitFor(create::isFinishing);

        PracticeList picker = Robolectric.buildActivity(PracticeList.class).setup().get();
        // This is the new practice's row index: with two practices stored after the save it is 1,
        // so the picker must show more than one row before that row is tapped.
        int created = api.store().all("practices").size() - 1; // the newest is listed last
        waitFor(() -> count(picker.list) > created);
        tapRow(picker.list, created);
        // Picking a row returns RESULT_OK with the chosen practice as a JSON string in the
        // "selected" extra, whose main_center object carries the zip entered above.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        JSONObject selected = new JSONObject(shadowOf(picker).getResultIntent().getStringExtra("selected"));
        assertEquals("Harbor Sports Clinic", selected.getString("name"));
        assertEquals("97201", selected.getJSONObject("main_center").getString("zipcode"));
    }

    @Test
    public void enrollClientsShowsTheSignupLink() {
        EnrollClients screen = Robolectric.buildActivity(EnrollClients.class).setup().get();
        // The signup link is filled in after setup, so the test waits for the text view to end
        // with the expected signup path rather than reading it once.
        waitFor(() -> screen.signup_url.getText().toString().endsWith("/signup/example-physio"));
    }

    @Test
    public void intakeFormsListed() {
        EFormList screen = Robolectric.buildActivity(EFormList.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // Two intake forms are listed, and row 0's name view must read the first form's name.
        waitFor(() -> count(list) == 2);
        assertEquals("General Intake", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void recommendationSharedWithTheStoreLink() {
        RecommendSelsaRio screen = Robolectric.buildActivity(RecommendSelsaRio.class).setup().get();
        // Building the screen is enough, since during setup it launches a share chooser and
        // finishes itself. The ACTION_SEND intent sits inside the chooser under EXTRA_INTENT, and
        // its text must end with the app's store id.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.selsario.app"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void locationTappedWhileTheListReloadsOpensIt() throws Exception {
        LocationList list = Robolectric.buildActivity(LocationList.class).setup().get();
        waitFor(() -> count(list.listView) == 1);
        // The id of row 0 is read before the list is made to reload.
        int first = ((JSONObject) list.listView.getAdapter().getItem(0)).getInt("id");
        list.add.performClick();
        // The success result is delivered and row 0 is tapped at once, with no wait in between.
        // The editor must still open with the id captured above, and the final wait lets the list
        // settle back to one row.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, LocationEdit.RESULT_EDIT_SUCCESS, null);
        tapRow(list.listView, 0);
        assertEquals(first, shadowOf(list).getNextStartedActivityForResult().intent.getIntExtra("id", 0));
        waitFor(() -> count(list.listView) == 1);
    }
}
