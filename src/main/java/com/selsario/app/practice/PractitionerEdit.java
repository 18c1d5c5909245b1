/*
 * Edits a practitioner's title and bio. onCreate reads the "id" extra and requests the
 * practitioner record; the response is kept in practitioner and copied into the two inputs. The
 * done item runs the validator, which requires a non-empty title. On success post sends the loaded
 * record, after copyOver with the form values, and finishes with RESULT_EDIT_SUCCESS.
 */
package com.selsario.app.practice;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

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
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.List;

import org.json.JSONObject;

public class PractitionerEdit extends BaseActivity implements Validator.ValidationListener {
  public static final int REQUEST_EDIT = 2;
  public static final int RESULT_EDIT_SUCCESS = 1;
  @NotEmpty
  @Form.FieldName(name="practitioner_title")
  @BindView(R.id.title)
  public EditText title;
  @Form.FieldName(name="practitioner_bio")
  @BindView(R.id.bio)
  public EditText bio;
  private Validator validator;
  private JSONObject practitioner;
  private Form form;
  /**
   * Holds -1 when the launching intent has no "id" extra.
   */
  private int practitionerId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.practitioner_edit);
    ButterKnife.bind(this);
    practitionerId = getIntent().getIntExtra("id", -1);
    actionBar.setTitle("Update Title and Bio");
    get();
    validator = new Validator(this);
    validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());
    validator.setValidationListener(this);
    form = Form.createForm(PractitionerEdit.class, this, this, this);
  }

  private void fillData() {
    title.setText(Utils.stringOrEmpty(practitioner, "practitioner_title"));
    bio.setText(Utils.stringOrEmpty(practitioner, "practitioner_bio"));
  }

  private void get() {
    showLoader("");
    JSONObject params = new JSONObject();
    // Without an id extra, null is put instead of -1, so -1 is never sent as an id.
    Utils.silentlyPut(params, "id", practitionerId == -1 ? null : practitionerId);

    NetworkClient.post(this, Constants.getURL("practitioner_get"), params,
        response -> {
          hideLoader();
          // The record comes from the "practitioner" key; it stays null if the request fails.
          practitioner = response.optJSONObject("practitioner");
          fillData();
        },
        anError -> {
          hideLoader();
          handleError(anError.getErrorBody());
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

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_done:
        // The outcome comes back through the listener: success calls post, and failure only shows
        // a toast.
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

  private void post() {
    // Saving is refused while practitioner is null, either before get succeeds or after it fails,
    // because that record is the request body.
    if (practitioner == null) {
      showToast("Practitioner not loaded yet");
      return;
    }
    showLoader("Saving");
    System.out.println("save called");
    JSONObject params = form.toJSONObject();

    System.out.println("output");
    System.out.println(params);

    // copyOver runs with the record and the form's practitioner_title and practitioner_bio values
    // before the record itself is posted.
    Utils.copyOver(practitioner, params);
    NetworkClient.post(this, Constants.getURL("practitioner_post"), practitioner,
        response -> {
          hideLoader();
          System.out.println(response);
          showToast("Saved Successfully");
          // RESULT_EDIT_SUCCESS is 1, the value of RESULT_FIRST_USER, so callers must check for
          // this constant rather than RESULT_OK.
          setResult(RESULT_EDIT_SUCCESS);
          finish();
        },
        anError -> {
          hideLoader();
          System.out.println(anError);
          handleError(anError.getErrorBody());
        });
  }
}
