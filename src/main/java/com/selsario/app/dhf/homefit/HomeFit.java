/*
 * Home screen of the HomeFit module: a navigation drawer with the signed-in user's header, and a
 * four-ring weekly movement chart. onCreate inflates the module layout into the shared role-based
 * shell, reads the stored user, wires the drawer and then posts the verify-user request. Its
 * success callback stores the week's points, PIN and welcome-video id, may auto-play the welcome
 * video, and only then builds the chart. The chart tap handler and the play menu item act on
 * whatever the last response stored. Drawer destinations start through createIntent, which clears
 * the task.
 */
package com.selsario.app.dhf.homefit;

import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.calendar.ClientSchedulerMenu;
import com.selsario.app.client.ClientWeeklyMovement;
import com.selsario.app.conversation.ConversationList;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.dhf.DhfHome;
import com.selsario.app.message.MessageList;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.news.ViewOnlyNewsList;
import com.selsario.app.user.UserSettings;
import com.selsario.app.utils.ArcProgressStackView;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.FullScreenVideoPlayerActivity;
import com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFit extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener
{
	/**
	 * Stored user object from preferences; its name, email and avatar_url fill the drawer header
	 * and the feedback identity.
	 */
	private JSONObject user, selectedRole;
	private final PicassoLoader imageLoader = new PicassoLoader();
	/**
	 * Weekly points from the last verify-user response. It is null until that response arrives,
	 * which hides the chart and makes chart taps do nothing.
	 */
	JSONObject current_week_movement_points;
	Toolbar toolbar;
	DrawerLayout drawer;
	NavigationView navigationView;
	AvatarView avatar;
	TextView name, email;
	View chat, messages, news;
	public ImageView backgroundImageView = null;
	@BindView(R.id.graph_id)
	View graph;
	/**
	 * Welcome video id from the response; it stays empty until then and is reused by the play menu
	 * item.
	 */
	private String welcomeVideoId = "";
	/**
	 * Set from the response, and 0 when the key is absent.
	 */
	int homefit_pin = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role_base);
		// The shell layout holds a ViewStub that is replaced by this screen's layout. ButterKnife
		// binds against the inflated view, so graph and the cl_graph click resolve inside it.
		ViewStub stub = findViewById(R.id.role_base_content);
		stub.setLayoutResource(R.layout.activity_home_fit);
		View inflated = stub.inflate();
		ButterKnife.bind(this, inflated);

		// Must be loaded before initializeView, which reads user for the header.
		user = preference.getUser();
		selectedRole = preference.getSelectedRole();

        initializeView();
		// Asynchronous; the chart stays unbuilt until the response callback runs.
		getHomeData();
	}

	private void getHomeData()
	{
		showLoader();
		JSONObject params = new JSONObject();
		// Sends today's date in the server's date format.
		Utils.silentlyPut(params, "todays_date", Utils.getServerDateFormat().print(DateTime.now()));
		NetworkClient.post(this, Constants.getURL("dhf_move_verify_user"), params, response -> {
			// The nested lookup expects a user object in the response that holds
			// current_week_movement_points.
			current_week_movement_points = response.optJSONObject("user").optJSONObject("current_week_movement_points");
			homefit_pin = response.optInt("homefit_pin", 0);
			welcomeVideoId = response.optString("homefit_welcome_video", "");
			// A missing flag defaults to true, so the video auto-plays only when the server
			// reports false.
			if (!response.optBoolean("has_viewed_homefit_video", true)) {
				Intent intent = new Intent(this, FullScreenVideoPlayerActivity.class);
				JSONArray videos = new JSONArray();
				JSONObject vid = new JSONObject();
				Utils.silentlyPut(vid, "video_guid", welcomeVideoId);
				Utils.silentlyPut(vid, "name", "Welcome Video");
				videos.put(vid);
				intent.putExtra("videos", videos.toString());
				intent.putExtra("loopPlayback", false);
				intent.putExtra("show_only_landscape", false);
				intent.putExtra("currentlyPlayingIndex", 0);
				startActivity(intent);
			}
			// Runs after the fields above are assigned, since the chart reads
			// current_week_movement_points.
			initializeGraphView();
			populateView();
			hideLoader();
		}, error -> {
			// The loader is hidden before the error body goes to the shared handler.
			hideLoader();
			System.out.println(error);
			handleError(error.getErrorBody());
		});
	}

	private void initializeGraphView() {
		if (current_week_movement_points != null) {
			// Both colour arrays are indexed 0 to 3, one entry per ring: mobility, strength,
			// metabolic, power.
			String[] ringBackgroundColors = getResources().getStringArray(R.array.default_preview);
			String[] ringForegroundColors = getResources().getStringArray(R.array.foreground_chart_colors);
			ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
			// A missing or zero percentage takes the 0.01 branch. Any other value goes through
			// optInt, so 42.7 becomes 42, and the cast below turns each value into an int.
			double mobility = current_week_movement_points.optDouble("mobility_percentage", 0d) == 0 ? 0.01 : current_week_movement_points.optInt("mobility_percentage", 0);
			double strength = current_week_movement_points.optDouble("strength_percentage", 0d) == 0 ? 0.01 : current_week_movement_points.optInt("strength_percentage", 0);
			double metabolic = current_week_movement_points.optDouble("metabolic_percentage", 0d) == 0 ? 0.01 : current_week_movement_points.optInt("metabolic_percentage", 0);
			double power = current_week_movement_points.optDouble("power_percentage", 0d) == 0 ? 0.01 : current_week_movement_points.optInt("power_percentage", 0);
			models.add(new ArcProgressStackView.Model(" ", (int)mobility, Color.parseColor(ringBackgroundColors[0]), Color.parseColor(ringForegroundColors[0])));
			models.add(new ArcProgressStackView.Model(" ", (int)strength, Color.parseColor(ringBackgroundColors[1]), Color.parseColor(ringForegroundColors[1])));
			models.add(new ArcProgressStackView.Model(" ", (int)metabolic, Color.parseColor(ringBackgroundColors[2]), Color.parseColor(ringForegroundColors[2])));
			models.add(new ArcProgressStackView.Model(" ", (int)power, Color.parseColor(ringBackgroundColors[3]), Color.parseColor(ringForegroundColors[3])));
			// Shown only when points exist.
			graph.setVisibility(View.VISIBLE);
			((ArcProgressStackView)findViewById(R.id.apsv)).setModels(models);
		} else {
			// INVISIBLE rather than GONE keeps the chart's space in the layout.
			graph.setVisibility(View.INVISIBLE);
		}
	}

	private void initializeView()
	{
		toolbar = findViewById(R.id.toolbar);
        // Shows the background image view filled with the white drawable.
        backgroundImageView = findViewById(R.id.backgroundImage);
        backgroundImageView.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.white_bg);
        backgroundImageView.setImageDrawable(drawable);
		drawer = findViewById(R.id.drawer_layout);
		navigationView = findViewById(R.id.navigation_view);

		setSupportActionBar(toolbar);
		// The toggle links the toolbar's drawer button to the drawer, and syncState matches the
		// icon to whether the drawer is currently open.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);

		drawer.setDrawerListener(toggle);
		toggle.syncState();

		navigationView.setNavigationItemSelectedListener(this);

		Menu menu = navigationView.getMenu();
		// Clearing first replaces any menu the layout supplied with the HomeFit navigation menu.
		menu.clear();
		navigationView.inflateMenu(R.menu.dhf_home_fit_navigation_menu);

		// The header shortcut views live in the first header view, not in the activity layout.
		View headerView = navigationView.getHeaderView(0);
		name = headerView.findViewById(R.id.user_full_name);
		email = headerView.findViewById(R.id.email);
		avatar = headerView.findViewById(R.id.avatar);
		messages = headerView.findViewById(R.id.messages);
		chat = headerView.findViewById(R.id.chat);
		news = headerView.findViewById(R.id.news);

		// Each header shortcut clears the task, so the home screen is not kept behind it.
		messages.setOnClickListener(v -> {
			startActivity(createIntent(MessageList.class));
		});

		chat.setOnClickListener(v -> {
			startActivity(createIntent(ConversationList.class));
		});

		news.setOnClickListener(v -> {
			startActivity(createIntent(ViewOnlyNewsList.class));
		});

        // Requires setSupportActionBar above to have run, otherwise getSupportActionBar returns
        // null.
        getSupportActionBar().setTitle("HomeFit");

		name.setText(user.optString("name"));
		email.setText(user.optString("email"));
		imageLoader.loadImage(avatar, user.optString("avatar_url"), user.optString("name"), 45);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK clears the existing task before
	 * starting the target. The target becomes the task's root, so Back cannot return here.
	 */
	private Intent createIntent(Class c) {
		Intent intent = new Intent(this, c);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return intent;
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item)
	{
		int id = item.getItemId();

		// Restarts this screen in a fresh task, which reloads the home data.
		if (id == R.id.home) {
			startActivity(createIntent(HomeFit.class));
		} else if (id == R.id.switch_app) {
			// Clears the selected role, returns to the role picker home, then finishes.
			preference.setStringValue("selectedRole", "");
			startActivity(createIntent(DhfHome.class));
			finish();
		} else if (id == R.id.scheduler) {
			startActivity(createIntent(ClientSchedulerMenu.class));
		} else if (id == R.id.workout) {
			startActivity(createIntent(HomeFitWorkouts.class));
		} else if (id == R.id.subscriptions) {
			startActivity(createIntent(HomeFitSubscriptions.class));
		} else if (id == R.id.subscription_members) {
			startActivity(createIntent(HomeFitSubscriptionMembers.class));
		} else if (id == R.id.movement_meter_setting) {
			startActivity(createIntent(MovementMeterSettings.class));
		} else if (id == R.id.logout) {
			Utils.logout(this);
			showToast("Logged out successfully");
		} else if (id == R.id.user_settings) {
			// Started without createIntent, so this screen stays on the back stack; the extra
			// marks the user as a client.
			Intent intent = new Intent(this, UserSettings.class);
			intent.putExtra("userType", "client");
			startActivity(intent);
		} else if (id == R.id.feedback) {
			// Gives Zendesk an anonymous identity carrying the user's name and email, then opens
			// the contact form tagged android.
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

		// Runs for every item, including unmatched ones; returning true marks the item as handled.
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@OnClick(R.id.cl_graph)
	void weeklyMovement() {
		// Ignores taps until the points have loaded; the points are passed as a JSON string extra.
		if (current_week_movement_points != null) {
			Intent intent = new Intent(this, ClientWeeklyMovement.class);
			intent.putExtra("current_week_movement_points", current_week_movement_points.toString());
			startActivity(intent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Replays the welcome video with the same extras used for the automatic play in
			// getHomeData.
			case R.id.menu_play:
				Intent intent = new Intent(this, FullScreenVideoPlayerActivity.class);
				JSONArray videos = new JSONArray();
				JSONObject vid = new JSONObject();
				Utils.silentlyPut(vid, "video_guid", welcomeVideoId);
				Utils.silentlyPut(vid, "name", "Welcome Video");
				videos.put(vid);
				intent.putExtra("videos", videos.toString());
				intent.putExtra("loopPlayback", false);
				intent.putExtra("show_only_landscape", false);
				intent.putExtra("currentlyPlayingIndex", 0);
				startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_play, menu);
		return true;
	}

	private void populateView() {
	}

	@Override
	public void onBackPressed() {
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			drawer.openDrawer(GravityCompat.START);
		}
	}

	/**
	 * Opens the workouts screen in a cleared task. The public signature with a View argument is
	 * the one Android's android:onClick layout attribute requires.
	 */
	public void onClickGetWorkout(View v) {
		startActivity(createIntent(HomeFitWorkouts.class));
	}
}
