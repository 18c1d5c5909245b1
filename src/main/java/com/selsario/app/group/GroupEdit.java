/*
 * Adds or edits a group. It loads the group and the options for its treatment cycle, fills a name,
 * a description and a cycle spinner, and validates the two text fields when the done item is
 * tapped. On success it merges the form values into the loaded group and posts the whole object.
 * The activity finishes with RESULT_OK after a save and RESULT_CANCELED on back.
 */
package com.selsario.app.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.selsario.app.utils.Utils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.List;

import org.json.JSONObject;

public class GroupEdit extends BaseActivity implements Validator.ValidationListener {

  public static final int REQUEST_CODE_EDIT = 100;
  /**
   * Holds the full server object, so fields not on the form are posted back unchanged.
   */
  private JSONObject group;
  private JSONObject supportingData;
  private int groupID;

  private Validator validator;
  private Form form;


  @NotEmpty
  @Form.FieldName(name = "name")
  @BindView(R.id.name)
  public MaterialEditText name;

  @NotEmpty
  @Form.FieldName(name = "description")
  @BindView(R.id.description)
  public MaterialEditText description;

  @Form.FieldName(name = "group_treatment_cycle")
  @BindView(R.id.group_treatment_cycle)
  public LabelledSpinner group_treatment_cycle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.group_edit);

    ButterKnife.bind(this);

    groupID = getIntent().getIntExtra("id", -1);
    // An id extra of -1 means a new group, which also changes the title.
    actionBar.setTitle((groupID == -1 ? "Add" : "Edit") + " Group");

    // The request is asynchronous, so setup below finishes before populateView runs.
    getData();

    validator = new Validator(this);
    // The adapter lets the validator read the custom spinner the same way it reads text fields.
    validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());
    validator.setValidationListener(this);

    form = Form.createForm(GroupEdit.class, this,this, this);

    initializeView();
  }

  private void populateView() {
    name.setText(Utils.stringOrEmpty(group, "name"));
    description.setText(Utils.stringOrEmpty(group, "description"));
    // Options come from supporting_data, and the group's current cycle value selects the matching
    // entry.
    Utils.fillSpinner(this, group_treatment_cycle, supportingData.optJSONArray("group_treatment_cycle"),
        group.opt("group_treatment_cycle"), "value", "label");
    // The cycle stays editable only while the group is not in progress.
    group_treatment_cycle.getSpinner().setEnabled(!group.optBoolean("is_group_in_progress"));
  }

  private void getData() {
    showLoader();
    JSONObject params = new JSONObject();

    // A new group sends a null id instead of -1.
    Utils.silentlyPut(params, "id", groupID == -1 ? null : groupID);

    NetworkClient.post(this, Constants.getURL("group_get"), params, response -> {
      hideLoader();
      group = response.optJSONObject("group");
      supportingData = response.optJSONObject("supporting_data");

      populateView();
    }, e -> {
      hideLoader();
      handleError(e.getErrorBody());
    });
  }

  @Override
  public void onValidationSucceeded() {
    save();
  }

  @Override
  public void onValidationFailed(List<ValidationError> errors) {
    showToast("Validation Errors");
  }

  private void save() {
    showLoader();
    // Form values are keyed by each field's FieldName annotation and overwrite the matching keys
    // of the loaded group before it is sent.
    JSONObject formData = form.toJSONObject();

    // Requires that getData has already succeeded, since group is null until then.
    Utils.copyOver(group, formData);
    Utils.sanitizeParams(group);

    NetworkClient.post(this, Constants.getURL("group_post"),
        group, response -> {
      hideLoader();
      showToast("Saved Successfully");

      setResult(Activity.RESULT_OK);
      finish();
    }, e -> {
      hideLoader();
      System.out.println(e);
      handleError(e.getErrorBody());
    });
  }

  @Override
  public void onBackPressed() {
    setResult(Activity.RESULT_CANCELED);
    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_done) {
      validator.validate();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_done, menu);
    return true;
  }

  private void initializeView() {
  }
}
