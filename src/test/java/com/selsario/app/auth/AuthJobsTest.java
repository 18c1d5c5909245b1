/*
 * Robolectric tests of sign-up, account activation and password setting against the API server
 * from ApiServerRule; each test checks what the app sent by reading the rule's store. The helpers
 * fill in the shared sign-up form and click only after the main looper is idle. They also open
 * links as the device would, and follow a mailed link through ResetPassword and Login to
 * ClientHome. waitFor is given conditions such as a title change or a stored record, because
 * server answers arrive asynchronously.
 */
package com.selsario.app.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.client.ClientHome;
import com.selsario.app.engagement.InviteClient;
import com.selsario.app.home.RouterView;
import com.selsario.app.practice.EnrollClients;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.selsario.app.testing.TestSupport.loaded;
import static com.selsario.app.testing.TestSupport.next;
import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.started;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own server and store.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * Both password fields match, so only the check a test is aimed at can fail; each test ticks
     * the terms box itself.
     */
    private Signup signup(Intent intent, String email) {
        Signup screen = Robolectric.buildActivity(Signup.class, intent).setup().get();
        screen.firstName.setText("Robin");
        screen.lastName.setText("Runner");
        screen.email.setText(email);
        screen.password.setText("secret1");
        screen.confirmPassword.setText("secret1");
        return screen;
    }

    private static void tap(View view) {
        // Drains pending main-thread work first, so the click sees the results of the earlier
        // steps.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    @Test
    public void practiceSignsUpVerifiesThenGoesToLogin() {
        // Role "p" is the one that shows the practice fields.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Signup.class).putExtra("user_role_type", "p");
        Signup screen = signup(intent, "robin@example.com");
        assertEquals(View.VISIBLE, screen.practiceName.getVisibility());
        screen.practiceName.setText("Robin Fitness");
        screen.city.setText("Ogdenville");
        screen.zipcode.setText("55555");
        // This first tap is without the terms box ticked, so only the privacy toast is expected.
        tap(screen.signup);
        assertEquals("Please accept our privacy terms by clicking on the checkbox", ShadowToast.getTextOfLatestToast());

        screen.accept.setChecked(true);
        tap(screen.signup);
        // The title change marks the server's answer to the sign-up.
        waitFor(() -> "Activate your account".equals(String.valueOf(screen.actionBar.getTitle())));
        JSONObject user = api.store().findBy("users", "email", "robin@example.com");
        // The new account stays inactive until it is activated through the mailed link.
        assertFalse(user.optBoolean("active"));
        // The practice record linked through private_practice_id carries the typed name.
        assertEquals("Robin Fitness", api.store().find("practices", user.opt("private_practice_id")).optString("name"));

        shadowOf(screen).clickMenuItem(R.id.menu_done);
        assertEquals(Login.class.getName(), next(screen));
    }

    @Test
    public void activateIdGoesWithTheClientsSignup() {
        // Role "c" with practice and activate extras; the practice field is hidden for clients.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Signup.class)
                .putExtra("user_role_type", "c").putExtra("practice_guid", "example-physio").putExtra("activate_id", "move-7");
        Signup screen = signup(intent, "robin@example.com");
        assertEquals(View.GONE, screen.practiceName.getVisibility());
        screen.accept.setChecked(true);
        tap(screen.signup);
        waitFor(() -> api.store().findBy("users", "email", "robin@example.com") != null);
        JSONObject user = api.store().findBy("users", "email", "robin@example.com");
        // The activate_id extra is stored under dhf_move_activate_id.
        assertEquals("move-7", user.optString("dhf_move_activate_id"));
    }

    /** Opens the link as the device would, signed out (the screen the manifest names for it): the intent it goes on to. */
    private static Intent open(String link) {
        new PreferenceHelper(RuntimeEnvironment.getApplication()).emptyPreference();
        // CATEGORY_BROWSABLE is what a link opened from a browser or mail app carries, so it must
        // match the manifest's filter.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(Login.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // Returns null when Login starts nothing for the link.
        return shadowOf(Robolectric.buildActivity(Login.class, view).setup().get()).getNextStartedActivity();
    }

    /** The link in the user's mail opens ResetPassword; the password set there signs the user in, up to the home. */
    private JSONObject activateAndSignIn(String email) {
        JSONObject user = api.store().findBy("users", "email", email);
        // The first href in the user's message, up to the closing quote, is the link to follow.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(api.store().findBy("messages", "recipient_id", user.opt("id")).optString("body"));
        assertTrue(link.find());
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, open(link.group(1))).setup().get();
        loaded();
        reset.password.setText("fresh1");
        reset.confirmPassword.setText("fresh1");
        tap(reset.findViewById(R.id.activate));
        Login login = started(reset, Login.class);
        login.email.setText(email);
        login.password.setText("fresh1");
        login.findViewById(R.id.login).performClick();
        // A client with one role passes through RouterView straight to ClientHome.
        started(started(login, RouterView.class), ClientHome.class);
        return user;
    }

    @Test
    public void mailedLinksLetTheEnrolledAndTheInvitedClientSetAPasswordAndSignIn() throws Exception {
        signInAs("practitioner");
        TextView enrollLink = Robolectric.buildActivity(EnrollClients.class).setup().get().findViewById(R.id.signup_url);
        // The enrol link is filled in from a server answer, so the test waits for text.
        waitFor(() -> enrollLink.length() > 0);
        InviteClient invite = Robolectric.buildActivity(InviteClient.class).setup().get();
        // A non-empty subject shows that the invite form has been loaded.
        waitFor(() -> invite.subject.length() > 0);
        invite.email.setText("sam@example.com");
        shadowOf(invite).clickMenuItem(R.id.menu_done);
        waitForToast("Invitation sent successfully");

        // The enrol link, opened signed out, leads to a Signup intent.
        Signup screen = signup(open(enrollLink.getText().toString()), "robin@example.com");
        screen.accept.setChecked(true);
        tap(screen.signup);
        waitFor(() -> "Activate your account".equals(String.valueOf(screen.actionBar.getTitle())));
        JSONObject robin = activateAndSignIn("robin@example.com");
        // The role created through the enrol link belongs to practice 1.
        assertEquals(1, api.store().findBy("roles", "user_id", robin.opt("id")).optInt("practice_id"));
        // The invited address is activated through its own mailed link in the same way.
        activateAndSignIn("sam@example.com");
    }

    @Test
    public void linkCutShortShowsTheLoginScreen() {
        // The base URL comes from a system property; the link stops before any guid, and Login
        // starts nothing.
        assertNull(open(System.getProperty("selsario.base_url") + "/activate/client"));
    }

    @Test
    public void registeredEmailShowsTheServerMessage() {
        // No role extra is given, and this address already exists in the store.
        Signup screen = signup(new Intent(RuntimeEnvironment.getApplication(), Signup.class), "client@example.com");
        screen.accept.setChecked(true);
        tap(screen.signup);
        waitForToast("This e-mail is already registered");
        // The refused sign-up leaves exactly one user with that address.
        assertEquals(1, api.store().where("users", "email", "client@example.com").size());
    }

    /**
     * Builds the screen from extras directly, without going through a link.
     */
    private ResetPassword reset(String guid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPassword.class)
                .putExtra("activation_user_type", "client").putExtra("activation_guid", guid);
        return Robolectric.buildActivity(ResetPassword.class, intent).setup().get();
    }

    @Test
    public void linkSetsThePasswordAndRegistersPush() throws Exception {
        signInAs("client");
        PreferenceHelper preference = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // A saved token and a device id are set so the push registration can be checked
        // afterwards.
        preference.setStringValue("fcm_token", "fcm-abc");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        JSONObject user = api.store().find("users", 2);
        // The guid is put on the stored user, so the screen can find that user by it.
        user.put("activation_guid", "guid-1");

        ResetPassword screen = reset("guid-1");
        screen.password.setText("fresh1");
        screen.confirmPassword.setText("fresh1");
        tap(screen.findViewById(R.id.activate));
        // The push flag is set last, so waiting for it covers the earlier steps.
        waitFor(() -> preference.getBooleanValue("fcm_token_sent_to_server"));
        assertTrue(screen.isFinishing());
        assertEquals("fresh1", user.optString("password"));
        assertEquals(Login.class.getName(), next(screen));
        // The push record is keyed by the device id and holds the saved token.
        assertEquals("fcm-abc", api.store().findBy("push_devices", "device_id", "device-1").optString("registration_id"));
    }

    @Test
    public void invalidLinkGoesToLogin() {
        ResetPassword screen = reset("no-such-guid");
        // An unknown guid makes the screen close itself after the server answers.
        waitFor(screen::isFinishing);
        assertEquals("Invalid reset url link!", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), next(screen));
    }

    @Test
    public void linkWithoutExtrasOnlyCloses() throws Exception {
        ResetPassword screen = Robolectric.buildActivity(ResetPassword.class).setup().get();
        // Without extras, the screen is already finishing by the end of setup.
        assertTrue(screen.isFinishing());
        Thread.sleep(500);
        // Waits, then drains the main looper, so a delayed start would show up before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
