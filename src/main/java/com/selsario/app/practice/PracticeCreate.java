/*
 * Done does not post directly; it runs Saripaar validation over the three @NotEmpty fields.
 * Success calls post, and failure shows one toast. post sends the trimmed-free text of name, city
 * and zipcode to practice_create. On success it returns RESULT_OK to the caller and closes.
 */
package com.selsario.app.practice;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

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

/**
 * Creates a practice from its name, city and zipcode. Done validates, posts and closes the screen
 * with RESULT_OK.
 */
public class PracticeCreate extends BaseActivity implements Validator.ValidationListener {
  /**
   * Saripaar reads these annotations at validation time; an empty field fails the whole form.
   */
  @NotEmpty
  @BindView(R.id.name)
  public TextView name;
  @NotEmpty
  @BindView(R.id.city)
  public TextView city;
  @NotEmpty
  @BindView(R.id.zipcode)
  public TextView zipcode;
  private Validator validator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.practice_create);
    ButterKnife.bind(this);
    setTitle("Create Practice");
    // The validator is built on this activity so it can find the annotated fields, and the
    // listener must be set before validate is called.
    validator = new Validator(this);
    validator.setValidationListener(this);
  }

  @Override
  public void onValidationSucceeded() {
    post();
  }

  @Override
  public void onValidationFailed(List<ValidationError> errors) {
    // The error list is not inspected; one toast covers any number of empty fields.
    showToast("Please enter all required fields marked with *");
  }

  private void post() {
    showLoader("Saving");
    JSONObject params = new JSONObject();
    Utils.silentlyPut(params, "name", name.getText().toString());
    Utils.silentlyPut(params, "city", city.getText().toString());
    Utils.silentlyPut(params, "zipcode", zipcode.getText().toString());
    NetworkClient.post(this, Constants.getURL("practice_create"), params,
        response -> {
          hideLoader();
          showToast("Practice has been created successfully");
          // RESULT_OK is set only on success; on error the screen stays open with its input.
          setResult(RESULT_OK);
          finish();
        },
        anError -> {
          hideLoader();
          handleError(anError.getErrorBody());
        });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_done:
        // The outcome arrives through onValidationSucceeded or onValidationFailed, not as a return
        // value.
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
}
