/*
 * Supplies the shared navigation drawer for practitioner screens. onCreate reads the selected role
 * and the user JSON from preference, then installs the toolbar and drawer toggle and removes the
 * role-switch group when there are fewer than two roles. drawHeader then fills in the user's
 * details and shortcut buttons, and drawMenu hides items based on role flags. Subclasses call
 * super.onCreate first and then place their own content into this layout. Drawer selections start
 * activities through createIntent, and the drawer is closed after every selection.
 */
package com.selsario.app.practitioner;

import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.calendar.SchedulerMenu;
import com.selsario.app.conversation.ConversationList;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.dhf.DhfHome;
import com.selsario.app.education.EducationPartnerList;
import com.selsario.app.engagement.ClientList;
import com.selsario.app.group.GroupList;
import com.selsario.app.home.RouterView;
import com.selsario.app.message.MessageList;
import com.selsario.app.news.EditableNewsList;
import com.selsario.app.news.ViewOnlyPractitionerNewsList;
import com.selsario.app.user.UserSettings;
import com.selsario.app.utils.Utils;
import com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PractitionerBaseActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Used by onBackPressed and onNavigationItemSelected to open and close the start drawer.
     */
    DrawerLayout drawer;
    /**
     * Public so that subclasses can restyle it after super.onCreate; PractitionerHome makes the
     * toolbar transparent and shows the background image.
     */
    public Toolbar toolbar = null;
    public ImageView backgroundImageView = null;


    /**
     * The selected role JSON, read once in onCreate; drawMenu reads its flags and its role name.
     */
    private JSONObject practitioner;
    private JSONObject user;
    private IImageLoader imageLoader;
    NavigationView navView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_base);

        // These must be set before drawHeader and drawMenu run, because both methods read them.
        practitioner = preference.getSelectedRole();
        user = preference.getUser();
        imageLoader = new PicassoLoader();

        toolbar = findViewById(R.id.toolbar);
        backgroundImageView = findViewById(R.id.backgroundImage);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current open state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        navView = drawer.findViewById(R.id.navigation_view) ;

        // With zero or one role the whole switch group is removed; for example, a length of 1 is
        // below 2, so the group goes.
        if (preference.getAllRoles().length() < 2) {
            navView.getMenu().removeGroup(R.id.switch_group);
        }

        // Both draw methods need navView, which is assigned just above.
        drawHeader();
        drawMenu();
    }

    private void drawHeader() {

        View headerView = navView.getHeaderView(0);

        TextView name = headerView.findViewById(R.id.user_full_name);
        TextView email = headerView.findViewById(R.id.email);

        AvatarView avatar = headerView.findViewById(R.id.avatar);
        // optString gives empty text instead of throwing when a key is missing, so a partial user
        // record still draws.
        name.setText(user.optString("name"));
        email.setText(user.optString("email"));

        imageLoader.loadImage(avatar, user.optString("avatar_url"), user.optString("name"), 45);

        View  mailView = headerView.findViewById(R.id.messages);
        View  chatView = headerView.findViewById(R.id.chat);
        View newsView = headerView.findViewById(R.id.news);


        // The header shortcuts go through createIntent, so they use the same task flags as the
        // drawer items.
        mailView.setOnClickListener(v -> {
            startActivity(createIntent(MessageList.class));
        });

        chatView.setOnClickListener(v -> {
            startActivity(createIntent(ConversationList.class));
        });


        newsView.setOnClickListener((v) -> {
            startActivity(createIntent((ViewOnlyPractitionerNewsList.class)));
        });

    }

    private void drawMenu() {

        // is_consultant defaults to true when absent, so a role without that key also has
        // scheduler and branding hidden.
        boolean isConsultant = practitioner.optBoolean("is_consultant", true);

        Menu menu = navView.getMenu();

        // This requires the role JSON to contain a "role" object; only the exact name
        // "practitioner" hides admin.
        if (practitioner.optJSONObject("role").optString("name").equals("practitioner")) {
            menu.findItem(R.id.admin).setVisible(false);
        }

        if (isConsultant) {
            menu.findItem(R.id.scheduler).setVisible(false);
            menu.findItem(R.id.branding).setVisible(false);
        }

        // switch_app is removed outright, not just hidden, unless Utils.isDHFApp reports true.
        if (!Utils.isDHFApp(this)) {
            menu.removeItem(R.id.switch_app);
        }

    }


    /**
     * Back toggles the drawer: an open drawer closes, otherwise it opens. This override never
     * calls super.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else  {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Every drawer destination except user settings and feedback is started with NEW_TASK and
     * TASK_ON_HOME.
     */
    private Intent createIntent(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        return intent;
    }


    /**
     * Ids with no matching branch do nothing, but they still close the drawer and the event is
     * reported as consumed.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.switch_roles) {
            // The stored role is cleared before returning to RouterView. CLEAR_TOP with SINGLE_TOP
            // reuses an existing RouterView and drops the activities above it.
            preference.setStringValue("selectedRole", "");
            Intent intent = new Intent(this, RouterView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        }
        else if (id == R.id.switch_app) {
            // This also clears the role, and it finishes this activity after starting DhfHome.
            preference.setStringValue("selectedRole", "");
            startActivity(createIntent(DhfHome.class));
            finish();
        }

        else if (id == R.id.home) {
            startActivity(createIntent(PractitionerHome.class));
        }

        else if (id == R.id.clients) {
            startActivity(createIntent(ClientList.class));
        }
        else if (id == R.id.content_library) {
            startActivity(createIntent(ContentLibraryList.class));
        }

        else if (id == R.id.branding) {
            startActivity(createIntent(BrandingTools.class));
        }
        else if (id == R.id.admin) {
            startActivity(createIntent(Admin.class));
        }
        else if (id == R.id.groups) {
            startActivity(createIntent(GroupList.class));
        }
        else if (id == R.id.scheduler) {
            // for_client is set to false for the scheduler opened from the practitioner drawer.
            Intent intent = createIntent(SchedulerMenu.class);
            intent.putExtra("for_client", false);
            startActivity(intent);

        }
        else if (id == R.id.news) {
            startActivity(createIntent(EditableNewsList.class));
        }
        else if (id == R.id.education) {
            startActivity(createIntent(EducationPartnerList.class));
        }
        else if (id == R.id.logout) {
            Utils.logout(this);
            showToast("You have been logged out successfully");
        }
        else if (id == R.id.feedback) {
            // An anonymous Zendesk identity is built from the user's name and email and set
            // globally before the contact screen opens. Requests are tagged "android" with the
            // subject "User Feedback".
            Identity identity = new AnonymousIdentity.Builder()
                    .withNameIdentifier(user.optString("name"))
                    .withEmailIdentifier(user.optString("email"))
                    .build();


            ZendeskConfig.INSTANCE.setIdentity(identity);
            ContactZendeskActivity.startActivity(this, new BaseZendeskFeedbackConfiguration() {
                @Override
                public List<String> getTags() {
                    return Arrays.asList("android");
                }

                @Override
                public String getRequestSubject() {
                    return "User Feedback";
                }
            });

        }

        else if (id == R.id.user_settings) {
            // Unlike the other items, this intent is built without createIntent's flags and
            // carries userType "practitioner".
            Intent intent = new Intent(this, UserSettings.class);
            intent.putExtra("userType", "practitioner");
            startActivity(intent);
        }

        // This runs after every branch, including switch_app, which has already called finish.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
