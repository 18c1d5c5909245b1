/*
 * Collects a subject, a recipient email and a rich-text body, and posts them to the family-member
 * endpoint. On start it asks the same endpoint for a pre-filled form using request_type get_form.
 * The done menu item runs validation, and the validator's callbacks either send the invitation or
 * flag the invalid fields.
 */
package com.selsario.app.dhf.homefit;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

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
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Optional;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.List;

import org.json.JSONObject;

// This activity is used to invite members to a HomeFit subscription
public class HomeFitSubscriptionInvite extends BaseActivity implements Validator.ValidationListener {

	private Form form;
	@Optional
	@BindView(R.id.group)
	public LabelledSpinner group;
	@Form.FieldName(name = "subject")
	@NotEmpty
	@BindView(R.id.subject)
	public TextView subject;
	/**
	 * Must be non-empty and a well-formed email address.
	 */
	@Form.FieldName(name = "email")
	@NotEmpty
	@Email
	@BindView(R.id.email)
	public TextView email;
	@Form.FieldName(name = "body")
	@NotEmpty
	@BindView(R.id.body)
	public RichTextEditor body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_client);
		ButterKnife.bind(this);
		setTitle("Invite Members");
		group.setVisibility(View.GONE);
		// This activity acts as the validation listener, so validate() ends in
		// onValidationSucceeded or onValidationFailed.
		form = Form.createForm(HomeFitSubscriptionInvite.class, this, this, this);
		getMessage();
	}

	private void getMessage() {
		showLoader();
		JSONObject params = new JSONObject();
		Utils.silentlyPut(params, "request_type", "get_form");
		// The subject and body from the response pre-fill the editable fields.
		NetworkClient.post(this, Constants.getURL("move_add_family_member"), params, response -> {
			subject.setText(response.optString("subject"));
			body.setText(response.optString("body"));
			hideLoader();
		}, error -> {
			hideLoader();
			handleError(error.getErrorBody());
		});
	}

	private void sendInvitation() {
		showLoader();
		// Same endpoint as getMessage, but without request_type and carrying the form's field
		// values.
		JSONObject params = form.toJSONObject();
		Utils.sanitizeParams(params);
		NetworkClient.post(this, Constants.getURL("move_add_family_member"), params, response -> {
			hideLoader();
			showToast("Invitation sent successfully");
			// Closes the screen after a successful send.
			onBackPressed();
		}, error -> {
			hideLoader();
			handleError(error.getErrorBody());
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_done:
				// Only validates here; the invitation is sent from onValidationSucceeded.
				form.validate();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_done, menu);
		return true;
	}

	@Override
	public void onValidationSucceeded() {
		sendInvitation();
	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		showToast("Please fill all fields before proceeding to invite!");
		for (ValidationError error : errors) {
			View view = error.getView();
			String message = error.getCollatedErrorMessage(this);
			// Only MaterialEditText fields show an inline message; other invalid views get just
			// the toast.
			if (view instanceof MaterialEditText) {
				((MaterialEditText) view).setError(message);
			}
		}
	}
}
