/*
 * Screen listing goal templates, in manage mode or, when the intent sets is_selection_mode,
 * selection mode. Each load from goal_list replaces goalList and hiddenGoals and builds a new
 * GoalListAdapter, whose swipe actions are routed to onSwipeButtonClicked. In selection mode,
 * tapping a goal returns it as JSON to the caller. Otherwise taps and swipes open GoalEdit to edit
 * or preview, delete a template or toggle its visibility. A successful change reloads the list.
 */
package com.selsario.app.goal;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoalTemplates extends BaseActivity {

    public static final int REQUEST_CODE_SELECTION = 333;

    private final ArrayList<JSONObject> goalList = new ArrayList<>();
    /**
     * Shared by reference with each adapter, so the adapter's statuses follow whatever the latest
     * load put here.
     */
    private final ArrayList<Integer> hiddenGoals = new ArrayList<>();
    private GoalListAdapter adapter;

    @BindView(R.id.goal_list_view)
    ListView listView;

    @BindView(R.id.add_goal)
    View add;

    private boolean selectionMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goal_templates);
        ButterKnife.bind(this);

        actionBar.setTitle("Goal Templates");

        selectionMode = getIntent().getBooleanExtra("is_selection_mode", false);

        getGoalList();

        add.setOnClickListener(w -> {
            if (selectionMode) {
                // Returns RESULT_OK with no data intent, unlike a row tap, which adds the
                // "selected" extra.
                setResult(RESULT_OK);
                finish();
            } else {
                // An id of -1 opens GoalEdit in add mode.
                editGoal(-1);
            }
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject goal = goalList.get(position);
            if (selectionMode) {
                Intent result = new Intent();
                result.putExtra("selected", goal.toString());
                setResult(RESULT_OK, result);
                finish();
            } else {
                // Owners open the editor; other users' goals open in read-only preview.
                if (goal.optBoolean("is_owner")) {
                    editGoal(goal.optInt("id"));
                } else {
                    previewGoal(goal);
                }
            }
        });
    }

    private void onSwipeButtonClicked(String action, JSONObject object) {
        // The cases match the action names of GoalListAdapter's swipe buttons; any other name does
        // nothing.
        switch (action) {
            case "delete":
                new AlertDialog.Builder(this)
                        .setTitle("Confirmation")
                        .setMessage("Are you sure about deleting this goal template?")
                        .setPositiveButton("Yes", (w, l) -> {
                            deleteGoal(object.optInt("id"));
                        }).setNegativeButton("No", null)
                        .show();
                break;
            case "edit":
                editGoal(object.optInt("id"));
                break;
            case "view":
                previewGoal(object);
                break;
            case "hide":
                toggleHideGoal(object.optInt("id"));
                break;
        }
    }

    private void previewGoal(JSONObject object) {
        Intent intent = new Intent(GoalTemplates.this, GoalEdit.class);
        intent.putExtra("id", object.optInt("id"));
        // Preview mode makes GoalEdit hide its editing controls, so it never returns result code
        // 1.
        intent.putExtra("preview_mode", true);
        startActivityForResult(intent, GoalEdit.REQUEST_CODE_EDIT);
    }

    private void deleteGoal(int id) {
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "id", id);

        showLoader("Deleting...");

        NetworkClient.post(this, GoalConstants.getURL("goal_delete"), params, response -> {
            // On success the list is reloaded; failures are printed and shown to the user.
            getGoalList();
            showToast("Goal template has been deleted successfully");
        }, e -> {
            ThrowableExtension.printStackTrace(e);
            showToast("Failed to delete goal template");
        });

        hideLoader();
    }

    private void toggleHideGoal(int id) {
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "goal_id", id);
        // Toggles visibility: a goal already in hiddenGoals is sent "show", any other goal "hide".
        Utils.silentlyPut(params, "visibility", hiddenGoals.contains(id) ? "show" : "hide");

        showLoader("Updating...");

        NetworkClient.post(this, GoalConstants.getURL("goal_change_visibility_status"), params, response -> {
            getGoalList();
        }, ThrowableExtension::printStackTrace);

        hideLoader();
    }

    private void editGoal(int id) {
        Intent intent = new Intent(GoalTemplates.this, GoalEdit.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, GoalEdit.REQUEST_CODE_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful save (result code 1 from GoalEdit) reloads; back or preview gives no
        // reload.
        if (requestCode == GoalEdit.REQUEST_CODE_EDIT && resultCode == 1) {
            getGoalList();
        }
    }

    private void getGoalList() {
        showLoader("loading...");
        JSONObject params = new JSONObject();

        // The fetch type depends on mode and role. A client selecting sends client_selection plus
        // the practice id of the selected role, any other role selecting sends
        // practitioner_assign, and manage mode sends manage.
        if (selectionMode) {
            if (preference.getSelectedRole().optString("name").equals("client")) {
                Utils.silentlyPut(params, "fetch_type", "client_selection");
                Utils.silentlyPut(params, "practice_id", preference.getSelectedRole().optJSONObject("practice").optInt("id"));
            } else {
                Utils.silentlyPut(params, "fetch_type", "practitioner_assign");
            }
        } else {
            Utils.silentlyPut(params, "fetch_type", "manage");
        }

        // Both lists are cleared and refilled only on success.
        NetworkClient.post(this, GoalConstants.getURL("goal_list"), params, response -> {
            goalList.clear();
            hiddenGoals.clear();
            goalList.addAll(Utils.toArrayList(response.optJSONArray("goal_list")));
            hiddenGoals.addAll(Utils.toGenericArrayList(response.optJSONArray("hidden_goals")));
            // A new anonymous adapter is built each load so its swipe callback forwards to this
            // activity.
            adapter = new GoalListAdapter(this, goalList, hiddenGoals) {
                @Override
                public void onSwipeButtonClicked(String action, JSONObject object) {
                    GoalTemplates.this.onSwipeButtonClicked(action, object);
                }
            };
            listView.setAdapter(adapter);
            hideLoader();
        }, e -> {
            hideLoader();
        });
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_CANCELED explicitly so a caller waiting for a selection sees that nothing
        // was chosen.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
