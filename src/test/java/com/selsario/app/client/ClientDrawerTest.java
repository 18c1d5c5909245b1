/*
 * Opens the client home screen and clicks through its navigation drawer, checking that each menu
 * item and each drawer header link starts the expected screen. Items and their screens sit in
 * parallel arrays matched by index, and opens checks each started screen against the home
 * activity.
 */
package com.selsario.app.client;

import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.selsario.app.R;
import com.selsario.app.calendar.ClientSchedulerMenu;
import com.selsario.app.conversation.ConversationList;
import com.selsario.app.engagement.client.EngagementList;
import com.selsario.app.engagement.client.GroupList;
import com.selsario.app.message.MessageList;
import com.selsario.app.news.ViewOnlyNewsList;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.user.UserSettings;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.selsario.app.testing.TestSupport.opens;
import static com.selsario.app.testing.TestSupport.signInAs;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ClientDrawerTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void eachDrawerItemAndHeaderLinkOpensItsScreen() throws Exception {
        signInAs("client");
        ClientHome home = Robolectric.buildActivity(ClientHome.class).setup().get();
        NavigationView drawer = home.findViewById(R.id.navigation_view);
        Menu menu = drawer.getMenu();
        // findItem returns null only when the menu lacks the item, so merely hiding it would not
        // pass.
        assertNull("one role: no role switch", menu.findItem(R.id.switch_roles));
        // Each id lines up with the screen at the same index below, so a new drawer item needs an
        // entry in both arrays at the same position.
        int[] items = {R.id.home, R.id.game_plans, R.id.groups, R.id.quickstarts, R.id.scheduler, R.id.user_settings,
                R.id.feedback};
        Class<?>[] screens = {ClientHome.class, EngagementList.class, GroupList.class, QuickStarts.class,
                ClientSchedulerMenu.class, UserSettings.class, ContactZendeskActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Triggers the item as if it had been chosen, without opening the drawer.
            menu.performIdentifierAction(items[i], 0);
            opens(home, screens[i]);
        }
        int[] links = {R.id.messages, R.id.chat, R.id.news};
        Class<?>[] linked = {MessageList.class, ConversationList.class, ViewOnlyNewsList.class};
        for (int i = 0; i < links.length; i++) {
            // The header links live in the first header view, not in the menu, so they are clicked
            // directly.
            drawer.getHeaderView(0).findViewById(links[i]).performClick();
            opens(home, linked[i]);
        }
    }
}
