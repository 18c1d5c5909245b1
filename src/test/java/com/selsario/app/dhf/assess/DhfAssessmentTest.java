/*
 * Drives the practitioner's DHF assessment flow against the fake server. A list screen of forms is
 * opened for client 2, each form is opened as a question screen started for result, and the saved
 * assessment is then read back from the store. Questions are found by view tags: number###switch
 * turns a section on and number###number###field holds its answers, so the tests depend on the ids
 * in the seed forms. Each test answers a form, hands the result back to the list screen through
 * the shadow and saves with the done menu item. One test refuses a decimal, and another rebuilds
 * the list screen while the form is open.
 */
package com.selsario.app.dhf.assess;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.selsario.app.R;
import com.selsario.app.engagement.AssessmentEditFragment;
import com.selsario.app.engagement.Engagement;
import com.selsario.app.testing.ApiServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.selsario.app.testing.TestSupport.openEngagement;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DhfAssessmentTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /** The practitioner's assessment forms for client 2, loaded. */
    private static ActivityController<DhfAssessment> formsOfClient2() throws Exception {
        signInAs("practitioner");
        // The client goes in as a JSON string extra holding both its id and its active engagement
        // id.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DhfAssessment.class)
                .putExtra("client", new JSONObject().put("id", 2).put("active_engagement_id", 1).toString());
        ActivityController<DhfAssessment> forms = Robolectric.buildActivity(DhfAssessment.class, start).setup();
        // The forms arrive asynchronously, so rows can only be tapped once an adapter is set. The
        // controller is returned rather than the activity so that a test can recreate the screen.
        waitFor(() -> forms.get().list.getAdapter() != null);
        return forms;
    }

    @Test
    public void practitionerFillsOneSectionSavesAndViewsItLater() throws Exception {
        DhfAssessment forms = formsOfClient2().get();
        tapRow(forms.list, 0);
        ShadowActivity.IntentForResult open = shadowOf(forms).getNextStartedActivityForResult();
        // Each form is opened for result under UPDATE_ASSESSMENT, and the kept IntentForResult is
        // reused to hand the answers back.
        assertEquals(DhfAssessmentQuestion.UPDATE_ASSESSMENT, open.requestCode);

        DhfAssessmentQuestion questions = Robolectric.buildActivity(DhfAssessmentQuestion.class, open.intent).setup().get();
        shadowOf(questions).clickMenuItem(R.id.menu_done);
        // Pressing done with no section switched on is refused with a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You need to select one of the sections"));

        View layout = questions.findViewById(R.id.assessment_question_layout);
        // Switching section 1 on is what the refused done lacked; its answers sit under the 1###1
        // and 1###2 field tags.
        layout.findViewWithTag("1###switch").performClick();
        RadioGroup toes = layout.findViewWithTag("1###1###field");
        // Picking the first radio choice is stored as the string true, and the text 40 is stored
        // as the integer 40, as the checks on the saved record show.
        toes.getChildAt(0).performClick();
        ((MaterialEditText) layout.findViewWithTag("1###2###field")).setText("40");
        shadowOf(questions).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());

        // The answers reach the list screen only through this result, which is given with the same
        // request Intent the list started.
        shadowOf(forms).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(questions).getResultIntent());
        shadowOf(forms).clickMenuItem(R.id.menu_done);
        // Done on the list posts the assessment, and the test waits for the screen to finish
        // before reading the store.
        waitFor(forms::isFinishing);

        JSONObject saved = api.store().all("assessments").get(0);
        // The mode value 4 is the one this flow writes. Section 0 of form 0 is marked assessed and
        // holds the two answers in question order.
        assertEquals(4, saved.getInt("assessment_mode"));
        JSONObject mobility = saved.getJSONArray("assessment_json").getJSONObject(0).getJSONArray("sections").getJSONObject(0);
        assertTrue(mobility.getBoolean("assessed"));
        assertEquals("true", mobility.getJSONArray("questions").getJSONObject(0).getString("value"));
        assertEquals(40, mobility.getJSONArray("questions").getJSONObject(1).getInt("value"));

        // viewed later from the game plan's assessments, read-only
        Engagement plan = openEngagement(false, 2);
        // The same client's engagement screen lists the assessment just saved, and tapping it
        // loads its details asynchronously.
        waitFor(() -> plan.findViewById(R.id.assessmentList) != null);
        tapRow(plan.findViewById(R.id.assessmentList), 0);
        waitFor(() -> plan.findViewById(R.id.assessment_details_id) != null
                && plan.findViewById(R.id.assessment_container_id).getVisibility() == View.VISIBLE);
        ((AssessmentEditFragment) plan.getSupportFragmentManager().findFragmentById(R.id.engagement_content)
                .getChildFragmentManager().findFragmentById(R.id.assessmentFrame)).showAssessmentDetails();
        // showAssessmentDetails, called directly on the nested editor fragment, starts an Intent
        // carrying previewMode true.
        Intent preview = shadowOf(plan).getNextStartedActivity();
        assertTrue(preview.getBooleanExtra("previewMode", false));
        DhfAssessment viewer = Robolectric.buildActivity(DhfAssessment.class, preview).setup().get();
        // The preview reuses the DhfAssessment screen and shows two rows.
        assertEquals(2, viewer.list.getAdapter().getCount());
    }

    @Test
    public void decimalIsRefusedAndTheAssessmentStaysOpenForCorrection() throws Exception {
        DhfAssessment forms = formsOfClient2().get();
        tapRow(forms.list, 0);
        Intent open = shadowOf(forms).getNextStartedActivityForResult().intent;
        DhfAssessmentQuestion questions = Robolectric.buildActivity(DhfAssessmentQuestion.class, open).setup().get();

        View layout = questions.findViewById(R.id.assessment_question_layout);
        layout.findViewWithTag("1###switch").performClick();
        ((RadioGroup) layout.findViewWithTag("1###1###field")).getChildAt(0).performClick();
        MaterialEditText depth = layout.findViewWithTag("1###2###field");
        // A decimal in this whole-number field blocks done: the screen stays open and the error
        // sits on the field itself.
        depth.setText("40.5");
        shadowOf(questions).clickMenuItem(R.id.menu_done);
        assertFalse(questions.isFinishing());
        assertNotNull(depth.getError());

        // Correcting the value to a whole number lets the same screen return OK without being
        // reopened.
        depth.setText("40");
        shadowOf(questions).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
    }

    @Test
    public void formAnsweredWhileTheListIsTurnedKeepsItsPlace() throws Exception {
        // Kept as a controller so that the list can be recreated while the form is open.
        ActivityController<DhfAssessment> controller = formsOfClient2();
        // Row 1 opens the second form, whose section 3 and question 4 tags are used below.
        tapRow(controller.get().list, 1);
        ShadowActivity.IntentForResult open = shadowOf(controller.get()).getNextStartedActivityForResult();

        DhfAssessmentQuestion questions = Robolectric.buildActivity(DhfAssessmentQuestion.class, open.intent).setup().get();
        View layout = questions.findViewById(R.id.assessment_question_layout);
        layout.findViewWithTag("3###switch").performClick();
        ((RadioGroup) layout.findViewWithTag("3###4###field")).getChildAt(0).performClick();
        shadowOf(questions).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());

        // the list screen is turned while the form is open
        DhfAssessment forms = controller.recreate().get();
        // recreate() above destroyed and rebuilt the list activity, and the result is delivered to
        // the new instance with the request Intent from before.
        shadowOf(forms).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(questions).getResultIntent());
        // The rebuilt screen reloads its forms, so pressing done waits for the adapter again.
        waitFor(() -> forms.list.getAdapter() != null);
        shadowOf(forms).clickMenuItem(R.id.menu_done);
        waitFor(forms::isFinishing);

        JSONArray saved = api.store().all("assessments").get(0).getJSONArray("assessment_json");
        // Form 0 keeps its Movement Screen name and form 1 holds the assessed section, so the
        // answer landed in the form it came from despite the rebuild.
        assertEquals("Movement Screen", saved.getJSONObject(0).getString("name"));
        assertTrue(saved.getJSONObject(1).getJSONArray("sections").getJSONObject(0).getBoolean("assessed"));
    }
}
