/*
 * Shows one cue's name and description for adding, editing or read-only preview, chosen by the
 * "id" and "preview_only" intent extras. onCreate always fetches the cue through get, and the
 * response fills the fields. The done menu item runs the Saripaar validator, and only a successful
 * validation reaches post, which writes the edited text into the fetched cue and sends it. A
 * successful save returns RESULT_EDIT_SUCCESS and closes the screen.
 */
package com.selsario.app.exercise;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import org.json.JSONObject;

public class CueEdit extends BaseActivity implements Validator.ValidationListener {
    /**
     * Request code that callers pass to startActivityForResult; it is checked together with
     * RESULT_EDIT_SUCCESS.
     */
    public static final int REQUEST_EDIT = 2;


    public static final int RESULT_EDIT_SUCCESS = 1;

    /**
     * A value of -1 means no "id" extra was given, so the screen treats the cue as new.
     */
    private int cueId;

    @NotEmpty
    @BindView(R.id.name)
    EditText name;

    @NotEmpty
    @BindView(R.id.description)
    EditText desc;

    private JSONObject cue;
    private Validator validator;
    private boolean previewOnly = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cue_edit);
        ButterKnife.bind(this);
        cueId = getIntent().getIntExtra("id", -1);
        previewOnly = getIntent().getBooleanExtra("preview_only", false);
        // For example, preview_only true gives "Preview Cue" whatever the id; otherwise id -1
        // gives "Add Cue" and id 7 gives "Edit Cue".
        actionBar.setTitle((previewOnly ? "Preview" : cueId == -1 ? "Add" : "Edit") + " Cue");
        validator = new Validator(this);
        validator.setValidationListener(this);
        get();
    }


    /**
     * In preview both fields are disabled, and the done menu is not inflated either.
     */
    private void fillData() {
        name.setText(Utils.stringOrEmpty(cue, "name"));
        desc.setText(Utils.stringOrEmpty(cue, "description"));
        name.setEnabled(!previewOnly);
        desc.setEnabled(!previewOnly);
    }

    private void get() {
        showLoader("");
        JSONObject object = new JSONObject();
        // For a new cue, cue_id is given as null, and the object returned by cue_get becomes the
        // one that post later sends.
        Utils.silentlyPut(object, "cue_id", cueId != -1 ? Integer.valueOf(cueId) : null);
        NetworkClient.post(this, ExerciseConstants.getURL("cue_get"), object, (response) -> {
            hideLoader();
            cue = response.optJSONObject("cue");
            fillData();
        }, (e) -> {
            hideLoader();
            handleError(e.getErrorBody());
        });
    }


    @Override
    public void onValidationSucceeded() {
        System.out.println("validation succeed");
        post();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        System.out.println("validation error");
        showToast("Validation Errors");
    }


    private void post() {
        showLoader("Saving");
        System.out.println("save called");
        System.out.println("output");
        // Relies on cue having been set by get's response: only the name and description keys are
        // overwritten, and every other key goes back as received.
        Utils.silentlyPut(cue, "name", name.getText().toString());
        Utils.silentlyPut(cue, "description", desc.getText().toString());
        NetworkClient.post(this, ExerciseConstants.getURL("cue_post"), cue, (response) -> {
            hideLoader();
            System.out.println(response);
            showToast("Saved Successfully");
            setResult(RESULT_EDIT_SUCCESS);
            finish();
        }, (e) -> {
            hideLoader();
            System.out.println(e);
            handleError(e.getErrorBody());
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_done:
                // validate reports back through onValidationSucceeded, which saves, or
                // onValidationFailed, which shows a toast.
                validator.validate();
                return true;

            default:
                break;
        }
        return (super.onOptionsItemSelected(item));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without the menu, a preview has no path to validate or post.
        if (!previewOnly)
            getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }
}
