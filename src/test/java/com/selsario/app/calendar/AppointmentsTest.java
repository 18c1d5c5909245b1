/*
 * Drives the practitioner's appointment editor and calendar screens against the stub API, checking
 * both the stored events and what the calendar rows show. Each test builds screens with
 * Robolectric, fills fields directly, submits through the done menu item, then reads the API
 * store. The edit helper opens the editor for a new or an existing event, fillTimes sets today's
 * date with a start and an end time, and practitionerCalendar opens the calendar in practitioner
 * mode. Tests start signed in as the practitioner, and one switches to the client partway through.
 */
package com.selsario.app.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.calendar.practitioner.EditAppointment;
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

import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * Fixed when the test instance is built, so within one test the date typed into the editor and
     * the date expected in the store agree.
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void signInPractitioner() throws Exception {
        signInAs("practitioner");
    }

    /**
     * An id of -1 opens the editor for a new appointment; any other id is passed as the "id" extra
     * so that event is loaded.
     */
    private EditAppointment edit(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAppointment.class);
        if (id != -1) intent.putExtra("id", id);
        EditAppointment screen = Robolectric.buildActivity(EditAppointment.class, intent).setup().get();
        // The calendar type spinner only gets its adapter once the screen has loaded, so returning
        // earlier would let callers set fields too soon.
        waitFor(() -> screen.calendarType.getSpinner().getAdapter() != null);
        return screen;
    }

    private void fillTimes(EditAppointment screen, int startHour, int endHour) {
        // Joda's getMonthOfYear runs 1 to 12, so one is taken off to pass the zero-based month
        // this date callback is given.
        screen.onDateSet(null, today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth());
        // what the time pickers write (their fonts are assets that Robolectric does not load)
        ((TextView) screen.findViewById(R.id.start_time)).setText(String.format("%02d:00", startHour));
        ((TextView) screen.findViewById(R.id.end_time)).setText(String.format("%02d:30", endHour));
    }

    /**
     * for_client false opens the calendar as the practitioner, whose view shows the add button.
     */
    private Calendar practitionerCalendar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Calendar.class).putExtra("for_client", false);
        return Robolectric.buildActivity(Calendar.class, intent).setup().get();
    }

    @Test
    public void addedAppointmentShowsOnItsDayAndTheClientsCalendar() throws Exception {
        EditAppointment add = edit(-1);
        add.name.setText("Knee review");
        add.client.setSelection(1);
        fillTimes(add, 9, 10);
        shadowOf(add).clickMenuItem(R.id.menu_done);
        waitFor(add::isFinishing);
        // The new event is read as the first stored one; client spinner position 1 is expected to
        // store client_id 2.
        JSONObject stored = api.store().all("events").get(0);
        assertEquals(2, stored.optInt("client_id"));
        // fillTimes(add, 9, 10) writes 09:00 and 10:30, so the start is stored as today's date
        // followed by 09:00:00, and the row below shows 09:00 - 10:30.
        assertEquals(today.toString("yyyy-MM-dd") + " 09:00:00", stored.optString("start_time"));

        Calendar calendar = practitionerCalendar();
        waitForRows(calendar.list, 1);
        assertEquals(View.VISIBLE, calendar.addEvent.getVisibility());
        View row = calendar.list.getAdapter().getView(0, null, calendar.list);
        assertEquals("Knee review", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("09:00 - 10:30", ((TextView) row.findViewById(R.id.time_slot)).getText().toString());

        signInAs("client");
        // Built with no extras, which gives the client's view of the calendar: the same event is
        // listed but the add button is hidden.
        Calendar clientCalendar = Robolectric.buildActivity(Calendar.class).setup().get();
        waitForRows(clientCalendar.list, 1);
        assertEquals(View.GONE, clientCalendar.addEvent.getVisibility());
    }

    @Test
    public void appointmentIsEditedThenDeletedFromTheCalendar() throws Exception {
        // Seeds one event for client 2 running from 11:00 to 12:00 today, so the calendar has a
        // single row to edit and then delete.
        JSONObject event = api.store().save("events", new JSONObject().put("user_id", 1).put("name", "Check-up")
                .put("calendar_type", "appointment").put("all_day", false).put("client_id", 2)
                .put("start_time", today.toString("yyyy-MM-dd") + " 11:00:00").put("end_time", today.toString("yyyy-MM-dd") + " 12:00:00"));
        Calendar calendar = practitionerCalendar();
        waitForRows(calendar.list, 1);
        calendar.list.getAdapter().getView(0, null, calendar.list).findViewWithTag("edit").performClick();
        // Robolectric records the started activity instead of launching it, so the editor is built
        // by hand from the id this intent carries.
        Intent started = shadowOf(calendar).getNextStartedActivity();

        EditAppointment edit = edit(started.getIntExtra("id", -1));
        // The editor fills its fields after loading, so the name is awaited before the start time
        // is checked.
        waitFor(() -> edit.name.getText().toString().equals("Check-up"));
        assertEquals("11:00", ((TextView) edit.findViewById(R.id.start_time)).getText().toString());
        edit.name.setText("Check-up and plan");
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        waitFor(edit::isFinishing);
        // This reads the object that save returned, so it relies on the store updating that same
        // object; the count below shows the edit did not add a second event.
        assertEquals("Check-up and plan", event.optString("name"));
        assertEquals(1, api.store().all("events").size());

        // The calendar screen from before the edit is reused; its first row's delete button is
        // clicked and the confirmation accepted.
        calendar.list.getAdapter().getView(0, null, calendar.list).findViewWithTag("delete").performClick();
        confirm();
        waitFor(() -> calendar.list.getAdapter().getCount() == 0);
        assertTrue(api.store().all("events").isEmpty());
    }

    @Test
    public void appointmentNeedsANameAndAnEndAfterItsStart() {
        EditAppointment add = edit(-1);
        fillTimes(add, 9, 10);
        shadowOf(add).clickMenuItem(R.id.menu_done);
        // No name has been set, so submitting gives the validation toast, which is read at once
        // without waiting.
        assertEquals("Validation Errors", ShadowToast.getTextOfLatestToast());

        add.name.setText("Backwards");
        // A start of 15:00 and an end of 10:30 put the end before the start, so the save is
        // refused and nothing is stored.
        fillTimes(add, 15, 10);
        shadowOf(add).clickMenuItem(R.id.menu_done);
        waitForToast("The end time is before the start time");
        assertTrue(api.store().all("events").isEmpty());
    }
}
