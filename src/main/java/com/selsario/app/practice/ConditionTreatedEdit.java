/*
 * Add/edit screen for one treated condition. onCreate reads the "id" extra, where -1 means add,
 * loads the record from the server and fills three bound fields. The Done menu item starts
 * validation through Form, and onValidationSucceeded posts the record back. A successful save
 * returns RESULT_EDIT_SUCCESS, which makes the list screen reload.
 */
package com.selsario.app.practice;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.RichTextEditor;
import com.selsario.app.utils.Utils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import org.json.JSONObject;

public class ConditionTreatedEdit extends BaseActivity implements Validator.ValidationListener {

    /**
     * Request code the list screen uses when it opens this screen.
     */
    public static final int REQUEST_EDIT = 2;
    /**
     * Result code set only after a successful save; its value 1 equals Activity.RESULT_FIRST_USER.
     */
    public static final int RESULT_EDIT_SUCCESS = 1;

    private int conditionID;
    /**
     * The server record last loaded by get(); post() sends this object, not a new one.
     */
    private JSONObject condition;
    private Form form;

    @Form.FieldName(name = "title")
    @NotEmpty
    @BindView(R.id.title)
    public EditText title;

    @Form.FieldName(name = "description")
    @NotEmpty
    @BindView(R.id.description)
    public RichTextEditor description;

    @Form.FieldName(name = "is_publish")
    @NotEmpty
    @BindView(R.id.publish)
    public Switch is_publish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.condition_treated_edit);
        ButterKnife.bind(this);

        conditionID = getIntent().getIntExtra("id", -1);

        // Example: no extra gives -1 and the title "Add Condition"; an id of 7 gives "Edit
        // Condition".
        setTitle((conditionID == -1 ? "Add" : "Edit") + " Condition");

        get();

        form = Form.createForm(ConditionTreatedEdit.class, this, this, this);

    }

    private void fillData() {
        title.setText(Utils.stringOrEmpty(condition, "title"));
        description.setText(Utils.stringOrEmpty(condition, "description"));
        is_publish.setChecked(condition.optBoolean("is_publish"));
    }

    private void get() {

        showLoader();

        JSONObject data = new JSONObject();

        // In add mode the id is sent as an empty string; the request still runs, and its
        // condition_treated object fills the form.
        Utils.silentlyPut(data, "condition_treated_id", (conditionID == -1 ? "" : conditionID));

        NetworkClient.post(this, Constants.getURL("conditions_treated_get"), data, response -> {
            hideLoader();
            // optJSONObject returns null when the key is absent or does not hold an object.
            condition = response.optJSONObject("condition_treated");
            fillData();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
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

        // The form values are collected and passed, together with the loaded record, to
        // Utils.copyOver; the loaded record, not data, is what gets posted.
        JSONObject data = form.toJSONObject();

        System.out.println("output");
        System.out.println(data);

        Utils.copyOver(condition, data);

        NetworkClient.post(this, Constants.getURL("conditions_treated_post"), condition, response -> {

            hideLoader();

            System.out.println(response);

            showToast("Saved Successfully");
            // The list screen reloads only when it gets this code.
            setResult(RESULT_EDIT_SUCCESS);
            finish();

        }, error -> {

            hideLoader();

            System.out.println(error);
            handleError(error.getErrorBody());
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                // The outcome arrives through onValidationSucceeded or onValidationFailed; only
                // success leads to post().
                form.validate();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }
}
