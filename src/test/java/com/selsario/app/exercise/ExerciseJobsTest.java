/*
 * Tests a practitioner's exercise screens end to end: listing, filtering, selection mode, the
 * preview player, creating an exercise with cues, and editing a cue. Results are passed between
 * activities by hand. The test takes the Intent a screen started for a result, builds the target
 * activity from it, then feeds that activity's result code and Intent back with receiveResult.
 * Several tests reach into package-visible fields of the activities, such as listView, adapter,
 * partnerContainer and stepsView, instead of finding views by id. The row helper reads the JSON
 * objects behind the list's adapter, so checks can use field values instead of rendered text.
 */
package com.selsario.app.exercise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.engagement.client.ProgressionPlay;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.activity.MultiSelectActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test signs in as a practitioner and starts from the stub server's existing exercises and
 * cues.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInAsPractitioner() throws Exception {
        signInAs("practitioner");
    }

    /**
     * Returns the JSON object at a list position from the adapter's backing objects; the cast
     * fails unless the adapter is a GenericListAdapter.
     */
    private static JSONObject row(ExerciseList screen, int position) {
        return (JSONObject) ((GenericListAdapter) screen.listView.getAdapter()).getObjects().get(position);
    }

    @Test
    public void partnerExerciseFoundThroughFiltersAndFavourited() throws Exception {
        // The controller is kept so the list can be paused and resumed after the filter result
        // arrives.
        ActivityController<ExerciseList> controller = Robolectric.buildActivity(ExerciseList.class).setup();
        ExerciseList list = controller.get();
        // Two exercises are shown before any filter is applied.
        waitForRows(list.listView, 2);
        shadowOf(list).clickMenuItem(R.id.menu_filter);
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();

        ExerciseFilter filter = Robolectric.buildActivity(ExerciseFilter.class, request.intent).setup().get();
        // Partner switches exist only once the partners have loaded, so the loop below would find
        // nothing before this.
        waitFor(() -> filter.partnerContainer.getChildCount() > 0);
        filter.search_text.setText("pull");
        // Turns on only the switch whose label matches the partner named below, and leaves any
        // other partner unchanged.
        for (int i = 0; i < filter.partnerContainer.getChildCount(); i++) {
            View partner = filter.partnerContainer.getChildAt(i);
            if (((TextView) partner.findViewById(R.id.label)).getText().toString().equals("Partner Movement Clinic")) {
                ((Switch) partner.findViewById(R.id.enabled)).setChecked(true);
            }
        }
        // Search finishes the filter with RESULT_OK and puts the chosen filters in its result
        // Intent.
        shadowOf(filter).clickMenuItem(R.id.menu_search);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        // Hands the filter's result back to the list as the system would deliver it.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Pausing and resuming runs the list's resume path, which the test relies on to reload
        // with the new filters.
        controller.pause().resume();
        // The pull search plus that one partner narrow the list to a single row, Band pull-apart.
        waitFor(() -> list.listView.getAdapter().getCount() == 1 && row(list, 0).optString("name").equals("Band pull-apart"));

        // Calls the swipe handler directly with the fav action instead of performing a swipe
        // gesture.
        list.adapter.onSwipeButtonClicked("fav", row(list, 0));
        waitFor(() -> api.store().find("exercises", 703).optJSONArray("favorite_users") != null);
        // The favourite is stored on exercise 703, with user id 1 first.
        assertEquals(1, api.store().find("exercises", 703).getJSONArray("favorite_users").getInt(0));
    }

    @Test
    public void categoryRowRecycledFromThePlaceholderIsNotItalic() {
        // Built without an Intent, so no filters are preset.
        ExerciseFilter filter = Robolectric.buildActivity(ExerciseFilter.class).setup().get();
        Spinner spinner = filter.category.getSpinner();
        waitFor(() -> spinner.getAdapter() != null);
        // Position 0 is the placeholder row, and its view is passed back as the convertView for
        // position 1 to test recycling.
        View placeholder = spinner.getAdapter().getDropDownView(0, null, spinner);
        View row = spinner.getAdapter().getDropDownView(1, placeholder, spinner);
        // A recycled real category row must come back plain, not italic like the placeholder.
        assertEquals(Typeface.NORMAL, ((TextView) row.findViewById(R.id.titleText)).getTypefaceStyle());
    }

    @Test
    public void revertTappedWhileTheFiltersLoadIsShownOnceTheyArrive() {
        // Starts with a saved pull search in the filters extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseFilter.class).putExtra("filters", "{\"search\":\"pull\"}");
        // not set up, so the main looper has not run and the search params are still on their way
        ExerciseFilter filter = Robolectric.buildActivity(ExerciseFilter.class, intent).create().start().resume().get();
        // Revert is tapped before the looper has run, so the filter data has not arrived yet.
        shadowOf(filter).clickMenuItem(R.id.menu_revert);
        waitFor(() -> filter.partnerContainer.getChildCount() > 0);
        // Once the partners load, the search box is empty, so the late search params did not undo
        // the revert.
        assertEquals("", filter.search_text.getText().toString());
    }

    @Test
    public void pickedExerciseIsReturnedInSelectionMode() throws Exception {
        // Selection mode makes a tap return the exercise instead of opening it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseList.class).putExtra("exercise_selection_mode", true);
        ExerciseList list = Robolectric.buildActivity(ExerciseList.class, intent).setup().get();
        waitForRows(list.listView, 2);
        ListView view = list.listView;
        // Row 1 of the two exercises is Plank.
        tapRow(view, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The pick comes back as a JSON string in the selected extra, and the list finishes.
        assertEquals("Plank", new JSONObject(shadowOf(list).getResultIntent().getStringExtra("selected")).optString("name"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void tappedExerciseOpensInThePlayer() {
        ExerciseList list = Robolectric.buildActivity(ExerciseList.class).setup().get();
        waitForRows(list.listView, 2);
        // Outside selection mode, row 0 opens the player in exercise preview mode.
        tapRow(list.listView, 0);
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(ProgressionPlay.MODE_EXERCISE_PREVIEW, preview.getIntExtra("mode", -1));

        ProgressionPlay player = Robolectric.buildActivity(ProgressionPlay.class, preview).setup().get();
        // The player's title becomes the exercise's name, Goblet squat, once it loads.
        waitFor(() -> "Goblet squat".contentEquals(player.getTitle()));
    }

    @Test
    public void newExerciseIsPublishedWithItsCue() throws Exception {
        ExerciseList list = Robolectric.buildActivity(ExerciseList.class).setup().get();
        waitForRows(list.listView, 2);
        // The fab starts the editor for a result.
        list.fab.performClick();
        Intent create = shadowOf(list).getNextStartedActivityForResult().intent;

        ExerciseEdit editor = Robolectric.buildActivity(ExerciseEdit.class, create).setup().get();
        // Waits until the category spinner has its adapter, so setSelection below has items to
        // choose from.
        waitFor(() -> editor.category.getSpinner().getAdapter() != null);
        // Publishing the empty form must fail validation first.
        editor.save_publish.performClick();
        assertEquals("Validation Errors", ShadowToast.getTextOfLatestToast());

        editor.name.setText("Walking lunge");
        // Category position 2 is saved as category 2.
        editor.category.setSelection(2);
        editor.sets.setText("3");
        // Runs pending main-thread work before the step bar is touched.
        shadowOf(Looper.getMainLooper()).idle();
        // the cues are on the middle one of the five steps
        long t = SystemClock.uptimeMillis();
        // A lone ACTION_UP at half the bar's width and 10 pixels down is enough to switch the
        // page; no ACTION_DOWN is sent.
        editor.stepsView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, editor.stepsView.getWidth() / 2f, 10, 0));
        assertEquals(View.VISIBLE, editor.pageThree.getVisibility());
        // Tapping the cues container opens a multi-select screen for a result.
        editor.findViewById(R.id.cues_container_id).performClick();
        Intent choose = shadowOf(editor).getNextStartedActivityForResult().intent;
        MultiSelectActivity cues = Robolectric.buildActivity(MultiSelectActivity.class, choose).setup().get();
        // Picks the first cue, then done; the multi-select's result Intent is fed back to the
        // editor.
        tapRow(cues.findViewById(R.id.multi_select_list), 0);
        shadowOf(cues).clickMenuItem(R.id.menu_done);
        shadowOf(editor).receiveResult(choose, Activity.RESULT_OK, shadowOf(cues).getResultIntent());
        // One chosen cue gives the cue adapter one item.
        assertEquals(1, editor.cue.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // This time publishing passes validation, and the editor finishes once the save is done.
        editor.save_publish.performClick();
        waitFor(editor::isFinishing);

        // Looked up by name because the new exercise's id comes from the store.
        JSONObject saved = api.store().findBy("exercises", "name", "Walking lunge");
        assertTrue(saved.getBoolean("is_publish"));
        assertEquals(2, saved.getInt("category"));
        // The picked cue is saved by its id, 711.
        assertEquals(711, saved.getJSONArray("cues").getInt(0));
        // The owner is stored as id 1.
        assertEquals(1, saved.getInt("owner_id"));
    }

    @Test
    public void editedCueShowsInTheList() throws Exception {
        // Row 0 of the two cues is Brace your core.
        CueList cues = Robolectric.buildActivity(CueList.class).setup().get();
        waitForRows(cues.listView, 2);
        ListView view = cues.listView;
        tapRow(view, 0);
        Intent edit = shadowOf(cues).getNextStartedActivityForResult().intent;

        CueEdit editor = Robolectric.buildActivity(CueEdit.class, edit).setup().get();
        // Waits for the cue's stored name to fill the form before editing it.
        waitFor(() -> editor.name.getText().toString().equals("Brace your core"));
        editor.desc.setText("Breathe out as you brace.");
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        waitFor(editor::isFinishing);
        // Cue editing finishes with its own result code, not RESULT_OK.
        assertEquals(CueEdit.RESULT_EDIT_SUCCESS, shadowOf(editor).getResultCode());

        // The list needs only the result code here, so the Intent is null.
        shadowOf(cues).receiveResult(edit, CueEdit.RESULT_EDIT_SUCCESS, null);
        // Still two rows, and row 0 now holds the new description, so the list reloaded from the
        // store.
        waitFor(() -> cues.listView.getAdapter().getCount() == 2
                && ((JSONObject) cues.listView.getAdapter().getItem(0)).optString("description").equals("Breathe out as you brace."));
    }
}
