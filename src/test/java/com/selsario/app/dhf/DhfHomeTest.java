/*
 * Follows one client of the dhf app type from sign-in through the router to the DHF home screen
 * and on to its HomeFit, WorkFit and studio buttons, against the fake API server held by the rule.
 * Each next screen is checked by its class name. Where the test goes further, that screen is built
 * from the Intent the previous screen started.
 */
package com.selsario.app.dhf;

import android.content.Intent;
import android.view.View;

import com.selsario.app.R;
import com.selsario.app.client.ClientHome;
import com.selsario.app.dhf.homefit.HomeFit;
import com.selsario.app.dhf.workfit.WorkFit;
import com.selsario.app.home.RouterView;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.utils.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.selsario.app.testing.TestSupport.next;
import static com.selsario.app.testing.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DhfHomeTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void dhfAppRoutesThroughDhfHomeToHomeFitWorkFitAndTheStudioRole() throws Exception {
        // Both store edits come before signIn, so the router below already sees user 2 as a
        // dhf-app user.
        api.store().find("users", 2).put("app_type", "dhf");
        api.store().find("roles", 3).put("workfit_practice_id", 1).put("workfit_practice_name", "Example WorkFit");
        signIn(RuntimeEnvironment.getApplication(), "client@example.com", "client1", "none");

        RouterView router = Robolectric.buildActivity(RouterView.class).setup().get();
        assertEquals(DhfHome.class.getName(), next(router));
        // The router hands off and finishes, so it is not left under DhfHome.
        assertTrue(router.isFinishing());

        DhfHome home = Robolectric.buildActivity(DhfHome.class).setup().get();
        home.findViewById(R.id.homefit).performClick();
        assertEquals(HomeFit.class.getName(), next(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.workfit).getVisibility());
        home.findViewById(R.id.workfit).performClick();
        assertEquals(WorkFit.class.getName(), next(home));
        // Tapping WorkFit leaves the role with the practice name set above as the selected role.
        assertEquals("Example WorkFit", new PreferenceHelper(home).getSelectedRole().getString("workfit_practice_name"));

        home.findViewById(R.id.studio).performClick();
        // The studio Intent is fed to a new RouterView, which this time routes to ClientHome
        // rather than DhfHome.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        RouterView studio = Robolectric.buildActivity(RouterView.class, chooser).setup().get();
        assertEquals(ClientHome.class.getName(), next(studio));
    }
}
