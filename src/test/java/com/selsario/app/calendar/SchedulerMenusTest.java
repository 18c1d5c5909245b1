/*
 * Builds each role's scheduler menu and hands its grid to tilesOpen together with the calendar,
 * group class and facility screens, then checks every intent tilesOpen returns. The for_client
 * flag in each intent must match the menu's role.
 */
package com.selsario.app.calendar;

import android.content.Intent;

import com.selsario.app.calendar.client.FacilityList;
import com.selsario.app.calendar.client.GroupClassList;
import com.selsario.app.testing.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tilesOpen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The scheduler menus: My Calendar, Group Classes, Studio Resources, passing on who they are for. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerMenusTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void practitionerSchedulerTilesOpenTheirScreens() throws Exception {
        signInAs("practitioner");
        // The practitioner menu is told it is not for a client; the client menu below is built
        // with no extras at all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchedulerMenu.class).putExtra("for_client", false);
        SchedulerMenu menu = Robolectric.buildActivity(SchedulerMenu.class, intent).setup().get();
        for (Intent started : tilesOpen(menu, menu.gridView, Calendar.class, GroupClassList.class, FacilityList.class)) {
            // The default is true, so an intent missing the extra fails this check just as one
            // with the wrong value does.
            assertFalse(started.getBooleanExtra("for_client", true));
        }
    }

    @Test
    public void clientSchedulerTilesOpenTheirScreens() throws Exception {
        signInAs("client");
        ClientSchedulerMenu menu = Robolectric.buildActivity(ClientSchedulerMenu.class).setup().get();
        for (Intent started : tilesOpen(menu, menu.gridView, Calendar.class, GroupClassList.class, FacilityList.class)) {
            // The default of false means a missing extra fails here, just as a wrong value does.
            assertTrue(started.getBooleanExtra("for_client", false));
        }
    }
}
