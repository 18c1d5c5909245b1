/*
 * Robolectric tests for the settings grid, opened with a userType extra. The helpers read the tile
 * titles from the grid adapter and tap a tile by its title, returning the intent it started. The
 * tests check the tile count for each role and where tiles lead. They also check the
 * primary-practice dialog, and how the exercise search preference changes what ExerciseList shows.
 */
package com.selsario.app.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.exercise.ExerciseList;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.WebViewer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * The userType extra picks the tile set: 10 tiles for "practitioner", 7 for "client".
     */
    private UserSettings open(String userType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSettings.class).putExtra("userType", userType);
        return Robolectric.buildActivity(UserSettings.class, intent).setup().get();
    }

    /**
     * Renders each tile through getView as well as reading its title, so a tile whose icon cannot
     * be loaded fails here.
     */
    private static List<String> titles(UserSettings screen) {
        List<String> titles = new ArrayList<>();
        GridView grid = screen.gridView;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // every tile's icon is a numeric drawable id; getView loads it
            assertNotNull(grid.getAdapter().getView(i, null, grid));
            titles.add(((JSONObject) grid.getAdapter().getItem(i)).optString("title"));
        }
        return titles;
    }

    /**
     * A title not in the grid gives position -1. getNextStartedActivity removes the intent it
     * returns, so each click yields its own intent.
     */
    private static Intent click(UserSettings screen, String title) {
        int position = titles(screen).indexOf(title);
        tapRow(screen.gridView, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void practitionerGridOpensItsScreens() throws Exception {
        signInAs("practitioner");
        UserSettings screen = open("practitioner");
        assertEquals(10, titles(screen).size());
        assertEquals(ChangePassword.class.getName(), click(screen, "Change Password").getComponent().getClassName());
        assertEquals(GlobalMetricSettings.class.getName(), click(screen, "Global Settings").getComponent().getClassName());
        Intent terms = click(screen, "User Terms");
        assertEquals(WebViewer.class.getName(), terms.getComponent().getClassName());
        assertEquals(Utils.getPractitionerAgreementURL(), terms.getStringExtra("url"));
    }

    @Test
    public void clientSetsPrimaryPractice() throws Exception {
        signInAs("client");
        // A second practice with a client role for user 2 gives the dialog two choices.
        JSONObject second = api.store().save("practices", new JSONObject().put("name", "Second Gym"));
        api.store().save("roles", new JSONObject().put("user_id", 2).put("practice_id", second.get("id"))
                .put("role", new JSONObject().put("name", "client")));
        UserSettings screen = open("client");
        assertEquals(7, titles(screen).size());
        click(screen, "Set Primary Practice");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is expected to be checked on opening, as the current primary practice; choosing
        // item 1 must store the second practice's id.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(1);
        waitForToast("Successfully updated primary practice");
        assertEquals(second.get("id"), api.store().find("users", 2).opt("primary_practice_id"));
    }

    @Test
    public void exerciseSearchPreferenceDecidesWhetherColleaguesExercisesAreListed() throws Exception {
        signInAs("practitioner");
        // A published exercise in practice 1 owned by user 9 counts as a colleague's exercise for
        // the signed-in practitioner.
        api.store().save("exercises", new JSONObject().put("name", "Side plank").put("practice_id", 1).put("owner_id", 9).put("is_publish", true));
        UserSettings screen = open("practitioner");
        // The passes depend on each other. In the first pass (on false) the switch must start
        // checked, then it is saved off. The second pass (on true) must see it unchecked, which is
        // the value saved just before.
        for (boolean on : new boolean[]{false, true}) {
            ExerciseSearchPreference preference = Robolectric.buildActivity(ExerciseSearchPreference.class, click(screen, "Exercise Search Preference")).setup().get();
            waitFor(() -> preference.partnerContainer.getChildCount() > 0);
            // reopened, it shows what was saved last
            assertEquals(!on, preference.myPracticeExercises.isChecked());
            preference.myPracticeExercises.setChecked(on);
            shadowOf(preference).clickMenuItem(R.id.menu_done);
            waitFor(preference::isFinishing);

            // the library lists the own two exercises, and the colleague's only when switched on
            ListView library = Robolectric.buildActivity(ExerciseList.class).setup().get().findViewById(R.id.exerciseList);
            waitFor(() -> library.getAdapter() != null);
            // With the switch off the list holds 2 items; with it on, the colleague's exercise
            // makes 3.
            assertEquals(on ? 3 : 2, library.getAdapter().getCount());
        }
    }
}
