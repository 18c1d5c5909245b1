/*
 * Lets the user view and edit a practice's details and logo. onCreate binds the views and requests
 * the practice record. The response fills practice and supportingData, which fillData copies into
 * the inputs and the practice-type spinner. The done menu item runs the validator; on success post
 * sends the record and closes the screen with RESULT_EDIT_SUCCESS. Logo upload and delete change
 * only the in-memory practice object and the logo views, so those changes reach the server with
 * the next save.
 */
package com.selsario.app.practice;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.JsonObjectLabelledSpinnerAdapter;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.ContentChooserActivity;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PracticeDetails extends ContentChooserActivity implements Validator.ValidationListener {
  /**
   * Codes for callers. RESULT_EDIT_SUCCESS is 1, the same value as Activity.RESULT_FIRST_USER, and
   * differs from RESULT_OK (-1).
   */
  public static final int REQUEST_EDIT = 2;
  public static final int RESULT_EDIT_SUCCESS = 1;
  @BindView(R.id.logo)
  ANImageView logo;
  @BindView(R.id.upload_logo)
  Button upload_logo;
  /**
   * Lookup data from the get response; only its "practice_types" array is read, in fillData, to
   * build the spinner options.
   */
  private JSONObject supportingData;
  @BindView(R.id.delete_logo)
  Button delete_logo;
  @NotEmpty
  @Form.FieldName(name = "name")
  @BindView(R.id.name)
  public EditText name;
  @Form.FieldName(name = "practice_type")
  @BindView(R.id.practice_type)
  public LabelledSpinner practice_type;
  @Form.FieldName(name = "website")
  @BindView(R.id.website)
  public EditText website;
  @Form.FieldName(name = "short_name")
  @BindView(R.id.short_name)
  public EditText short_name;
  @Form.FieldName(name = "facebook_link")
  @BindView(R.id.facebook_link)
  public EditText facebook_link;
  @Form.FieldName(name = "referred_by")
  @BindView(R.id.referred_by)
  public EditText referred_by;
  @Form.FieldName(name = "npi_number")
  @BindView(R.id.npi_number)
  public EditText npi_number;
  @Form.FieldName(name = "practitioners_count")
  @BindView(R.id.practitioners_count)
  public EditText practitioners_count;
  @Form.FieldName(name = "clients_count")
  @BindView(R.id.clients_count)
  public EditText clients_count;
  private Validator validator;
  /**
   * The loaded record. It is null until the get response arrives, and it is also the request body
   * on save.
   */
  private JSONObject practice;
  private Form form;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.practice_details);
    ButterKnife.bind(this);
    actionBar.setTitle("Practice Details");
    get();
    validator = new Validator(this);
    validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());
    validator.setValidationListener(this);
    // The form reads the FieldName-annotated fields of this class; post uses it to gather the
    // entered values.
    form = Form.createForm(PracticeDetails.class, this, this, this);
  }

  private void updateLogoInUI() {
    // The upload button is always visible; its label and the logo and delete views follow
    // is_avatar_uploaded. For example, false gives "Upload Logo" with the image and delete button
    // hidden.
    upload_logo.setVisibility(View.VISIBLE);
    if (practice.optBoolean("is_avatar_uploaded")) {
      logo.setVisibility(View.VISIBLE);
      logo.setImageUrl(practice.optString("logo_thumbnail"));
      delete_logo.setVisibility(View.VISIBLE);
      upload_logo.setText("Change Logo");
    } else {
      logo.setVisibility(View.GONE);
      delete_logo.setVisibility(View.GONE);
      upload_logo.setText("Upload Logo");
    }
  }

  private void fillData() {
    updateLogoInUI();
    name.setText(Utils.stringOrEmpty(practice, "name"));
    // Options are labelled by their "name"; the current one is found by matching the record's
    // practice_type against each option's "id".
    JSONArray options = supportingData.optJSONArray("practice_types");
    practice_type.setCustomAdapter(new JsonObjectLabelledSpinnerAdapter(this,
        Utils.toArrayList(options), "name"));
    JSONObject selected = Utils.getSelectedOption(options, practice.opt("practice_type"), "id");
    // The spinner position is the option's index plus one, so the option at index 0 is selected at
    // position 1.
    practice_type.setSelection(Utils.indexOfJSONObject(options, selected) + 1);

    website.setText(Utils.stringOrEmpty(practice, "website"));
    short_name.setText(Utils.stringOrEmpty(practice, "short_name"));
    facebook_link.setText(Utils.stringOrEmpty(practice, "facebook_link"));
    referred_by.setText(Utils.stringOrEmpty(practice, "referred_by"));
    npi_number.setText(Utils.stringOrEmpty(practice, "npi_number"));
    practitioners_count.setText(Utils.stringOrEmpty(practice, "practitioners_count"));
    clients_count.setText(Utils.stringOrEmpty(practice, "clients_count"));
  }

  private void get() {
    JSONObject params = new JSONObject();

    NetworkClient.post(this, Constants.getURL("practice_details_get"), params,
        response -> {
          hideLoader();
          practice = response.optJSONObject("data");
          // Both parts are stored before fillData, which reads both.
          supportingData = response.optJSONObject("supporting_data");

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
    showLoader("Saving");
    System.out.println("save called");
    // Holds the entered values under their FieldName keys, for example "name" and "website".
    JSONObject params = form.toJSONObject();

    System.out.println("output");
    System.out.println(params);

    // The body sent is practice itself after these two helpers run on it with the form values, so
    // logo fields set by upload or delete are sent too.
    Utils.copyOver(practice, params);
    Utils.sanitizeParams(practice);
    NetworkClient.post(this, Constants.getURL("practice_details_post"), practice,
        response -> {
          hideLoader();
          System.out.println(response);
          showToast("Saved Successfully");
          // The result is set before finish so the caller receives RESULT_EDIT_SUCCESS.
          setResult(RESULT_EDIT_SUCCESS);
          finish();
        },
        anError -> {
          hideLoader();
          System.out.println(anError);
          handleError(anError.getErrorBody());
        });
  }

  @OnClick(R.id.upload_logo)
  public void uploadLogo() {
    // The positive button picks an existing file filtered to image MIME types, and the negative
    // button captures a new image.
    new AlertDialog.Builder(this).setTitle("Image Upload")
        .setPositiveButton("Choose Image", (d, i) -> {
          chooseContent("image/*");
        })
        .setNegativeButton("Capture Image", (d, i) -> {
          captureImage();
        })
        .show();
  }

  @OnClick(R.id.delete_logo)
  public void deleteLogo() {
    // Only the local flag changes; the server sees it when the record is next saved.
    Utils.silentlyPut(practice, "is_avatar_uploaded", false);
    updateLogoInUI();
  }

  @Override
  public void onContentChosen(String path) {
    JSONObject params = new JSONObject();
    // The guid ties the uploaded file to this practice.
    Utils.silentlyPut(params, "guid", practice.optString("guid"));
    NetworkClient.uploadFiles(this, new String[] { path }, params,
        response -> {
          Utils.silentlyPut(practice, "is_avatar_uploaded", true);
          // One path is sent, so only the first upload result is read. Its url and thumbnail_url
          // replace logo and logo_thumbnail, and updateLogoInUI then shows the new image.
          JSONObject result = response.optJSONArray("upload_results").optJSONObject(0);
          Utils.silentlyPut(practice, "logo", result.optString("url"));
          Utils.silentlyPut(practice, "logo_thumbnail", result.optString("thumbnail_url"));
          updateLogoInUI();
        }, anError -> {
          handleError(anError.getErrorBody());
          anError.printStackTrace();
        });
  }
}
