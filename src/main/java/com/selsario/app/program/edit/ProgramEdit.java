/*
 * Runs a step-by-step editor for a template, quickstart or workout program, swapping setup,
 * progression-list, progression and exercise-metrics fragments in one container. currentState
 * records which fragment is on top and must match the fragment back stack. Intent extras read in
 * parseParams decide which endpoints, id keys and parent keys the network methods use. The child
 * fragments call back into the public methods. Every write request finishes by reloading through
 * getProgram, which refreshes the setup and build fragments and the options menu, then calls the
 * caller's consumer. Back presses, the done item and step taps push or pop the back stack and move
 * currentState with it.
 */
package com.selsario.app.program.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.program.Constants;
import com.selsario.app.utils.MultiOptionDialog;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.selsario.app.utils.vendor.stepper.StepsView;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramEdit extends BaseActivity implements StepsView.OnStepClickChangeListener {

    /**
     * Each place*Fragment method sets the matching state, and decrementState walks them back one
     * level at a time.
     */
    private static final int STATE_SETUP = 0;
    private static final int STATE_BUILD = 1;
    private static final int STATE_EDIT_PROGRESSION = 2;
    private static final int STATE_EDIT_PROGRESSION_EXERCISE = 3;

    public static final String PARAM_NAME_PROGRAM_TYPE = "program_type";
    public static final String PARAM_NAME_PROGRAM_ID = "program_id";
    public static final String PARAM_NAME_WORKOUT_TARGET = "workout_target";
    public static final String PARAM_NAME_ENGAGEMENT_ID = "engagement_id";
    public static final String PARAM_NAME_GROUP_ID = "group_id";
    public static final String PARAM_NAME_MODE = "mode";
    public static final String PARAM_NAME_ONGOING_ONLY = "ongoing_only";

    /**
     * MODE_PREVIEW hides the done menu item. getProgram can switch to it after load, whatever mode
     * the intent passed.
     */
    public static final int MODE_DEFAULT = 3;
    public static final int MODE_TEMPLATE_SELECTION = 4;
    public static final int MODE_PROGRESSION_SELECTION = 5;
    public static final int MODE_PREVIEW = 55;

    public static final int WORKOUT_TARGET_ENGAGEMENT = 6;
    public static final int WORKOUT_TARGET_GROUP = 7;

    public static final int REQUEST_CODE_EDIT = 101;
    public static final int REQUEST_CODE_PROGRESSION_DAYS_SELECTION = 102;
    public static final int REQUEST_CODE_PROGRESSION_DATES_SELECTION = 103;

    public static final int PROGRAM_TYPE_TEMPLATE = 0;
    public static final int PROGRAM_TYPE_QUICKSTART = 1;
    public static final int PROGRAM_TYPE_WORKOUT = 2;

    @BindView(R.id.steps_view) StepsView stepsView;
    @BindView(R.id.fragment_container) View fragmentContainer;

    /**
     * onBackPressed, onDonePressed and decrementState all branch on this, so it has to follow the
     * top of the back stack.
     */
    private int currentState = STATE_SETUP;

    private ProgramSetup setupFragment;
    private ProgramBuild buildFragment;
    private ProgressionEdit progressionEditFragment;
    private ProgressionExerciseEdit progressionExerciseEditFragment;
    private JSONObject user;
    private JSONObject selectedRole;
    public JSONObject supportingData;
    public JSONObject program;
    public JSONObject engagement;
    public String typeString;
    public int typeParam;
    public int workoutTarget;
    public int engagementID;
    public int groupID;
    public int mode;
    /**
     * -1 means the program has not been saved yet. Requests send it as a null id, and step taps
     * are ignored while it stays -1.
     */
    private int programID;
    /**
     * Set only after a successful save or publish toggle. It decides whether finishEditing returns
     * RESULT_OK or RESULT_CANCELED.
     */
    private boolean edited = false;
    public boolean ongoingOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.program_edit);
        ButterKnife.bind(this);

        stepsView.setStepClickChangeListener(this);
        selectedRole = preference.getSelectedRole();
        user = preference.getUser();
        // Must run before setTitle, because parseParams is what sets typeString.
        parseParams();
        setTitle(typeString + " Setup");
        placeSetupFragment();
    }

    private void parseParams() {
        programID = getIntent().getIntExtra(PARAM_NAME_PROGRAM_ID, -1);
        typeParam = getIntent().getIntExtra(PARAM_NAME_PROGRAM_TYPE, PROGRAM_TYPE_TEMPLATE);
        // Any value other than 0 or 1 gets the Workout label, including an unknown value such as
        // 9.
        typeString = typeParam == PROGRAM_TYPE_TEMPLATE ? "Template" : typeParam == PROGRAM_TYPE_QUICKSTART ? "QuickStart" : "Workout";
        if (typeParam == PROGRAM_TYPE_WORKOUT) {
            workoutTarget = getIntent().getIntExtra(PARAM_NAME_WORKOUT_TARGET, WORKOUT_TARGET_ENGAGEMENT);
            if (workoutTarget == WORKOUT_TARGET_ENGAGEMENT) {
                engagementID = getIntent().getIntExtra(PARAM_NAME_ENGAGEMENT_ID, -1);
                // The request is asynchronous, so engagement stays null until the response
                // arrives. placeEditProgressionFragment falls back to the variant without
                // engagement while it is null.
                getEngagement();
            }
            else {
                // Any workout target other than WORKOUT_TARGET_ENGAGEMENT reads a group id.
                groupID = getIntent().getIntExtra(PARAM_NAME_GROUP_ID, -1);
            }
        }
        mode = getIntent().getIntExtra(PARAM_NAME_MODE, MODE_DEFAULT);
        ongoingOnly = getIntent().getBooleanExtra(PARAM_NAME_ONGOING_ONLY, false);
    }

    private void getEngagement() {
        showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "id", engagementID);
        NetworkClient.post(this, "2/engagement/engagement_get", params, (response) -> {
            this.engagement = response.optJSONObject("data");
            hideLoader();
        }, (error) -> {
            hideLoader();
        });
    }

    private void placeSetupFragment() {
        if (setupFragment == null) {
            setupFragment = ProgramSetup.newInstance();
        }
        // Setup is added as the root without a back stack entry. That is why back from setup
        // finishes the activity instead of popping.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, setupFragment).commit();

        setSetupState();
    }

    private void setSetupState() {
        currentState = STATE_SETUP;
        setTitle(typeString + " Setup");
        stepsView.setCompletedPosition(0);
    }

    private void placeBuildFragment() {
        if (buildFragment == null) {
            buildFragment = ProgramBuild.newInstance();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The back stack entry lets popBackStack bring setup back. The matching state is restored
        // separately by decrementState or onChangeStep.
        transaction.addToBackStack("ProgramSetup");
        transaction.replace(R.id.fragment_container, buildFragment).commit();

        setBuildState();
    }

    private void setBuildState() {
        currentState = STATE_BUILD;
        setTitle("Build Progressions");
        // The step indicator shows step 1 as completed. The two edit states leave it there.
        stepsView.setCompletedPosition(1);
    }

    /**
     * A new fragment is created on every call, unlike setup and build, which are reused.
     */
    private void placeEditProgressionFragment(int progressionID) {
        if (engagement != null && this.workoutTarget == WORKOUT_TARGET_ENGAGEMENT) {
            progressionEditFragment = ProgressionEdit.newInstance(progressionID, engagement.toString());

        }
        else {
            progressionEditFragment = ProgressionEdit.newInstance(progressionID);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("ProgramBuild");
        transaction.replace(R.id.fragment_container, progressionEditFragment).commit();

        setEditProgressionState();
    }

    public void startEditingProgression(int progressionID) {
        placeEditProgressionFragment(progressionID);
    }

    private void placeEditProgressionExerciseFragment(JSONObject exercise, JSONObject supportingData, FunctionalInterfaces.Consumer<JSONObject> onSaveConsumer, FunctionalInterfaces.Consumer<JSONObject> onDeleteConsumer) {
        progressionExerciseEditFragment = ProgressionExerciseEdit.newInstance(exercise, supportingData, onSaveConsumer, onDeleteConsumer);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("ProgressionEdit");
        transaction.replace(R.id.fragment_container, progressionExerciseEditFragment).commit();

        setEditProgressionExerciseState();
    }

    public void startEditingProgressionExercise(JSONObject exercise, JSONObject supportingData, FunctionalInterfaces.Consumer<JSONObject> onSaveConsumer, FunctionalInterfaces.Consumer<JSONObject> onDeleteConsumer) {
        placeEditProgressionExerciseFragment(exercise, supportingData, onSaveConsumer, onDeleteConsumer);
    }

    private void setEditProgressionState() {
        currentState = STATE_EDIT_PROGRESSION;
        setTitle("Edit Progression");
    }

    private void setEditProgressionExerciseState() {
        currentState = STATE_EDIT_PROGRESSION_EXERCISE;
        setTitle("Update Metrics");
    }

    /**
     * Only the state and title change here, so callers must pop the back stack themselves. In
     * setup state nothing happens.
     */
    private void decrementState() {
        if (currentState == STATE_EDIT_PROGRESSION_EXERCISE) {
            setEditProgressionState();
        }
        else if (currentState == STATE_EDIT_PROGRESSION) {
            setBuildState();
        }
        else if (currentState == STATE_BUILD) {
            setSetupState();
        }
    }

    private void placeFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (transaction.isEmpty()) {
            transaction.add(R.id.fragment_container, fragment).commit();
        }
        else {
            transaction.addToBackStack("AssessmentListFragment");
            transaction.replace(R.id.fragment_container, fragment).commit();
        }
    }

    /**
     * populateView runs on each fragment created so far, even one that is not showing, so both see
     * the newly loaded program.
     */
    private void refreshChildren() {
        if (setupFragment != null) {
            setupFragment.populateView();
        }
        if (buildFragment != null) {
            buildFragment.populateView();
        }
    }

    public void getProgram(FunctionalInterfaces.VoidConsumer consumer) {
        showLoader();

        JSONObject params = new JSONObject();
        // Workouts send their target id and other types send program_type. Unlike postProgram, a
        // workout target other than engagement or group adds neither key here.
        boolean isWorkout = typeParam == PROGRAM_TYPE_WORKOUT;
        if (isWorkout) {
            if (workoutTarget == WORKOUT_TARGET_ENGAGEMENT) {
                Utils.silentlyPut(params, "engagement_id", engagementID);
            }
            else if (workoutTarget == WORKOUT_TARGET_GROUP) {
                Utils.silentlyPut(params, "group_id", groupID);
            }
        }
        else {
            Utils.silentlyPut(params, "program_type", typeParam);
        }
        Utils.silentlyPut(params, "id", (programID == -1) ? null : programID);

        NetworkClient.post(this, Constants.getURL(isWorkout ? "workout_get" : "program_get"), params, (response) -> {

            // The payload key follows the endpoint: "workout" for workouts, "program" otherwise.
            program = response.optJSONObject(isWorkout ? "workout" : "program");
            // Programs of another practice, or owned by another user, are only previewed
            JSONObject practice = program.optJSONObject("practice");
            if (practice != null) {
                // For example, role practice 4 against program practice 7 gives preview. With the
                // same practice, only a non-workout owned by a different user gives preview.
                // Without a practice object the mode stays unchanged.
                if (selectedRole.optJSONObject("practice").optInt("id") != practice.optInt("id")) {
                    mode = MODE_PREVIEW;
                }
                else {
                    if (!isWorkout) {
                        JSONObject owner = program.optJSONObject("owner");
                        if (owner != null && owner.optInt("id") != user.optInt("id")) {
                            mode = MODE_PREVIEW;
                        }
                    }
                }
            }
            supportingData = response.optJSONObject("supporting_data");
            // Rebuilding the menu drops the done item once mode has become MODE_PREVIEW.
            ActivityCompat.invalidateOptionsMenu(this);
            refreshChildren();
            hideLoader();
            // The consumer runs after children are refreshed, so it sees the new program and
            // supportingData.
            consumer.accept();

        }, (error) -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    public void postProgram(JSONObject params, FunctionalInterfaces.VoidConsumer consumer) {
        showLoader();
        Utils.sanitizeParams(params);
        boolean isWorkout = typeParam == PROGRAM_TYPE_WORKOUT;
        if (isWorkout) {
            if (workoutTarget == WORKOUT_TARGET_ENGAGEMENT) {
                Utils.silentlyPut(params, "engagement_id", engagementID);
            }
            else {
                Utils.silentlyPut(params, "group_id", groupID);
            }
        }
        else {
            Utils.silentlyPut(params, "program_type", typeParam);
        }
        Utils.silentlyPut(params, "id", (programID == -1) ? null : programID);

        NetworkClient.post(this, Constants.getURL(isWorkout ? "workout_post" : "program_post"), params, (response) -> {
            edited = true;
            // The returned id replaces programID, so after a first save, later reloads and
            // progression requests point at the saved record instead of -1.
            programID = response.optInt("id");
            
            // The loader stays up here; getProgram shows it again and hides it when the reload
            // ends.
            getProgram(consumer::accept);

        }, (error) -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    public void updateProgressionDays(int progressionID, ArrayList<Integer> days, FunctionalInterfaces.VoidConsumer consumer) {
        showLoader();

        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "id", progressionID);
        Utils.silentlyPut(params, "days", new JSONArray(days));

        NetworkClient.post(this, Constants.getURL("progression_days_update"), params, (response) -> {
            getProgram(consumer::accept);

        }, (error) -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    public void togglePublishProgram(int programID, boolean isPublish, FunctionalInterfaces.VoidConsumer consumer) {
        showLoader();
        // The cached program object is changed in place and sent whole as the request body. The
        // programID argument overwrites its id.
        Utils.sanitizeParams(this.program);
        Utils.silentlyPut(this.program, "id", programID);
        Utils.silentlyPut(this.program, "is_publish", isPublish);

        NetworkClient.post(this, Constants.getURL(typeParam == PROGRAM_TYPE_WORKOUT ? "workout_publish_toggle" : "program_publish_toggle"), this.program, (response) -> {
            edited = true;
            getProgram(consumer::accept);

        }, (error) -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    public void getProgression(int progressionID, FunctionalInterfaces.BiConsumer<JSONObject, JSONObject> consumer) {
        showLoader();

        JSONObject params = new JSONObject();
        // A progressionID of -1 is sent as a null id. The parent key is workout_id or program_id
        // depending on the type.
        Utils.silentlyPut(params, "id", progressionID == -1 ? null : progressionID);
        Utils.silentlyPut(params, typeParam == PROGRAM_TYPE_WORKOUT ? "workout_id" : "program_id", programID);

        NetworkClient.post(this, Constants.getURL("progression_get"), params, (response) -> {
            // The consumer gets the progression and its supporting data, and the loader is hidden
            // only after the consumer returns.
            consumer.accept(response.optJSONObject("progression"), response.optJSONObject("supporting_data"));
            hideLoader();

        }, (error) -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    public void postProgression(JSONObject progression, FunctionalInterfaces.VoidConsumer consumer) {
        showLoader();

        // The caller's progression object is changed in place, gaining the parent id before it is
        // sent.
        Utils.silentlyPut(progression, typeParam == PROGRAM_TYPE_WORKOUT ? "workout_id" : "program_id", programID);

        // The exercises array is kept as is and each exercise is sanitized separately
        Utils.sanitizeParams(progression, Arrays.asList("exercises"));
        // The progression must hold an exercises array, because its length is read without a null
        // check.
        JSONArray array = progression.optJSONArray("exercises");
        for (int i = 0; i < array.length(); i++) {
            JSONObject exercise = array.optJSONObject(i);
            Utils.sanitizeParams(exercise);
        }

        NetworkClient.post(this, Constants.getURL("progression_post"), progression, (response) -> {
            getProgram(consumer::accept);

        }, (error) -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    public void deleteProgression(int progressionID, FunctionalInterfaces.VoidConsumer consumer) {
        showLoader();

        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "id", progressionID == -1 ? null : progressionID);

        NetworkClient.post(this, Constants.getURL("progression_delete"), params, (response) -> {
            getProgram(consumer::accept);

        }, (error) -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    private void showPublishDialog() {
        MultiOptionDialog.showDialog(
                this,
                "What do you want to do?",
                "Choose one of the options below",
                new MultiOptionDialog.Button[] {
                        new MultiOptionDialog.Button("Save as Draft", (action) -> {
                            // Either button first toggles publish state and reloads. Since edited
                            // becomes true, finishEditing then returns RESULT_OK.
                            togglePublishProgram(programID, false, () -> {
                                showToast(typeString + " saved as draft.");
                                finishEditing();
                            });
                        }, R.color.colorAccent),
                        new MultiOptionDialog.Button("Save and Publish", (action) -> {
                            togglePublishProgram(programID, true, () -> {
                                showToast(typeString + " saved and published.");
                                finishEditing();
                            });
                        }, R.color.colorPrimaryDark),
                        new MultiOptionDialog.Button("Cancel", (action) -> {
                        }, true)
                },
                true
        );
    }

    private void onDonePressed() {
        if (currentState == STATE_SETUP) {
            // Build is shown only from the save callback, so a failed setup save keeps the user on
            // setup.
            setupFragment.save(this::placeBuildFragment);
        }
        else if (currentState == STATE_BUILD) {
            showPublishDialog();
        }
        else if (currentState == STATE_EDIT_PROGRESSION) {
            // After a successful save, one pop returns to the build list, and the state is
            // restored to match.
            progressionEditFragment.save(() -> {
                getSupportFragmentManager().popBackStack();
                setBuildState();
            });
        }
        else if (currentState == STATE_EDIT_PROGRESSION_EXERCISE) {
            // After saving, one pop returns to the progression editor. The onSaveConsumer given
            // when the fragment was opened carries the result back.
            progressionExerciseEditFragment.save(() -> {
                getSupportFragmentManager().popBackStack();
                setEditProgressionState();
            });
        }
    }

    private void finishEditing() {
        setResult(edited ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Setup is the root, so back leaves the activity. Every other state pops one fragment and
        // steps the state back one level.
        if (currentState == STATE_SETUP) {
            finishEditing();
        }
        else {
            getSupportFragmentManager().popBackStack();
            decrementState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.menu_done: {
                onDonePressed();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without the item, onDonePressed cannot be reached from the menu in preview mode.
        if (mode != MODE_PREVIEW) {
            getMenuInflater().inflate(R.menu.menu_done, menu);
        }
        return true;
    }

    @Override
    public boolean onChangeStep(int stepPosition) {

        // Position 1 pops one back stack entry and sets setup state. It is the only path that
        // returns true.
        if (stepPosition == 1) {
            getSupportFragmentManager().popBackStack();
            setSetupState();
            return true;
        }

        // Other positions do nothing until the program has been saved. Preview skips saving the
        // setup, while edit mode saves first and moves to build only in the save callback.
        if (programID != -1) {
            if (mode == MODE_PREVIEW) {
                placeBuildFragment();
                stepsView.setCompletedPosition(stepPosition);
            }
            else {
                setupFragment.save(() -> {
                    placeBuildFragment();
                    stepsView.setCompletedPosition(stepPosition);
                });
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PROGRESSION_DAYS_SELECTION) {
            // The days result is handled whenever data is present, whatever the resultCode.
            if (data == null) {
                return;
            }

            // The identifier extra must be a numeric string, or Integer.valueOf throws
            // NumberFormatException.
            int progressionID = Integer.valueOf(data.getStringExtra("identifier"));
            JSONArray indexArray = Utils.toJSONArray(data.getStringExtra("selected"));
            ArrayList<Integer> selectedDays = new ArrayList<>();
            for (int i = 0; i < indexArray.length(); i++) {
                // Each selected entry is an object whose "value" field holds the day number, for
                // example [{"value":3}] becomes [3].
                selectedDays.add(indexArray.optJSONObject(i).optInt("value"));
            }
            updateProgressionDays(progressionID, selectedDays, () -> {
                showToast("Progression days updated successfully");
            });
        }
        else if (requestCode == REQUEST_CODE_PROGRESSION_DATES_SELECTION && resultCode == RESULT_OK) {
            // The dates branch runs only on RESULT_OK, and it reads data without a null check.
            ArrayList<Long> selectedDatesMillis = (ArrayList<Long>) data.getSerializableExtra("selected_dates");

            // Selected dates are converted to 1-based day numbers counted from the program start date
            ArrayList<Integer> selectedDates = new ArrayList<>(selectedDatesMillis.size());
            DateTime programStartDate = Utils.getServerDateFormat().parseDateTime(this.program.optString("start_date"));
            for (long selectedDateMillis : selectedDatesMillis) {
                DateTime selectedDate = new DateTime(selectedDateMillis);
                // Prints each date to standard output and has no effect on the result.
                System.out.println(Utils.getReadableDateFormat().print(selectedDate));
                // daysBetween counts whole days, so the start date itself is day 1 and a date two
                // days later is day 3. A date before the start gives 0 or a negative number.
                selectedDates.add(Days.daysBetween(programStartDate, selectedDate).getDays() + 1);
            }
            updateProgressionDays(Integer.valueOf(data.getStringExtra("identifier")), selectedDates, () -> {
                showToast("Progression days updated successfully");
            });
        }
        else {
            // Request codes not handled above go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
