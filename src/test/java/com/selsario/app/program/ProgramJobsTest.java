/*
 * Checks the template picker: ProgramList in template-selection mode, its TemplateFilter screen,
 * and the template handed back as the list's result. Filter round trips are driven by hand. The
 * list's request intent builds TemplateFilter, and the filter's result intent is delivered back
 * with receiveResult. Two tests press or tap before data has loaded, checking that the action
 * still takes effect.
 */
package com.selsario.app.program;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selsario.app.R;
import com.selsario.app.program.edit.ProgramEdit;
import com.selsario.app.testing.ApiServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgramJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInAsPractitioner() throws Exception {
        signInAs("practitioner");
    }

    /**
     * Reads each adapter row's JSON name in adapter order. optString yields an empty string for a
     * row without a name, so the list comparisons below still work.
     */
    private static List<String> names(ProgramList list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.listView.getAdapter().getCount(); i++) {
            names.add(((JSONObject) list.listView.getAdapter().getItem(i)).optString("name"));
        }
        return names;
    }

    @Test
    public void templateFoundThroughFiltersIsPickedForAWorkout() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramList.class).putExtra("mode", ProgramEdit.MODE_TEMPLATE_SELECTION);
        ProgramList list = Robolectric.buildActivity(ProgramList.class, intent).setup().get();
        // The unfiltered list has two rows in this mode, and the add button stays hidden while
        // picking.
        waitForRows(list.listView, 2);
        assertEquals(View.GONE, list.add.getVisibility());
        shadowOf(list).clickMenuItem(R.id.menu_filter);
        // menu_filter starts TemplateFilter for a result. The shadow returns that request so its
        // intent can build the filter screen.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();

        TemplateFilter filter = Robolectric.buildActivity(TemplateFilter.class, request.intent).setup().get();
        // A filled favourites count shows the filter screen's data has arrived before the search
        // is typed.
        waitFor(() -> filter.favoriteCount.getText().length() > 0);
        filter.search_text.setText("lower");
        shadowOf(filter).clickMenuItem(R.id.menu_search);
        // Delivers the filter's result as if TemplateFilter had finished. Passing the list's own
        // request intent keeps the request code matching.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor(() -> names(list).equals(Arrays.asList("Lower body basics")));

        tapRow(list.listView, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The result carries the picked template as a JSON string under selected_template. The
        // test expects that template's id to be 721.
        assertEquals(721, new JSONObject(shadowOf(list).getResultIntent().getStringExtra("selected_template")).optInt("id"));
    }

    @Test
    public void templateTappedWhileTheFilteredListLoadsIsPicked() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramList.class).putExtra("mode", ProgramEdit.MODE_TEMPLATE_SELECTION);
        ProgramList list = Robolectric.buildActivity(ProgramList.class, intent).setup().get();
        waitForRows(list.listView, 2);
        // Records the first name before the filter result triggers a reload, for comparison after
        // the tap.
        String first = names(list).get(0);
        shadowOf(list).clickMenuItem(R.id.menu_filter);
        // Returns an empty filter set, and tapRow follows with no waitFor in between. The tap
        // therefore lands while the reload is still on its way, and the first row from before must
        // still be the pick.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("filters", "{}"));
        tapRow(list.listView, 0);
        assertEquals(first, new JSONObject(shadowOf(list).getResultIntent().getStringExtra("selected_template")).getString("name"));
    }

    @Test
    public void revertTappedWhileTheFiltersLoadIsShownOnceTheyArrive() {
        // The filters arrive as a JSON string whose search is "lower".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateFilter.class).putExtra("filters", "{\"search\":\"lower\"}");
        // not set up, so the main looper has not run and the search params are still on their way
        TemplateFilter filter = Robolectric.buildActivity(TemplateFilter.class, intent).create().start().resume().get();
        // Revert is pressed before the looper has run, so the search params have not been applied
        // yet. Once they arrive, the search box must stay empty.
        shadowOf(filter).clickMenuItem(R.id.menu_revert);
        waitFor(() -> filter.favoriteCount.getText().length() > 0);
        assertEquals("", filter.search_text.getText().toString());
    }
}
