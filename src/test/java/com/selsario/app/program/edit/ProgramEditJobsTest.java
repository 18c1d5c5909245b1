/*
 * Drives the program editor through the pages it swaps into fragment_container: setup, build,
 * progression and per-exercise metrics. It checks what the stub server stores at each stage. Each
 * step presses menu_done and waits until shown() reports the next page, since swaps and their
 * saves complete only as the main looper is idled. An exercise is picked through ExerciseList,
 * which is started for a result, built separately, and its result fed back. The second test edits
 * program 721 and reorders its exercises with synthetic touch events.
 */
package com.selsario.app.program.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.exercise.ExerciseList;
import com.selsario.app.program.ProgramList;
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
import org.robolectric.shadows.ShadowActivity;

import static com.selsario.app.testing.TestSupport.clickInDialog;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgramEditJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInAsPractitioner() throws Exception {
        signInAs("practitioner");
    }

    /**
     * Returns whatever fragment occupies the container, even one whose view is not yet created, so
     * callers test its type before casting.
     */
    private static Fragment shown(ProgramEdit editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void templateBuiltInStepsIsPublishedAndListed() throws Exception {
        // With no program_id, the editor opens on ProgramSetup, as the cast below expects. The
        // test waits for editor.program before filling in the setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramEdit.class).putExtra("program_type", 0);
        ProgramEdit editor = Robolectric.buildActivity(ProgramEdit.class, intent).setup().get();
        waitFor(() -> editor.program != null);
        ProgramSetup setup = (ProgramSetup) shown(editor);
        setup.name.setText("Core in four weeks");
        setup.total_days.setText("28");
        // Done on the setup page moves to ProgramBuild; the wait covers the fragment swap.
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        waitFor(() -> shown(editor) instanceof ProgramBuild);

        ProgramBuild build = (ProgramBuild) shown(editor);
        build.addProgression();
        // A non-null days adapter shows the progression page has finished building, so addExercise
        // below finds it ready.
        waitFor(() -> shown(editor) instanceof ProgressionEdit && ((ProgressionEdit) shown(editor)).days.getAdapter() != null);
        ProgressionEdit progression = (ProgressionEdit) shown(editor);
        progression.addExercise();
        // addExercise starts ExerciseList for a result through the activity, so the request is
        // read from the editor's shadow.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();

        ExerciseList exercises = Robolectric.buildActivity(ExerciseList.class, pick.intent).setup().get();
        ListView rows = exercises.findViewById(R.id.exerciseList);
        waitFor(() -> rows.getAdapter() != null && rows.getCount() == 2);
        // Taps the second of the two exercises. Its result intent is then delivered to the editor
        // with the original request intent.
        tapRow(rows, 1);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(exercises).getResultIntent());

        // the exercise's metrics: the practitioner's global settings, saved back into the row
        ListView exerciseRows = progression.exerciseListView;
        // Makes the row view straight from the adapter and clicks its container. This works even
        // if the list has not laid out its children.
        exerciseRows.getAdapter().getView(1, null, exerciseRows).findViewById(R.id.container).performClick();
        waitFor(() -> shown(editor) instanceof ProgressionExerciseEdit);
        ProgressionExerciseEdit metrics = (ProgressionExerciseEdit) shown(editor);
        // The test expects hold to read "5" once the global settings are applied.
        metrics.applyFromGlobal.performClick();
        waitFor(() -> metrics.hold.getText().toString().equals("5"));
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        waitFor(() -> shown(editor) instanceof ProgressionEdit);
        progression.name.setText("Opening week");
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        // Done on the progression page both saves it and returns to ProgramBuild, so the wait
        // needs the page and the stored row together.
        waitFor(() -> shown(editor) instanceof ProgramBuild && api.store().findBy("progressions", "name", "Opening week") != null);
        JSONObject saved = api.store().findBy("progressions", "name", "Opening week");
        JSONArray savedExercises = saved.getJSONArray("exercises");
        // The picked exercise is stored first, with order 1 and hold kept as the string "5".
        assertEquals(702, savedExercises.getJSONObject(0).getInt("exercise_id"));
        assertEquals(1, savedExercises.getJSONObject(0).getInt("order"));
        assertEquals("5", savedExercises.getJSONObject(0).getString("hold"));

        // Done on the build page opens a dialog of choices, and clickInDialog presses the one
        // whose text matches.
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        clickInDialog("Save and Publish");
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // After the editor finishes, the build page's list still has exactly one header view.
        assertEquals(1, build.progressionList.getHeaderViewsCount());

        Intent templates = new Intent(RuntimeEnvironment.getApplication(), ProgramList.class).putExtra("program_type", 0);
        ListView list = Robolectric.buildActivity(ProgramList.class, templates).setup().get().findViewById(R.id.list);
        // The new program appears as the third row at position 2, after the two programs already
        // listed, and is stored with is_publish true.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
        assertEquals("Core in four weeks", ((JSONObject) list.getItemAtPosition(2)).optString("name"));
        assertTrue(api.store().findBy("programs", "name", "Core in four weeks").getBoolean("is_publish"));
    }

    @Test
    public void exerciseDraggedOntoTheNextIsSavedAfterIt() throws Exception {
        // Appends Plank (702) at order 2 to progression 731 before the editor loads it, so that
        // progression shows three rows.
        api.store().find("progressions", 731).getJSONArray("exercises").put(new JSONObject().put("exercise_id", 702).put("name", "Plank").put("order", 2));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramEdit.class).putExtra("program_id", 721);
        ProgramEdit editor = Robolectric.buildActivity(ProgramEdit.class, intent).setup().get();
        waitFor(() -> editor.program != null);
        // For an existing program, done on setup goes to ProgramBuild, which the test waits on
        // until it lists two progressions.
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        waitFor(() -> shown(editor) instanceof ProgramBuild && ((ProgramBuild) shown(editor)).progressionList.getCount() == 2);
        ListView progressions = ((ProgramBuild) shown(editor)).progressionList;
        // Presses the edit button in the row at position 1, made from the adapter, to open that
        // progression's page.
        progressions.getAdapter().getView(1, null, progressions).findViewById(R.id.edit).performClick();
        waitFor(() -> shown(editor) instanceof ProgressionEdit && ((ProgressionEdit) shown(editor)).exerciseListView.getCount() == 3);

        // the squat's handle is dragged down onto the plank's row
        ListView rows = ((ProgressionEdit) shown(editor)).exerciseListView;
        // setSelection then idle makes the list lay out its rows. getChildAt takes an index among
        // laid-out children, hence position minus first visible position.
        rows.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        View squat = rows.getChildAt(1 - rows.getFirstVisiblePosition()), handle = squat.findViewById(R.id.reorder);
        // The touch sits at the handle's centre: x across, y as row top plus handle top plus half
        // its height, which gives list coordinates when the handle's parent is the row.
        int x = handle.getLeft() + handle.getWidth() / 2;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, squat.getTop() + handle.getTop() + handle.getHeight() / 2, 0));
        // Lifts 5 px below the top of the row at position 2, with no move events and the same
        // timestamp as the down.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, rows.getChildAt(2 - rows.getFirstVisiblePosition()).getTop() + 5, 0));
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        // After the drop, Plank (702) must be first in the stored list and the second entry must
        // have order 2.
        waitFor(() -> api.store().find("progressions", 731).optJSONArray("exercises").optJSONObject(0).optInt("exercise_id") == 702);
        assertEquals(2, api.store().find("progressions", 731).getJSONArray("exercises").getJSONObject(1).getInt("order"));
    }
}
