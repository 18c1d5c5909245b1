/*
 * Lets the user pick an intake form, edit a subject and a rich-text body, and send them for the
 * engagement passed in as a JSON string. onCreate parses that argument. onCreateView binds the
 * views, sets up a Saripaar validator that can read the LabelledSpinner, and calls drawUi, which
 * starts two independent posts: one fills the intake spinner and the other prefills the subject
 * and body from a canned message. The save button runs the validator, and on success the fields
 * are gathered into JSON and posted. After a successful post the fragment pops itself and hands
 * the returned engagement to the host listener; the host is also cast to Engagement for its
 * loader.
 */
package com.selsario.app.engagement;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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

import com.selsario.app.R;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.JsonObjectLabelledSpinnerAdapter;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.selsario.app.utils.PreferenceHelper;
import com.selsario.app.utils.Utils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Optional;
import com.mobsandgeeks.saripaar.annotation.Select;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONException;
import org.json.JSONObject;

public class IntakeInviteFragment extends Fragment implements Validator.ValidationListener, LabelledSpinner.OnItemChosenListener{
    /**
     * Key under which newInstance stores the engagement string and onCreate reads it back.
     */
    private static final String ARG1 = "engagement";
    private Context context;

    /**
     * Stays null when there are no arguments or the string fails to parse, since the JSONException
     * is only printed; postData reads its "id".
     */
    private JSONObject engagement;

    /**
     * Holds JSONObjects, with a placeholder at index 0 and the server entries after it; it backs
     * the spinner adapter built in getIntakes.
     */
    private List intakeList;

    private PreferenceHelper preference;

    @Select
    @BindView(R.id.intake_id)
    LabelledSpinner intake;

    /**
     * Saripaar rejects an empty subject, and onValidationFailed shows the message inline through
     * setError.
     */
    @NotEmpty
    @BindView(R.id.subject_id)
    MaterialEditText subject;

    @Optional
    @BindView(R.id.body_id)
    RichEditor bodyEditor;


    /**
     * Built in onCreateView and run by save(); its results come back to onValidationSucceeded or
     * onValidationFailed on this fragment.
     */
    Validator validator;

    /**
     * Assigned in onAttach only when the host implements the interface; postData calls it after a
     * successful send.
     */
    private OnFragmentInteractionListener mListener;

    public IntakeInviteFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the engagement as a string in the arguments bundle, which Android keeps when it
     * recreates the fragment, so onCreate can rebuild it.
     */
    public static IntakeInviteFragment newInstance(String engagement) {
        IntakeInviteFragment fragment = new IntakeInviteFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, engagement);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the context for toasts and network calls, and it is cast to
        // Engagement to show and hide the loader.
        context = getActivity();
        if (getArguments() != null) {
            String temp = getArguments().getString(ARG1);
            try {
                engagement = new JSONObject(temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intake_invite, container, false);
        ButterKnife.bind(this, view);
        // Registering the adapter lets the validator read a LabelledSpinner, so the @Select rule
        // on intake can be checked.
        validator = new Validator(this);
        validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());
        validator.setValidationListener(this);
        // Must run after ButterKnife.bind, because drawUi touches the bound bodyEditor and the
        // response handlers use intake and subject.
        drawUi();
        return view;
    }
    private void drawUi()
    {
        // getIntakes and getCannedMessage both post asynchronously, so their responses may arrive
        // in either order.
        getIntakes();
        bodyEditor.setPadding(10, 10, 10, 10);
        bodyEditor.setPlaceholder("Insert text here...");
        getCannedMessage();
    }

