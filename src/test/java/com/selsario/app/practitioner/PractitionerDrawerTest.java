/*
 * Covers the practitioner home's navigation drawer and the sign-in flow around it. One test signs
 * in as practice admin and walks every listed drawer item and header link in turn, checking after
 * each that the matching screen was started. The other shows that a stored token sends Login
 * straight on to RouterView. It also shows that logging out from the drawer clears the token, so a
 * new Login stays open. The paired id and class arrays are matched by index.
 */
package com.selsario.app.practitioner;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.selsario.app.R;
import com.selsario.app.auth.Login;
import com.selsario.app.calendar.SchedulerMenu;
import com.selsario.app.conversation.ConversationList;
import com.selsario.app.education.EducationPartnerList;
import com.selsario.app.engagement.ClientList;
import com.selsario.app.group.GroupList;
import com.selsario.app.home.RouterView;
import com.selsario.app.message.MessageList;
import com.selsario.app.news.EditableNewsList;
import com.selsario.app.news.ViewOnlyPractitionerNewsList;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.user.UserSettings;
import com.selsario.app.utils.PreferenceHelper;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.selsario.app.testing.TestSupport.opens;
import static com.selsario.app.testing.TestSupport.signIn;
import static com.selsario.app.testing.TestSupport.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PractitionerDrawerTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void eachDrawerItemAndHeaderLinkOpensItsScreen() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "practitioner@example.com", "practitioner1", "practice_admin");
        PractitionerHome home = Robolectric.buildActivity(PractitionerHome.class).setup().get();
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        assertFalse("switch_app is only in the DHF app", menu.findItem(R.id.switch_app) != null);
        // The item id at index i must start the class at the same index in screens. Both arrays
        // must stay the same length, since the loop runs over items and reads screens by the same
        // index.
        int[] items = {R.id.home, R.id.clients, R.id.content_library, R.id.branding, R.id.admin, R.id.groups,
                R.id.scheduler, R.id.news, R.id.education, R.id.user_settings, R.id.feedback};
        Class<?>[] screens = {PractitionerHome.class, ClientList.class, ContentLibraryList.class, BrandingTools.class,
                Admin.class, GroupList.class, SchedulerMenu.class, EditableNewsList.class, EducationPartnerList.class,
                UserSettings.class, ContactZendeskActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns false when no item was performed, so an id missing
            // from the menu fails here.
            assertTrue(menu.performIdentifierAction(items[i], 0));
            opens(home, screens[i]);
        }
        // R.id.news is also a drawer item above, but here it is looked up on the header view,
        // where it must open the read-only news list rather than the editable one.
        int[] links = {R.id.messages, R.id.chat, R.id.news};
        Class<?>[] linked = {MessageList.class, ConversationList.class, ViewOnlyPractitionerNewsList.class};
        NavigationView drawer = home.findViewById(R.id.navigation_view);
        for (int i = 0; i < links.length; i++) {
            drawer.getHeaderView(0).findViewById(links[i]).performClick();
            opens(home, linked[i]);
        }
        // Last: it clears the selected role, which the other screens need.
        menu.performIdentifierAction(R.id.switch_roles, 0);
        opens(home, RouterView.class);
    }

    @Test
    public void storedTokenSkipsLoginUntilLogout() throws Exception {
        signInAs("practitioner");
        // With a token already stored, Login must finish during setup and start RouterView.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(RouterView.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        PractitionerHome home = Robolectric.buildActivity(PractitionerHome.class).setup().get();
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        assertFalse("admin is hidden for a practitioner", menu.findItem(R.id.admin).isVisible());
        // Logging out must start Login and clear the stored token. A Login built from that very
        // intent must then stay open, since no token is left.
        menu.performIdentifierAction(R.id.logout, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertFalse(new PreferenceHelper(home).isTokenAvailable());
        assertFalse(Robolectric.buildActivity(Login.class, next).setup().get().isFinishing());
    }
}
