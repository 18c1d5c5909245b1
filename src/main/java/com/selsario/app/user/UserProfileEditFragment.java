/*
 * Loads a user's profile and its option lists from the server, shows them in a form, and posts the
 * edited form back. onCreate decides which user is edited and whether client-only fields apply.
 * onCreateView binds the views, starts the fetch, and builds the validator and the form; the
 * fetch's response then fills the fields. Both the save view and the done menu item run
 * validation, and only onValidationSucceeded posts, sending the profile object the fetch stored
 * and then calling onSuccess.
 */
package com.selsario.app.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.JsonObjectLabelledSpinnerAdapter;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.selsario.app.utils.PreferenceHelper;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileEditFragment extends Fragment implements Validator.ValidationListener {
    public static final int REQUEST_EDIT = 2;
    public static final int RESULT_EDIT_SUCCESS = 1;
    /**
     * Container of client-only fields; fillData shows it only when isClient is true.
     */
    @BindView(R.id.client_specific)
    View clientSpecific;
    @BindView(R.id.save)
    View save;
    /**
     * Besides choosing visibility, this flag is sent as "is_client" with both the fetch and the
     * save request.
     */
    private boolean isClient;
    /**
     * True when the edited id equals the logged-in user's id; fillData then hides the email field.
     */
    private boolean selfEditing;
    /**
     * Server profile from get's response; fillData reads it, and post edits this same object in
     * place and sends it as the request body.
     */
    private JSONObject profile;
    /**
     * Holds the "gender" and "timezone" option arrays that fillData loads into the two spinners.
     */
    private JSONObject supportingData;
    private BaseActivity activity;
    /**
     * The no-op default lets post call accept without a null check when no callback was given.
     */
    private FunctionalInterfaces.VoidConsumer onSuccess = () -> {};

    /**
     * Each Form.FieldName name matches the profile key that fillData reads into the same view.
     */
    @Form.FieldName(name = "first_name")
    @BindView(R.id.first_name)
    public EditText first_name;

    @Form.FieldName(name = "last_name")
    @BindView(R.id.last_name)
    public EditText last_name;

    /**
     * Among these fields, only email carries a validation rule, so an empty email is the only case
     * that sends validation to onValidationFailed.
     */
    @Form.FieldName(name = "email")
    @NotEmpty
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

    @Form.FieldName(name = "state")
    @BindView(R.id.state)
    public EditText state;

    @Form.FieldName(name = "zipcode")
    @BindView(R.id.zipcode)
    public EditText zipcode;

    @Form.FieldName(name = "country")
    @BindView(R.id.country)
    public EditText country;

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


    private int userID;
    private Validator validator;
    private Form form;

    /**
     * Always marks the user as a client, so onCreate never uses the role fallback. onSuccess is
     * kept in a field, not in the arguments bundle, so a recreated fragment has the no-op default.
     */
    public static UserProfileEditFragment newInstance(int id, FunctionalInterfaces.VoidConsumer onSuccess) {
        UserProfileEditFragment f = new UserProfileEditFragment();
        f.onSuccess = onSuccess;
        Bundle args = new Bundle();
        args.putBoolean("is_client", true);
        args.putInt("id", id);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        PreferenceHelper preference = new PreferenceHelper(activity);
        // Java evaluates the fallback expression even when the "is_client" argument is present, so
        // the selected role is read on every call. The fallback is used only when the argument is
        // absent, and it yields true when the role's name is "client".
        isClient = getArguments().getBoolean("is_client",
                preference.getSelectedRole().optJSONObject("role")
                        .optString("name", "").equals("client"));
        // Without an "id" argument, the logged-in user's own id is edited.
        userID = getArguments().getInt("id", preference.getUser().optInt("id"));
        // For example, if the logged-in id is 42 and the edited id is 42, this is true.
        selfEditing = preference.getUser().optInt("id") == userID;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_profile_edit, container, false);
        // Binding has to come before the fetch starts, because the fetch's success callback writes
        // into these bound views.
        ButterKnife.bind(this, view);
        get();
        save.setVisibility(View.VISIBLE);
        validator = new Validator(this);
        validator.registerAdapter(LabelledSpinner.class,
                new LabelSpinnerValidationAdapter());
        // Validation results come back to this fragment's onValidationSucceeded or
        // onValidationFailed.
        validator.setValidationListener(this);
        validator.registerAdapter(LabelledSpinner.class,
                new LabelSpinnerValidationAdapter());
        // post reads the field values through this form's toJSONObject.
        form = Form.createForm(UserProfileEditFragment.class, this, this, activity);
        return view;
    }

    /**
     * Runs only from get's success callback, after profile and supportingData have been assigned
     * from the response.
     */
    private void fillData() {
        first_name.setText(Utils.stringOrEmpty(profile, "first_name"));
        last_name.setText(Utils.stringOrEmpty(profile, "last_name"));
        email.setText(Utils.stringOrEmpty(profile, "email"));
        // Gender
        JSONArray genderOptions = supportingData.optJSONArray("gender");
        gender.setCustomAdapter(new JsonObjectLabelledSpinnerAdapter(activity, Utils.toArrayList(genderOptions), "label"));
        JSONObject selectedGender = Utils.getSelectedOption(
                genderOptions, profile.opt("gender"), "value");
        // The spinner position is the matched option's index plus one, so an option at index 2 is
        // shown at position 3.
        gender.setSelection(Utils.indexOfJSONObject(genderOptions, selectedGender) + 1);
        // Timezone
        JSONArray timezoneOptions = supportingData.optJSONArray("timezone");
        timezone.setCustomAdapter(new JsonObjectLabelledSpinnerAdapter(activity, Utils.toArrayList(timezoneOptions), "label"));
        JSONObject selectedTimezone = Utils.getSelectedOption(
                timezoneOptions, profile.opt("timezone"), "value");
        timezone.setSelection(Utils.indexOfJSONObject(timezoneOptions, selectedTimezone) + 1);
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
        // Client-only fields are hidden with GONE, so they take up no layout space.
        clientSpecific.setVisibility(isClient ? View.VISIBLE : View.GONE);
        // A user editing their own profile does not see the email field.
        email.setVisibility(selfEditing ? View.GONE : View.VISIBLE);

    }

    /**
     * Sends the edited id and the is_client flag. Both callbacks hide the loader; success stores
     * the response parts and fills the form, and failure passes the error body to the activity.
     */
    private void get() {
        activity.showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "id", userID);
        Utils.silentlyPut(params, "is_client", isClient);
        NetworkClient.post(activity, Constants.getURL("user_profile_get"), params,
                response -> {
                    activity.hideLoader();
                    profile = response.optJSONObject("profile");
                    supportingData = response.optJSONObject("supporting_data");
                    fillData();
                }, e -> {
                    activity.hideLoader();
                    activity.handleError(e.getErrorBody());
                });
    }

    @Override
    public void onValidationSucceeded() {
        post();
    }

    @Override
    public void onValidationFailed(List<ValidationError> list) {
        // Shows one generic message, not the errors for each field in the list.
        activity.showToast("Validation Errors");
    }

    /**
     * The form is read first, then merged with profile and sanitised, and "is_client" is added
     * last. Because profile is changed in place, a second save sends the object as the first save
     * left it.
     */
    private void post() {
        activity.showLoader();
        JSONObject formAsJson = form.toJSONObject();
        Utils.copyOver(profile, formAsJson);
        Utils.sanitizeParams(profile);
        // Added after sanitizeParams, so the sanitising step never sees this key.
        Utils.silentlyPut(profile, "is_client", isClient);
        NetworkClient.post(activity, Constants.getURL("user_profile_post"), profile,
                response -> {
                    activity.hideLoader();
                    activity.showToast("Saved Successfully");
                    // Runs only after the server reports success, never on the error path.
                    onSuccess.accept();
                }, e -> {
                    activity.hideLoader();
                    activity.handleError(e.getErrorBody());
                }
        );
    }


    @OnClick(R.id.save)
    public void save() {
        validator.validate();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the done item, which onOptionsItemSelected handles the same way as the save view.
        inflater.inflate(R.menu.menu_done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The done item starts the same validation as save; any other item is passed to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.menu_done:
                validator.validate();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
