/*
 * Tests signing in through Login, choosing a role in RouterView and arriving at a home screen,
 * against the ApiServerRule server. signIn returns the intent Login started, or null when it
 * showed a toast instead. Assertions read the server's store and the saved preferences to check
 * push registration and the selected role.
 */
package com.selsario.app.auth;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.selsario.app.R;
import com.selsario.app.client.ClientHome;
import com.selsario.app.home.RouterView;
import com.selsario.app.practitioner.PractitionerHome;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /** Signs in through the Login screen and returns the intent it started. */
    private Intent signIn(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.email.setText(email);
        login.password.setText(password);
        login.findViewById(R.id.login).performClick();
        // A finishing Login means the sign-in went through; a toast means it was refused.
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void practitionerSignsInPicksOneOfTwoRolesAndReachesPractitionerHome() throws Exception {
        // A device id and a push token are set so the registration sent after sign-in can be
        // checked.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        FirebaseInstanceId.getInstance().setToken("push-token-1");
        try {
            Intent router = signIn("practitioner@example.com", "practitioner1");
            assertEquals(RouterView.class.getName(), router.getComponent().getClassName());
            // Registration follows sign-in asynchronously, so the test waits for the record.
            waitFor(() -> api.store().all("push_devices").size() == 1);
            assertEquals("push-token-1", api.store().all("push_devices").get(0).getString("registration_id"));
        } finally {
            // The token sits on a process-wide instance, so it is reset even when an assertion
            // fails.
            FirebaseInstanceId.getInstance().setToken(null);
        }

        // Built fresh, it shows the roles kept from the sign-in above.
        RouterView routerView = Robolectric.buildActivity(RouterView.class).setup().get();
        ListView roles = routerView.findViewById(R.id.list);
        assertEquals(2, roles.getAdapter().getCount());
        assertEquals("Practice Admin - Example Physio", roles.getAdapter().getItem(1));
        // Tapping row 1 saves the practice admin role as the selected role.
        tapRow(roles, 1);
        Intent home = shadowOf(routerView).getNextStartedActivity();
        assertEquals(PractitionerHome.class.getName(), home.getComponent().getClassName());
        JSONObject selected = new PreferenceHelper(routerView).getSelectedRole();
        assertEquals("practice_admin", selected.getJSONObject("role").getString("name"));

        PractitionerHome practitionerHome = Robolectric.buildActivity(PractitionerHome.class, home).setup().get();
        // The title comes from a server answer, so the test waits for it on a home that is still
        // open.
        waitFor(() -> !practitionerHome.isFinishing() && practitionerHome.getSupportActionBar().getTitle() != null);
        assertEquals("Example Physio", practitionerHome.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void clientWithOneRoleGoesStraightToClientHome() {
        // The returned intent is not needed here; RouterView is built directly.
        signIn("client@example.com", "client1");
        RouterView routerView = Robolectric.buildActivity(RouterView.class).setup().get();
        Intent home = shadowOf(routerView).getNextStartedActivity();
        assertEquals(ClientHome.class.getName(), home.getComponent().getClassName());
        // With a single role, RouterView starts ClientHome and closes itself.
        assertTrue(routerView.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Intent next = signIn("client@example.com", "wrong");
        assertEquals(null, next);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in saves no token.
        assertFalse(new PreferenceHelper(RuntimeEnvironment.getApplication()).isTokenAvailable());
    }
}
