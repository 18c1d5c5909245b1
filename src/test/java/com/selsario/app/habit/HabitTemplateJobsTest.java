/*
 * Drives the habit template screens under Robolectric against the fake API server held by
 * ApiServerRule, with each test signed in as a practitioner. The add test follows the whole path:
 * the list's add action starts HabitTemplateEdit with id -1, and the form in its fragment
 * container is filled and saved with Publish. The stored row is then checked, and a pause/resume
 * of the list brings the new row in so it can be deleted. Other tests cover the chooser mode that
 * returns a picked template, the read-only preview built from a JSON extra, and a tap made while
 * the list reloads.
 */
package com.selsario.app.habit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selsario.app.R;
import com.selsario.app.engagement.HabitEditFragment;
import com.selsario.app.testing.ApiServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.selsario.app.testing.TestSupport.clickInDialog;
import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HabitTemplateJobsTest {

    /**
     * JUnit builds a new test object for each test method, so each test gets its own rule
     * instance; assertions read the server's data through its store().
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * Runs before each test, so every screen below loads as the practitioner role.
     */
    @Before
    public void signInAsPractitioner() throws Exception {
        signInAs("practitioner");
    }

    @Test
    public void habitTemplateIsAddedThenDeleted() throws Exception {
        ActivityController<HabitTemplateList> controller = Robolectric.buildActivity(HabitTemplateList.class).setup();
        HabitTemplateList list = controller.get();
        // Two rows exist before anything is added; the count goes to 3 after the save and back to
        // 2 after the delete.
        waitForRows(list.listView, 2);
        list.add();
        Intent edit = shadowOf(list).getNextStartedActivity();
        // -1 marks a new template, and the default of 0 lets the assertion tell a missing extra
        // apart from that marker.
        assertEquals(-1, edit.getIntExtra("habit_template_id", 0));

        HabitTemplateEdit screen = Robolectric.buildActivity(HabitTemplateEdit.class, edit).setup().get();
        HabitEditFragment form = (HabitEditFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The spinner has no adapter right after setup, so the test waits for one before making
        // any setSelection call.
        waitFor(() -> form.schedule_type.getSpinner().getAdapter() != null);
        form.name.setText("Morning walk");
        form.text.setText("Twenty minutes outside.");
        // These are spinner positions; duration_type position 2 reaches the server as
        // duration_type 2, as asserted below.
        form.schedule_type.setSelection(1);
        form.duration_count.setText("3");
        form.duration_type.setSelection(2);
        // Runs the queued main-looper work, such as selection callbacks, before save reads the
        // form.
        shadowOf(Looper.getMainLooper()).idle();
        form.save();
        // Save asks in a dialog, and choosing Publish is what sets is_published in the stored row.
        clickInDialog("Publish");
        waitFor(() -> api.store().findBy("habit_templates", "name", "Morning walk") != null);
        JSONObject stored = api.store().findBy("habit_templates", "name", "Morning walk");
        assertEquals(2, stored.optInt("duration_type"));
        assertEquals(true, stored.optBoolean("is_published"));

        // Pausing and resuming the list makes it reload, which is how the new template appears as
        // a third row.
        controller.pause().resume();
        waitFor(() -> list.listView.getAdapter().getCount() == 3);
        // The new row sits at index 2, after the two earlier rows; its view holds a button tagged
        // "delete".
        list.listView.getAdapter().getView(2, null, list.listView).findViewWithTag("delete").performClick();
        confirm();
        waitFor(() -> list.listView.getAdapter().getCount() == 2);
        assertNull(api.store().findBy("habit_templates", "name", "Morning walk"));
    }

    @Test
    public void aTemplateIsPickedForAGroupOrGamePlan() {
        // choose_template turns the list into a picker: the add button is hidden and a tap returns
        // a result instead of opening the editor.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HabitTemplateList.class).putExtra("choose_template", true);
        HabitTemplateList list = Robolectric.buildActivity(HabitTemplateList.class, intent).setup().get();
        waitForRows(list.listView, 2);
        assertEquals(View.GONE, list.addButton.getVisibility());
        tapRow(list.listView, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The tapped row's template id comes back in the habit_template_id extra of the result.
        assertEquals(1602, shadowOf(list).getResultIntent().getIntExtra("habit_template_id", 0));
    }

    @Test
    public void clientPreviewsAHabit() throws Exception {
        // Keys starting with two underscores hold display text that the preview shows as given;
        // for example, duration_count 2 and __duration_type Weeks give "Duration: 2 Weeks".
        JSONObject habit = new JSONObject().put("name", "Drink water").put("start_date", "2026-03-02").put("__schedule_type", "Every day")
                .put("duration_count", 2).put("__duration_type", "Weeks").put("text", "Eight glasses a day.");
        HabitPreview screen = Robolectric.buildActivity(HabitPreview.class,
                new Intent(RuntimeEnvironment.getApplication(), HabitPreview.class).putExtra("habit", habit.toString())).setup().get();
        assertEquals("Duration: 2 Weeks", screen.duration.getText().toString());
        assertEquals("Frequency: Every day", screen.frequency.getText().toString());
        assertEquals(View.GONE, screen.videoContainer.getVisibility());
    }

    @Test
    public void templateTappedWhileTheListReloadsOpensIt() throws Exception {
        ActivityController<HabitTemplateList> controller = Robolectric.buildActivity(HabitTemplateList.class).setup();
        HabitTemplateList list = controller.get();
        waitForRows(list.listView, 2);
        // Records the first row's id before the reload so the tap can be checked against it.
        int first = ((JSONObject) list.listView.getAdapter().getItem(0)).getInt("id");
        // The resume starts a reload, and the tap below may land while it runs; the started intent
        // must still carry the first row's id.
        controller.pause().resume();
        tapRow(list.listView, 0);
        assertEquals(first, shadowOf(list).getNextStartedActivity().getIntExtra("habit_template_id", 0));
        // Once the reload settles, the list holds the same two rows.
        waitForRows(list.listView, 2);
    }
}
