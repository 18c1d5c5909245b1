/*
 * Builds an editable intake form at runtime from the "form" array of an intake JSON object,
 * choosing the view for each entry by its field_type, and posts the entered values back to the
 * server. The engagement and intake arrive as JSON strings in the arguments and are parsed in
 * onCreate. onCreateView then binds the layout and calls drawUi, which tags every input view with
 * its field_guid and registers a "Required" rule with the shared Validator for each required
 * field. Save either runs the validator or goes straight to onValidationSucceeded, which walks the
 * same form array, finds each view again by tag and builds the payload. Multi-select and date
 * fields are filled through onActivityResult and onDateSet, which use the field_guid carried as
 * intent extra or dialog tag to find the view.
 */
package com.selsario.app.engagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.error.ANError;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.ChipDisplayAdapter;
import com.selsario.app.utils.SelsarioMaterialEditText;
import com.selsario.app.utils.JsonObjectLabelledSpinnerAdapter;
import com.selsario.app.utils.PreferenceHelper;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.MultiSelectActivity;
import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.satsuware.usefulviews.LabelledSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link IntakeEditFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IntakeEditFragment extends Fragment 
    implements Validator.ValidationListener, DatePickerDialog.OnDateSetListener, LabelledSpinner.OnItemChosenListener{
    // the fragment initialization parameters
    private static final String ARG_ENGAGEMENT = "engagement";
    /**
     * Argument keys; newInstance writes them and onCreate reads them back.
     */
    private static final String ARG_INTAKE = "intake";
    private static final String ARG_INSIDE_ACTIVITY = "inside_activity";
    /**
     * Request code for MultiSelectActivity; onActivityResult ignores any result that does not
     * carry it.
     */
    private int MULTI_SELECT_CODE = 236;
    /**
     * Read from ARG_INSIDE_ACTIVITY; goBack uses it to choose between the activity's back handling
     * and popping the fragment back stack.
     */
    private boolean insideActivity;
    /**
     * Parsed in onCreate. The intake's "form" array drives both drawUi and the payload, while
     * engagement only supplies its id. A parse failure is only printed, and the field is left
     * unset.
     */
    private JSONObject engagement,intake;
    /**
     * Assigned by IntakeEditFragment_ViewBinding when ButterKnife.bind runs; drawUi adds every
     * generated field view to this container.
     */
    @BindView(R.id.form_container_id)
    LinearLayout form_container;
    /**
     * Holds the cancel and save buttons; it is hidden as a whole in preview mode.
     */
    @BindView(R.id.button_bar_id)
    View editActionButtons;

    /**
     * Set in onAttach only when the host implements the interface, and cleared in onDetach, so it
     * can be null at any other time.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Created anew in each onCreateView; drawUi adds one rule for each required field.
     */
    Validator validator;
    private Context context;
    PreferenceHelper preference;
    /**
     * It is not stored in the arguments, so it must be set on the instance before its view is
     * created to take effect.
     */
    public boolean previewOnly = false;
    /**
     * Set to true once any required rule is registered; save skips the validator entirely while it
     * is false.
     */
    private boolean isValidationUsed = false;

    public IntakeEditFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment IntakeEditFragment.
     */
    public static IntakeEditFragment newInstance(String engagementString, String intakeString) {
        // Passes nested as false, so cancel and a successful save pop the fragment back stack.
        return newInstance(engagementString, intakeString, false);
    }
    /**
     * With nested set to true, goBack forwards to the host activity's onBackPressed instead of
     * popping the back stack.
     */
    public static IntakeEditFragment newInstance(String engagementString, String intakeString, boolean nested) {
        IntakeEditFragment fragment = new IntakeEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ENGAGEMENT, engagementString);
        args.putString(ARG_INTAKE, intakeString);
        args.putBoolean(ARG_INSIDE_ACTIVITY, nested);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the Context for building views, the Validator, the preferences and toasts
        // throughout the fragment.
        context = getActivity();
        if (getArguments() != null) {
            this.insideActivity = getArguments().getBoolean(ARG_INSIDE_ACTIVITY);
            String engagementString = getArguments().getString(ARG_ENGAGEMENT);
            String intakeString = getArguments().getString(ARG_INTAKE);
            try {
                this.engagement = new JSONObject(engagementString);
                this.intake = new JSONObject(intakeString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_intake_edit, container, false);
        // Binding must happen before drawUi, which writes into form_container.
        ButterKnife.bind(this,view);
        validator = new Validator(context);
        preference = new PreferenceHelper(context);
        // Reads the "name" of the "role" object inside the stored selected role.
        String role = preference.getSelectedRole().optJSONObject("role").optString("name");
        // For these two roles only the save button is hidden, so cancel stays visible.
        if (role.equals("practitioner") || role.equals("practice_admin")) {
            AppCompatButton nonPractice = view.findViewById(R.id.save_id);
            nonPractice.setVisibility(View.GONE);
        }
        if (previewOnly)
            editActionButtons.setVisibility(View.GONE);
        // Runs after the Validator is created, because drawUi registers its rules on it.
        drawUi();
        return view;
    }

    /**
     * Clears the container first, so calling this again does not duplicate fields. Views are added
     * in form order and tagged with field_guid, and onValidationSucceeded relies on the same tags
     * and field types to read the values back.
     */
    private void drawUi(){
        form_container.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Two separate params objects are used because only infoParam carries margins; the note
        // and the divider share it.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams infoParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        infoParam.setMargins(0,5,0,10);
        try {
            JSONObject placeHolder = new JSONObject("{'label':'Select an option','value':''}");
            // A missing "form" array throws here and is caught at the end of the method, which
            // leaves the form empty.
            JSONArray form = intake.getJSONArray("form");
            for (int i = 0; i < form.length(); i++){
                JSONObject object = form.getJSONObject(i);
                // An entry without field_type defaults to 0, which matches no branch, so it is
                // skipped and nothing is sent for it.
                int type = object.optInt("field_type",0);
                // Type 99 is a section header: a large title, an optional note box and a dashed
                // divider. It has no tag and adds nothing to the payload.
                if (type == 99){
                    TextView title = new TextView(context);
                    title.setLayoutParams(layoutParam);
                    title.setTextAppearance(context,android.R.style.TextAppearance_Large);
                    title.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
                    title.setText(object.optString("name",""));
                    form_container.addView(title);
                    String info = object.optString("note","");
                    if (!info.equals("")){
                        TextView displayInfo = new TextView(context);
                        displayInfo.setLayoutParams(infoParam);
                        displayInfo.setPadding(10,10,10,10);
                        displayInfo.setBackgroundColor(ContextCompat.getColor(context,R.color.lightInfo));
                        displayInfo.setTextAppearance(context,android.R.style.TextAppearance_Material_Caption);
                        displayInfo.setTextColor(ContextCompat.getColor(context,R.color.colorAccentBlack));
                        displayInfo.setText(object.optString("note",""));
                        form_container.addView(displayInfo);
                    }
                    //add dash divider
                    View divider = new View(context);
                    divider.setLayoutParams(infoParam);
                    // Converts 2dp to pixels; on a display with density 3.0 this gives 6 px.
                    divider.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()));
                    divider.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashed));
                    divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    form_container.addView(divider);

                }else if (type == 1){
                    SelsarioMaterialEditText text = new SelsarioMaterialEditText(context);
                    text.setLayoutParams(layoutParam);
                    text.setFloatingLabel(2);
                    text.setFloatingLabelAlwaysShown(true);
                    text.setPrimaryColor(ContextCompat.getColor(context,R.color.colorAccent));
                    String fieldName = object.optString("name","");
                    boolean isRequired = object.optBoolean("is_required", false);
                    // The mark is added only to the label; for example, "Name" becomes "*  Name".
                    if (isRequired)
                        fieldName = "*  " + fieldName;
                    text.setText(object.optString("value",""));
                    text.setFloatingLabelText(fieldName);
                    text.setSingleLine(false);
                    // no enter action, so Enter inserts a new line
                    text.setImeOptions(0x40000000);
                    text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    text.setMaxLines(10);
                    // The tag is the only way this view is found again, so field_guid values must
                    // be distinct across the form, because findViewWithTag returns the first
                    // match.
                    text.setTag(object.optString("field_guid", ""));
                    form_container.addView(text);

                    if (isRequired) {
                        isValidationUsed = true;
                        // The rule checks the captured text view, which is the same view it is
                        // registered on. Text made only of whitespace counts as empty.
                        validator.put(text, new QuickRule<SelsarioMaterialEditText>() {
                            @Override
                            public boolean isValid(SelsarioMaterialEditText selsarioMaterialEditText) {
                                return !text.getText().toString().trim().equals("");
                            }

                            @Override
                            public String getMessage(Context context) {
                                return "Required";
                            }
                        });
                    }
                }
                else if (type == 2 ){
                    SelsarioMaterialEditText text = new SelsarioMaterialEditText(context);
                    text.setLayoutParams(layoutParam);
                    text.setFloatingLabel(2);
                    text.setFloatingLabelAlwaysShown(true);
                    text.setPrimaryColor(ContextCompat.getColor(context,R.color.colorAccent));
                    String fieldName = object.optString("name","");
                    boolean isRequired = object.optBoolean("is_required", false);
                    if (isRequired)
                        fieldName = "*  " + fieldName;
                    text.setText(object.optString("value",""));
                    text.setFloatingLabelText(fieldName);
                    text.setInputType(InputType.TYPE_CLASS_NUMBER);

                    if (isRequired) {
                        isValidationUsed = true;
                        validator.put(text, new QuickRule<SelsarioMaterialEditText>() {
                            @Override
                            public boolean isValid(SelsarioMaterialEditText selsarioMaterialEditText) {
                                return !text.getText().toString().trim().equals("");
                            }

                            @Override
                            public String getMessage(Context context) {
                                return "Required";
                            }
                        });
                    }
                    text.setTag(object.optString("field_guid",""));

                    form_container.addView(text);
                }
                else if (type == 3 || type == 14){
                    LabelledSpinner spinner = new LabelledSpinner(context);
                    spinner.setLayoutParams(layoutParam);
                    String fieldName = object.optString("name","");
                    boolean isRequired = object.optBoolean("is_required", false);
                    if (isRequired)
                        fieldName = "*  " + fieldName;
                    spinner.setLabelText(fieldName);
                    spinner.setColor(R.color.labelColor);
                    ArrayList<JSONObject> cho = Utils.toArrayList(object.optJSONArray("field_choices"));
                    spinner.setCustomAdapter(new JsonObjectLabelledSpinnerAdapter(context, cho,"label"));
                    // Preselects the first choice whose "value" equals the stored value. For
                    // example, the value "b" with choices [{value:"a"},{value:"b"}] selects
                    // position 1. With no match, the spinner keeps its default selection.
                    String value = object.optString("value","");
                    for (int x=0;x<cho.size();x++  ) {
                        if (value.equals(cho.get(x).optString("value", ""))){
                            spinner.setSelection(x);
                            break;
                        }
                    }

                    if (isRequired){
                        isValidationUsed = true;
                        // Turns on the spinner's error label, which onValidationFailed later
                        // fills.
                        spinner.setDefaultErrorEnabled(true);
                        validator.put(spinner,new QuickRule<LabelledSpinner>() {
                            @Override
                            public boolean isValid(LabelledSpinner labelledSpinner) {
                                // Position 0 counts as unselected: it is the "Select..."
                                // placeholder that the adapter puts at the front of cho.
                                return spinner.getSpinner().getSelectedItemPosition() != 0;
                            }

                            @Override
                            public String getMessage(Context context) {
                                return "Required";
                            }
                        });
                    }
                    spinner.setTag(object.optString("field_guid", ""));
                    form_container.addView(spinner);
                    // The optional extra text box is tagged field_guid plus "_additional_value",
                    // for example "abc_additional_value". onValidationSucceeded looks for that tag
                    // only when the same show_additional_field flag is true.
                    boolean showAdditional = object.optBoolean("show_additional_field", false);
                    if (showAdditional) {
                        SelsarioMaterialEditText additionalText = new SelsarioMaterialEditText(context);
                        additionalText.setLayoutParams(layoutParam);
                        additionalText.setFloatingLabel(2);
                        additionalText.setFloatingLabelAlwaysShown(true);
                        additionalText.setPrimaryColor(ContextCompat.getColor(context, R.color.colorAccent));
                        additionalText.setText(object.optString("additional_value", ""));
                        additionalText.setFloatingLabelText("Enter any additional Info");
                        additionalText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        additionalText.setTag(object.optString("field_guid", "") + "_additional_value");
                        form_container.addView(additionalText);
                    }
                } else if (type == 4)
                {
                    View multiSelect = layoutInflater.inflate(R.layout.multi_select_view, form_container, false);
                    RecyclerView displayList = multiSelect.findViewById(R.id.display_list_id);
                    String fieldName = object.optString("name","");
                    boolean isRequired = object.optBoolean("is_required", false);
                    if (isRequired)
                        fieldName = "*  " + fieldName;

                    ((TextView)multiSelect.findViewById(R.id.label_id)).setText(fieldName);
                    ArrayList<JSONObject> selectedList = new ArrayList<>();
                    // The stored value is expected to be a JSON array of plain values. Each one
                    // becomes a chip whose value and label are the same string, so ["red"] gives
                    // {"value":"red","label":"red"}.
                    JSONArray selected = object.optJSONArray("value");
                    // A missing or non-array value starts the field with no chips.
                    if (selected == null) selected = new JSONArray();
                    for (int z=0; z<selected.length(); z++){
                        JSONObject obj = new JSONObject();
                        obj.put("value", selected.get(z).toString());
                        obj.put("label", selected.get(z).toString());
                        selectedList.add(obj);
                    }

                    // The adapter's list is what onActivityResult replaces and what
                    // onValidationSucceeded reads, so it holds the current selection.
                    displayList.setAdapter(new ChipDisplayAdapter(context, selectedList, "label"));
                    // Lays the chips out in wrapping rows, each resolved to right gravity.
                    displayList.setLayoutManager(ChipsLayoutManager.newBuilder(context)
                            .setChildGravity(Gravity.TOP)
                            //set child layout gravity
                            .setGravityResolver(new IChildGravityResolver() {
                                @Override
                                public int getItemGravity(int position) {
                                    return Gravity.RIGHT;
                                }
                            })
                            .build());

                    ArrayList<JSONObject> cho = Utils.toArrayList(object.optJSONArray("field_choices"));
                    // Sends the selection as it was when the form was built, the options and the
                    // field_guid as "identifier", so the result can be matched back to this view.
                    multiSelect.setOnClickListener(v -> {
                        String fieldGuid = object.optString("field_guid", "");
                        Intent intent = new Intent(context, MultiSelectActivity.class);
                        intent.putExtra("labelKey", "label");
                        intent.putExtra("valueKey", "value");
                        intent.putExtra("title", "Select");
                        intent.putExtra("selected", new JSONArray(selectedList).toString());
                        intent.putExtra("options", cho.toString() );
                        intent.putExtra("identifier",fieldGuid);
                        // Uses the fragment's own startActivityForResult, so the result comes to
                        // this fragment's onActivityResult.
                        startActivityForResult(intent, MULTI_SELECT_CODE);
                    });

                    if (isRequired){
                        isValidationUsed = true;
                        // The rule is put on the RecyclerView, so onValidationFailed reaches its
                        // error label through the RecyclerView's parent, which must be a
                        // LinearLayout holding error_message_id. The field passes once at least
                        // one chip is present.
                        validator.put(displayList, new QuickRule<RecyclerView>() {
                            @Override
                            public boolean isValid(RecyclerView recyclerView) {
                                return  displayList.getAdapter().getItemCount() != 0;
                            }

                            @Override
                            public String getMessage(Context context) {
                                return "Required";
                            }
                        });
                    }

                    // The tag is on the inflated root, not the RecyclerView; other methods find
                    // the root first and then look up display_list_id inside it.
                    multiSelect.setTag(object.optString("field_guid", ""));
                    form_container.addView(multiSelect);
                    boolean showAdditional = object.optBoolean("show_additional_field", false);
                    if (showAdditional) {
                        SelsarioMaterialEditText additionalText = new SelsarioMaterialEditText(context);
                        additionalText.setLayoutParams(layoutParam);
                        additionalText.setFloatingLabel(2);
                        additionalText.setFloatingLabelAlwaysShown(true);
                        additionalText.setPrimaryColor(ContextCompat.getColor(context, R.color.colorAccent));
                        additionalText.setText(object.optString("additional_value", ""));
                        additionalText.setFloatingLabelText("Enter any additional Info");
                        additionalText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        additionalText.setTag(object.optString("field_guid", "") + "_additional_value");
                        form_container.addView(additionalText);
                    }
                }else if (type == 5){
                    SelsarioMaterialEditText datePay = new SelsarioMaterialEditText(context);
                    datePay.setLayoutParams(layoutParam);
                    datePay.setFloatingLabel(2);
                    datePay.setFloatingLabelAlwaysShown(true);
                    datePay.setPrimaryColor(ContextCompat.getColor(context,R.color.colorAccent));
                    String dDate = object.optString("value","");
                    if (!dDate.equals(""))
                        datePay.setText(Utils.getReadableDate(dDate));
                    String fieldName = object.optString("name","");
                    boolean isRequired = object.optBoolean("is_required", false);
                    if (isRequired)
                        fieldName = "*  " + fieldName;
                    datePay.setFloatingLabelText(fieldName);
                    datePay.setInputType(InputType.TYPE_CLASS_DATETIME);
                    // Turning off focus keeps the keyboard from opening, so a click, which opens
                    // the picker, is the only way to edit the field.
                    datePay.setFocusable(false);
                    datePay.setCursorVisible(false);
                    datePay.setFocusableInTouchMode(false);
                    String fieldGuid = object.optString("field_guid","");
                    datePay.setOnClickListener(v -> {
                        // The field_guid becomes the dialog's tag, which onDateSet uses to find
                        // this field.
                        showDatePicker(fieldGuid);
                    });
                    if (isRequired){
                        isValidationUsed = true;
                        validator.put(datePay, new QuickRule<SelsarioMaterialEditText>() {
                            @Override
                            public boolean isValid(SelsarioMaterialEditText selsarioMaterialEditText) {
                                return !datePay.getText().toString().trim().equals("");
                            }

                            @Override
                            public String getMessage(Context context) {
                                return "Required";
                            }
                        });
                    }
                    datePay.setTag(fieldGuid);
                    form_container.addView(datePay);
                }

            }
            // Makes validate() report back to onValidationSucceeded or onValidationFailed on this
            // fragment.
            validator.setValidationListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker always opens on today's date, not on the field's current value; id is the
     * fragment tag that onDateSet reads back.
     */
    private void showDatePicker(String id) {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog changeDate = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        changeDate.setVersion(DatePickerDialog.Version.VERSION_2);
        // Shown through the activity's framework FragmentManager.
        changeDate.show(getActivity().getFragmentManager(),id);
    }

    /**
     * Used by the cancel button and after a successful save.
     */
    @OnClick(R.id.cancel_id)
    public void goBack(){
        if (insideActivity){
            getActivity().onBackPressed();
        }else{
            // The back stack is popped at once, so the fragment may already be detached when this
            // call returns.
            getFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * When no required field exists, the validator is skipped and the payload is built straight
     * away.
     */
    @OnClick(R.id.save_id)
    public void save(){
        if (isValidationUsed) {
            validator.validate();
        }else{
            onValidationSucceeded();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener can still save, but gets no update callback.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by activities that want to be notified with the
     * updated engagement data after the intake form has been saved.
     */
    public interface OnFragmentInteractionListener {
        void onEngagementDataUpdate(JSONObject intake);
    }

    /**
     * Returns null for empty text and otherwise the raw text, without trimming it.
     */
    @Nullable
    private String getStringText(SelsarioMaterialEditText et){
        String res = et.getText().toString();
        if (res.equals(""))
            return null;
        return res;
    }

    /**
     * Builds the payload keyed by field_guid, with one branch for each input type of drawUi; the
     * two methods must stay in step. Types 99 and unknown types contribute nothing. The payload is
     * then posted together with the intake and engagement ids.
     */
    @Override
    public void onValidationSucceeded() {
        JSONObject payload;
        try {
            payload = new JSONObject();
            JSONArray form = intake.getJSONArray("form");
            // Collects the field_guid of every multi-select field; the list is handed to
            // Utils.sanitizeParams with the payload.
            List<String> sanitizedKeys = new ArrayList<>();
            //find each item and get value
            for (int i =0; i<form.length(); i++){
                JSONObject json = form.getJSONObject(i);
                int type = json.optInt("field_type",0);
                String fieldGuid = json.optString("field_guid", "");
                if (type == 1 || type == 2 ){
                    // Types 1 and 2 were both built as SelsarioMaterialEditText, which this cast
                    // relies on.
                    SelsarioMaterialEditText getValue = (SelsarioMaterialEditText) form_container.findViewWithTag(fieldGuid);
                    // Sends the text as entered, and an empty string when the field is blank.
                    payload.put(fieldGuid, getValue.getText().toString());
                }else if (type == 3 || type == 14){
                    LabelledSpinner spinner = (LabelledSpinner)form_container.findViewWithTag(fieldGuid);
                    // Puts whatever the spinner adapter returns for the selected position.
                    payload.put(fieldGuid,spinner.getSpinner().getSelectedItem());
                    boolean showAdditional = json.optBoolean("show_additional_field", false);
                    if (showAdditional) {
                        SelsarioMaterialEditText getValue = (SelsarioMaterialEditText) form_container.findViewWithTag(fieldGuid + "_additional_value");
                        payload.put(fieldGuid + "_additional_value", getValue.getText().toString());
                    }
                } else if (type == 4) {
                    // Finds the tagged root first, then the chip list inside it.
                    RecyclerView displayList = form_container.findViewWithTag(fieldGuid).findViewById(R.id.display_list_id);
                    ArrayList list =((ChipDisplayAdapter)displayList.getAdapter()).getList();
                    JSONArray tempList = new JSONArray();
                    for (int j=0; j<list.size(); j++){
                        // Only each chip's "value" is sent; chips [{value:"a",label:"A"}] become
                        // ["a"].
                        tempList.put(((JSONObject)list.get(j)).optString("value"));
                    }
                    payload.put(fieldGuid, tempList);
                    sanitizedKeys.add(fieldGuid);
                    boolean showAdditional = json.optBoolean("show_additional_field", false);
                    if (showAdditional) {
                        SelsarioMaterialEditText additionalField = (SelsarioMaterialEditText) form_container.findViewWithTag(fieldGuid + "_additional_value");
                        payload.put(fieldGuid + "_additional_value", additionalField.getText().toString());
                    }
                }
                else if (type == 5){
                    // Parses the readable date back and prints it in the server format; blank
                    // text, or text that fails to parse, is sent as "".
                    SelsarioMaterialEditText getValue = (SelsarioMaterialEditText) form_container.findViewWithTag(fieldGuid);
                    String value = String.valueOf(getValue.getText().toString());
                    if (value.isEmpty()){
                        payload.put(fieldGuid,"");
                    }else {
                        String result;
                        try{
                            DateTime dateTime = Utils.getReadableDateFormat().parseDateTime(value);
                            result = Utils.getServerDateFormat().print(dateTime);
                        }catch (Exception e){ result = "";}
                        payload.put(fieldGuid,result);
                    }
                }
            }

            // The host activity must extend BaseActivity, which supplies the loader, toasts and
            // error handling.
            BaseActivity baseActivity = (BaseActivity) getActivity();
            Utils.sanitizeParams(payload, sanitizedKeys);
            baseActivity.showLoader("loading...");
            // The envelope holds the form payload plus the intake and engagement ids; a missing id
            // is sent as 0.
            JSONObject sendData = new JSONObject();
            sendData.put("form", payload);
            sendData.put("id", intake.optInt("id", 0));
            sendData.put("engagement", engagement.optInt("id", 0));
            // The success callback closes the form and hands the response's "data" object to the
            // listener; the error callback keeps the form open.
            NetworkClient.post(getContext(), Constants.getURL("client_engagement_intake_submit"), sendData,
                    (JSONObject response) -> {
                        baseActivity.hideLoader();
                        baseActivity.showToast("Saved Successfully");
                        // Kept before goBack, whose pop clears mListener in onDetach.
                        OnFragmentInteractionListener listener = mListener;
                        // Leaves as cancel does: the host activity closes when insideActivity.
                        goBack();
                        if (listener != null){
                            listener.onEngagementDataUpdate(response.optJSONObject("data"));
                        }
                    },
                    (ANError error) -> {
                        baseActivity.hideLoader();
                        // The error body goes to the activity's handler, and the fragment stays on
                        // screen so the user can retry.
                        baseActivity.handleError(error.getErrorBody());
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        Toast.makeText(context, "Fix errors before saving", Toast.LENGTH_LONG).show();
        for (ValidationError e: errors){
            View view = e.getView();
            String collatedErrorMessage = e.getCollatedErrorMessage(context);
            if (view instanceof SelsarioMaterialEditText) {
                SelsarioMaterialEditText text = (SelsarioMaterialEditText) view;
                text.setError(collatedErrorMessage);
            }
            else if (view instanceof LabelledSpinner) {
                LabelledSpinner spinner = (LabelledSpinner) view;
                // Registers this fragment as the spinner's choice listener; its two callback
                // methods do nothing.
                spinner.setOnItemChosenListener(this);
                spinner.setDefaultErrorText("Required");
                spinner.getErrorLabel().setText("Required");
                // Colours the spinner's divider with the error colour.
                spinner.getDivider().setBackgroundColor(ContextCompat.getColor(context, R.color.widget_labelled_spinner_error));
            }
            else if (view instanceof RecyclerView) {
                // The multi-select error label is found through the RecyclerView's parent;
                // onActivityResult clears it again after a new selection.
                TextView view1 = ((LinearLayout) view.getParent()).findViewById(R.id.error_message_id);
                view1.setText(collatedErrorMessage);
            }
            else{
                // Any other view type falls back to showing its message as a toast.
                Toast.makeText(context, collatedErrorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MULTI_SELECT_CODE
                && resultCode == Activity.RESULT_OK
                && data != null)
        {
            if (data.hasExtra("selected")) {
                String selected = data.getStringExtra("selected");
                String identifier = data.getStringExtra("identifier");
                try {
                    JSONArray selectedList = new JSONArray(selected);
                    View multiSelect = form_container.findViewWithTag(identifier);
                    ((TextView)multiSelect.findViewById(R.id.error_message_id)).setText("");
                    RecyclerView recyclerView = ((RecyclerView)multiSelect.findViewById(R.id.display_list_id));
                    ChipDisplayAdapter chipDisplayAdapter = (ChipDisplayAdapter) recyclerView.getAdapter();
                    ArrayList<JSONObject> list = chipDisplayAdapter.getList();
                    // The adapter's own list is cleared and refilled in place, so both the
                    // required rule's item count and the payload see the new selection.
                    list.clear();
                    list.addAll(Utils.toArrayList(selectedList));
                    chipDisplayAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int i, int i1, int i2) {
        String tag = datePickerDialog.getTag();
        // The dialog tag is the field_guid passed by showDatePicker.
        SelsarioMaterialEditText getValue = (SelsarioMaterialEditText) form_container.findViewWithTag(tag);
        getValue.setText(Utils.getReadableDate(i+"-"+(i1+1)+"-"+i2));
    }

    @Override
    public void onItemChosen(View spinner, AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingChosen(View spinner, AdapterView<?> adapterView) {

    }
}
