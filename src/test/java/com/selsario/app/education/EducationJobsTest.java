/*
 * Covers the practitioner's education screens. Picking a partner opens its content list. Within
 * that list, a search, a category filter and a tap on a video lead to the content view playing the
 * right file. Row counts include the list's search header, which is why each expected count adds
 * one.
 */
package com.selsario.app.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.selsario.app.testing.ApiServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EducationJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void pickedPartnerOpensItsVideos() throws Exception {
        signInAs("practitioner");
        EducationPartnerList partners = Robolectric.buildActivity(EducationPartnerList.class).setup().get();
        ListView list = partners.listView;
        waitForRows(list, 2);
        // performItemClick is given the row view, position and id so the list's item click handler
        // runs as it would for a tap. Row 1 is partner 12.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        Intent open = shadowOf(partners).getNextStartedActivity();
        assertEquals(12, open.getIntExtra("selected_partner_id", -1));
        EducationContentList contents = Robolectric.buildActivity(EducationContentList.class, open).setup().get();
        waitForRows(contents.listView, 1 + 1); // the search header and the rows
        // Position 0 is the search header, so the first content row is at position 1.
        assertEquals("Protein timing", ((JSONObject) contents.listView.getAdapter().getItem(1)).getString("name"));
    }

    @Test
    public void searchFilterAndWatchAPartnersVideos() throws Exception {
        signInAs("practitioner");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EducationContentList.class)
                .putExtra("selected_partner_id", 11);
        EducationContentList contents = Robolectric.buildActivity(EducationContentList.class, intent).setup().get();
        // Partner 11 lists three items before any search.
        waitForRows(contents.listView, 1 + 3);

        // a search replaces the rows and starts again at the first page
        contents.search.setText("squat");
        contents.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(contents.listView, 1 + 1);

        contents.search.setText("");
        // The filter screen is started for result. Choosing spinner entry 1 sets an OK result
        // carrying category 21 at once, with no done step.
        contents.filter.performClick();
        ShadowActivity.IntentForResult filterRequest = shadowOf(contents).getNextStartedActivityForResult();
        EducationFilter filter = Robolectric.buildActivity(EducationFilter.class, filterRequest.intent).setup().get();
        filter.educationCategoryListSpinner.getSpinner().setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent chosen = shadowOf(filter).getResultIntent();
        assertEquals(21, chosen.getIntExtra("selected_education_category_id", -1));

        shadowOf(contents).receiveResult(filterRequest.intent, Activity.RESULT_OK, chosen);
        // Once handed back, the category narrows the list to two rows, and position 2 is the
        // second of them.
        waitForRows(contents.listView, 1 + 2);
        ListView list = contents.listView;
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));
        Intent watch = shadowOf(contents).getNextStartedActivity();
        assertEquals("Shoulder mobility", new JSONObject(watch.getStringExtra("education_content")).getString("name"));

        EducationContentView view = Robolectric.buildActivity(EducationContentView.class, watch).setup().get();
        // The view holds its VideoView as the first child of its video container. The URI is set
        // after loading, so the test waits for it.
        android.widget.VideoView player = (android.widget.VideoView) view.video.getChildAt(0);
        waitFor(() -> shadowOf(player).getVideoURIString() != null);
        assertTrue(shadowOf(player).getVideoURIString().endsWith("/videos/edu-shoulder-mobility.mp4"));
    }
}
