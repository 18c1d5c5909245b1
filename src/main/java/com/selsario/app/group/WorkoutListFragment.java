/*
 * Lists the workouts of one group and lets the user add, edit, delete or mark them complete, each
 * through a server call. getList posts the group id, replaces workoutList with the returned
 * workouts and installs a fresh adapter whose row actions are routed to handleAction. Every change
 * then calls getList again and runs its follow-up only after the new list is shown. Adding from a
 * template goes through a picker screen whose result returns here in onActivityResult, while
 * editing opens the editor from the activity, and the list is reloaded in onResume when the user
 * comes back.
 */
package com.selsario.app.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.program.ProgramList;
import com.selsario.app.program.edit.ProgramEdit;
import com.selsario.app.utils.MultiOptionDialog;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutListFragment extends Fragment {

	private static final String ARG1 = "group";

	@BindView(R.id.list)
	ListView listView;

	private BaseActivity activity;
	private JSONObject group;
	private com.selsario.app.engagement.WorkoutListFragment.ListAdapter adapter;
	/**
	 * Shared with the adapter as the same instance, so clearing it and notifying the adapter
	 * empties the visible list.
	 */
	private final ArrayList<JSONObject> workoutList = new ArrayList<>();

	public WorkoutListFragment() {
	}

	public static WorkoutListFragment newInstance(String group) {

		WorkoutListFragment fragment = new WorkoutListFragment();
		Bundle args = new Bundle();
		args.putString(ARG1, group);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		try {
			group = new JSONObject(getArguments().getString(ARG1));
		} catch (JSONException e) {
			e.printStackTrace();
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
		// Reloads on every resume, which also refreshes the list after returning from the editor,
		// since that result goes to the activity rather than to this fragment.
		getList(() -> {
		});
	}


	private void populateUI() {

	}

	/**
	 * The action strings come from the adapter's row controls; any other string shows a
	 * placeholder toast.
	 */
	private void handleAction(String action, JSONObject workout) {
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
			break;
		}
	}

	private void markComplete(JSONObject workout) {
		// After confirmation it posts only the workout id (0 if the row has none) and, on success,
		// reloads the list before showing the toast.
		Utils.showOptionDialog(activity, "Confirmation", "Sure to mark as Completed? This is irreversible!", () -> {
			JSONObject data = new JSONObject();
			Utils.silentlyPut(data, "id", workout.optInt("id"));
			NetworkClient.post(activity, com.selsario.app.program.Constants.getURL("non_scheduled_workout_mark_complete"), data, (response) -> getList(() -> activity.showToast("Workout marked as complete")), error -> {
				activity.hideLoader();
				activity.handleError(error.getErrorBody());
			});
		});
	}

	private void delete(JSONObject workout) {
		Utils.showOptionDialog(activity, "Confirmation", "Sure to delete this workout?", () -> {
			activity.showLoader();
			JSONObject data = new JSONObject();
			Utils.silentlyPut(data, "id", workout.optInt("id"));
			NetworkClient.post(activity, com.selsario.app.program.Constants.getURL("workout_delete"), data, (response) -> getList(() -> activity.showToast("Workout deleted successfully")), error -> {
				activity.hideLoader();
				activity.handleError(error.getErrorBody());
			});
		});
	}

	@OnClick(R.id.add)
	public void add() {
		// Create New passes null, so edit0 sends no program_id; Cancel only closes the dialog.
		MultiOptionDialog.showDialog(activity, "Add Workout", "Choose an Option:", new MultiOptionDialog.Button[]{
				new MultiOptionDialog.Button("Create New", s -> edit0(null), R.color.colorAccent),
				new MultiOptionDialog.Button("Create from Template", s -> selectTemplate(), R.color.colorPrimaryDark),
				new MultiOptionDialog.Button("Cancel", s -> {
				}, true),
		});
	}

	private void selectTemplate() {
		Intent intent = new Intent(activity, ProgramList.class);
		intent.putExtra("mode", 4);
		// Started from the fragment, not the activity, so request 400 is delivered to this
		// fragment's onActivityResult.
		startActivityForResult(intent, 400);
	}

	private void edit(JSONObject workout) {
		edit0(workout);
	}

	private void edit0(JSONObject workout) {
		edit0(workout, false);
	}

	private void edit0(JSONObject workout, boolean isVersionUpgrade) {
		Intent intent = new Intent(activity, ProgramEdit.class);
		intent.putExtra("program_type", 2);
		intent.putExtra("workout_target", 7);
		intent.putExtra("group_id", group.optInt("id"));
		// True only when the group's treatment cycle reads "ongoing" in any letter case; a missing
		// key gives an empty string and so false.
		intent.putExtra("ongoing_only", group.optString("__group_treatment_cycle").toLowerCase().equals("ongoing"));
		if (workout != null) {
			intent.putExtra("program_id", workout.optInt("id"));
		}
		// The mode depends on the flag: 55 for a version upgrade, 3 otherwise.
		intent.putExtra("mode", isVersionUpgrade ? 55 : 3);
		activity.startActivityForResult(intent, 101);
	}

	private void getList(FunctionalInterfaces.VoidConsumer runnable) {
		activity.showLoader();
		JSONObject params = new JSONObject();
		Utils.silentlyPut(params, "group_id", group.optInt("id"));
		// Clearing first and notifying the old adapter hides stale rows while the request runs.
		workoutList.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		// Kept because inside the anonymous adapter below, this would refer to the adapter and not
		// to the fragment.
		WorkoutListFragment that = this;
		NetworkClient.post(activity, Constants.getURL("group_workout_list"), params, (response) -> {
			workoutList.clear();
			workoutList.addAll(Utils.toArrayList(response.optJSONArray("workouts")));
			// A new adapter is built on every load so that its handleAction override forwards row
			// actions to this fragment.
			adapter = new com.selsario.app.engagement.WorkoutListFragment.ListAdapter(activity, workoutList) {
				@Override
				public void handleAction(String action, JSONObject object) {
					that.handleAction(action, object);
				}
			};
			listView.setAdapter(adapter);
			activity.hideLoader();
			// Runs after the loader is hidden; on error it is never called.
			runnable.accept();
		}, (error) -> {
			activity.hideLoader();
			activity.handleError(error.getErrorBody());
		});
	}

	private void workoutVersionUpgrade(int id, FunctionalInterfaces.VoidConsumer runnable) {
		activity.showLoader();
		JSONObject params = new JSONObject();
		Utils.silentlyPut(params, "id", id);
		NetworkClient.post(activity, com.selsario.app.program.Constants.getURL("workout_version_upgrade"), params, (response) -> {
			activity.showToast("Workout version upgraded successfully");
			runnable.accept();
		}, (error) -> {
			activity.hideLoader();
			activity.handleError(error.getErrorBody());
		});
	}

	private void createWorkoutFromProgram(int id, FunctionalInterfaces.VoidConsumer runnable) {
		activity.showLoader();
		JSONObject params = new JSONObject();
		Utils.silentlyPut(params, "program_id", id);
		Utils.silentlyPut(params, "group_id", group.optInt("id"));
		NetworkClient.post(activity, com.selsario.app.program.Constants.getURL("workout_create_from_program"), params, (response) -> {
			getList(() -> {
				activity.showToast("Workout created successfully");
				// The server response is treated as the new workout, so its id becomes program_id
				// and the editor opens on it once the list has reloaded.
				edit0(response);
				runnable.accept();
			});
		}, (error) -> {
			activity.hideLoader();
			activity.handleError(error.getErrorBody());
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
			// The picker returns the chosen template as a JSON string; its id is sent as
			// program_id to create a workout for this group.
			int id = Utils.toJSONObject(data.getStringExtra("selected_template")).optInt("id");
			createWorkoutFromProgram(id, () -> {
			});
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
