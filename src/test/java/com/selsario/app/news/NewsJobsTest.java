/*
 * Tests the news screens against the fake API server. The screens are NewsEdit submitted through
 * the save helper, NewsList shown as a fragment inside a bare BaseActivity, NewsView for a tapped
 * item, and the video tutorial list. News is stored either by saving through NewsEdit or by
 * writing to the store directly, and the flag passed to NewsList.newInstance picks the editable or
 * the read-only list. The last test checks that a reused row view shows its image again.
 */
package com.selsario.app.news;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.utils.activity.VideoPlayerActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * Submits and returns without waiting; callers wait for the screen to finish or for an error
     * toast.
     */
    private NewsEdit save(String title, boolean published) {
        NewsEdit edit = Robolectric.buildActivity(NewsEdit.class).setup().get();
        edit.title.setText(title);
        edit.content.setText("<p>Doors open at nine</p>");
        edit.published.setChecked(published);
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        return edit;
    }

    /** NewsList in a plain BaseActivity, as the news screens host it. */
    private NewsList host(boolean editMode, int rows) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NewsList list = NewsList.newInstance(editMode);
        // commitNow attaches the fragment at once, so its listView exists when the rows are
        // awaited.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        waitForRows(list.listView, rows);
        return list;
    }

    @Test
    public void addedNewsIsReadInTheReadOnlyList() throws Exception {
        signInAs("practitioner");
        NewsEdit first = save("Open day", true);
        waitFor(first::isFinishing);
        NewsEdit second = save("Draft notes", false);
        waitFor(second::isFinishing);

        // Only the published "Open day" is expected in the read-only list, so one row, and the add
        // control is hidden.
        NewsList news = host(false, 1);
        assertEquals(View.GONE, news.add.getVisibility());
        ListView list = news.listView;
        tapRow(list, 0);
        Intent open = shadowOf(news.getActivity()).getNextStartedActivity();

        NewsView view = Robolectric.buildActivity(NewsView.class, open).setup().get();
        waitFor(() -> view.title.getText().length() > 0);
        assertEquals("Open day", view.title.getText().toString());
        assertEquals("Pat Practitioner", view.author.getText().toString());
    }

    @Test
    public void newsWithoutTitleIsRefused() throws Exception {
        signInAs("practitioner");
        NewsEdit edit = save("", true);
        // The server refuses an empty title and the editor stays open.
        waitForToast("title is required");
        assertFalse(edit.isFinishing());
    }

    @Test
    public void videoTutorialOpensInThePlayer() throws Exception {
        signInAs("client");
        VideoTutorialsList tutorials = Robolectric.buildActivity(VideoTutorialsList.class).setup().get();
        waitForRows(tutorials.list, 2);
        ListView list = tutorials.list;
        tapRow(list, 1);
        Intent play = shadowOf(tutorials).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The tapped row's video_guid and title are passed as extras to VideoPlayerActivity.
        assertEquals("tutorial-check-in", play.getStringExtra("video_guid"));
        assertEquals("Checking in", play.getStringExtra("title"));
    }

    @Test
    public void recycledRowShowsItsCoverAgain() throws Exception {
        signInAs("practitioner");
        JSONObject author = new JSONObject().put("name", "Pat Practitioner");
        // Written straight to the store with practice_id 1 and no published flag; the editable
        // list opened below shows both items.
        api.store().save("news", new JSONObject().put("practice_id", 1).put("title", "No cover").put("author", author));
        api.store().save("news", new JSONObject().put("practice_id", 1).put("title", "With cover").put("author", author)
                .put("cover_media", new JSONObject().put("media_type", 1).put("thumbnail_url", "http://127.0.0.1/cover.png")));

        NewsList news = host(true, 2);
        ListAdapter adapter = news.listView.getAdapter();
        // Row 0 has no cover_media, so its image view is hidden.
        View row = adapter.getView(0, null, news.listView);
        assertEquals(View.GONE, row.findViewById(R.id.image_view).getVisibility());
        // Passing row 0's view as the convertView reuses it for row 1, whose cover must turn the
        // image view visible again.
        row = adapter.getView(1, row, news.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_view).getVisibility());
    }
}
