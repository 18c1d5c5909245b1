/*
 * Covers intake forms from both sides: the practitioner sends one from the engagement's intake tab
 * and deletes one, and the client fills one in IntakeEdit, submits it or is stopped by missing
 * required fields. Client tests first store an intake through assignedIntake, which copies the
 * form of a stored intake_forms entry, then open IntakeEdit with the engagement and the intake
 * passed as JSON extras. Form fields are found by their tags in form_container, and answers are
 * read back from the stored intake's form array by field_guid. There is no @Before; each test
 * signs in as the role it needs.
 */
package com.selsario.app.engagement;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selsario.app.R;
import com.selsario.app.client.IntakeEdit;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.utils.SelsarioMaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;

import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.openEngagement;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntakeJobsTest {

    /**
     * JUnit builds the test class anew for each test, so each test gets its own rule, whose store
     * the assertions read.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    private IntakeListFragment list(Engagement screen) {
        return (IntakeListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.engagement_content);
    }

    private Fragment child(IntakeListFragment list) {
        // The intake tab shows its forms in a child container; callers wait until a fragment is
        // there.
        waitFor(() -> list.getChildFragmentManager().findFragmentById(R.id.intakeFrame) != null);
        return list.getChildFragmentManager().findFragmentById(R.id.intakeFrame);
    }

    private IntakeEditFragment openAsClient(JSONObject intake) throws Exception {
        signInAs("client");
        // The engagement extra carries only its id; the intake goes in as its full JSON text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntakeEdit.class)
                .putExtra("engagement", "{\"id\":1}").putExtra("intake", intake.toString());
        IntakeEdit screen = Robolectric.buildActivity(IntakeEdit.class, intent).setup().get();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return (IntakeEditFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private JSONObject assignedIntake(int eformId) throws Exception {
        JSONObject eform = api.store().findBy("intake_forms", "eform_id", eformId);
        // The form array is copied by reparsing its text, so the intake gets its own array rather
        // than sharing the one in the intake_forms record; submitted starts as false.
        return api.store().save("intakes", new JSONObject().put("engagement_id", 1)
                .put("intake", new JSONObject().put("id", eformId).put("name", "Intake"))
                .put("form", new JSONArray(eform.getJSONArray("form").toString())).put("submitted", false));
    }

    private String answer(JSONObject intake, String guid) {
        JSONArray form = intake.optJSONArray("form");
        for (int i = 0; i < form.length(); i++) {
            // A field that has no value gives the string "null" from String.valueOf; null itself
            // is returned only when no field has the guid.
            if (form.optJSONObject(i).optString("field_guid").equals(guid)) return String.valueOf(form.optJSONObject(i).opt("value"));
        }
        return null;
    }

    @Test
    public void practitionerSendsAnIntakeForm() throws Exception {
        signInAs("practitioner");
        Engagement screen = openEngagement(false, 1);
        IntakeListFragment list = list(screen);
        // Adding an assessment shows IntakeInviteFragment in the child container.
        list.addNewAssessment();
        IntakeInviteFragment invite = (IntakeInviteFragment) child(list);
        // Waits for both the intake choices and the default subject, so the selection and save
        // work on a loaded form.
        waitFor(() -> invite.intake.getSpinner().getAdapter() != null && invite.subject.getText().length() > 0);

        // Position 2 picks General Intake, which the store then holds with six form fields.
        invite.intake.setSelection(2);
        invite.save();
        // The saved invite redraws the tab, so the wait is for a new list that holds one row.
        waitFor(() -> list(screen) != list && list(screen).list.getAdapter().getCount() == 1);

        JSONObject intake = api.store().all("intakes").get(0);
        assertEquals("General Intake", intake.getJSONObject("intake").getString("name"));
        assertEquals("Please fill in your intake form", intake.getString("subject"));
        assertEquals(6, intake.getJSONArray("form").length());
        // The client, user 2, receives a message with the intake's subject.
        assertEquals("Please fill in your intake form", api.store().where("messages", "recipient_id", 2).get(0).getString("subject"));
    }

    @Test
    public void clientFillsAndSubmitsTheIntakeForm() throws Exception {
        JSONObject intake = assignedIntake(1);
        IntakeEditFragment edit = openAsClient(intake);
        Activity host = edit.getActivity();

        ((SelsarioMaterialEditText) edit.form_container.findViewWithTag("complaint")).setText("Sore knee");
        ((SelsarioMaterialEditText) edit.form_container.findViewWithTag("age")).setText("41");
        ((LabelledSpinner) edit.form_container.findViewWithTag("activity")).setSelection(3);
        ((SelsarioMaterialEditText) edit.form_container.findViewWithTag("activity_additional_value")).setText("Runs daily");

        // Clicking the sports field starts a picker for a result; the test replies with the same
        // identifier and one chosen option, which is stored as ["swimming"].
        edit.form_container.findViewWithTag("sports").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        Intent picked = new Intent().putExtra("identifier", pick.intent.getStringExtra("identifier"))
                .putExtra("selected", "[{\"label\":\"Swimming\",\"value\":\"swimming\"}]");
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        // the picker itself is not shown: its fonts are assets that Robolectric does not load
        DatePickerDialog picker = DatePickerDialog.newInstance(edit, 2024, 0, 5);
        // The picker's tag is set by reflection to injury_date, the field whose stored answer is
        // checked below; month index 0 is January.
        Field tag = android.app.Fragment.class.getDeclaredField("mTag");
        tag.setAccessible(true);
        tag.set(picker, "injury_date");
        edit.onDateSet(picker, 2024, 0, 5);

        edit.save();
        // IntakeEdit finishes after a successful submit, which marks the save as done.
        waitFor(host::isFinishing);

        JSONObject stored = api.store().find("intakes", intake.get("id"));
        assertTrue(stored.getBoolean("submitted"));
        assertEquals("Sore knee", answer(stored, "complaint"));
        // Spinner position 3 is stored as "high".
        assertEquals("high", answer(stored, "activity"));
        assertEquals("[\"swimming\"]", answer(stored, "sports"));
        assertEquals("2024-01-05", answer(stored, "injury_date"));
        assertEquals(8, api.store().findBy("messages", "recipient_id", 1).getInt("message_type")); // the practitioner's alert
    }

    @Test
    public void requiredIntakeFieldsStopTheSubmit() throws Exception {
        JSONObject intake = assignedIntake(1);
        IntakeEditFragment edit = openAsClient(intake);
        // Saving an untouched form must fail the required-field checks.
        edit.save();

        assertEquals("Fix errors before saving", ShadowToast.getTextOfLatestToast());
        LabelledSpinner activity = (LabelledSpinner) edit.form_container.findViewWithTag("activity");
                // The activity spinner shows the Required error label.
                assertEquals("Required", activity.getErrorLabel().getText().toString());
        assertFalse(edit.getActivity().isFinishing());
        // The stored intake stays unsubmitted, and the screen stays open.
        assertFalse(api.store().find("intakes", intake.get("id")).getBoolean("submitted"));
    }

    @Test
    public void practitionerDeletesAnIntake() throws Exception {
        assignedIntake(2);
        signInAs("practitioner");
        Engagement screen = openEngagement(false, 1);
        waitFor(() -> list(screen).list.getAdapter().getCount() == 1);
        // The first intake is deleted through the adapter; nothing is removed until confirm
        // accepts the dialog.
        list(screen).adapter.delete(list(screen).intakeList.get(0));
        confirm();
        waitForToast("Deleted Successfully");
        assertTrue(api.store().all("intakes").isEmpty());
    }
}