    /**
     * Created in the intake response, so it is null until the intake list has loaded.
     */
    private JsonObjectLabelledSpinnerAdapter adapter;
    private void getIntakes()
    {
        // Starts empty, so the list exists before the response replaces it.
        this.intakeList = new ArrayList();
        JSONObject request = new JSONObject();
        try {
            request.put("fetch_type", "practitioner_assign");
            request.put("form_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
       // On success the spinner is filled. On error only a toast is shown, and the spinner gets no
       // adapter.
       NetworkClient.post(context, "1/eform/eform_list", request, response -> {
            try {
                // Replaces the empty list with the response's "data" array; a missing key throws
                // and is caught below.
                this.intakeList = Utils.toArrayList(response.getJSONArray("data"));
                //add select option
                JSONObject selectOpt = new JSONObject();
                selectOpt.put("name", "Select Intake");
                // Inserting at index 0 shifts each server entry down one row; for example, two
                // forms give three rows, with the first form at position 1.
                this.intakeList.add(0, selectOpt);

                // Each row shows the object's "name" key, which is why the placeholder needs only
                // "name" and has no "id".
                adapter = new JsonObjectLabelledSpinnerAdapter(context, this.intakeList, "name");
                this.intake.setCustomAdapter(adapter);
                // Starting on the placeholder means @Select fails until the user picks a real
                // form.
                this.intake.setSelection(0); //set to select option
                this.intake.setDefaultErrorEnabled(true);
                this.intake.setDefaultErrorText("Required");
                this.intake.setOnItemChosenListener(this);

            }catch (Exception e)
            {
                // Any failure here, such as a missing "data" array, skips the spinner setup,
                // including the listener wiring.
                e.printStackTrace();
            }

        }, error -> {
            Toast.makeText(context, "Failure: Could not load intake forms!", Toast.LENGTH_LONG).show();
        });
    }
    /**
     * Adds the engagement id and posts the data. On success it hides the loader, shows a toast,
     * pops this fragment and passes the response's "data" object, which may be null, to the
     * listener. On error it hides the loader and shows a toast, and the fragment stays open.
     */
    private void postData(JSONObject data)
    {

        ((Engagement)this.context).showLoader("saving...");
        try {
            // optInt yields 0 when the engagement has no "id".
            data.put("engagement_id", engagement.optInt("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkClient.post(context, "2/engagement/engagement_intake_assign", data, response -> {
            ((Engagement)this.context).hideLoader();
            JSONObject resultEngagement = response.optJSONObject("data");
            Toast.makeText(context, "Successfully sent Intake form", Toast.LENGTH_SHORT).show();
            // The fragment is popped before the listener is told about the updated engagement.
            getFragmentManager().popBackStackImmediate();
            mListener.onEngagementDataUpdate(resultEngagement);


        }, error -> {
            ((Engagement)this.context).hideLoader();
            Toast.makeText(context, "Failure: Could not send Intake form!", Toast.LENGTH_LONG).show();
        });
    }

    /**
     * These toolbar handlers each forward one formatting action to the RichEditor at the current
     * selection; headings run from level 1 to level 5.
     */
    @OnClick( R.id.action_undo )
    public void undo() {
        bodyEditor.undo();
    }

    @OnClick( R.id.action_redo )
    public void redo() {
        bodyEditor.redo();
    }

    @OnClick( R.id.action_bold )
    public void setBold() {
        bodyEditor.setBold();
    }

    @OnClick( R.id.action_italic )
    public void setItalic() {
        bodyEditor.setItalic();
    }

    @OnClick( R.id.action_heading1 )
    public void setHeading1() {
        bodyEditor.setHeading(1);
    }

    @OnClick( R.id.action_heading2 )
    public void setHeading2() {
        bodyEditor.setHeading(2);
    }

    @OnClick( R.id.action_heading3 )
    public void setHeading3() {
        bodyEditor.setHeading(3);
    }

    @OnClick( R.id.action_heading4 )
    public void setHeading4() {
        bodyEditor.setHeading(4);
    }

    @OnClick( R.id.action_heading5 )
    public void setHeading5() {
        bodyEditor.setHeading(5);
    }

    @OnClick( R.id.action_insert_bullets )
    public void setBullets() {
        bodyEditor.setBullets();
    }

    @OnClick( R.id.action_insert_numbers )
    public void setNumbers() {
        bodyEditor.setNumbers();
    }


    /**
     * Leaves without saving by popping this fragment off the back stack.
     */
    @OnClick(R.id.cancel_id)
    public void goBack() {
        getFragmentManager().popBackStackImmediate();
    }

    @OnClick(R.id.save_id)
    public void save()
    {
        // The outcome is delivered to onValidationSucceeded or onValidationFailed rather than
        // returned.
        validator.validate();
    }

    /**
     * Shows a loader and requests canned message type 7. On success it fills the subject and body
     * from the response's "canned_message". The loader is hidden outside the try block, so it also
     * closes when parsing fails, and the error path closes it too.
     */
    private void getCannedMessage()
    {
        ((Engagement)this.context).showLoader("loading...");
        JSONObject data = new JSONObject();
        try {
            data.put("message_type", 7);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkClient.post(context, "1/message/canned_message_get", data, response -> {
            try {
                // getJSONObject throws when "canned_message" is missing, so both fields keep their
                // current content.
                JSONObject cannedMessage = response.getJSONObject("canned_message");

                // optString falls back to "", so a missing subject or body leaves that field
                // blank.
                this.subject.setText(cannedMessage.optString("subject", ""));
                this.bodyEditor.setHtml(cannedMessage.optString("body", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((Engagement) this.context).hideLoader();

        }, error -> {
            ((Engagement)this.context).hideLoader();
        });
    }





    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface leave mListener null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    private String getStringText(MaterialEditText editText) {
        String txt = editText.getText().toString();
        return txt.equals("") ? null : txt;
    }


    /**
     * Builds the payload from subject, body and the chosen intake id. An empty body shows a toast
     * and returns before postData, so nothing is sent.
     */
    @Override
    public void onValidationSucceeded() {

        try {

            JSONObject data = new JSONObject();
            data.put("subject", subject.getText().toString());

            String body = bodyEditor.getHtml();
            if (body.equals(""))
            {
                Toast.makeText(context, "Body cannot be empty", Toast.LENGTH_LONG).show();
                return;
            }

            data.put("body", body);
            // The selected spinner item is one of the intakeList JSONObjects; optInt yields 0 if
            // it has no "id".
            data.put("intake_form", ((JSONObject) this.intake.getSpinner().getSelectedItem()).optInt("id"));

            postData(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Shows one summary toast, then routes each error by view type. A MaterialEditText gets an
     * inline error. A LabelledSpinner gets nothing extra here, relying on the default error
     * enabled in getIntakes. A RecyclerView puts the message in a sibling error TextView, and any
     * other view gets a toast.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Display error messages
        Toast.makeText(context, "Fix errors before saving", Toast.LENGTH_LONG).show();
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(context);

            // Display error messages
            if (view instanceof MaterialEditText) {
                MaterialEditText et = ((MaterialEditText) view);
                et.setError(message);
            } else if (view instanceof LabelledSpinner) {
                // nothing extra is shown for spinners here
            } else if (view instanceof RecyclerView) {
                // Requires the RecyclerView's parent to be a LinearLayout that holds an
                // error_message_id TextView; otherwise the cast or the lookup fails.
                TextView tv = ((LinearLayout) view.getParent()).findViewById(R.id.error_message_id);
                tv.setText(message);

            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Both handlers are empty, because the selection is read from the spinner only at save time.
     */
    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {

    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

    }
    /**
     * Implemented by the host activity to receive the updated engagement
     * after an intake form has been sent.
     */
    public interface OnFragmentInteractionListener {
        void onEngagementDataUpdate(JSONObject result);
    }
}
