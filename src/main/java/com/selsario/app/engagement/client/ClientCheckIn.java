/*
 * Hosts a client check-in flow in one fragment container, which starts with a
 * ClientCheckInFragment built from the intent's is_for, date, id and mode extras. Goal selection
 * and welcome-video screens are pushed over it on the back stack. The current_fragment string and
 * the visibility of the first two options-menu items are updated together on each switch, and save
 * only acts while the welcome video is shown. The static adapters bind JSON rows for workouts and
 * habits and route each button tap through handleAction with an action string. The static helpers
 * inflate header, panel and toggle views for callers to place.
 */
package com.selsario.app.engagement.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.selsario.app.client.Constants;
import com.selsario.app.client.EngagementGoalSelection;
import com.selsario.app.client.WelcomeScreen;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.Engagement;
import com.selsario.app.group.client.GroupDashboard;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericFlatListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClientCheckIn extends BaseActivity
{

	/**
	 * Display modes for WorkoutListAdapter and the fragment. MODE_START is the fallback when the
	 * intent has no "mode" extra; it shows play, slide-show, track and intro controls, while
	 * MODE_CHECKIN shows only the check-in buttons.
	 */
	public static final int MODE_CHECKIN = 4, MODE_START = 5;
	/**
	 * Target kinds passed as for_01. gotoGoalTracking acts only on FOR_ENGAGEMENT and FOR_GROUP,
	 * and setWelcomeVideoWatched sends "engagement" for FOR_ENGAGEMENT and "group" for every other
	 * value.
	 */
	public static final int FOR_GROUP = 0, FOR_ENGAGEMENT = 1, FOR_QUICKSTART = 2;


	/**
	 * Assigned in onCreateOptionsMenu. onBackPressed, resetToInitialFragment and the goto methods
	 * index into it, so they rely on it being set and holding at least two items.
	 */
	public Menu menu;
	/**
	 * Holds "checkin", "goal_selection" or "welcome_video"; the save menu action reads it.
	 */
	private String current_fragment = "checkin";
	private ClientCheckInFragment fragment;
	/**
	 * Both welcome-video fields are written by gotoWelcomeVideo and read by
	 * setWelcomeVideoWatched, which resets them to 0 after a successful post.
	 */
	private int current_welcome_video_id = 0;
	private int current_welcome_video_for = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_holder_plain_activity);
		ButterKnife.bind(this);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// -1 marks a missing is_for or id extra.
		int default_is_for = -1;
		int default_id = -1;
		if (getIntent().hasExtra("is_for"))
		{
			default_is_for = getIntent().getIntExtra("is_for", -1);
		}
		if (getIntent().hasExtra("id"))
		{
			default_id = getIntent().getIntExtra("id", -1);
		}

		String date =null;
		if (getIntent().hasExtra("date")){
			date = getIntent().getStringExtra("date");
		}


		// When an extra is present, getIntExtra returns it; otherwise it returns the -1 default,
		// so a missing is_for or id becomes -1. A missing date stays null and a missing mode
		// becomes MODE_START.
		fragment = ClientCheckInFragment.newInstance(getIntent().getIntExtra("is_for", default_is_for),date, getIntent().getIntExtra("id", default_id), getIntent().getIntExtra("mode", MODE_START));

		// Not added to the back stack, so this fragment stays at the bottom and every pushed
		// screen pops back to it.
		transaction.replace(R.id.fragment_container, fragment).commit();
	}

	@Override
	public void onBackPressed()
	{
		// Any pushed screen pops back to check-in, so the state and menu are restored before super
		// pops the back stack or finishes the activity.
		current_fragment = "checkin";
		menu.getItem(1).setVisible(false);
		menu.getItem(0).setVisible(true);
		super.onBackPressed();
	}


	/**
	 * Binds workout or program rows. The mode is fixed per adapter and chooses which control
	 * groups each row shows.
	 */
	public static class WorkoutListAdapter extends GenericFlatListAdapter<WorkoutViewHolder>
	{

		private final ColorStateList accentDark;
		private final ColorStateList accent;
		private final ColorStateList primaryDark;
		private final ColorStateList red;
		private final ColorStateList lightGray;
		private final ColorStateList disabled;
		private final int mode;

		public WorkoutListAdapter(Context context, ArrayList<JSONObject> data, int mode)
		{
			super(context, R.layout.client_checkin_progression_list_item, data);
			// Colors are resolved once per adapter instead of on every bind.
			accentDark = ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccentDark));
			accent = ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent));
			primaryDark = ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimaryDark));
			red = ColorStateList.valueOf(context.getResources().getColor(R.color.red_btn_bg_color));
			lightGray = ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccentLight));
			disabled = ColorStateList.valueOf(context.getResources().getColor(R.color.light_gray));
			this.mode = mode;
		}

		@Override
		public WorkoutViewHolder getViewHolder(View container, int position)
		{

			WorkoutViewHolder viewHolder = new WorkoutViewHolder();
			viewHolder.name = container.findViewById(R.id.name);
			viewHolder.duration = container.findViewById(R.id.duration);
			viewHolder.trackStatus = container.findViewById(R.id.track_status);
			viewHolder.thumbnail = container.findViewById(R.id.thumbnail);
			viewHolder.playIcon = container.findViewById(R.id.play_icon);
			viewHolder.done = container.findViewById(R.id.done);
			viewHolder.notDone = container.findViewById(R.id.not_done);
			viewHolder.partiallyDone = container.findViewById(R.id.partially_done);
			viewHolder.startModeButtons = container.findViewById(R.id.start_mode_buttons);
			viewHolder.checkinModeButtons = container.findViewById(R.id.checkin_mode_buttons);
			viewHolder.play = container.findViewById(R.id.play);
			viewHolder.slideShow = container.findViewById(R.id.slide_show);
			viewHolder.track = container.findViewById(R.id.track);
			viewHolder.watchIntro = container.findViewById(R.id.watch_intro);

			// Visibility is set when the holder is created because it depends only on the
			// adapter's mode, not on the row.
			viewHolder.playIcon.setVisibility(mode == MODE_START ? View.VISIBLE : View.GONE);
			viewHolder.startModeButtons.setVisibility(mode == MODE_START ? View.VISIBLE : View.GONE);
			viewHolder.checkinModeButtons.setVisibility(((mode == MODE_CHECKIN) ? View.VISIBLE : View.GONE));
			viewHolder.watchIntro.setVisibility(mode == MODE_START? View.VISIBLE : View.GONE);

			return viewHolder;
		}

		@Override
		public void populateViewHolder(WorkoutViewHolder viewHolder, JSONObject item, int position)
		{
			viewHolder.name.setText(item.optString("program_or_workout_name"));
			viewHolder.duration.setText("Duration: " + item.optInt("duration") + " mins");
			viewHolder.thumbnail.setImageUrl(item.optString("thumbnail_url"));
			// A schedule_type of 1 marks a training item, which shows a server-supplied status
			// label. Any other value shows a tracking count instead.
			boolean isTraining = item.optInt("schedule_type") == 1;
			if (isTraining)
			{
				viewHolder.trackStatus.setAllCaps(true);
				viewHolder.trackStatus.setText(item.optString("__has_tracked"));
				int has_tracked = item.optInt("has_tracked");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					// The has_tracked value picks the tint: 0 gives light gray, 1 red, 2 accent,
					// and any other value primaryDark. For example, 3 gives primaryDark.
					viewHolder.trackStatus.setBackgroundTintList(has_tracked == 0 ? lightGray : (has_tracked == 1 ? red : (has_tracked == 2 ? accent : primaryDark)));
				}
				// Training rows always enable both buttons; this also undoes any disabling left on
				// a reused row.
				setEnabled(viewHolder.partiallyDone, true);
				setEnabled(viewHolder.done, true);

			}
			else
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					viewHolder.trackStatus.setBackgroundTintList(accent);
				}
				viewHolder.trackStatus.setAllCaps(false);
				// For example, a track_count of 2 and a max_allowed_tracking of 5 read "2 of 5
				// times tracked". Done and partially done are enabled only when
				// is_tracking_allowed is true, and a missing key reads as false.
				viewHolder.trackStatus.setText(item.optInt("track_count") +
					" of " + item.optInt("max_allowed_tracking") + " times tracked");
				setEnabled(viewHolder.partiallyDone, item.optBoolean("is_tracking_allowed"));
				setEnabled(viewHolder.done, item.optBoolean("is_tracking_allowed"));
			}
			// The not-done button exists only for training rows.
			viewHolder.notDone.setVisibility(isTraining ? View.VISIBLE : View.GONE);
			// Action codes "1", "2" and "3" stand for not done, partially done and done. Listeners
			// are rebound on each bind so a reused row reports its current item and position.
			viewHolder.notDone.setOnClickListener(view -> handleAction("1", item, position));
			viewHolder.partiallyDone.setOnClickListener(view -> handleAction("2", item, position));
			viewHolder.done.setOnClickListener(view -> handleAction("3", item, position));
			// Start-mode listeners are bound only in MODE_START; in check-in mode these views are
			// already gone.
			if (mode == MODE_START)
			{
				viewHolder.playIcon.setOnClickListener(view -> handleAction("play", item, position));
				viewHolder.play.setOnClickListener(view -> handleAction("play", item, position));
				viewHolder.slideShow.setOnClickListener(view -> handleAction("slide_show", item, position));
				viewHolder.track.setOnClickListener(view -> handleAction("track", item, position));
				// The intro button's visibility is set on every bind because rows are reused. A
				// row without an "intro" key hides it.
				if (item.opt("intro") == null)
				{
					viewHolder.watchIntro.setVisibility(View.GONE);
				}
				else
				{
					viewHolder.watchIntro.setVisibility(View.VISIBLE);
					viewHolder.watchIntro.setOnClickListener(view -> handleAction("watch_intro", item, position));
				}
			}
		}

		/**
		 * Pairs the button tint with its enabled state, so disabled buttons turn light gray and
		 * enabled ones accentDark.
		 */
		private void setEnabled(View view, boolean is_enabled)
		{
			// Below Lollipop the tint is not changed, but the enabled state still is.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				view.setBackgroundTintList((is_enabled ? accentDark : disabled));
			}
			view.setEnabled(is_enabled);
		}
	}

	/**
	 * Filled once per row view by getViewHolder and reused by populateViewHolder.
	 */
	public static class WorkoutViewHolder
	{
		TextView name;
		TextView duration;
		TextView trackStatus;
		ANImageView thumbnail;
		View playIcon;
		View done;
		View notDone;
		View partiallyDone;
		View startModeButtons;
		View checkinModeButtons;

		View play;

		View slideShow;
		View track;
		View watchIntro;
	}

	/**
	 * Filled by HabitListAdapter.getViewHolder. The container field holds the whole row so a tap
	 * anywhere on it can be handled.
	 */
	private static class HabitViewHolder
	{
		TextView description;
		TextView trackFrequency;
		TextView trackStatus;
		TextView playVideo;
		View done;
		View notDone;
		View partiallyDone;
		View container;
	}

	/**
	 * Binds habit rows whose habit data sits under an engagement key or a group key.
	 */
	public static class HabitListAdapter extends GenericFlatListAdapter<HabitViewHolder>
	{

		private final ColorStateList accentDark;
		private final ColorStateList accent;
		private final ColorStateList primaryDark;
		private final ColorStateList red;
		private final ColorStateList lightGray;
		private final int isFor;

		public HabitListAdapter(Context context, ArrayList<JSONObject> data, int isFor)
		{
			super(context, R.layout.client_checkin_habit_list_item, data);
			accentDark = ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccentDark));
			accent = ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent));
			primaryDark = ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimaryDark));
			red = ColorStateList.valueOf(context.getResources().getColor(R.color.red_btn_bg_color));
			lightGray = ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccentLight));
			this.isFor = isFor;
		}

		@Override
		public HabitViewHolder getViewHolder(View container, int position)
		{

			HabitViewHolder viewHolder = new HabitViewHolder();
			viewHolder.description = container.findViewById(R.id.description);
			viewHolder.trackFrequency = container.findViewById(R.id.track_frequency);
			viewHolder.trackStatus = container.findViewById(R.id.track_status);
			viewHolder.playVideo = container.findViewById(R.id.play_habit_video);
			viewHolder.done = container.findViewById(R.id.done);
			viewHolder.notDone = container.findViewById(R.id.not_done);
			viewHolder.partiallyDone = container.findViewById(R.id.partially_done);
			viewHolder.container = container;
			return viewHolder;
		}

		@Override
		public void populateViewHolder(HabitViewHolder viewHolder, JSONObject item, int position)
		{

			JSONObject habit;
			// If both keys are present, the engagement habit wins.
			if (item.has("client_engagement_habit"))
			{
				habit = item.optJSONObject("client_engagement_habit");
			}
			else if (item.has("group_habit"))
			{
				habit = item.optJSONObject("group_habit");
			}
			else
			{
				// Items with neither habit key are bound with empty habit data, so a reused row
				// does not keep its earlier contents.
				habit = new JSONObject();
			}

			// The play-video link shows only when the habit has a non-empty video_guid.
			if (Utils.stringOrEmpty(habit, "video_guid").isEmpty())
			{
				viewHolder.playVideo.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.playVideo.setVisibility(View.VISIBLE);
			}

			viewHolder.description.setText(habit.optString("text"));
			// The label text comes from the server's __schedule_type field, for example
			// "Frequency: " followed by that value.
			viewHolder.trackFrequency.setText("Frequency: " + habit.optString("__schedule_type"));
			viewHolder.trackStatus.setText(item.optString("__has_tracked"));
			int has_tracked = item.optInt("has_tracked");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				// Same tint mapping as workout rows: 0 light gray, 1 red, 2 accent, anything else
				// primaryDark.
				viewHolder.trackStatus.setBackgroundTintList(has_tracked == 0 ? lightGray : (has_tracked == 1 ? red : (has_tracked == 2 ? accent : primaryDark)));
			}
			viewHolder.notDone.setOnClickListener(view -> handleAction("1", item, position));
			viewHolder.partiallyDone.setOnClickListener(view -> handleAction("2", item, position));
			viewHolder.done.setOnClickListener(view -> handleAction("3", item, position));

			// A tap on the row outside the buttons reports "list_item_on_click".
			viewHolder.container.setOnClickListener(view -> handleAction("list_item_on_click", item, position));

		}

	}

	public static class ActionView
	{
		public AppCompatButton actionButton;
		public View container;
		public ImageView icon;
		public TextView subTitle;
		public TextView title;
	}

	public static class SectionHeader
	{
		public View container;
		public View datePicker;
		public ImageView icon;
		public TextView text;
	}

	/**
	 * Inflated with no parent, so the caller must add the returned container to a layout.
	 */
	public static SectionHeader inflateSectionHeader(Activity context)
	{
		View container = context.getLayoutInflater().inflate(R.layout.list_icon_text_header, null);
		SectionHeader sectionHeader = new SectionHeader();
		sectionHeader.container = container;
		sectionHeader.icon = container.findViewById(R.id.icon);
		sectionHeader.text = container.findViewById(R.id.text);
		sectionHeader.datePicker = container.findViewById(R.id.date_picker);
		return sectionHeader;
	}

	/**
	 * Same pattern as inflateSectionHeader, for the panel layout with an icon, a title, a subtitle
	 * and an action button.
	 */
	public static ActionView inflateActionView(Activity context)
	{
		View container = context.getLayoutInflater().inflate(R.layout.panel_view, null);
		ActionView actionView = new ActionView();
		actionView.container = container;
		actionView.icon = container.findViewById(R.id.icon);
		actionView.title = container.findViewById(R.id.title);
		actionView.subTitle = container.findViewById(R.id.subtitle);
		actionView.actionButton = container.findViewById(R.id.action_button);
		return actionView;
	}

	/**
	 * Reuses the section-header layout as a bold, all-caps text bar with no icon or date picker.
	 * Only the container is returned, so callers cannot reach the inner views.
	 */
	public static View inflateToggleButton(Activity context, String title)
	{
		SectionHeader sectionHeader = inflateSectionHeader(context);
		sectionHeader.icon.setVisibility(View.GONE);
		sectionHeader.datePicker.setVisibility(View.GONE);
		sectionHeader.text.setText(title);
		sectionHeader.text.setAllCaps(true);
		sectionHeader.container.setBackgroundColor(context.getResources().getColor(R.color.white));
		sectionHeader.text.setTextColor(context.getResources().getColor(R.color.colorAccentBlack));
		sectionHeader.text.setTypeface(sectionHeader.text.getTypeface(), Typeface.BOLD);
		// setPadding takes pixels: 10 on the left and right, 20 on the top and bottom.
		sectionHeader.container.setPadding(10, 20, 10, 20);
		return sectionHeader.container;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_date_picker:
				// Delegates to the initial check-in fragment held in the field.
				fragment.chooseDate();
				return true;
			case R.id.menu_save:
				// Save is consumed on every screen but acts only on the welcome video.
				if (current_fragment.equals("welcome_video"))
				{
					setWelcomeVideoWatched();
				}
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Kept so later screen switches can show or hide items by index.
		this.menu = menu;
		getMenuInflater().inflate(R.menu.menu_date_picker, menu);

		return true;
	}

	public void resetToInitialFragment()
	{
		// Pops one entry synchronously, so the check-in fragment is back before the menu is
		// restored.
		getSupportFragmentManager().popBackStackImmediate();

		menu.getItem(1).setVisible(false);
		menu.getItem(0).setVisible(true);
		current_fragment = "checkin";
	}

	/**
	 * Both menu items are hidden here. Because the screen goes on the back stack, the back button
	 * returns to check-in, and onBackPressed restores the menu.
	 */
	public void gotoGoalSelection(int index)
	{
		setTitle("Goal Selection");
		current_fragment = "goal_selection";
		menu.getItem(0).setVisible(false);
		menu.getItem(1).setVisible(false);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, EngagementGoalSelection.newInstance(index)).addToBackStack(null).commit();
	}

	/**
	 * The id and type are stored before the swap so that a later save can post them. The second
	 * menu item is the only one left visible.
	 */
	public void gotoWelcomeVideo(int for_01, int id)
	{
		setTitle("Welcome Message");
		this.current_welcome_video_id = id;
		this.current_welcome_video_for = for_01;
		current_fragment = "welcome_video";
		menu.getItem(0).setVisible(false);
		menu.getItem(1).setVisible(true);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, WelcomeScreen.newInstance(for_01, id)).addToBackStack(null).commit();
	}

	/**
	 * For an engagement, this opens the Engagement screen with the id as a string and a client
	 * flag. For a group, it opens the group dashboard with the id as an int. In both cases this
	 * activity finishes, and any other for_01 value does nothing.
	 */
	public void gotoGoalTracking(int for_01, int id)
	{
		if(for_01 == ClientCheckIn.FOR_ENGAGEMENT)
		{
			Intent intent = new Intent(this, Engagement.class);
			intent.putExtra("engagement_id", "" + id);
			intent.putExtra("for_client", true);
			startActivity(intent);
			finish();
		}
		else
		if(for_01 == ClientCheckIn.FOR_GROUP)
		{
			Intent intent = new Intent(this, GroupDashboard.class);
			intent.putExtra("id", id);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * On success, the loader hides, the stored id and type are cleared, and the flow returns to
	 * check-in. On failure, the error body goes to handleError and the stored values stay, so save
	 * can be pressed again.
	 */
	public void setWelcomeVideoWatched()
	{
		showLoader();
		JSONObject params = new JSONObject();
		Utils.silentlyPut(params, "id", current_welcome_video_id);
		// For example, FOR_ENGAGEMENT with id 12 posts id 12 with object_type "engagement"; any
		// other value posts "group".
		Utils.silentlyPut(params, "object_type", current_welcome_video_for == ClientCheckIn.FOR_ENGAGEMENT ? "engagement" : "group");
		NetworkClient.post(this, Constants.getURL("client_welcome_video_watched"), params, response -> {
			hideLoader();
			current_welcome_video_id = 0;
			current_welcome_video_for = 0;
			resetToInitialFragment();
		}, error -> {
			hideLoader();
			handleError(error.getErrorBody());
		});
	}
}
