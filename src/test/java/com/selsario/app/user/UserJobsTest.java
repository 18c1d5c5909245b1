/*
 * Robolectric tests that drive the user-account screens against the rule's record store, always
 * signed in as the practitioner. Each test fills in fields and taps the done menu item or save
 * button. It then waits for the asynchronous save to finish and reads the stored record back to
 * check what the screen sent. Input checks that fail before any request are read from the latest
 * toast at once. Server replies are awaited with waitFor or waitForToast.
 */
package com.selsario.app.user;

import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.testing.ApiServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule; its
     * store() is where the assertions read saved records.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInPractitioner() throws Exception {
        signInAs("practitioner");
    }

    /**
     * Reads user 1 from the store on each call, so an assertion after a save sees what the save
     * wrote, not an earlier copy.
     */
    private JSONObject practitioner() {
        return api.store().find("users", 1);
    }

    @Test
    public void changePasswordChecksTheEntriesThenSavesTheNewOne() {
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
        screen.current_password.setText("wrong-one");
        screen.new_password.setText("newpass1");
        screen.new_password_confirm.setText("newpass2");
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        // The toast is read without waiting, so the mismatch between the new password and its
        // confirmation is expected to be caught on the spot, before any request is sent.
        assertEquals("Passwords don't match. Please try again.", ShadowToast.getTextOfLatestToast());

        screen.new_password_confirm.setText("newpass1");
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        // A wrong current password is expected to come back from the server as a toast, which is
        // why this step waits; the screen must stay open after it.
        waitForToast("Current password is incorrect");
        assertFalse(screen.isFinishing());

        screen.current_password.setText("practitioner1");
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        waitFor(screen::isFinishing);
        // Only after a successful save does the screen finish with RESULT_EDIT_SUCCESS, and the
        // store then holds "newpass1".
        assertEquals(ChangePassword.RESULT_EDIT_SUCCESS, shadowOf(screen).getResultCode());
        assertEquals("newpass1", practitioner().optString("password"));
    }

    @Test
    public void changeEmailChecksTheTwoEntriesThenSaves() {
        ChangeEmail screen = Robolectric.buildActivity(ChangeEmail.class).setup().get();
        // The current email is expected to be filled in from the signed-in user before any input.
        assertEquals("practitioner@example.com", screen.current_email.getText().toString());
        screen.email.setText("pat@example.com");
        screen.email_confirm.setText("pat@example.org");
        screen.password.setText("practitioner1");
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        assertEquals("Emails don't match. Please try again.", ShadowToast.getTextOfLatestToast());

        screen.email_confirm.setText("pat@example.com");
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        waitFor(screen::isFinishing);
        assertEquals("pat@example.com", practitioner().optString("email"));
    }

    @Test
    public void ownProfileIsLoadedEditedAndSaved() {
        UserProfileEdit screen = Robolectric.buildActivity(UserProfileEdit.class).setup().get();
        // The profile loads asynchronously, so the fields are only usable once the first name
        // shows "Pat".
        waitFor(() -> screen.first_name.getText().toString().equals("Pat"));
        assertEquals(View.GONE, screen.email.getVisibility());
        assertEquals(View.GONE, screen.clientSpecific.getVisibility());
        screen.city.setText("Ogdenville");
        // Per the assertions below, gender position 2 is stored as "f" and timezone position 3 as
        // "Australia/Sydney".
        screen.gender.setSelection(2);
        screen.timezone.setSelection(3);
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        waitFor(screen::isFinishing);

        assertEquals("Ogdenville", practitioner().optString("city"));
        assertEquals("f", practitioner().optString("gender"));
        assertEquals("Australia/Sydney", practitioner().optString("timezone"));
        assertEquals("practitioner@example.com", practitioner().optString("email"));
    }

    @Test
    public void clientProfileIsEditedInsideAnotherScreen() {
        AtomicBoolean saved = new AtomicBoolean();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The fragment edits user 2, a client; the callback passed here is the only sign the test
        // gets that the save finished.
        UserProfileEditFragment fragment = UserProfileEditFragment.newInstance(2, () -> saved.set(true));
        // commitNow attaches the fragment synchronously, so its views exist before the wait below
        // reads them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.first_name.getText().toString().equals("Casey"));
        // For a client, unlike one's own profile, the email field and the client-specific section
        // are shown.
        assertEquals(View.VISIBLE, fragment.email.getVisibility());
        assertEquals(View.VISIBLE, fragment.clientSpecific.getVisibility());

        fragment.insurance.setText("Acme Health");
        fragment.email.setText("");
        fragment.save.performClick();
        // An empty email is expected to fail validation at once with the toast "Validation
        // Errors", with nothing saved.
        assertEquals("Validation Errors", ShadowToast.getTextOfLatestToast());

        fragment.email.setText("casey@example.com");
        // Runs whatever is queued on the main looper before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        fragment.save.performClick();
        waitFor(saved::get);
        JSONObject client = api.store().find("users", 2);
        assertEquals("Acme Health", client.optString("insurance"));
        assertEquals("casey@example.com", client.optString("email"));
    }

    @Test
    public void metricDefaultsAreLoadedAndSaved() {
        GlobalMetricSettings screen = Robolectric.buildActivity(GlobalMetricSettings.class).setup().get();
        // The defaults load asynchronously; "3" in sets marks that they have arrived.
        waitFor(() -> screen.sets.getText().toString().equals("3"));
        // The weight-unit spinner holds JSONObject items with a "label"; the stored default shows
        // as Kilograms.
        assertEquals("Kilograms", ((JSONObject) screen.weight_unit.getSpinner().getSelectedItem()).optString("label"));
        screen.reps.setText("12");
        // Position 2 is expected to be saved as "lb". Duration is left alone and must still read
        // "30" afterwards.
        screen.weight_unit.setSelection(2);
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        waitFor(screen::isFinishing);

        JSONObject settings = api.store().findBy("metric_settings", "user_id", 1);
        assertEquals("12", settings.optString("reps"));
        assertEquals("lb", settings.optString("weight_unit"));
        assertEquals("30", settings.optString("duration"));
    }

    @Test
    public void exerciseSearchPreferenceKeepsTheChosenPartner() {
        ExerciseSearchPreference screen = Robolectric.buildActivity(ExerciseSearchPreference.class).setup().get();
        // Partner rows are added only after the preferences load, and each row carries a switch
        // with id enabled.
        waitFor(() -> screen.partnerContainer.getChildCount() > 0);
        Switch partner = screen.partnerContainer.getChildAt(0).findViewById(R.id.enabled);
        assertFalse(partner.isChecked());
        partner.setChecked(true);
        screen.isFavorite.setChecked(true);
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        waitFor(screen::isFinishing);

        // A second, fresh screen shows that the choices were saved on the server, not just kept in
        // the first screen's views.
        ExerciseSearchPreference again = Robolectric.buildActivity(ExerciseSearchPreference.class).setup().get();
        waitFor(() -> again.partnerContainer.getChildCount() > 0);
        Switch shown = again.partnerContainer.getChildAt(0).findViewById(R.id.enabled);
        assertTrue(shown.isChecked());
        assertTrue(again.isFavorite.isChecked());
    }

    @Test
    public void templateSearchPreferenceIsSavedForPrograms() throws Exception {
        TemplateSearchPreference screen = Robolectric.buildActivity(TemplateSearchPreference.class).setup().get();
        waitFor(() -> screen.partnerContainer.getChildCount() > 0);
        Switch partner = screen.partnerContainer.getChildAt(0).findViewById(R.id.enabled);
        partner.setChecked(true);
        screen.myPrograms.setChecked(false);
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        waitFor(screen::isFinishing);

        // Template preferences are stored under program_search_preferences of the user's
        // search_preferences record.
        JSONObject prefs = api.store().findBy("search_preferences", "user_id", 1)
                .getJSONObject("program_search_preferences");
        assertFalse(prefs.getBoolean("my_programs"));
        assertEquals(1, prefs.getJSONArray("partners").length());
        // The partners array holds practice ids; the first one must name the practice whose label
        // the switched-on row showed.
        assertEquals(partner.getText().toString(),
                api.store().find("practices", prefs.getJSONArray("partners").get(0)).optString("name"));
    }
}
