/*
 * Base screen for client-side activities: sets up the toolbar, a navigation drawer and its header,
 * and routes drawer selections to other screens. onCreate reads the stored user from preferences
 * before calling initializeView and then populateView, which fills the header from that user JSON.
 * Subclasses inflate their own content after super.onCreate returns and can reach toolbar and
 * backgroundImageView, which are assigned here. Back toggles the drawer instead of leaving the
 * screen.
 */
package com.selsario.app.client;

import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.calendar.ClientSchedulerMenu;
import com.selsario.app.conversation.ConversationList;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.dhf.DhfHome;
import com.selsario.app.engagement.client.EngagementList;
import com.selsario.app.engagement.client.GroupList;
import com.selsario.app.home.RouterView;
import com.selsario.app.message.MessageList;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.news.ViewOnlyNewsList;
import com.selsario.app.user.UserSettings;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientBaseActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Public and package-visible view fields are assigned in initializeView, so subclasses can
     * restyle them once super.onCreate has returned.
     */
    public ImageView backgroundImageView = null;
    AvatarView avatar;
    TextView email;
    TextView name;
    View messages;
    View chat;
    View news;
    private JSONObject user;
    private JSONObject selectedRole;
    private final PicassoLoader imageLoader = new PicassoLoader();


    Toolbar toolbar;

    DrawerLayout drawer;
    NavigationView navigationView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_base);
        user = preference.getUser();
        selectedRole = preference.getSelectedRole();
        System.err.println(user);
        initializeView();
        populateView();
    }

    private void initializeView() {
        toolbar = findViewById(R.id.toolbar);
        backgroundImageView = findViewById(R.id.backgroundImage);
        this.drawer = findViewById(R.id.drawer_layout);
        this.navigationView = findViewById(R.id.navigation_view);

        // The toolbar must be the support action bar before the toggle is built, and syncState
        // brings the drawer indicator in line with the drawer's current state.
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, this.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );

        this.drawer.setDrawerListener(toggle);
        toggle.syncState();

        this.navigationView.setNavigationItemSelectedListener(this);
        // The menu is cleared before inflating, so only the client menu's items are shown.
        this.navigationView.getMenu().clear();
        this.navigationView.inflateMenu(R.menu.client_base_activity_navigation_menu);

        // With fewer than two roles the role-switch group is removed, so a single stored role
        // hides it.
        if(preference.getAllRoles().length()<2) {
            this.navigationView.getMenu().removeGroup(R.id.switch_group);
        }

        View header = this.navigationView.getHeaderView(0);
        this.name = header.findViewById(R.id.user_full_name);
        this.email = header.findViewById(R.id.email);
        this.avatar = header.findViewById(R.id.avatar);
        this.messages = header.findViewById(R.id.messages);
        this.chat = header.findViewById(R.id.chat);
        this.news = header.findViewById(R.id.news);
        // Header shortcuts start their screens through createIntent, so they get the same task
        // flags as the drawer items.
        this.messages.setOnClickListener(v -> startActivity(createIntent(MessageList.class)));
        this.chat.setOnClickListener(v -> startActivity(createIntent(ConversationList.class)));
        this.news.setOnClickListener(v -> startActivity(createIntent(ViewOnlyNewsList.class)));
        // The app-switch item stays only when Utils.isDHFApp returns true.
        if (!Utils.isDHFApp(this)) {
            this.navigationView.getMenu().removeItem(R.id.switch_app);
        }
    }

    private void populateView() {
        this.name.setText(user.optString("name"));
        this.email.setText(user.optString("email"));
        this.imageLoader.loadImage(this.avatar, user.optString("avatar_url"), user.optString("name"), 45);
    }

    /**
     * Together with FLAG_ACTIVITY_NEW_TASK, FLAG_ACTIVITY_TASK_ON_HOME places the started task
     * above the home screen. Back from its root therefore returns home rather than to this
     * activity.
     */
    private Intent createIntent(Class c) {
        Intent intent = new Intent(this, c);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        return intent;
    }

    /**
     * Every branch ends by closing the drawer and returning true, which shows the item as
     * selected. An unknown id only closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.switch_roles) {
            // Clears the stored selected role, then opens RouterView. CLEAR_TOP with SINGLE_TOP
            // reuses a RouterView already in the task and finishes the activities above it.
            preference.setStringValue("selectedRole", "");
            Intent intent = new Intent(this, RouterView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (id == R.id.switch_app) {
            preference.setStringValue("selectedRole", "");
            startActivity(createIntent(DhfHome.class));
            // This activity is finished once the other app's home screen is started.
            finish();
        } else if (id == R.id.home) {
            startActivity(createIntent(ClientHome.class));
        } else if (id == R.id.game_plans) {
            startActivity(createIntent(EngagementList.class));
        } else if (id == R.id.groups) {
            // The group list opens only after the request succeeds, while the drawer closes at
            // once, before the reply arrives. A missing groups array is sent as an empty one,
            // "[]".
            getClientGroups(groups -> {
                Intent intent = createIntent(GroupList.class);
                intent.putExtra("groups", (groups != null ? groups : new JSONArray()).toString());
                startActivity(intent);

            });
        } else if (id == R.id.quickstarts) {
            startActivity(createIntent(QuickStarts.class));
        } else if (id == R.id.scheduler) {
            startActivity(createIntent(ClientSchedulerMenu.class));
        } else if (id == R.id.logout) {
            Utils.logout(this);
            showToast("Logged out successfully");
        } else if (id == R.id.user_settings) {
            Intent intent = new Intent(this, UserSettings.class);
            intent.putExtra("userType", "client");
            startActivity(intent);
        } else if (id == R.id.feedback) {
            // The feedback form is opened with an anonymous identity carrying the user's name and
            // email, the single tag android and a fixed subject.
            Identity identity = new AnonymousIdentity.Builder()
                    .withNameIdentifier(user.optString("name"))
                    .withEmailIdentifier(user.optString("email"))
                    .build();
            ZendeskConfig.INSTANCE.setIdentity(identity);
            ContactZendeskActivity.startActivity(ClientBaseActivity.this,
                    new BaseZendeskFeedbackConfiguration() {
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
        this.drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Posts an empty body to the client_group_list URL. On success it hides the loader and passes
     * the groups array, which may be null, to callback. On failure it shows the error and never
     * calls callback.
     */
    private void getClientGroups(FunctionalInterfaces.Consumer<JSONArray> callback) {
        showLoader();
        JSONObject body = new JSONObject();
        NetworkClient.post(this,
                com.selsario.app.group.Constants.getURL("client_group_list"),
                body,
                (success) -> {
                    hideLoader();
                    callback.accept(success.optJSONArray("groups"));
                },
                (failure) -> {
                    hideLoader();
                    handleError(failure.getErrorBody());

                }
        );
    }

    /**
     * super.onBackPressed is never called, so Back only opens or closes the drawer and never
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (this.drawer.isDrawerOpen(Gravity.START)) {
            this.drawer.closeDrawer(Gravity.START);
        } else {
            this.drawer.openDrawer(Gravity.START);
        }
    }
}
