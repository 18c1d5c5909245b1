/*
 * Makes game plans and groups from treatment templates through TreatmentConfigure, checking the
 * records in the stub server. configure() builds the screen and waits for its list adapter. row()
 * makes a row view straight from the adapter, so checkboxes and date fields can be read or set
 * without layout. The first test reaches the screen by tapping a template in
 * TreatmentTemplateList. The others pass stored template 1602 as JSON with engagementId 0, and the
 * second of these ends with a group. Each ends by checking the stored items and the screen started
 * next.
 */
package com.selsario.app.treatment_template;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.selsario.app.R;
import com.selsario.app.engagement.Engagement;
import com.selsario.app.group.GroupDashboard;
import com.selsario.app.testing.ApiServerRule;

import org.joda.time.LocalDate;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TreatmentTemplateJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * Read once per test instance, so the picked date and the dates checked against the store are
     * the same day.
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void signInAsPractitioner() throws Exception {
        signInAs("practitioner");
    }

    private static TreatmentConfigure configure(Intent intent) {
        TreatmentConfigure screen = Robolectric.buildActivity(TreatmentConfigure.class, intent).setup().get();
        waitFor(() -> screen.listView.getAdapter() != null);
        return screen;
    }

    /**
     * Rows are made with the list's wrapped ListView as parent.
     */
    private static View row(TreatmentConfigure screen, int position) {
        return screen.listView.getAdapter().getView(position, null, screen.listView.getWrappedList());
    }

    @Test
    public void gamePlanIsMadeFromATemplateStartingToday() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TreatmentTemplateList.class)
                .putExtra("choose_template", true).putExtra("type", TreatmentTemplateType.ENGAGEMENT).putExtra("engagementId", 1);
        TreatmentTemplateList list = Robolectric.buildActivity(TreatmentTemplateList.class, intent).setup().get();
        waitFor(() -> list.listView.getAdapter() != null);
        assertEquals(1, list.listView.getAdapter().getCount());
        tapRow(list.listView, 0);

        // The tap starts TreatmentConfigure; its intent is taken from the list's shadow and set up
        // by configure().
        TreatmentConfigure screen = configure(shadowOf(list).getNextStartedActivity());
        assertEquals(4, screen.listView.getAdapter().getCount()); // a workout, a habit, a nutrition and a guidance document
        // what a tap on the shared date field records before its picker shows
        Field open = TreatmentConfigure.class.getDeclaredField("current_open_datepicker");
        // Sets the private field directly, so onDateSet applies the date to start_date, as after a
        // tap on that field.
        open.setAccessible(true);
        open.set(screen, "start_date");
        // onDateSet takes a zero-based month, like DatePickerDialog, while Joda's getMonthOfYear
        // is one-based: March, 3, is passed as 2.
        screen.onDateSet(null, today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth());
        // After the date is set, the start-date field in the first row is enabled.
        assertTrue(row(screen, 0).findViewById(R.id.selected_start_date).isEnabled());
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        waitFor(screen::isFinishing);

        JSONObject workout = api.store().findBy("workouts", "engagement_id", 1);
        assertEquals("Lower body basics", workout.optString("name"));
        // LocalDate.toString gives the ISO yyyy-MM-dd form the stored start_date is compared with.
        assertEquals(today.toString(), workout.optString("start_date"));
        assertEquals(today.toString(), api.store().findBy("habits", "engagement_id", 1).optString("start_date"));
        // Two documents are stored for engagement 1.
        assertEquals(2, api.store().where("engagement_documents", "engagement_id", 1).size());
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Engagement.class.getName(), opened.getComponent().getClassName());
        // engagement_id is checked as a String extra, as openEngagement also passes it.
        assertEquals("1", opened.getStringExtra("engagement_id"));
    }

    @Test
    public void groupIsMadeFromTheTickedItemsOfATemplate() throws Exception {
        JSONObject template = api.store().find("treatment_templates", 1602);
        TreatmentConfigure screen = configure(new Intent(RuntimeEnvironment.getApplication(), TreatmentConfigure.class)
                .putExtra("treatment_template", template.toString()).putExtra("engagementId", 0));
        assertEquals(3, screen.listView.getAdapter().getCount());
        // Unticks all three rows, so done has nothing to make.
        for (int i = 0; i < 3; i++) ((CheckBox) row(screen, i).findViewById(R.id.selected)).setChecked(false);
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        // The toast is read with no waitFor, so it must be shown synchronously when done is
        // pressed.
        assertEquals("Please select at least one treatment item", ShadowToast.getTextOfLatestToast());

        ((CheckBox) row(screen, 0).findViewById(R.id.selected)).setChecked(true);
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        waitFor(screen::isFinishing);
        JSONObject group = api.store().findBy("groups", "name", "Running bootcamp");
        assertEquals("Running drills", api.store().findBy("workouts", "group_id", group.get("id")).optString("name"));
        assertNull(api.store().findBy("habits", "group_id", group.get("id")));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupDashboard.class.getName(), opened.getComponent().getClassName());
        // The group dashboard gets the new group's id as an int extra.
        assertEquals(group.optInt("id"), opened.getIntExtra("id", 0));
    }

    @Test
    public void doneTappedWhileTheItemsLoadWaitsForThem() throws Exception {
        JSONObject template = api.store().find("treatment_templates", 1602);
        TreatmentConfigure screen = Robolectric.buildActivity(TreatmentConfigure.class, new Intent(RuntimeEnvironment.getApplication(), TreatmentConfigure.class)
                .putExtra("treatment_template", template.toString()).putExtra("engagementId", 0)).setup().get();
        // Pressed straight after setup, before the items have loaded.
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        waitFor(() -> screen.listView.getAdapter() != null);
        // Once the list is loaded, no group exists yet. A second press of done is needed, after
        // which the group and its workout are stored.
        assertNull(api.store().findBy("groups", "name", "Running bootcamp"));

        shadowOf(screen).clickMenuItem(R.id.menu_done);
        waitFor(screen::isFinishing);
        JSONObject group = api.store().findBy("groups", "name", "Running bootcamp");
        assertEquals("Running drills", api.store().findBy("workouts", "group_id", group.get("id")).optString("name"));
    }
}
