/*
 * Runs the practitioner's MAT assessment flow against the fake API server. MatAssessment lists
 * forms for a client passed as a JSON extra, and a tapped form opens MatAssessmentQuestion for a
 * result. That result is handed back with receiveResult before the done menu moves on to
 * MatAssessmentWorkoutSelection. The selection screen refuses to create a program until a workout
 * type is chosen, and on success starts Engagement. The test then reads the saved assessment and
 * the created workout from the store.
 */
package com.selsario.app.mat;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.engagement.Engagement;
import com.selsario.app.testing.ApiServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.started;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatAssessmentTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void practitionerFillsMatEntryAndCreatesAProgram() throws Exception {
        signInAs("practitioner");
        // The client JSON gives active_engagement_id 1, and the later check expects it back as the
        // string extra engagement_id "1".
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MatAssessment.class)
                .putExtra("client", new JSONObject().put("id", 2).put("active_engagement_id", 1).toString());
        MatAssessment forms = Robolectric.buildActivity(MatAssessment.class, start).setup().get();
        waitFor(() -> forms.list.getAdapter() != null);
        ListView list = forms.list;
        tapRow(list, 0);
        // Robolectric doesn't launch the started activity, so its intent is taken here and the
        // question screen is built from it.
        ShadowActivity.IntentForResult open = shadowOf(forms).getNextStartedActivityForResult();

        // both legs below the "at least one leg" range: the leg entered last is refused
        MatAssessmentQuestion questions = Robolectric.buildActivity(MatAssessmentQuestion.class, open.intent).setup().get();
        questions.fieldMapping.get(0).setText("2");
        questions.fieldMapping.get(1).setText("3");
        // The failed check keeps the screen open and puts an error on the second field.
        shadowOf(questions).clickMenuItem(R.id.menu_done);
        assertFalse(questions.isFinishing());
        assertNotNull(questions.fieldMapping.get(1).getError());

        // 30 brings that leg into range, so done now finishes with RESULT_OK.
        questions.fieldMapping.get(1).setText("30");
        shadowOf(questions).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
        // Hands the question screen's result intent back to the form list, as the system would on
        // return.
        shadowOf(forms).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(questions).getResultIntent());
        shadowOf(forms).clickMenuItem(R.id.menu_done);

        MatAssessmentWorkoutSelection selection = started(forms, MatAssessmentWorkoutSelection.class);
        selection.findViewById(R.id.create_program).performClick();
        // The first click, with no type chosen, only shows a toast and starts nothing.
        assertEquals("You have not selected workout exercise type.", ShadowToast.getTextOfLatestToast());
        selection.strength.performClick();
        selection.findViewById(R.id.create_program).performClick();
        // The program is created through the server, so the test polls for the started Engagement
        // intent at tab_position 3 instead of checking once.
        waitFor(() -> {
            Intent plan = shadowOf(selection).getNextStartedActivity();
            return plan != null && plan.getComponent().getClassName().equals(Engagement.class.getName())
                    && "1".equals(plan.getStringExtra("engagement_id")) && plan.getIntExtra("tab_position", 0) == 3;
        });
        JSONObject saved = api.store().all("assessments").get(0);
        assertEquals(3, saved.getInt("assessment_mode"));
        // The first form's first section holds the corrected value 30 in its second question.
        assertEquals(30, saved.getJSONArray("assessment_json").getJSONObject(0).getJSONArray("sections")
                .getJSONObject(0).getJSONArray("questions").getJSONObject(1).getInt("value"));
        // Picking strength leads to a Strength workout stored at BEGINNER level.
        assertEquals("BEGINNER", api.store().where("workouts", "workout_type", "Strength").get(0).getString("level"));
    }
}
