/*
 * Robolectric tests of the group dashboard as a signed-in client. In the first test the member
 * sets initial and target values for the goal, tracks a current value, and then sees it in their
 * progress. In the second, opening a group that does not list the client gives a refusal toast. As
 * the member moves from setup to tracking to progress, the Goal tab swaps the child fragment in
 * fragment_container, and shown reports that child only once its view exists. Results are checked
 * in the rows ApiServerRule's store holds for client 2.
 */
package com.selsario.app.group.client;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.engagement.client.GoalTrackingInitialization;
import com.selsario.app.group.ClientProgressFragment;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.testing.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GroupClientJobsTest {

    /**
     * A new rule per test method gives each test its own server and store.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInAsClient() throws Exception {
        signInAs("client");
    }

    /** The fragment shown in the Goal tab's container, once its view is up. */
    private static Fragment shown(GroupDashboard dashboard) {
        // goalTab can be null before the Goal page appears; a child without a view counts as not
        // shown, so the waits never return a fragment whose views are not built.
        Fragment child = goalTab(dashboard) == null ? null : goalTab(dashboard).getChildFragmentManager().findFragmentById(R.id.fragment_container);
        return child != null && child.getView() != null ? child : null;
    }

    private static GroupGoal goalTab(GroupDashboard dashboard) {
        // Fully qualified because this class declares its own shown.
        return TestSupport.shown(dashboard.getSupportFragmentManager(), GroupGoal.class);
    }

    private static void fill(View row, int id, String value) {
        ((EditText) row.findViewById(id)).setText(value);
    }

    @Test
    public void memberSetsTargetsTracksTheGoalAndSeesTheirProgress() throws Exception {
        api.store().find("groups", 1601).put("payment_plan", 1601); // on a paid plan the program tab only points to the web
        GroupDashboard dashboard = Robolectric.buildActivity(GroupDashboard.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDashboard.class).putExtra("id", 1601)).setup().get();
        // The button's text is set once the goal and the member's data load; with no target stored
        // it reads Update.
        waitFor(() -> goalTab(dashboard) != null && goalTab(dashboard).actionButton.getText().length() > 0);
        assertEquals("Update", goalTab(dashboard).actionButton.getText().toString());

        // Update opens GoalTrackingInitialization; row 0 is the goal's only question and gets
        // initial 5000 and target 10000.
        goalTab(dashboard).actionButton.performClick();
        waitFor(() -> shown(dashboard) instanceof GoalTrackingInitialization);
        ViewGroup rows = shown(dashboard).getView().findViewById(R.id.questions_container);
        fill(rows.getChildAt(0), R.id.initial_value, "5000");
        fill(rows.getChildAt(0), R.id.target_value, "10000");
        shown(dashboard).getView().findViewById(R.id.save).performClick();
        // Saving stores a group_goal_targets row for client 2 with the entered target.
        waitFor(() -> api.store().findBy("group_goal_targets", "client_id", 2) != null);
        assertEquals(10000, api.store().findBy("group_goal_targets", "client_id", 2).optInt("target_value"));

        // With a target stored the button reads Track and opens GoalTracking with one question
        // row; its target line shows the stored 10000 and the unit.
        waitFor(() -> goalTab(dashboard) != null && "Track".equals(goalTab(dashboard).actionButton.getText().toString()));
        goalTab(dashboard).actionButton.performClick();
        waitFor(() -> shown(dashboard) instanceof GoalTracking
                && ((ViewGroup) shown(dashboard).getView().findViewById(R.id.questions_container)).getChildCount() == 1);
        View row = ((ViewGroup) shown(dashboard).getView().findViewById(R.id.questions_container)).getChildAt(0);
        assertEquals("Target: 10000 steps", ((TextView) row.findViewById(R.id.target_value)).getText().toString());
        // Entering 7000 and saving stores a group_goal_tracking row and then swaps the container
        // to ClientProgressFragment.
        fill(row, R.id.current_value, "7000");
        shown(dashboard).getView().findViewById(R.id.save).performClick();
        waitFor(() -> api.store().findBy("group_goal_tracking", "client_id", 2) != null);

        waitFor(() -> shown(dashboard) instanceof ClientProgressFragment);
        ClientProgressFragment progress = (ClientProgressFragment) shown(dashboard);
        waitFor(() -> progress.getView().findViewById(R.id.list) instanceof android.widget.ListView
                && ((android.widget.ListView) progress.getView().findViewById(R.id.list)).getAdapter() != null);
        android.widget.ListView list = progress.getView().findViewById(R.id.list);
        View question = list.getAdapter().getView(0, null, list);
        // The progress list's first row shows the tracked 7000, and the list header is hidden.
        assertEquals("7000", ((TextView) question.findViewById(R.id.current_value)).getText().toString());
        assertEquals(View.GONE, progress.getView().findViewById(R.id.list_header).getVisibility());
    }

    @Test
    public void aGroupOfSomeoneElseIsRefused() throws Exception {
        // Saved with an empty clients array, so the signed-in client is not a member; the
        // dashboard reports this only by a toast.
        JSONObject other = api.store().save("groups", new JSONObject().put("practice_id", 1).put("name", "Closed").put("clients", new org.json.JSONArray()));
        Robolectric.buildActivity(GroupDashboard.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDashboard.class).putExtra("id", other.optInt("id"))).setup();
        waitForToast("You are not a member of this group");
    }
}
