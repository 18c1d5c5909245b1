/*
 * Covers the news screens reached from the drawers: EditableNewsList for adding, editing and
 * deleting, and the read-only lists for practitioner and client. Each of these activities holds a
 * NewsList in R.id.fragment_container. The helpers find that fragment and wait for a row count,
 * open and save a NewsEdit from a captured intent, and render a row to read its title. Changes
 * show up after pausing and resuming the list activity, and the API store is checked directly.
 */
package com.selsario.app.news;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.testing.ApiServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.selsario.app.testing.TestSupport.confirm;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news screens of the drawers: the practitioner's editable list and the read-only lists. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    private static NewsList listIn(android.support.v4.app.FragmentActivity screen, int rows) {
        // The cast assumes the container holds a NewsList.
        NewsList list = (NewsList) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitForRows(list.listView, rows);
        return list;
    }

    /** Saves the NewsEdit that intent opens, once it has loaded, with that title. */
    private static void saveEdit(Intent intent, String title) {
        NewsEdit edit = Robolectric.buildActivity(NewsEdit.class, intent).setup().get();
        // An id extra means existing news whose title loads after setup, so the helper waits for
        // it; new news has nothing to load.
        if (intent.hasExtra("id")) waitFor(() -> edit.title.getText().length() > 0);
        edit.title.setText(title);
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        waitFor(edit::isFinishing);
    }

    private static String title(ListView list, int row) {
        // Builds a fresh row view with no convertView and reads its title.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void practitionerAddsEditsAndDeletesNews() throws Exception {
        signInAs("practitioner");
        ActivityController<EditableNewsList> controller = Robolectric.buildActivity(EditableNewsList.class).setup();
        NewsList news = listIn(controller.get(), 0);
        news.add.performClick();
        Intent add = shadowOf(controller.get()).getNextStartedActivity();
        // With no id extra, the editor opens for new news.
        assertFalse(add.hasExtra("id"));
        saveEdit(add, "Open day");
        // Resuming reloads the list so the saved item appears.
        controller.pause().resume();
        listIn(controller.get(), 1);
        assertEquals("Open day", title(news.listView, 0));

        ListView list = news.listView;
        tapRow(list, 0);
        // A tapped row opens the editor with its id, so saveEdit waits for the loaded title.
        saveEdit(shadowOf(controller.get()).getNextStartedActivity(), "Open day moved");
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 1 && "Open day moved".equals(title(list, 0)));
        // A single stored item shows the edit updated the existing news instead of adding one.
        assertEquals(1, api.store().all("news").size());

        ((NewsList.ListAdapter) list.getAdapter()).onSwipeButtonClicked("delete", (JSONObject) list.getAdapter().getItem(0));
        confirm();
        // Waits for both the toast and the emptied list, since the delete ends only after the
        // confirm.
        waitFor(() -> "Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 0);
        assertTrue(api.store().all("news").isEmpty());
    }

    @Test
    public void readOnlyListsShowThePublishedNews() throws Exception {
        JSONObject author = new JSONObject().put("name", "Pat Practitioner");
        // One published item and one draft; each read-only list is expected to show only the
        // published one.
        api.store().save("news", new JSONObject().put("practice_id", 1).put("title", "Open day").put("published", true).put("author", author));
        api.store().save("news", new JSONObject().put("practice_id", 1).put("title", "Draft").put("published", false).put("author", author));

        signInAs("practitioner");
        NewsList forPractitioner = listIn(Robolectric.buildActivity(ViewOnlyPractitionerNewsList.class).setup().get(), 1);
        assertEquals(View.GONE, forPractitioner.add.getVisibility());
        assertEquals("Open day", title(forPractitioner.listView, 0));

        signInAs("client");
        NewsList forClient = listIn(Robolectric.buildActivity(ViewOnlyNewsList.class).setup().get(), 1);
        assertEquals(View.GONE, forClient.add.getVisibility());
        assertEquals("Open day", title(forClient.listView, 0));
    }

    @Test
    public void newsTappedWhileTheListReloadsOpensIt() throws Exception {
        JSONObject stored = api.store().save("news", new JSONObject().put("practice_id", 1).put("title", "Open day").put("published", true)
                .put("author", new JSONObject().put("name", "Pat Practitioner")));
        signInAs("practitioner");
        ActivityController<EditableNewsList> controller = Robolectric.buildActivity(EditableNewsList.class).setup();
        NewsList news = listIn(controller.get(), 1);
        // The resume starts a reload, and the tap right after must still open the stored item's
        // id.
        controller.pause().resume();
        tapRow(news.listView, 0);
        assertEquals(stored.getInt("id"), shadowOf(controller.get()).getNextStartedActivity().getIntExtra("id", 0));
        listIn(controller.get(), 1);
    }
}
