/*
 * Covers practitioner goal editing: goal templates, a game plan's own goal, and a group goal
 * passed in and returned in a different JSON shape. Each test opens GoalEdit from an Intent, waits
 * until the expected number of metric rows is shown, edits rows through addRow, then saves with
 * the done menu item. It then checks either the store or the result Intent. Metric rows sit in the
 * editor's metricContainer in order, so the helpers address them by index. Unit positions come
 * back as seeded ids: position 1 is stored as 741 (kg), 2 as 742 and 3 as 743. When GoalEdit was
 * started for a result from a fragment, the test hands the result to that fragment by calling its
 * onActivityResult.
 */
package com.selsario.app.goal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.engagement.Engagement;
import com.selsario.app.engagement.GoalListFragment;
import com.selsario.app.testing.ApiServerRule;
import com.satsuware.usefulviews.LabelledSpinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.openEngagement;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoalJobsTest {

    /**
     * A new rule for each test method; there is no shared setup, so each test signs in itself.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /** Adds a metric row and fills its question and unit (spinner position: 0 is "Select...", 1 kg, 2 minutes, 3 steps). */
    private static void addRow(GoalEdit editor, String question, int unit) {
        editor.addTracking.performClick();
        // A new row is added at the end of metricContainer, so the last child is the one just
        // created.
        View row = editor.metricContainer.getChildAt(editor.metricContainer.getChildCount() - 1);
        ((EditText) row.findViewById(R.id.track_question)).setText(question);
        ((LabelledSpinner) row.findViewById(R.id.metric_unit)).setSelection(unit);
    }

    /** The unit spinner's position in the metric row at index. */
    private static int unit(GoalEdit editor, int index) {
        // Reads the selected position of the row's unit spinner, not the unit id.
        return ((LabelledSpinner) editor.metricContainer.getChildAt(index).findViewById(R.id.metric_unit)).getSpinner().getSelectedItemPosition();
    }

    /** The game plan's goal metrics as stored: "question (unit name)", row by row. */
    private List<String> storedMetrics() {
        // Needs engagement 1 to have a goal with a goal_tracking array, since both lookups return
        // null otherwise.
        JSONArray rows = api.store().findBy("engagement_goals", "engagement_id", 1).optJSONArray("goal_tracking");
        List<String> metrics = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            // Formats each row as, for example, What do you weigh? (kg).
            metrics.add(rows.optJSONObject(i).optString("track_question") + " (" + rows.optJSONObject(i).optJSONObject("track_unit").optString("unit_name") + ")");
        }
        return metrics;
    }

    /**
     * Builds the editor from the Intent and waits until metricContainer holds exactly rows
     * children; a brand-new goal passes 0.
     */
    private GoalEdit open(Intent intent, int rows) {
        GoalEdit editor = Robolectric.buildActivity(GoalEdit.class, intent).setup().get();
        waitFor(() -> editor.metricContainer.getChildCount() == rows);
        return editor;
    }

    @Test
    public void goalTemplateSavedWithAnAddedRowThenWithItsFirstRowDeleted() throws Exception {
        signInAs("practitioner");
        // One template is listed, goal 751, Lose weight.
        GoalTemplates templates = Robolectric.buildActivity(GoalTemplates.class).setup().get();
        waitForRows(templates.listView, 1);
        ListView list = templates.listView;
        tapRow(list, 0);
        // This Intent is kept and used twice, so the same template can be reopened after the first
        // save.
        Intent edit = shadowOf(templates).getNextStartedActivityForResult().intent;

        GoalEdit editor = open(edit, 1);
        assertEquals("Lose weight", editor.text.getText().toString());
        // Adds a second row in minutes, unit position 2.
        addRow(editor, "How long do you walk?", 2);
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        waitFor(editor::isFinishing);
        // Template 751 now stores two metric rows.
        assertEquals(2, api.store().find("goals", 751).getJSONArray("goal_tracking").length());

        // Reopening waits for both rows to be rebuilt from the store.
        GoalEdit again = open(edit, 2);
        // Units come back as positions: the existing kg row at 1 and the added minutes row at 2.
        assertEquals(1, unit(again, 0));
        assertEquals(2, unit(again, 1));
        // Deleting row 0 asks for confirmation first.
        again.metricContainer.getChildAt(0).findViewById(R.id.delete).performClick();
        confirm();
        shadowOf(again).clickMenuItem(R.id.menu_done);
        waitFor(again::isFinishing);
        JSONArray rows = api.store().find("goals", 751).getJSONArray("goal_tracking");
        assertEquals(1, rows.length());
        assertEquals("How long do you walk?", rows.getJSONObject(0).getString("track_question"));
        // The row left is the minutes one, stored as unit 742.
        assertEquals(742, rows.getJSONObject(0).getJSONObject("track_unit").getInt("id"));
    }

    @Test
    public void gamePlanGoalWithTwoMetricsReopensShowingItsUnitsAndSavesUnchanged() throws Exception {
        signInAs("practitioner");
        Engagement plan = openEngagement(false, 0);
        // The cast requires the content container to hold the goal list at this point.
        GoalListFragment goals = (GoalListFragment) plan.getSupportFragmentManager().findFragmentById(R.id.engagement_content);
        goals.onActivityResult(333, Activity.RESULT_OK, null); // no template picked: a goal of its own
        // The fragment starts GoalEdit for a result from the plan activity, and a new goal has no
        // metric rows yet.
        GoalEdit editor = open(shadowOf(plan).getNextStartedActivityForResult().intent, 0);
        editor.text.setText("Get fit");
        addRow(editor, "What do you weigh?", 1);
        addRow(editor, "How long do you walk?", 2);
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        // Delivers the editor's result to the fragment directly with request code 2; the fragment
        // then saves the goal and shows a toast.
        goals.onActivityResult(2, GoalEdit.RESULT_CODE_EDIT_SUCCESS, shadowOf(editor).getResultIntent());
        waitForToast("Goal saved");
        // The two units are expected back by name: kg from position 1 and minutes from position 2.
        List<String> saved = Arrays.asList("What do you weigh? (kg)", "How long do you walk? (minutes)");
        assertEquals(saved, storedMetrics());

        // The edit button reopens the stored goal, which has both rows.
        goals.getView().findViewById(R.id.goal_edit).performClick();
        GoalEdit again = open(shadowOf(plan).getNextStartedActivityForResult().intent, 2);
        assertEquals(1, unit(again, 0));
        assertEquals(2, unit(again, 1));
        // Only the text changes, so the metrics must come back unchanged.
        again.text.setText("Get fitter");
        shadowOf(again).clickMenuItem(R.id.menu_done);
        assertEquals(GoalEdit.RESULT_CODE_EDIT_SUCCESS, shadowOf(again).getResultCode());
        goals.onActivityResult(2, GoalEdit.RESULT_CODE_EDIT_SUCCESS, shadowOf(again).getResultIntent());
        // Waits on the text because the save happens after the result reaches the fragment.
        waitFor(() -> api.store().findBy("engagement_goals", "engagement_id", 1).optString("text").equals("Get fitter"));
        assertEquals(saved, storedMetrics());
    }

    @Test
    public void groupGoalIsCheckedAndReturnedInItsOwnFormat() throws Exception {
        signInAs("practitioner");
        // The goal comes in as a JSON string with goal_questions, with both non_native flags set
        // for this group format.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoalEdit.class)
                .putExtra("goal", "{\"text\":\"Walk more as a team\",\"goal_questions\":[]}")
                .putExtra("non_native_editing", true)
                .putExtra("non_native_data_format", true);
        GoalEdit editor = Robolectric.buildActivity(GoalEdit.class, intent).setup().get();
        waitFor(() -> editor.text.getText().length() > 0);
        // A row with an empty question and steps as its unit, position 3.
        addRow(editor, "", 3);
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        // A blank question is refused with a toast, and the editor stays open.
        assertEquals("Metric question cannot be left blank!", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        ((EditText) editor.metricContainer.getChildAt(0).findViewById(R.id.track_question)).setText("Steps per day");
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        assertEquals(GoalEdit.RESULT_CODE_EDIT_SUCCESS, shadowOf(editor).getResultCode());
        // The result keeps the goal_questions shape, where each row has question and metric_unit
        // instead of track_question and track_unit.
        JSONObject goal = new JSONObject(shadowOf(editor).getResultIntent().getStringExtra("goal"));
        JSONObject question = goal.getJSONArray("goal_questions").getJSONObject(0);
        assertEquals("Steps per day", question.getString("question"));
        // Steps, position 3, maps to unit id 743.
        assertEquals(743, question.getJSONObject("metric_unit").getInt("id"));
    }

    @Test
    public void templatePickedInSelectionModeIsReturned() throws Exception {
        signInAs("practitioner");
        // Selection mode returns the tapped template instead of opening it for editing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoalTemplates.class).putExtra("is_selection_mode", true);
        GoalTemplates templates = Robolectric.buildActivity(GoalTemplates.class, intent).setup().get();
        waitForRows(templates.listView, 1);
        ListView list = templates.listView;
        tapRow(list, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(templates).getResultCode());
        // The template comes back as JSON in the selected extra, with id 751.
        assertEquals(751, new JSONObject(shadowOf(templates).getResultIntent().getStringExtra("selected")).getInt("id"));
    }

    @Test
    public void deletedTemplateLeavesTheList() throws Exception {
        signInAs("practitioner");
        GoalTemplates templates = Robolectric.buildActivity(GoalTemplates.class).setup().get();
        waitForRows(templates.listView, 1);
        // The adapter is kept so the wait can tell when a new one replaces it.
        GoalListAdapter adapter = (GoalListAdapter) templates.listView.getAdapter();
        // Calls the delete swipe action directly on the first template.
        adapter.onSwipeButtonClicked("delete", adapter.getObjects().get(0));
        confirm();
        // The identity check keeps the wait from passing on the old adapter's count; deletion
        // swaps in a new, empty one.
        waitFor(() -> templates.listView.getAdapter() != adapter && templates.listView.getAdapter().getCount() == 0);
        // Template 751 is gone from the store.
        assertEquals(null, api.store().find("goals", 751));
    }
}
