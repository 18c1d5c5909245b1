/*
 * A screen that edits a user's profile, either the signed-in user's or another user's chosen
 * through intent extras. onCreate works out the user id and client flag, then get fetches the
 * profile and option lists, and fillData copies them into the bound views. Tapping done runs the
 * Saripaar validator; on success post gathers the annotated fields through Form, combines them
 * with the loaded profile, and sends the whole profile back. A successful save sets
 * RESULT_EDIT_SUCCESS and finishes.
 */
package com.selsario.app.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.JsonObjectLabelledSpinnerAdapter;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.selsario.app.utils.PreferenceHelper;
import com.selsario.app.utils.Utils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileEdit extends BaseActivity implements Validator.ValidationListener {

    public static final int REQUEST_EDIT = 2;
    /**
     * The result code set after a successful save, so a calling activity can tell that the profile
     * changed.
     */
    public static final int RESULT_EDIT_SUCCESS = 1;
    /**
     * The server's profile object, which is also the request body in post, so fields with no view
     * are sent back too.
     */
    private JSONObject profile;
    /**
     * Option lists from the server; "gender" and "timezone" arrays of objects with "label" and
     * "value" keys.
     */
    private JSONObject supportingData;
    /**
     * True when the edited user is the signed-in user; this hides the email field.
     */
    private boolean selfEditing;
    /**
     * Sent with both the load and the save requests and controls whether the client-only section
     * is shown.
     */
    private boolean isClient;
    private int userID;

    private Form form;
    private Validator validator;

    @Form.FieldName(name = "first_name")
    @BindView(R.id.first_name)
    public EditText first_name;

    @Form.FieldName(name = "last_name")
    @BindView(R.id.last_name)
    public EditText last_name;

    /**
     * Email is the only field with a validation rule, so it alone can stop a save.
     */
    @NotEmpty
    @Form.FieldName(name = "email")
    @BindView(R.id.email)
    public EditText email;

    @Form.FieldName(name = "gender")
    @BindView(R.id.gender)
    public LabelledSpinner gender;

    @Form.FieldName(name = "timezone")
    @BindView(R.id.timezone)
    public LabelledSpinner timezone;

    @Form.FieldName(name = "mobile_number")
    @BindView(R.id.mobile_number)
    public EditText mobile_number;

    @Form.FieldName(name = "work_phone")
    @BindView(R.id.work_phone)
    public EditText work_phone;

    @Form.FieldName(name = "residence_phone")
    @BindView(R.id.residence_phone)
    public EditText residence_phone;

    @Form.FieldName(name = "emergency_contact")
    @BindView(R.id.emergency_contact)
    public EditText emergency_contact;

    @Form.FieldName(name = "address")
    @BindView(R.id.address)
    public EditText address;

    @Form.FieldName(name = "city")
    @BindView(R.id.city)
    public EditText city;

    @Form.FieldName(name = "zipcode")
    @BindView(R.id.zipcode)
    public EditText zipcode;

    @Form.FieldName(name = "state")
    @BindView(R.id.state)
    public EditText state;

    @Form.FieldName(name = "country")
    @BindView(R.id.country)
    public EditText country;

    /**
     * This container has no form field name, so it only switches the client-only inputs on or off
     * and adds nothing to the saved data.
     */
    @BindView(R.id.client_specific)
    View clientSpecific;

    @Form.FieldName(name = "referring_physician")
    @BindView(R.id.referring_physician)
    public EditText referring_physician;

    @Form.FieldName(name = "insurance")
    @BindView(R.id.insurance)
    public EditText insurance;

    @Form.FieldName(name = "insurance_account_number")
    @BindView(R.id.insurance_account_number)
    public EditText insurance_account_number;

    @Form.FieldName(name = "insurance_phone")
    @BindView(R.id.insurance_phone)
    public EditText insurance_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_edit);
        ButterKnife.bind(this);
        actionBar.setTitle("Edit Profile");

        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        JSONObject selectedRole = preferenceHelper.getSelectedRole();
        // Without an "is_client" extra, the flag is true only when the selected role's name is
        // exactly "client".
        isClient = getIntent().getBooleanExtra("is_client", (selectedRole.optJSONObject("role").optString("name", "").equals("client")));
        // Without an "id" extra, the signed-in user is edited.
        userID = getIntent().getIntExtra("id", preferenceHelper.getUser().optInt("id"));
        get();
        // Computed after get() starts, but fillData reads it only when the response arrives.
        selfEditing = preferenceHelper.getUser().optInt("id") == userID;

        validator = new Validator(this);
        // Saripaar needs this adapter to read a value from LabelledSpinner fields.
        validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());
        validator.setValidationListener(this);

        // The form holds the fields marked with Form.FieldName; post reads their values from it.
        form =  Form.createForm(UserProfileEdit.class, this, this, this);
    }

    private void fillData() {
        first_name.setText(Utils.stringOrEmpty(profile, "first_name"));
        last_name.setText(Utils.stringOrEmpty(profile, "last_name"));
        email.setText(Utils.stringOrEmpty(profile, "email"));

        final JSONArray gendersArray = supportingData.optJSONArray("gender");
        gender.setCustomAdapter(new JsonObjectLabelledSpinnerAdapter(this, Utils.toArrayList(gendersArray), "label"));
        JSONObject selectedGenderObject = Utils.getSelectedOption(gendersArray, profile.opt("gender"), "value");
        // The index found in the options array is moved one place forward before it is used as the
        // spinner position.
        gender.setSelection(Utils.indexOfJSONObject(gendersArray, selectedGenderObject) + 1);

        final JSONArray timezonesArray = supportingData.optJSONArray("timezone");
        timezone.setCustomAdapter(new JsonObjectLabelledSpinnerAdapter(this, Utils.toArrayList(timezonesArray), "label"));
        JSONObject selectedTimezoneObject = Utils.getSelectedOption(timezonesArray, profile.opt("timezone"), "value");
        timezone.setSelection(Utils.indexOfJSONObject(timezonesArray, selectedTimezoneObject) + 1);
        mobile_number.setText(Utils.stringOrEmpty(profile, "mobile_number"));
        work_phone.setText(Utils.stringOrEmpty(profile, "work_phone"));
        residence_phone.setText(Utils.stringOrEmpty(profile, "residence_phone"));
        emergency_contact.setText(Utils.stringOrEmpty(profile, "emergency_contact"));

        address.setText(Utils.stringOrEmpty(profile, "address"));
        city.setText(Utils.stringOrEmpty(profile, "city"));
        zipcode.setText(Utils.stringOrEmpty(profile, "zipcode"));
        state.setText(Utils.stringOrEmpty(profile, "state"));
        country.setText(Utils.stringOrEmpty(profile, "country"));

        referring_physician.setText(Utils.stringOrEmpty(profile, "referring_physician"));
        insurance.setText(Utils.stringOrEmpty(profile, "insurance"));
        insurance_account_number.setText(Utils.stringOrEmpty(profile, "insurance_account_number"));
        insurance_phone.setText(Utils.stringOrEmpty(profile, "insurance_phone"));

        // The referral and insurance inputs appear only for clients.
        clientSpecific.setVisibility(isClient ? View.VISIBLE : View.GONE);
        // Email is shown only when editing someone else.
        email.setVisibility(!selfEditing ? View.VISIBLE : View.GONE);
    }

    private void get() {
        showLoader("");
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "id", userID);
        Utils.silentlyPut(params, "is_client", isClient);
        // Profile and supportingData stay null until this response arrives, and fillData runs only
        // after both are set.
        NetworkClient.post(this, Constants.getURL("user_profile_get"), params, response -> {
            hideLoader();
            profile = response.optJSONObject("profile");
            supportingData = response.optJSONObject("supporting_data");
            fillData();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    @Override
    public void onValidationSucceeded() {
        System.out.println("validation succeed");
        // Only a passed validation leads to a save request.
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
        // Current values of every named field, keyed by their Form.FieldName names.
        JSONObject changes = form.toJSONObject();
        System.out.println("output");
        System.out.println(changes);

        // The edited values are combined with the loaded profile through Utils.copyOver.
        Utils.copyOver(profile, changes);
        Utils.sanitizeParams(profile);
        // The client flag is added to the body.
        Utils.silentlyPut(profile, "is_client", isClient);

        NetworkClient.post(this, Constants.getURL("user_profile_post"), profile, response -> {
            hideLoader();
            System.out.println(response);
            showToast("Saved Successfully");
            // Set before finish so it reaches the activity that started this screen.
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
                // Validation reports back through onValidationSucceeded or onValidationFailed, and
                // only the first of these saves.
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
