/*
 * Exercises booking studio slots and group classes as the client, and what the practitioner sees
 * of those bookings. Screens are opened from their lists with open, or built directly from an
 * intent carrying an id. Booking rows are read through row, which asks the adapter for the first
 * row with no view to reuse, so each call reflects the current data. Every book or cancel goes
 * through tapAndConfirm, and its result is read from the current bookings text and from the API
 * store. Signing in as the other role partway through a test shows the same stored bookings from
 * the other side.
 */
package com.selsario.app.calendar;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.calendar.client.FacilityCalendar;
import com.selsario.app.calendar.client.FacilityList;
import com.selsario.app.calendar.client.GroupClassCalendar;
import com.selsario.app.calendar.client.GroupClassDetails;
import com.selsario.app.calendar.client.GroupClassList;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.utils.JsonObjectSelectionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.started;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /** Taps the item at position in a list screen and opens the screen it starts. */
    private static <T extends android.app.Activity> T open(android.app.Activity from, ListView list, int position, Class<T> expected) {
        // The list fills only after its data loads, so the tap waits until there are more rows
        // than position; otherwise tapRow would have no row to tap.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        tapRow(list, position);
        return started(from, expected);
    }

    /**
     * Callers fetch the row again after each book or cancel instead of keeping one, so they read
     * the updated data.
     */
    private static View row(ListView list) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter().getView(0, null, list);
    }

    private static void tapAndConfirm(View button) {
        // performClick also fires on a hidden view, so clicking alone would not show that the
        // screen offers the action.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Book and cancel both ask for confirmation before acting, and confirm accepts it.
        confirm();
    }

    private static String bookings(View row) {
        return ((TextView) row.findViewById(R.id.current_bookings)).getText().toString();
    }

    @Test
    public void clientBooksAStudioSlotAndCancelsIt() throws Exception {
        signInAs("client");
        FacilityList facilities = Robolectric.buildActivity(FacilityList.class).setup().get();
        // The second facility in the list is expected to open the slot calendar titled Gym Floor,
        // with five places per slot.
        FacilityCalendar calendar = open(facilities, facilities.findViewById(R.id.list), 1, FacilityCalendar.class);
        waitFor(() -> "Gym Floor".equals(String.valueOf(calendar.getSupportActionBar().getTitle())));

        tapAndConfirm(row(calendar.list).findViewById(R.id.book));
        waitFor(() -> bookings(row(calendar.list)).equals("Current Bookings: 1 / 5"));
        // One facility booking is stored under user_id 2.
        assertEquals(1, api.store().where("facility_bookings", "user_id", 2).size());

        tapAndConfirm(row(calendar.list).findViewById(R.id.cancel));
        waitFor(() -> bookings(row(calendar.list)).equals("Current Bookings: 0 / 5"));
        // After cancelling, the count drops back to 0 / 5 and the book button returns.
        assertEquals(View.VISIBLE, row(calendar.list).findViewById(R.id.book).getVisibility());
    }

    @Test
    public void aFullSlotIsRefusedAndThePractitionerSeesWhoBooked() throws Exception {
        signInAs("client");
        // Facility 1 shows one place per slot, so a single booking fills the first slot.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacilityCalendar.class).putExtra("id", 1);
        FacilityCalendar client = Robolectric.buildActivity(FacilityCalendar.class, intent).setup().get();
        tapAndConfirm(row(client.list).findViewById(R.id.book));
        waitFor(() -> bookings(row(client.list)).equals("Current Bookings: 1 / 1"));

        signInAs("practitioner");
        // The same intent, without for_client, opens the booking view while signed in as the
        // practitioner; with the slot full the book button is hidden and the full marker explains
        // why with a toast.
        FacilityCalendar other = Robolectric.buildActivity(FacilityCalendar.class, intent).setup().get();
        View full = row(other.list);
        assertEquals(View.GONE, full.findViewById(R.id.book).getVisibility());
        full.findViewById(R.id.booking_full).performClick();
        assertEquals("Booking is already full", ShadowToast.getTextOfLatestToast());

        // Copying the intent and adding for_client false opens the practitioner's view of the same
        // facility, where the row offers the list of who booked.
        Intent asPractitioner = new Intent(intent).putExtra("for_client", false);
        FacilityCalendar practitioner = Robolectric.buildActivity(FacilityCalendar.class, asPractitioner).setup().get();
        row(practitioner.list).findViewById(R.id.view_bookings).performClick();
        // The bookings are fetched before the selection screen starts, so the test waits for the
        // started intent.
        waitFor(() -> shadowOf(practitioner).peekNextStartedActivity() != null);
        Intent clients = shadowOf(practitioner).getNextStartedActivity();
        assertEquals(JsonObjectSelectionActivity.class.getName(), clients.getComponent().getClassName());
        // The booked clients are passed as a string in the objects extra, and the seed client's
        // name must appear in it.
        assertTrue(clients.getStringExtra("objects").contains("Casey Client"));
        Dialog loader = ShadowDialog.getLatestDialog();
        // The loading dialog shown while fetching bookings must be dismissed once the selection
        // screen has started.
        assertFalse(loader.isShowing());
    }

    @Test
    public void clientBooksOneClassSessionAndCancelsIt() throws Exception {
        signInAs("client");
        GroupClassList classes = Robolectric.buildActivity(GroupClassList.class).setup().get();
        // The first class in the list is expected to open a session calendar titled Morning Yoga,
        // with eight places per session.
        GroupClassCalendar calendar = open(classes, classes.findViewById(R.id.list), 0, GroupClassCalendar.class);
        waitFor(() -> "Morning Yoga".equals(String.valueOf(calendar.getSupportActionBar().getTitle())));

        tapAndConfirm(row(calendar.list).findViewById(R.id.book));
        // The cancel button appears only after the booking is saved, so it is awaited before the
        // count is read.
        waitFor(() -> row(calendar.list).findViewById(R.id.cancel).getVisibility() == View.VISIBLE);
        assertEquals("Current Bookings: 1 / 8", bookings(row(calendar.list)));

        tapAndConfirm(row(calendar.list).findViewById(R.id.cancel));
        waitFor(() -> row(calendar.list).findViewById(R.id.book).getVisibility() == View.VISIBLE);
        // Cancelling the only booking leaves no group class bookings in the store.
        assertTrue(api.store().all("group_class_bookings").isEmpty());
    }

    @Test
    public void clientBooksAWholeClassAndSeesItUnderMyBookings() throws Exception {
        signInAs("client");
        GroupClassList classes = Robolectric.buildActivity(GroupClassList.class).setup().get();
        // The second class opens a details screen that books the whole class rather than a single
        // session.
        GroupClassDetails details = open(classes, classes.findViewById(R.id.list), 1, GroupClassDetails.class);
        TextView current = details.findViewById(R.id.current_bookings);
        waitFor(() -> current.getText().toString().equals("0 / 10"));
        // Before booking, the client has no bookings for this class, so the my bookings block is
        // hidden.
        assertEquals(View.GONE, details.findViewById(R.id.my_bookings_container).getVisibility());

        tapAndConfirm(details.findViewById(R.id.book));
        waitFor(() -> current.getText().toString().equals("1 / 10"));
        String mine = ((TextView) details.findViewById(R.id.my_bookings)).getText().toString();
        // The client's bookings for the class are shown one per line; the test checks the line
        // count and how the first line starts.
        assertEquals(12, mine.split("\n").length);
        assertTrue(mine.startsWith("Mar 1, 2027"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.cancel).getVisibility());

        signInAs("practitioner");
        // The practitioner opens the same class, id 2, in practitioner mode and sees the client's
        // booking counted but no book button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupClassDetails.class).putExtra("id", 2).putExtra("for_client", false);
        GroupClassDetails other = Robolectric.buildActivity(GroupClassDetails.class, intent).setup().get();
        waitFor(() -> ((TextView) other.findViewById(R.id.current_bookings)).getText().toString().equals("1 / 10"));
        assertEquals(View.GONE, other.findViewById(R.id.book).getVisibility());
        other.findViewById(R.id.view_bookings).performClick();
        waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
        // The view bookings button passes the booked clients on to the next screen, and the seed
        // client must be among them.
        assertTrue(shadowOf(other).getNextStartedActivity().getStringExtra("objects").contains("Casey Client"));
    }
}
