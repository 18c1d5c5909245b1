/*
 * Runs the WorkFit home screen: it places its content inside the shared role layout, shows the
 * stored user in a navigation drawer header, and routes drawer items, header shortcuts and three
 * tiles to other screens. onCreate keeps a fixed order: initializeView wires toolbar, drawer and
 * header; ButterKnife binds the tiles in the inflated stub; the stored user and role are read;
 * populateView fills title and header; getData asks the server about the welcome video. Its reply
 * either opens the player at once or just saves the video id for the play menu. A nested
 * ListAdapter renders session rows.
 */
package com.selsario.app.dhf.workfit;

import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.error.ANError;
import com.selsario.app.R;
import com.selsario.app.calendar.client.FacilityList;
import com.selsario.app.client.PractitionerList;
import com.selsario.app.conversation.ConversationList;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.dhf.DhfHome;
import com.selsario.app.engagement.client.GroupList;
import com.selsario.app.message.MessageList;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.news.ViewOnlyNewsList;
import com.selsario.app.user.UserSettings;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.FullScreenVideoPlayerActivity;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drawer item taps arrive through onNavigationItemSelected, which initializeView registers on
 * navigationView.
 */
public class WorkFit extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawer;
    NavigationView navigationView;
    Toolbar toolbar;
    TextView name;
    TextView email;
    AvatarView avatar;
    View messages;
    View chat;
    View news;
    /**
     * Starts as null; initializeView looks it up in the base layout, makes it visible and gives it
     * the WorkFit background drawable.
     */
    public ImageView backgroundImageView = null;
    /**
     * Both objects are loaded from preference in onCreate and must be set before populateView and
     * the feedback drawer item read them.
     */
    private JSONObject user;
    private JSONObject selectedRole;
    private final PicassoLoader imageLoader = new PicassoLoader();
    /**
     * Holds "" until the workfit_home reply sets it; playVideo reads whatever value it has at the
     * moment the play menu is tapped.
     */
    private String welcomeVideoId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be in place before initializeView, which finds the toolbar, drawer,
        // navigation view and background image inside it.
        setContentView(R.layout.activity_role_base);
        ViewStub viewStub = findViewById(R.id.role_base_content);
        initializeView();
        // The stub is replaced with the WorkFit content only after the base views are wired;
        // inflate returns the new view, which becomes the root ButterKnife searches for the
        // schedule, connect and access tiles.
        viewStub.setLayoutResource(R.layout.activity_work_fit);
        View inflatedView = viewStub.inflate();
        ButterKnife.bind(this, inflatedView);
        // populateView below dereferences user and selectedRole, so they have to be loaded first.
        user = preference.getUser();
        selectedRole = preference.getSelectedRole();
        populateView();
        getData();
    }

    /**
     * Posts an empty body to "1/dhfworkfit/workfit_home" and uses the reply to decide whether to
     * auto-play the welcome video; the loader shown here is hidden on both the success and the
     * error path.
     */
    private void getData() {
        showLoader();
        JSONObject payload = new JSONObject();
        NetworkClient.post(this, Constants.getURL("workfit_home"), payload,
                (JSONObject response) -> {
                    // A missing id falls back to ""; it is stored in either case so the play menu
                    // can reuse it later.
                    welcomeVideoId = response.optString("workfit_welcome_video", "");
                    // A missing flag defaults to true, so the player opens on its own only when
                    // the server explicitly reports the video as not yet viewed.
                    boolean hasWatchedVideo = response.optBoolean("has_viewed_workfit_video", true);
                    if (!hasWatchedVideo) {
                        // Builds the same playlist as playVideo: a one-element "videos" array
                        // started at index 0, not looped and not forced to landscape.
                        Intent playerIntent = new Intent(WorkFit.this, FullScreenVideoPlayerActivity.class);
                        JSONArray finalVideos = new JSONArray();
                        JSONObject video = new JSONObject();
                        Utils.silentlyPut(video, "video_guid", welcomeVideoId);
                        Utils.silentlyPut(video, "name", "Welcome Video");
                        finalVideos.put(video);
                        playerIntent.putExtra("videos", finalVideos.toString());
                        playerIntent.putExtra("loopPlayback", false);
                        playerIntent.putExtra("show_only_landscape", false);
                        playerIntent.putExtra("currentlyPlayingIndex", 0);
                        startActivity(playerIntent);
                    }
                    // Runs after startActivity, so the loader is cleared whether or not the player
                    // was opened.
                    hideLoader();

                },
                (ANError error) -> {
                    hideLoader();
                    System.out.println(error);
                    // Only the error body reaches handleError; the full ANError is just printed to
                    // standard output.
                    handleError(error.getErrorBody());
                }
        );
    }

    /**
     * Wires views that belong to the base role layout, so it must run after setContentView and
     * before the stub is inflated; populateView depends on the header fields assigned here.
     */
    private void initializeView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        backgroundImageView = findViewById(R.id.backgroundImage);
        backgroundImageView.setVisibility(View.VISIBLE);

        Drawable image = getResources().getDrawable(R.drawable.workfit_bg);
        backgroundImageView.setImageDrawable(image);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        // Set a Toolbar to replace the ActionBar.
        setSupportActionBar(toolbar);

        // Setup drawer view
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens for drawer open and close events, and syncState then sets the toolbar
        // indicator to match the drawer's current state.
        drawer.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // Replace the drawer menu with the WorkFit one
        navigationView.getMenu().clear();
        navigationView.inflateMenu(R.menu.dhf_work_fit_navigation_menu);
        // We can now look for various elements in the header
        View headerLayout = navigationView.getHeaderView(0);
        name = headerLayout.findViewById(R.id.user_full_name);
        email = headerLayout.findViewById(R.id.email);
        avatar = headerLayout.findViewById(R.id.avatar);

        // The three header shortcuts open the message, conversation and news lists, each through
        // createIntent and so with its task flags.
        messages = headerLayout.findViewById(R.id.messages);
        chat = headerLayout.findViewById(R.id.chat);
        news = headerLayout.findViewById(R.id.news);

        messages.setOnClickListener(v -> {
            startActivity(createIntent(MessageList.class));
        });

        chat.setOnClickListener(v -> {
            startActivity(createIntent(ConversationList.class));
        });

        news.setOnClickListener((v) -> {
            Intent intent = createIntent(ViewOnlyNewsList.class);
            startActivity(intent);
        });
    }

    /**
     * Relies on setSupportActionBar from initializeView, otherwise getSupportActionBar would
     * return null; keys missing from the JSON give empty strings through optString instead of
     * exceptions.
     */
    private void populateView() {
        getSupportActionBar().setTitle(selectedRole.optString("workfit_practice_name"));
        name.setText(user.optString("name"));
        email.setText(user.optString("email"));
        imageLoader.loadImage(avatar, user.optString("avatar_url"), user.optString("name"), 45);
    }

    /**
     * Invoked by the click listener WorkFit_ViewBinding attaches, so none of the three tile
     * handlers can fire before ButterKnife.bind in onCreate.
     */
    @OnClick(R.id.schedule) public void goToSchedule() {
        startActivity(createIntent(FacilityList.class));
    }

    /**
     * Unlike the other tiles, this intent carries no task flags, so the practitioner list opens in
     * the current task.
     */
    @OnClick(R.id.connect) public void goToConnect() {
        Intent intent = new Intent(this, PractitionerList.class);
        startActivity(intent);
    }

    /**
     * Opens the same screen as the access_code drawer item.
     */
    @OnClick(R.id.access) public void goToAccessIcon() {
        startActivity(createIntent(WorkfitSessions.class));
    }

    /**
     * Sets FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_TASK_ON_HOME, which Android honours
     * only in that combination; every caller of this helper gets both flags, while intents built
     * directly with new Intent get neither.
     */
    private Intent createIntent(Class componentClass) {
        Intent intent = new Intent(this, componentClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        return intent;
    }

    /**
     * Fetches the client's groups and hands them to cb only on success; on failure cb is never
     * called and the error body goes to handleError. groups is null when the reply has no "groups"
     * array, so cb must accept null.
     */
    private void getClientGroups(FunctionalInterfaces.Consumer<JSONArray> cb) {
        showLoader();
        JSONObject payload = new JSONObject();
        NetworkClient.post(this, com.selsario.app.group.Constants.getURL("client_group_list"), payload,
                (JSONObject response) -> {
                    hideLoader();
                    JSONArray groups = response.optJSONArray("groups");
                    cb.accept(groups);
                },
                (ANError error) -> {
                    hideLoader();
                    handleError(error.getErrorBody());
                }
        );
    }

    /**
     * Handles every drawer item and ends by closing the drawer and returning true, even for ids
     * matched by no branch, so each tap counts as handled.
     */
    @Override public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.home) {
            // Starts another WorkFit without finishing this one.
            Intent intent = createIntent(WorkFit.class);
            startActivity(intent);
        } else if (id == R.id.switch_app) {
            // The stored "selectedRole" value is overwritten with "" before DhfHome opens, and
            // finish removes this screen so Back does not return to it.
            preference.setStringValue("selectedRole", "");
            startActivity(createIntent(DhfHome.class));
            finish();
        } else if (id == R.id.ecourse) {
            // Asynchronous: the group list opens only after the request succeeds, and a null
            // groups array is sent as "[]" under the title "E-Courses".
            getClientGroups(groups -> {
                Intent intent = createIntent(GroupList.class);
                intent.putExtra("groups", (groups != null ? groups : new JSONArray()).toString());
                intent.putExtra("title", "E-Courses");
                startActivity(intent);
            });
        } else if (id == R.id.access_code) {
            Intent intent = createIntent(WorkfitSessions.class);
            startActivity(intent);
        } else if (id == R.id.scheduler) {
            Intent intent = createIntent(FacilityList.class);
            startActivity(intent);
        } else if (id == R.id.logout) {
            Utils.logout(this);
            showToast("Logged out successfully");
        } else if (id == R.id.user_settings) {
            // Opens settings in the current task with userType "client", without createIntent's
            // flags.
            Intent intent = new Intent(this, UserSettings.class);
            intent.putExtra("userType", "client");
            startActivity(intent);
        } else if (id == R.id.feedback) {
            // The anonymous identity is built from the stored user's name and email and set on
            // ZendeskConfig.INSTANCE before the contact screen starts.
            Identity identity = new AnonymousIdentity.Builder()
                    .withNameIdentifier(user.optString("name"))
                    .withEmailIdentifier(user.optString("email"))
                    .build();
            ZendeskConfig.INSTANCE.setIdentity(identity);
            // Every request sent from this screen carries the single tag "android" and the subject
            // "User Feedback".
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
        // Reached for every id, including the asynchronous e-course branch, so the drawer closes
        // before the group list request has answered.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Only menu_play is handled here, and playVideo always returns true; every other item goes to
     * the base class.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        return !(item.getItemId() == R.id.menu_play)
                ? super.onOptionsItemSelected(item)
                :  playVideo();
    }

    /**
     * Opens the welcome video with the same extras getData uses for auto-play, taking whatever
     * welcomeVideoId holds at tap time.
     */
    private boolean playVideo() {
        Intent playerIntent = new Intent(this, FullScreenVideoPlayerActivity.class);
        JSONArray finalVideos = new JSONArray();
        JSONObject video = new JSONObject();
        Utils.silentlyPut(video, "video_guid", welcomeVideoId);
        Utils.silentlyPut(video, "name", "Welcome Video");
        finalVideos.put(video);
        playerIntent.putExtra("videos", finalVideos.toString());
        playerIntent.putExtra("loopPlayback", false);
        playerIntent.putExtra("show_only_landscape", false);
        playerIntent.putExtra("currentlyPlayingIndex", 0);
        startActivity(playerIntent);
        return true;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_play, menu);
        return true;
    }

    /**
     * Also closes the drawer when it is already open, so repeated Back presses alternate between
     * open and closed.
     */
    @Override public void onBackPressed() {
        // Open the drawer, instead of popping the activity backstack
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    public static class ViewHolder {
        TextView sessionStartTime;
        ImageView feelingBefore;
        ImageView feelingAfter;
    }

    /**
     * Binds the session row layout with WorkfitSessions.ViewHolder rather than the ViewHolder
     * declared above, and never looks up the improvement view, so rows show only the date and the
     * two feeling images.
     */
    public static class ListAdapter extends GenericListAdapter<WorkfitSessions.ViewHolder> {
        public ListAdapter(Context context, ArrayList<JSONObject> list) {
            super(context, R.layout.dhf_workfit_activity_session_item, list);
        }

        @Override
        public WorkfitSessions.ViewHolder getViewHolder(View layout) {
            WorkfitSessions.ViewHolder viewHolder = new WorkfitSessions.ViewHolder();
            viewHolder.sessionStartTime = layout.findViewById(R.id.session_start_time);
            viewHolder.feelingBefore = layout.findViewById(R.id.feeling_before);
            viewHolder.feelingAfter = layout.findViewById(R.id.feeling_after);
            return viewHolder;
        }

        @Override
        public void populateViewHolder(WorkfitSessions.ViewHolder viewHolder, JSONObject session) {
            viewHolder.sessionStartTime.setText(Utils.getReadableDateFromDateTime(session.optString("workout_start_time")));
            // optInt returns 0 for a missing key, so a session without ratings shows feeling_0 in
            // both places; before_feel 7, for example, selects feeling_7.
            int beforeFeel = session.optInt("before_feel");
            int afterFeel = session.optInt("after_feel");
            // Each rating from 0 to 10 maps to the drawable with the same number; any other value
            // sets no image and leaves what the view already held.
            if (beforeFeel == 0) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_0);
            } else if (beforeFeel == 1) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_1);
            } else if (beforeFeel == 2) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_2);
            } else if (beforeFeel == 3) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_3);
            } else if (beforeFeel == 4) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_4);
            } else if (beforeFeel == 5) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_5);
            } else if (beforeFeel == 6) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_6);
            } else if (beforeFeel == 7) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_7);
            } else if (beforeFeel == 8) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_8);
            } else if (beforeFeel == 9) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_9);
            } else if (beforeFeel == 10) {
                viewHolder.feelingBefore.setImageResource(R.drawable.feeling_10);
            }
            // Same 0 to 10 mapping for the after rating, evaluated independently of the before
            // rating.
            if (afterFeel == 0) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_0);
            } else if (afterFeel == 1) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_1);
            } else if (afterFeel == 2) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_2);
            } else if (afterFeel == 3) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_3);
            } else if (afterFeel == 4) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_4);
            } else if (afterFeel == 5) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_5);
            } else if (afterFeel == 6) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_6);
            } else if (afterFeel == 7) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_7);
            } else if (afterFeel == 8) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_8);
            } else if (afterFeel == 9) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_9);
            } else if (afterFeel == 10) {
                viewHolder.feelingAfter.setImageResource(R.drawable.feeling_10);
            }
        }
    }
}
