/*
 * Adds or edits one practice location through a form of eight text fields. onCreate binds the
 * views, loads the location from the server with get() and sets up validation, and fillData copies
 * the loaded JSON into the fields. Tapping the done menu item runs the validator. Its success
 * callback calls post(), which sends the location back and finishes with RESULT_EDIT_SUCCESS so
 * the caller can reload. The location field is the state shared between the load and the save.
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

public class LocationEdit extends BaseActivity implements Validator.ValidationListener {
	@Form.FieldName(name = "name")
	@NotEmpty
	@BindView(R.id.name)
	public EditText name;
	@Form.FieldName(name = "address")
	@BindView(R.id.address)
	public EditText address;
	@Form.FieldName(name = "city")
	@NotEmpty
	@BindView(R.id.city)
	public EditText city;
	@Form.FieldName(name = "state")
	@BindView(R.id.state)
	public EditText state;
	@Form.FieldName(name = "zipcode")
	@NotEmpty
	@BindView(R.id.zipcode)
	public EditText zipcode;
	@Form.FieldName(name = "country")
	@BindView(R.id.country)
	public EditText country;
	@Form.FieldName(name = "phone")
	@BindView(R.id.phone)
	public EditText phone;
	@Form.FieldName(name = "fax")
	@BindView(R.id.fax)
	public EditText fax;
	private Validator validator;
	private int locationId;
	private JSONObject location;
	private Form form;

	/**
	 * LocationList uses these codes to start this screen and to tell whether a save succeeded.
	 */
	public static final int REQUEST_EDIT = 2;
	public static final int RESULT_EDIT_SUCCESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_edit);
		ButterKnife.bind(this);
		// -1 marks a new location when the intent carries no id extra; it selects the Add title
		// here and a null id in get().
		locationId = getIntent().getIntExtra("id", -1);
		actionBar.setTitle((locationId == -1 ? "Add" : "Edit") + " Location");
		get();
		validator = new Validator(this);
		validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());
		validator.setValidationListener(this);
		form = Form.createForm(LocationEdit.class, this, this, this);
	}

	private void fillData() {
		name.setText(Utils.stringOrEmpty(location, "name"));
		address.setText(Utils.stringOrEmpty(location, "address"));
		city.setText(Utils.stringOrEmpty(location, "city"));
		state.setText(Utils.stringOrEmpty(location, "state"));
		zipcode.setText(Utils.stringOrEmpty(location, "zipcode"));
		country.setText(Utils.stringOrEmpty(location, "country"));
		phone.setText(Utils.stringOrEmpty(location, "phone"));
		fax.setText(Utils.stringOrEmpty(location, "fax"));
	}

	private void get() {
		showLoader("");
		JSONObject json = new JSONObject();
		// A new location sends null as the id, not the -1 sentinel.
		Utils.silentlyPut(json, "id", locationId == -1 ? null : locationId);
		NetworkClient.post(this, Constants.getURL("practice_location_get"), json, (response) -> {
			hideLoader();
			// The server's data object replaces location, and post() later sends that object back.
			location = response.optJSONObject("data");
			fillData();
		}, (error) -> {
			hideLoader();
			handleError(error.getErrorBody());
		});
	}

	@Override
	public void onValidationSucceeded() {
		post();
	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		showToast("Please enter all required fields marked with *");
	}

	private void post() {
		showLoader("Saving");
		// The request body is location, not this form JSON; copyOver is applied to the two before
		// sending, so saving depends on the location that get() loaded.
		JSONObject json = form.toJSONObject();
		Utils.copyOver(location, json);
		NetworkClient.post(this, Constants.getURL("practice_location_post"), location, (response) -> {
			hideLoader();
			showToast("Location has been saved successfully");
			setResult(RESULT_EDIT_SUCCESS);
			finish();
		}, (error) -> {
			hideLoader();
			handleError(error.getErrorBody());
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_done:
				// validate() answers through onValidationSucceeded or onValidationFailed, so the
				// save starts only once the required fields pass.
				validator.validate();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_done, menu);
		return true;
	}
}
