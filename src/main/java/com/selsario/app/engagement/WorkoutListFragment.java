/*
 * Lists the workouts of one engagement and handles creating, editing, deleting and completing
 * them. The engagement JSON from the arguments supplies the id sent with the requests. getList
 * posts that id, refills workoutList and installs a new ListAdapter whose row buttons call back
 * into handleAction. Each change request runs getList when it succeeds, so the list reloads before
 * the success toast appears. The list also reloads on every onResume, including the return from
 * the edit screen. Requests use the activity's shared loader, and each error path hides it and
 * passes the error body to handleError.
 */
package com.selsario.app.engagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.program.ProgramList;
import com.selsario.app.program.edit.ProgramEdit;
import com.selsario.app.treatment_template.TreatmentTemplateList;
import com.selsario.app.treatment_template.TreatmentTemplateType;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.MultiOptionDialog;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutListFragment extends Fragment {

	@BindView(R.id.list) ListView listView;

	private static final String ARG1 = "engagement";

	/**
	 * Owned by the fragment and handed to each new adapter; getList clears and refills it in
	 * place.
	 */
	private final ArrayList<JSONObject> workoutList = new ArrayList<>();

	private JSONObject engagement;

	private BaseActivity activity;
	private ListAdapter adapter;

	public WorkoutListFragment() {
	}

	public static WorkoutListFragment newInstance(String engagement) {
		WorkoutListFragment fragment = new WorkoutListFragment();
		Bundle args = new Bundle();
		args.putString(ARG1, engagement);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The host must be a BaseActivity, or this cast throws ClassCastException.
		activity = (BaseActivity) getActivity();

		try {
			// Needs the arguments set by newInstance; if parsing fails, engagement stays null and
			// the exception is only printed.
			engagement = new JSONObject(getArguments().getString(ARG1));
		} catch(JSONException ex) {
			ex.printStackTrace();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.workout_list_fragment, container, false);
		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading on every resume picks up changes made in the editor or the template chooser;
		// the empty callback means no toast is shown.
		getList(() -> {});
	}

	private void populateUI() {

	}

	/**
	 * Called from the add button through the debounced listener in the view binding.
	 */
	@OnClick(R.id.add) public void add() {
		createWorkout();
	}

	/**
	 * Row buttons send only "edit", "delete" or "mark_complete"; any other string falls through to
	 * the placeholder toast.
	 */
	private void handleAction(final String action, final JSONObject workout) {
		switch (action) {
			case "edit":
				edit(workout);
				break;

			case "delete":
				delete(workout);
				break;

			case "mark_complete":
				markComplete(workout);
				break;

			default:
				activity.showToast("TO BE DONE");
		}
	}

	private void delete(JSONObject workout) {
		// The request is sent only after the user confirms the dialog.
		Utils.showOptionDialog(activity, "Confirmation", "Sure to delete this workout?", () -> {

			activity.showLoader();

			JSONObject params = new JSONObject();
			Utils.silentlyPut(params, "id", workout.optInt("id"));

			NetworkClient.post(activity, com.selsario.app.program.Constants.getURL("workout_delete"), params,
					response -> {

						// The loader stays up until the reload's response hides it, and the toast
						// shows after that.
						getList(() -> activity.showToast("Workout deleted successfully"));

					},
					errorResponse -> {
						activity.hideLoader();
						activity.handleError(errorResponse.getErrorBody());
					});
		});
	}

	/**
	 * Offers three buttons, or four when the engagement has a template, in which case the game
	 * plan template button comes first.
	 */
	private void createWorkout() {

		MultiOptionDialog.Button[] options;

		if (engagement.optBoolean("engagement_template_exists", false)) {
			options = new MultiOptionDialog.Button[4];
			options[0] = new MultiOptionDialog.Button("Create from Game Plan Template", v -> {
				// Started without a request code, so a workout created there appears through the
				// onResume reload.
				Intent intent = new Intent(activity, TreatmentTemplateList.class);
				intent.putExtra("choose_template", true);
				intent.putExtra("type", TreatmentTemplateType.ENGAGEMENT);
				intent.putExtra("engagementId", engagement.optInt("id"));
				startActivity(intent);
			}, R.color.colorAccent);
		} else
			options = new MultiOptionDialog.Button[3];

		// Shared buttons are placed by counting back from the end: with length 4 they land at
		// indexes 1, 2 and 3, and with length 3 at 0, 1 and 2.
		options[options.length - 3] = new MultiOptionDialog.Button("Create from workout template", v -> selectTemplate(), R.color.colorAccent);
		options[options.length - 2] = new MultiOptionDialog.Button("Create new workout", v -> edit0(null));
		options[options.length - 1] = new MultiOptionDialog.Button("Cancel", v -> {}, true);

		MultiOptionDialog.showDialog(activity, "Create Workout", "Choose an Option:", options);
	}

	private void markComplete(JSONObject workout) {

		// Unlike delete, no loader is shown before this request; on success, getList shows the
		// loader and hides it again.
		Utils.showOptionDialog(activity, "Confirmation", "Sure to mark as Completed? This is irreversible!", () -> {

			JSONObject params = new JSONObject();
			Utils.silentlyPut(params, "id", workout.optInt("id"));

			NetworkClient.post(activity, com.selsario.app.program.Constants.getURL("non_scheduled_workout_mark_complete"), params,
					response -> getList(() -> activity.showToast("Workout marked as complete")),
					errorResponse -> {
						activity.hideLoader();
						activity.handleError(errorResponse.getErrorBody());
					});
		});
	}

	/**
	 * A null workout opens an empty editor. A workout in use offers an upgrade to a new version
	 * followed by editing, or a read-only preview. Any other workout opens directly for editing.
	 */
	private void edit(JSONObject program) {
		if (program == null) {
			edit0(null);
		} else {
			if (program.optBoolean("is_being_used")) {

				MultiOptionDialog.showDialog(activity,
						"Workout In Use",
						"You can either Preview Workout or Change its content and scheduled workout days will move forward. Choose one of the options from below",
						new MultiOptionDialog.Button[]{
								new MultiOptionDialog.Button("Edit Workout", v ->
										workoutVersionUpgrade(program.optInt("id"), () -> edit0(program)), R.color.colorAccent),
								new MultiOptionDialog.Button("Preview Workout", v -> edit0(program, true), R.color.colorPrimaryDark),
								new MultiOptionDialog.Button("Cancel", v -> {}, true)});
			} else
				edit0(program);
		}
	}

	/**
	 * Opens the editor in edit mode rather than preview.
	 */
	private void edit0(JSONObject workout) {
		edit0(workout, false);
	}

	/**
	 * Without a workout, no program_id extra is set and the editor receives only the engagement
	 * id.
	 */
	private void edit0(JSONObject workout, boolean preview) {
		Intent intent = new Intent(activity, ProgramEdit.class);
		intent.putExtra("program_type", 2);
		intent.putExtra("workout_target", 6);
		intent.putExtra("engagement_id", engagement.optInt("id"));

		if (workout != null)
			intent.putExtra("program_id", workout.optInt("id"));

		// 55 opens the workout read-only, 3 opens it for editing
		intent.putExtra("mode", preview ? 55 : 3);

		// Started from the activity, so the result for request 101 goes to the activity's
		// onActivityResult, not to this fragment's.
		activity.startActivityForResult(intent, 101);
	}

	private void selectTemplate() {
		Intent intent = new Intent(activity, ProgramList.class);
		intent.putExtra("mode", 4);
		// Started from the fragment, so the result for request 400 comes back to onActivityResult
		// below.
		startActivityForResult(intent, 400);
	}

	/**
	 * On success, replaces workoutList with the returned "workouts" array, builds a new adapter
	 * over it, hides the loader and only then runs onSuccess.
	 */
	private void getList(final FunctionalInterfaces.VoidConsumer onSuccess) {

		activity.showLoader();

		JSONObject params = new JSONObject();
		Utils.silentlyPut(params, "engagement_id", engagement.optInt("id"));

		// The backing list is emptied and filled again only on success.
		NetworkClient.post(activity, Constants.getURL("engagement_workout_list"), params,
				response -> {

					workoutList.clear();
					workoutList.addAll(Utils.toArrayList(response.optJSONArray("workouts")));

					// Overriding handleAction sends each row's button clicks from the static
					// adapter back to this fragment.
					adapter = new ListAdapter(activity, workoutList) {
						@Override
						public void handleAction(String action, JSONObject workout) {
							WorkoutListFragment.this.handleAction(action, workout);
						}
					};

					listView.setAdapter(adapter);

					activity.hideLoader();

					onSuccess.accept();
				},
				errorResponse -> {
					activity.hideLoader();
					activity.handleError(errorResponse.getErrorBody());
				});
	}

	/**
	 * On success it shows a toast and runs onSuccess; when called from edit, that callback opens
	 * the editor for the same workout.
	 */
	private void workoutVersionUpgrade(int id, final FunctionalInterfaces.VoidConsumer onSuccess) {
		activity.showLoader();

		JSONObject params = new JSONObject();
		Utils.silentlyPut(params, "id", id);

		NetworkClient.post(activity, com.selsario.app.program.Constants.getURL("workout_version_upgrade"), params,
				response -> {

					activity.showToast("Workout version upgraded successfully");

					onSuccess.accept();
				},
				errorResponse -> {
					activity.hideLoader();
					activity.handleError(errorResponse.getErrorBody());
				});
	}

	/**
	 * Creates a workout from the chosen template program, reloads the list, then opens the editor
	 * with the create response as the workout, so program_id is read from the response's id field.
	 */
	private void createWorkoutFromProgram(int id, final FunctionalInterfaces.VoidConsumer onSuccess) {

		activity.showLoader();

		JSONObject params = new JSONObject();
		Utils.silentlyPut(params, "program_id", id);
		Utils.silentlyPut(params, "engagement_id", engagement.optInt("id"));

		NetworkClient.post(activity, com.selsario.app.program.Constants.getURL("workout_create_from_program"), params,
				response -> {

					getList(() -> {
						activity.showToast("Workout created successfully");
						edit0(response);

						onSuccess.accept();
					});
				},
				errorResponse -> {
					activity.hideLoader();
					activity.handleError(errorResponse.getErrorBody());
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the template pick started by selectTemplate is handled here; the selected_template
		// extra holds the template as a JSON string, and its id is passed to
		// createWorkoutFromProgram.
		if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
			int id = Utils.toJSONObject(data.getStringExtra("selected_template")).optInt("id");
			createWorkoutFromProgram(id, () -> {});
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Renders one row per workout JSON object. The two tints are resolved in the constructor, and
	 * because getList builds a new adapter on each load, they are resolved again on every reload.
	 */
	public static class ListAdapter extends GenericListAdapter<ViewHolder> {

		private final ColorStateList orange, green;

		public ListAdapter(Context context, ArrayList<JSONObject> list) {
			super(context, R.layout.engagement_workout_list_item, list, true);

			orange = ColorStateList.valueOf(context.getResources().getColor(android.R.color.holo_orange_dark));
			green = ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimaryDark));
		}

		@Override
		public ViewHolder getViewHolder(View view) {

			ViewHolder viewHolder = new ViewHolder();

			viewHolder.name = view.findViewById(R.id.name);
			viewHolder.status = view.findViewById(R.id.status);
			viewHolder.thumbnail = view.findViewById(R.id.thumbnail);
			viewHolder.edit = view.findViewById(R.id.edit);
			viewHolder.delete = view.findViewById(R.id.delete);
			viewHolder.markComplete = view.findViewById(R.id.mark_complete);
			viewHolder.upgradeDate = view.findViewById(R.id.upgrade_date);
			viewHolder.startDate = view.findViewById(R.id.start_date);
			viewHolder.practitioner = view.findViewById(R.id.practitioner);

			return viewHolder;
		}

		@Override
		public void populateViewHolder(ViewHolder viewHolder, JSONObject program) {

			viewHolder.name.setText(program.optString("name"));
			// Each workout must include a practitioner object, because optJSONObject returns null
			// when the key is missing.
			viewHolder.practitioner.setText("Practitioner: " + program.optJSONObject("practitioner").optString("name"));

			String startDate = program.optString("workout_start_date");
			if (!startDate.isEmpty()) {
				viewHolder.startDate.setVisibility(View.VISIBLE);
				viewHolder.startDate.setText("Start date: " + Utils.getReadableDate(startDate));
			} else
				viewHolder.startDate.setVisibility(View.GONE);

			String upgradeDate = program.optString("start_date");
			// The revision date shows only when it is present and differs from the start date; if
			// start_date equals workout_start_date, the line is hidden.
			if (!upgradeDate.isEmpty() && !upgradeDate.equals(startDate)) {
				viewHolder.upgradeDate.setVisibility(View.VISIBLE);
				viewHolder.upgradeDate.setText("Last revision date: " + Utils.getReadableDate(upgradeDate));
			} else
				viewHolder.upgradeDate.setVisibility(View.GONE);

			boolean isDraft = ! program.optBoolean("published");
			boolean isCurrent = program.optBoolean("is_being_used") && program.optBoolean("published") && ! program.optBoolean("is_completed");
			boolean isFuture = ! program.optBoolean("is_being_used") && program.optBoolean("published") && ! program.optBoolean("is_completed");
			boolean isCompleted = program.optBoolean("is_completed") && program.optBoolean("published");

			// Every combination sets at least one flag: an unpublished workout is a draft, and a
			// published one is current, future or completed, so the status label always shows. For
			// example, published with is_being_used and is_completed both false gives FUTURE.
			viewHolder.status.setVisibility(isDraft || isCurrent || isCompleted || isFuture ? View.VISIBLE : View.GONE);

			// Order matters here. A published, completed workout matches isCompleted and not
			// isFuture, so it is labelled COMPLETED.
			if (isDraft)
				viewHolder.status.setText("DRAFT");
			else if (isCurrent)
				viewHolder.status.setText("ACTIVE");
			else if (isFuture)
				viewHolder.status.setText("FUTURE");
			else if (isCompleted)
				viewHolder.status.setText("COMPLETED");

			// Background tint lists need API 21, so older devices keep the default background;
			// drafts are tinted orange and every other state green.
			if (Build.VERSION.SDK_INT >= 21)
				viewHolder.status.setBackgroundTintList(isDraft ? orange : green);

			viewHolder.thumbnail.setImageUrl(program.optString("image_url"));

			viewHolder.edit.setVisibility(View.VISIBLE);
			viewHolder.delete.setVisibility(View.VISIBLE);

			// The mark complete button appears only for active workouts whose schedule_type is 2.
			viewHolder.markComplete.setVisibility(isCurrent && !isCompleted && program.optInt("schedule_type") == 2 ? View.VISIBLE : View.GONE);

			// Listeners are set again on every populate, so a recycled row acts on the workout it
			// now shows.
			viewHolder.edit.setOnClickListener(view -> handleAction("edit", program));
			viewHolder.delete.setOnClickListener(view -> handleAction("delete", program));
			viewHolder.markComplete.setOnClickListener(view -> handleAction("mark_complete", program));
		}
	}

	/**
	 * Filled by getViewHolder; the fields are package-private so the adapter can set them
	 * directly.
	 */
	public static class ViewHolder {
		TextView name, startDate, upgradeDate, status, practitioner;
		ANImageView thumbnail;
		View edit, delete, markComplete;
	}
}
