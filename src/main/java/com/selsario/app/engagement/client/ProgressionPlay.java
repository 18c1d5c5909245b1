/*
 * Plays a list of exercises one at a time and shows each one's metrics, notes, description, cues
 * and equipment in panels the user can switch between. In slideshow mode it shows thumbnails; in
 * the other modes it plays videos whose URLs are looked up from a guid. onCreate reads the mode,
 * the JSON payload and the tracking flag from the intent, and initializeView builds the list and
 * adapters and then starts at index 0. playExercise finds the URL, using a static cache that every
 * instance shares, and startPlayback fills the views and records currentlyPlayingIndex. When a
 * video ends, playback loops, moves to the next exercise, or after the last one opens a tracking
 * dialog that posts a status and closes the screen; full screen hands the list to another activity
 * and resumes at the index it returns.
 */
package com.selsario.app.engagement.client;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.widget.ANImageView;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.program.Constants;
import com.selsario.app.program.edit.GenericRecyclerViewAdapter;
import com.selsario.app.program.edit.ProgressionEdit;
import com.selsario.app.utils.MultiOptionDialog;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.FullScreenVideoPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgressionPlay extends BaseActivity implements View.OnClickListener {
	public static final int MODE_PROGRESSION_PLAY = 0;
	public static final int MODE_EXERCISE_PREVIEW = 1;
	public static final int MODE_PROGRESSION_SLIDESHOW = 2;
	/**
	 * Maps a video guid to its resolved URL for as long as the class stays loaded, so returning to
	 * an exercise skips the network lookup; entries are added only in playExercise's success
	 * callback.
	 */
	private static final HashMap<String, String> URL_CACHE = new HashMap<>();
	ImageView fullscreen_button;
	@BindView(R.id.video_view) VideoView videoView;
	@BindView(R.id.video_thumbnail) ANImageView videoThumbnail;

	@BindView(R.id.next) View next;
	@BindView(R.id.next_icon) TextView nextIcon;
	@BindView(R.id.previous) View previous;
	@BindView(R.id.previous_icon) TextView previousIcon;

	@BindView(R.id.list) ListView list;
	@BindView(R.id.list_header) View listHeader;

	@BindView(R.id.track) View track;

	@BindView(R.id.playback_mode) View playbackMode;
	@BindView(R.id.playback_mode_text) TextView playbackModeText;
	@BindView(R.id.playback_mode_icon) TextView playbackModeIcon;

	@BindView(R.id.toggle_hide_info) View toggleHideInfo;
	@BindView(R.id.toggle_hide_info_text) TextView toggleHideInfoText;
	@BindView(R.id.toggle_hide_info_icon) TextView toggleHideInfoIcon;
	@BindView(R.id.info_container) View infoContainer;
	/**
	 * Panels and labels share one index order (0 metrics, 1 notes, 2 description, 3 cues, 4
	 * equipment), which the click handlers pass to showInfoPane.
	 */
	private View[] infoPanels;

	@BindView(R.id.metrices) TextView metrices;
	@BindView(R.id.metrices_panel) View metricesPanel;

	@BindView(R.id.notes) TextView notes;
	@BindView(R.id.notes_panel) View notesPanel;

	@BindView(R.id.desc) TextView desc;
	@BindView(R.id.desc_panel) View descPanel;

	@BindView(R.id.cues) TextView cues;
	@BindView(R.id.cues_panel) View cuesPanel;

	@BindView(R.id.equipments) TextView equipments;
	@BindView(R.id.equipments_panel) View equipmentsPanel;

	@BindView(R.id.sets) TextView sets;

	@BindView(R.id.reps) TextView reps;
	@BindView(R.id.reps_label) TextView repsLabel;
	@BindView(R.id.reps_unit) TextView repsUnit;

	@BindView(R.id.weight) TextView weight;
	@BindView(R.id.weight_unit) TextView weightUnit;

	@BindView(R.id.hold) TextView hold;
	@BindView(R.id.hold_unit) TextView holdUnit;

	@BindView(R.id.pause) TextView pause;
	@BindView(R.id.pause_unit) TextView pauseUnit;

	@BindView(R.id.heart_rate) TextView heartRate;

	@BindView(R.id.no_equipments_text) View noEquipmentsText;
	@BindView(R.id.no_cues_text) View noCuesText;

	@BindView(R.id.info_view) View infoView;
	@BindView(R.id.notes_text) TextView notesText;
	@BindView(R.id.desc_text) TextView descText;
	@BindView(R.id.cues_list) RecyclerView cuesList;
	private ListAdapter cuesAdapter;
	@BindView(R.id.equipments_list) RecyclerView equipmentsList;
	private ListAdapter equipmentsAdapter;

	/**
	 * One of the three MODE_ constants; it decides which intent payload is read and whether video
	 * or a thumbnail is shown.
	 */
	private int mode;
	private JSONObject progression;
	private JSONObject exercise;
	private final ArrayList<JSONObject> exercises = new ArrayList<>();

	private ProgressionEdit.ListAdapter exerciseAdapter;

	/**
	 * Read from the intent only when tracking is enabled, otherwise it stays null;
	 * postWorkoutTracking sends it as the tracked date.
	 */
	private String date;
	/**
	 * Assigned only at the end of startPlayback, so while a URL lookup is pending it still holds
	 * the previous exercise; next, previous and the row marker all read it.
	 */
	private volatile int currentlyPlayingIndex = 0;
	private boolean loopPlayback = false;
	/**
	 * Starts at 0 to match the first showInfoPane(0) call, which then just re-highlights label 0
	 * and re-shows panel 0.
	 */
	private int currentInfoPanelIndex = 0;
	private TextView[] infoPaneLabels;

	private int colorBlack;
	private int colorGreen;
	private int colorGray;

	private boolean disableTracking = false;
	private boolean isFullScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progression_play);
		ButterKnife.bind(this);

		// With no mode extra the screen behaves as progression play; exercise preview reads a
		// single "exercise" JSON, and the other modes read a "progression" that holds an
		// "exercises" array.
		mode = getIntent().getIntExtra("mode", MODE_PROGRESSION_PLAY);
		if (mode == MODE_EXERCISE_PREVIEW) {
			exercise = Utils.toJSONObject(getIntent().getStringExtra("exercise"));
		} else {
			progression = Utils.toJSONObject(getIntent().getStringExtra("progression"));
		}
		disableTracking = getIntent().getBooleanExtra("disable_tracking", false);

		if (!disableTracking) {
			date = getIntent().getStringExtra("date");
		}

		colorBlack = getResources().getColor(R.color.black);
		colorGreen = getResources().getColor(R.color.colorPrimaryDark);
		colorGray = getResources().getColor(R.color.light_gray);

		// Runs after binding and after mode and the payload are set, because it reads both.
		initializeView();
	}

	private void initializeView() {
		Utils.prepareForList(listHeader);
		// The header goes in before setAdapter below, the order ListView requires for header
		// views.
		list.addHeaderView(listHeader);

		// Starts hidden; toggleHideInfo works out the next state from this visibility.
		infoContainer.setVisibility(View.GONE);

		infoPanels = new View[] {
			metricesPanel,
			notesPanel,
			descPanel,
			cuesPanel,
			equipmentsPanel,
		};

		infoPaneLabels = new TextView[] {
			metrices,
			notes,
			desc,
			cues,
			equipments,
		};

		// A preview wraps its one exercise in the list and hides tracking, since there is no
		// progression to report.
		if (mode == MODE_EXERCISE_PREVIEW) {
			exercises.add(exercise);
			track.setVisibility(View.GONE);
		} else {
			exercises.addAll(Utils.toArrayList(progression.optJSONArray("exercises")));
			track.setVisibility(disableTracking ? View.GONE : View.VISIBLE);
		}

		// The loop/sequence toggle is offered only in progression play.
		playbackMode.setVisibility(mode == MODE_PROGRESSION_PLAY ? View.VISIBLE : View.GONE);

		// Adds the "playing" marker to the row whose position equals currentlyPlayingIndex; a row
		// click plays that exercise.
		exerciseAdapter = new ProgressionEdit.ListAdapter(this, exercises, (v, i) -> playExercise(i)) {
			@Override
			public void populateViewHolder(ProgressionEdit.ViewHolder holder, JSONObject data, int position) {
				super.populateViewHolder(holder, data, position);
				holder.playing.setVisibility(currentlyPlayingIndex == position ? View.VISIBLE : View.GONE);
			}
		};
		list.setAdapter(exerciseAdapter);

		// Completion drives auto-advance, and the prepared listener starts the video as soon as it
		// is ready, so setting a URI in startPlayback is enough to begin playback.
		videoView.setOnCompletionListener(this::onPlaybackComplete);
		videoView.setOnPreparedListener(videoView::start);

		setupFullScreenVideoOption();

		cuesList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		// Cues show a name and a description line, while equipment shows only the name.
		cuesAdapter = new ListAdapter(this, new ArrayList<>(), true);
		cuesList.setAdapter(cuesAdapter);
		DividerItemDecoration cuesDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		cuesList.addItemDecoration(cuesDividerItemDecoration);

		equipmentsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		equipmentsAdapter = new ListAdapter(this, new ArrayList<>(), false);
		equipmentsList.setAdapter(equipmentsAdapter);
		DividerItemDecoration equipmentsDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		equipmentsList.addItemDecoration(equipmentsDividerItemDecoration);

		// Expects at least one exercise, since this reads index 0.
		playExercise(0);
	}

	/**
	 * Checked in order: looping replays the same video; otherwise it advances unless this is the
	 * last exercise. With 3 exercises, when index 2 finishes and looping is off, tracking opens,
	 * but only in progression play with tracking on; otherwise playback just stops.
	 */
	private void onPlaybackComplete() {
		if (loopPlayback) {
			videoView.restart();
		} else if (currentlyPlayingIndex < exercises.size() - 1) {
			playExercise(currentlyPlayingIndex + 1);
		} else if (mode == MODE_PROGRESSION_PLAY && !disableTracking) {
			trackProgression();
		}
	}


	/**
	 * The button goes into the video controls, and its clicks reach onClick through the
	 * fullscreen_handle id.
	 */
	private void setupFullScreenVideoOption(){

		fullscreen_button = new ImageView((this));
		fullscreen_button.setImageResource(R.drawable.ic_fullscreen);
		fullscreen_button.setId(R.id.fullscreen_handle);
		videoView.getVideoControls().addExtraView(fullscreen_button);
		fullscreen_button.setClickable(true);
		fullscreen_button.setOnClickListener(this);

	}

	/**
	 * Stops the inline player first, then passes every exercise as one JSON array with the loop
	 * flag and the current index; request code 777 is matched in onActivityResult.
	 */
	private void toggleFullScreen() {
		videoView.stopPlayback();
		Intent intent = new Intent(this, FullScreenVideoPlayerActivity.class);
		JSONArray videos = new JSONArray();
		for(JSONObject object: exercises) {
			videos.put(object);
		}
		intent.putExtra("videos", videos.toString());
		intent.putExtra("loopPlayback", loopPlayback);
		intent.putExtra("currentlyPlayingIndex", currentlyPlayingIndex);
		this.startActivityForResult(intent, 777);
	}


	/**
	 * Also bound to the track view. A schedule_type of 1 adds a "Didn't do it" choice (status 1)
	 * next to 3 and 2; Cancel does nothing.
	 */
	@OnClick(R.id.track) void trackProgression() {
		int progressionId = progression.optInt("id");
		boolean isProgram = progression.optInt("schedule_type") == 1;
		if (isProgram) {
			MultiOptionDialog.showDialog(this,
				"Track workout",
				"What is your status?",
					new MultiOptionDialog.Button[] {
							new MultiOptionDialog.Button("Did it", (d) -> postWorkoutTracking(progressionId, 3), R.color.colorPrimaryDark),
							new MultiOptionDialog.Button("Did part of it", (d) -> postWorkoutTracking(progressionId, 2), R.color.colorAccent),
							new MultiOptionDialog.Button("Didn't do it", (d) -> postWorkoutTracking(progressionId, 1), R.color.red_btn_bg_color),
							new MultiOptionDialog.Button("Cancel", (d) -> {}, true),
					}
			);
		} else {
			MultiOptionDialog.showDialog(this,
				"Track workout",
				"What is your status?",
					new MultiOptionDialog.Button[] {
							new MultiOptionDialog.Button("Did it", (d) -> postWorkoutTracking(progressionId, 3), R.color.colorPrimaryDark),
							new MultiOptionDialog.Button("Did part of it", (d) -> postWorkoutTracking(progressionId, 2), R.color.colorAccent),
							new MultiOptionDialog.Button("Cancel", (d) -> {}, true),
					}
			);
		}

	}

	private void postWorkoutTracking(int progressionId, int status) {
		// status - 3=fully, 2=partially, 1=not done
		showLoader();
		JSONObject data = new JSONObject();
		Utils.silentlyPut(data, "progression_id", progressionId);
		Utils.silentlyPut(data, "date", date);
		Utils.silentlyPut(data, "has_tracked", status);

		NetworkClient.post(this, Constants.getURL("workout_progression_progress_post"), data,
				response -> {
					hideLoader();
					showToast("Tracked successfully");
					onBackPressed();
				},
				e -> {
					hideLoader();
					handleError(e.getErrorBody());
				}
		);
	}


	/**
	 * Slideshow needs no video, so it passes a null URL. A cache hit starts at once; a miss
	 * fetches asynchronously, caches, then starts. On failure only a toast is shown and the
	 * current index stays unchanged.
	 */
	private void playExercise(int index) {
		if (mode != MODE_PROGRESSION_SLIDESHOW) {
			String videoGuid = exercises.get(index).optString("video_guid");
			if (URL_CACHE.containsKey(videoGuid)) {
				startPlayback(index, URL_CACHE.get(videoGuid));
			} else {
				NetworkClient.getVimeoUrl(this, videoGuid,
						(response) -> {
							String url = response.optString("url");
							URL_CACHE.put(videoGuid, url);
							startPlayback(index, url);
						},
						(e) -> showToast("Video couldn't be played. Please try again.")
				);
			}
		} else {
			startPlayback(index, null);
		}
	}


	private void startPlayback(int index, String url) {
		// Shadows the exercise field; from here on it means the item at index.
		JSONObject exercise = exercises.get(index);

		setTitle(exercise.optString("name"));

		boolean video = mode != MODE_PROGRESSION_SLIDESHOW;
		videoView.setVisibility(video ? View.VISIBLE : View.GONE);
		videoThumbnail.setVisibility(video ? View.GONE : View.VISIBLE);
		if (video) {
			videoView.setVideoURI(Uri.parse(url));
			videoView.setPreviewImage(Uri.parse(exercise.optString("exercise_thumbnail_url")));
		} else {
			videoThumbnail.setImageUrl(exercise.optString("exercise_thumbnail_url"));
		}

		sets.setText(Utils.stringOr(exercise, "sets", "-"));
		int metric = exercise.optInt("metric");
		// Metric 1 shows reps with no unit, 2 shows distance with __distance_unit, and any other
		// value, including a missing one that optInt reads as 0, shows duration with
		// __duration_unit. For example, metric 2 with distance "5" shows Distance 5 and the
		// distance unit.
		repsLabel.setText(metric == 1 ? "Reps" : metric == 2 ? "Distance" : "Duration");
		reps.setText(metric == 1 ? Utils.stringOr(exercise, "reps", "-") : metric == 2 ? Utils.stringOr(exercise, "distance", "-") : Utils.stringOr(exercise, "duration", "-"));
		repsUnit.setText(metric == 1 ? "" : metric == 2 ? Utils.stringOrEmpty(exercise, "__distance_unit") : Utils.stringOrEmpty(exercise, "__duration_unit"));
		weight.setText(Utils.stringOr(exercise, "weight", "-"));
		weightUnit.setText(exercise.optString("__weight_unit"));
		hold.setText(Utils.stringOr(exercise, "hold", "-"));
		holdUnit.setText(exercise.optString("__hold_unit"));
		pause.setText(Utils.stringOr(exercise, "pause", "-"));
		pauseUnit.setText(exercise.optString("__pause_unit"));

		heartRate.setText(Utils.stringOr(exercise, "heart_rate", "-"));

		notesText.setText(Utils.stringOr(exercise, "notes", "Notes have not been provided for this exercise"));
		descText.setText(Utils.stringOr(exercise, "description", "This exercise has no additional details"));

		// Each new exercise opens on the metrics panel.
		showInfoPane(0);

		JSONArray cues = exercise.optJSONArray("cues");
		// A missing cues or equipments array is treated as empty, which shows the matching "no
		// ..." placeholder.
		if (cues == null) cues = new JSONArray();
		noCuesText.setVisibility(cues.length() == 0 ? View.VISIBLE : View.GONE);
		cuesAdapter.setAll(Utils.toArrayList(cues));
		JSONArray equipments = exercise.optJSONArray("equipments");
		if (equipments == null) equipments = new JSONArray();
		noEquipmentsText.setVisibility(equipments.length() == 0 ? View.VISIBLE : View.GONE);
		equipmentsAdapter.setAll(Utils.toArrayList(equipments));

		exerciseAdapter.notifyDataSetChanged();

		// End arrows turn gray. For 3 exercises at index 0, previous is gray and next is black; at
		// index 2 it is the other way round.
		nextIcon.setTextColor(index < exercises.size() - 1 ? colorBlack : colorGray);
		previousIcon.setTextColor(index > 0 ? colorBlack : colorGray);

		currentlyPlayingIndex = index;
	}

	@OnClick(R.id.next) void next() {
		// Does nothing on the last exercise; previous below does the same on the first.
		if (currentlyPlayingIndex == exercises.size() - 1) {
			return;
		}

		playExercise(currentlyPlayingIndex + 1);
	}

	@OnClick(R.id.previous) void previous() {
		if (currentlyPlayingIndex == 0) {
			return;
		}

		playExercise(currentlyPlayingIndex - 1);
	}

	@OnClick(R.id.playback_mode) void changePlaybackMode() {
		loopPlayback = !loopPlayback;
		// While looping, the control reads "Sequence" with a fast-forward icon; otherwise it reads
		// "Repeat" with a repeat-one icon.
		playbackModeIcon.setText(loopPlayback ? "{md-fast-forward}" : "{md-repeat-one}");
		playbackModeText.setText(loopPlayback ? "Sequence" : "Repeat");
	}

	@OnClick(R.id.toggle_hide_info) void toggleHideInfo() {
		// No separate flag is kept; the container's current visibility decides whether to show or
		// hide it.
		boolean show = infoContainer.getVisibility() == View.GONE;

		infoContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		toggleHideInfoText.setText(show ? "Hide Info" : "Show Info");
		toggleHideInfoIcon.setText("{md-keyboard-arrow-" + (show ? "up" : "down") + "}");
	}

	@OnClick(R.id.metrices) void showMetrices() {
		showInfoPane(0);
	}

	@OnClick(R.id.notes) void showNotes() {
		showInfoPane(1);
	}

	@OnClick(R.id.desc) void showDescription() {
		showInfoPane(2);
	}

	@OnClick(R.id.cues) void showCues() {
		showInfoPane(3);
	}

	@OnClick(R.id.equipments) void showEquipments() {
		showInfoPane(4);
	}

	/**
	 * Un-highlights and hides whatever currentInfoPanelIndex names, then shows i, so this method
	 * must be the only one that changes panel visibility for just one to stay visible.
	 */
	private void showInfoPane(int i) {
		infoPaneLabels[currentInfoPanelIndex].setTextColor(colorBlack);
		infoPaneLabels[i].setTextColor(colorGreen);

		infoPanels[currentInfoPanelIndex].setVisibility(View.GONE);
		infoPanels[i].setVisibility(View.VISIBLE);

		currentInfoPanelIndex = i;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.fullscreen_handle) {
			toggleFullScreen();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to the full-screen request is handled. A completed run goes to
		// tracking under the same conditions as onPlaybackComplete; otherwise playback resumes at
		// the returned index, 0 if absent. The screen is then locked to portrait.
		if (requestCode == 777  && resultCode == RESULT_OK) {
			boolean completed = data.getBooleanExtra("completed", false);
			int index = data.getIntExtra("currentlyPlayingIndex", 0);

			if(completed) {
				if (mode == MODE_PROGRESSION_PLAY && !disableTracking) {
					trackProgression();
				}
			} else {
				playExercise(index);
			}

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * One item layout serves both lists; twoLine decides whether the second text line is filled or
	 * hidden.
	 */
	private static class ListAdapter extends GenericRecyclerViewAdapter<ViewHolder> {
		private final boolean twoLine;

		public ListAdapter(Context context, List<JSONObject> objects, boolean twoLine) {
			super(context, R.layout.simple_list_item_2, objects);
			this.twoLine = twoLine;
		}

		/**
		 * Replaces the contents in place, so the list passed to the constructor is the one that
		 * changes.
		 */
		private void setAll(ArrayList<JSONObject> objects) {
			this.objects.clear();
			this.objects.addAll(objects);
			notifyDataSetChanged();
		}

		@Override
		public ViewHolder getViewHolder(View view) {
			ViewHolder holder = new ViewHolder(view);
			// Each holder hides its description view once, when it is created, for single-line
			// lists.
			if (!twoLine) {
				holder.desc.setVisibility(View.GONE);
			}
			return holder;
		}

		@Override
		public void populateViewHolder(ViewHolder holder, JSONObject data, int pos) {
			holder.name.setText(data.optString("name"));
			if (twoLine) {
				holder.desc.setText(data.optString("description"));
			}
		}
	}

	private static class ViewHolder extends RecyclerView.ViewHolder {
		private TextView name;
		private TextView desc;

		public ViewHolder(View view) {
			super(view);

			name = view.findViewById(R.id.simple_list_item_text_1);
			desc = view.findViewById(R.id.simple_list_item_text_2);
		}
	}
}
