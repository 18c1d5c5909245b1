/*
 * Robolectric tests of the group list screens as a practitioner. One test creates a group in
 * GroupEdit, finds it by search, hides it, shows hidden groups through GroupFilter and messages
 * the client of a group the store already holds. The other renders a single adapter row on its
 * own. GroupList's list has a search header at position 0, so the rows and row helpers shift every
 * index by one. Changes are checked in ApiServerRule's store, and screen.pause().resume() makes
 * the list reload after the store or the filter changes.
 */
package com.selsario.app.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.testing.ApiServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupListJobsTest {

    /**
     * A new rule per test method gives each test its own server and store.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInAsPractitioner() throws Exception {
        signInAs("practitioner");
    }

    /** The group rows shown (the list's first item is the search header). */
    private static int rows(GroupList list) {
        // Returns -1 while no adapter is set, so a wait for 0 rows cannot pass before the first
        // load.
        return list.listView.getAdapter() == null ? -1 : list.listView.getAdapter().getCount() - 1;
    }

    private static View row(GroupList list, int index) {
        ListView view = list.listView;
        // Index 0 is the first group; passing no convertView builds a fresh row each time.
        return view.getAdapter().getView(index + 1, null, view);
    }

    @Test
    public void groupIsCreatedFoundBySearchHiddenAndItsClientsMailed() throws Exception {
        // An id of -1 opens the editor for a new group.
        GroupEdit edit = Robolectric.buildActivity(GroupEdit.class, new Intent().putExtra("id", -1)).setup().get();
        // setSelection needs the spinner's items, so the test waits until the cycle spinner has
        // its adapter.
        waitFor(() -> edit.group_treatment_cycle.getSpinner().getAdapter() != null);
        edit.name.setText("Evening runners");
        edit.description.setText("Runs after work");
        // Position 2 is saved as group_treatment_cycle 2, as asserted below.
        edit.group_treatment_cycle.setSelection(2);
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        waitFor(edit::isFinishing);
        JSONObject stored = api.store().findBy("groups", "name", "Evening runners");
        assertEquals(2, stored.optInt("group_treatment_cycle"));

        ActivityController<GroupList> screen = Robolectric.buildActivity(GroupList.class).setup();
        GroupList list = screen.get();
        // Two rows: the new group and the group the store already held.
        waitFor(() -> rows(list) == 2);
        list.search.setText("evening");
        // Runs the search as the keyboard's search key would; the lowercase term finds Evening
        // runners.
        list.search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(list) == 1);
        assertEquals("Evening runners", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());

        // the practitioner's rows carry the swipe buttons (hide, edit, message)
        row(list, 0).findViewWithTag("toggle_visibility").performClick();
        // Hiding drops the row from the active list and sets active false on the stored group.
        waitFor(() -> rows(list) == 0);
        assertFalse(stored.optBoolean("active"));

        list.filter.performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        GroupFilter filter = Robolectric.buildActivity(GroupFilter.class, request.intent).setup().get();
        waitFor(() -> filter.group_status_spinner.getSpinner().getAdapter() != null);
        // Status position 2 yields group_status hidden; idling the main looper runs the selection
        // callback before the search menu reads it.
        filter.group_status_spinner.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(filter).clickMenuItem(R.id.menu_search);
        assertEquals("hidden", shadowOf(filter).getResultIntent().getStringExtra("group_status"));
        // The filter's result goes back to the list, the search text is cleared, and pause/resume
        // reloads it with only the hidden new group.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        list.search.setText("");
        screen.pause().resume();
        waitFor(() -> rows(list) == 1);

        // the seeded group's client gets the message
        JSONObject walkers = api.store().find("groups", 1601);
        // Marking group 1601 inactive in the store and reloading brings the hidden list to two
        // rows, with 1601 first.
        walkers.put("active", false);
        screen.pause().resume();
        waitFor(() -> rows(list) == 2);
        // The message button starts a composer with the group id as identifier; the returned
        // subject and body become a stored message to the group's client, user 2.
        row(list, 0).findViewWithTag("message").performClick();
        request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("1601", request.intent.getStringExtra("identifier"));
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("identifier", "1601").putExtra("subject", "Rain").putExtra("body", "We walk indoors today."));
        waitFor(() -> api.store().findBy("messages", "subject", "Rain") != null);
        assertEquals(2, api.store().findBy("messages", "subject", "Rain").optInt("recipient_id"));
    }

    @Test
    public void clientsGroupListHasNoSwipeButtons() throws Exception {
        // The adapter gets a plain Activity and one row holding only a payment plan colour; that
        // row must hide moreIcon and still have a name view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GroupList.ListAdapter adapter = new GroupList.ListAdapter(activity, new java.util.ArrayList<>(java.util.Collections.singletonList(
                new JSONObject().put("payment_plan_color", "#8B572A"))));
        View view = adapter.getView(0, null, new ListView(activity));
        assertEquals(View.GONE, view.findViewById(R.id.moreIcon).getVisibility());
        assertNotNull(view.findViewById(R.id.name));
    }
}
