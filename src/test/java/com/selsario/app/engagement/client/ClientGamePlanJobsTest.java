/*
 * Walks a signed-in client through the game plan list, goal selection, goal baseline and target
 * entry, and the group list, all under Robolectric against a stub API store. Later screens are
 * built from the Intents the previous screen started, so each test follows the app's own
 * navigation instead of building every screen from scratch. The helpers return the fragment shown
 * in a container, or null while some other fragment is there, so waits can poll until the expected
 * screen arrives. After each journey the test reads the store to check what was saved.
 */
package com.selsario.app.engagement.client;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.client.EngagementGoalSelectionActivity;
import com.selsario.app.engagement.Engagement;
import com.selsario.app.engagement.GoalListFragment;
import com.selsario.app.group.client.GroupDashboard;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.stubserver.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.selsario.app.testing.TestSupport.openEngagement;
import static com.selsario.app.testing.TestSupport.row;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seed client's game plans (engagement 1, "Knee rehab") and groups (1601, "Morning walkers"). */
@RunWith(RobolectricTestRunner.class)
public class ClientGamePlanJobsTest {

    /**
     * A new rule for each test method, because JUnit makes a new instance for each one.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    private Store store;

    @Before
    public void signInAsClient() throws Exception {
        signInAs("client");
        store = api.store();
    }

    @Test
    public void listsGamePlansAndGivesOneWithoutAGoalItsGoalFromATemplate() throws Exception {
        // Built with no Intent, the plan list loads the signed-in client's engagements.
        EngagementList plans = Robolectric.buildActivity(EngagementList.class).setup().get();
        ListView list = plans.findViewById(R.id.list);
        waitFor(() -> row(list, "Knee rehab") != null);
        // Tapping a plan with no goal starts goal selection, not the plan itself, as the next
        // started Intent shows.
        tap(row(list, "Knee rehab"));
        Intent selection = shadowOf(plans).getNextStartedActivity();
        assertEquals(EngagementGoalSelectionActivity.class.getName(), selection.getComponent().getClassName());

        // Goal selection is built from the exact Intent the list started, so it gets the
        // engagement the list passed along.
        EngagementGoalSelectionActivity goals = Robolectric.buildActivity(EngagementGoalSelectionActivity.class, selection).setup().get();
        ListView templates = goals.findViewById(R.id.list);
        waitForRows(templates, 1);
        // Picking the single template saves it as the goal, finishes the screen and starts the
        // plan for the client.
        templates.performItemClick(null, 0, 0);
        waitFor(goals::isFinishing);
        assertEquals("Lose weight", store.findBy("engagement_goals", "engagement_id", 1).getString("text"));
        Intent plan = shadowOf(goals).getNextStartedActivity();
        assertEquals(Engagement.class.getName(), plan.getComponent().getClassName());
        // The engagement id comes through as a string extra here, so reading it with getIntExtra
        // would only give the default.
        assertEquals("1", plan.getStringExtra("engagement_id"));
        assertTrue(plan.getBooleanExtra("for_client", false));
    }

    @Test
    public void setsTheBaselineAndTargetOfTheGoal() throws Exception {
        // One goal metric in kg with an empty baseline and target, which the client must fill in
        // from the goal tab.
        JSONObject question = new JSONObject().put("id", 801).put("track_question", "What do you weigh?")
                .put("track_unit", new JSONObject().put("id", 741).put("unit_name", "kg")).put("initial_value", "").put("target_value", "");
        store.save("engagement_goals", new JSONObject().put("engagement_id", 1).put("engagement", 1).put("text", "Lose weight")
                .put("goal_tracking", new JSONArray().put(question)));
        Engagement plan = openEngagement(true, 0);
        // Polls until the engagement's content container shows the goal list and that fragment has
        // a view.
        waitFor(() -> goalTab(plan) != null && goalTab(plan).getView() != null);
        GoalListFragment goals = goalTab(plan);
        // The action button opens the initialization form in the goal list's child container.
        goals.getView().findViewById(R.id.action_button).performClick();
        waitFor(() -> initialization(goals) != null && initialization(goals).getView() != null);
        View form = initialization(goals).getView();

        // Saving with both values empty must fail validation and show the toast right away, before
        // any wait.
        form.findViewById(R.id.save).performClick();
        assertEquals("Validation errors", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle(); // re-arms ButterKnife's click guard
        // The first child of the questions container is the row for the only metric, 801.
        View row = ((ViewGroup) form.findViewById(R.id.questions_container)).getChildAt(0);
        ((EditText) row.findViewById(R.id.initial_value)).setText("90");
        ((EditText) row.findViewById(R.id.target_value)).setText("80");
        form.findViewById(R.id.save).performClick();
        // A successful save replaces the goal tab with a new fragment, so the wait compares
        // against the old instance as well as checking for a goal list.
        waitFor(() -> goalTab(plan) != goals && goalTab(plan) != null && goalTab(plan).getView() != null);
        JSONObject stored = store.findBy("engagement_goals", "engagement_id", 1).getJSONArray("goal_tracking").getJSONObject(0);
        assertEquals("90", stored.getString("initial_value"));
        assertEquals("80", stored.getString("target_value"));
        // The unit keeps id 741 through the save.
        assertEquals(741, stored.getJSONObject("track_unit").getInt("id"));
        // With both values set, the needs-action marker is hidden on the fresh tab.
        assertEquals(View.GONE, goalTab(plan).getView().findViewById(R.id.needs_action).getVisibility());
    }

    @Test
    public void listsOnlyTheGroupsTheClientIsInAndOpensOnesDashboard() throws Exception {
        // A second group that the client is not in, so it must not appear in the list.
        store.save("groups", new JSONObject().put("practice_id", 1).put("name", "Evening runners").put("clients", new JSONArray()));
        EngagementList plans = Robolectric.buildActivity(EngagementList.class).setup().get();
        ((NavigationView) plans.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.groups, 0);
        // A one-slot array lets the lambda keep the Intent it pulled; getNextStartedActivity
        // removes each Intent it returns, so started activities without a groups extra are passed
        // over.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(plans).getNextStartedActivity()) != null && started[0].hasExtra("groups"));
        GroupList groups = Robolectric.buildActivity(GroupList.class, started[0]).setup().get();
        // The fragment's root view is the ListView itself.
        ListView list = (ListView) groups.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // Only Morning walkers is shown, and Evening runners is left out.
        assertEquals(1, list.getAdapter().getCount());
        assertNull(row(list, "Evening runners"));
        tap(row(list, "Morning walkers"));
        Intent dashboard = shadowOf(groups).getNextStartedActivity();
        assertEquals(GroupDashboard.class.getName(), dashboard.getComponent().getClassName());
        // The dashboard gets group 1601 as an int extra.
        assertEquals(1601, dashboard.getIntExtra("id", -1));
    }

    /** Taps the row's own layout (GenericListAdapter wraps it in a card), where its click listener is. */
    private static void tap(View row) {
        ((View) row.findViewById(R.id.name).getParent().getParent()).performClick();
    }

    /**
     * Returns the fragment in the engagement content container only when it is a GoalListFragment,
     * otherwise null, so waits can poll through other fragments.
     */
    private static GoalListFragment goalTab(Engagement plan) {
        Fragment shown = plan.getSupportFragmentManager().findFragmentById(R.id.engagement_content);
        return shown instanceof GoalListFragment ? (GoalListFragment) shown : null;
    }

    /**
     * Same pattern for the goal list's child container, where the initialization form is shown.
     */
    private static GoalTrackingInitialization initialization(GoalListFragment goals) {
        Fragment shown = goals.getChildFragmentManager().findFragmentById(R.id.goalFrame);
        return shown instanceof GoalTrackingInitialization ? (GoalTrackingInitialization) shown : null;
    }
}
