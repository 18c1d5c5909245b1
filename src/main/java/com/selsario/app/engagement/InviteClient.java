/*
 * Lets the user send a client invitation or create a new engagement, starting from a canned
 * message. onCreate reads three intent extras and then chains two network requests: it fetches the
 * canned message first and, once that arrives, the active group list. populateView runs only after
 * both have succeeded and fills the subject, the body and the group spinner. Tapping the done menu
 * item validates the form, and onValidationSucceeded then posts to engagement_create or
 * client_invite, depending on addNewEngagement.
 */
package com.selsario.app.engagement;

import android.os.Bundle;
import android.view.Menu;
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
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteClient extends BaseActivity implements Validator.ValidationListener{

    /**
     * Form.FieldName sets the JSON key that form.toJSONObject writes each field under. Email has
     * no NotEmpty rule, so onValidationSucceeded checks it by hand, and only for invitations.
     */
    @Form.FieldName(name = "email")
    @BindView(R.id.email)
    public TextView email;
    @Form.FieldName(name = "subject")
    @NotEmpty
    @BindView(R.id.subject)
    public TextView subject;
    @Form.FieldName(name = "body")
    @NotEmpty
    @BindView(R.id.body)
    public RichTextEditor body;
    @Form.FieldName(name = "group")
    @BindView(R.id.group)
    public LabelledSpinner group;

    /**
     * clientID is 0 when the extra is missing, and it is sent only when creating an engagement.
     */
    private int clientID;
    private boolean inviteToGroup, addNewEngagement;

    private Form form;
    private JSONObject message;
    private JSONArray groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invite_client);
        ButterKnife.bind(this);
        setTitle("Invite Client");

        inviteToGroup = getIntent().getBooleanExtra("invite_to_group", false);
        addNewEngagement = getIntent().getBooleanExtra("add_engagement", false);
        clientID = getIntent().getIntExtra("clientID", 0);
        initializeView();
        // The nested callbacks make populateView run after both message and groups are set. If
        // either request fails, its error branch calls handleError and the chain stops.
        getMessage(() -> getGroups(this::populateView));
    }

    private void initializeView(){
        group.setVisibility(inviteToGroup ? View.VISIBLE : View.GONE);
        form = Form.createForm(InviteClient.class, this, this, this);
    }

    private void populateView(){

        if(addNewEngagement){
            email.setVisibility(View.GONE);
        }

        subject.setText(message.optString("subject"));
        body.setText(message.optString("body"));
        Utils.fillSpinner(this, group, groups, null, "id", "name", true);
    }

    private void getGroups(FunctionalInterfaces.VoidConsumer callback){
        showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "group_status", "active");
        NetworkClient.post(this, com.selsario.app.group.Constants.getURL("group_list"), params, response -> {
            groups = response.optJSONArray("group_list");
            callback.accept();
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    private void getMessage(FunctionalInterfaces.VoidConsumer callback){
        showLoader();
        JSONObject params = new JSONObject();

        // inviteToGroup is tested first, so if both flags are set the group invitation message,
        // type 3, is requested.
        if(inviteToGroup){
            Utils.silentlyPut(params, "message_type", 3);
        } else if(addNewEngagement){
            Utils.silentlyPut(params, "message_type", 4);
        } else {
            Utils.silentlyPut(params, "message_type", 2);
        }


        NetworkClient.post(this, com.selsario.app.message.Constants.getURL("canned_message_get"), params, response -> {
            message = response.optJSONObject("canned_message");
            callback.accept();
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    private void sendInvitation(){
        showLoader();
        JSONObject params = form.toJSONObject();
        Utils.sanitizeParams(params);
        // invite_type is 1 for a group invitation and 0 otherwise. For a plain invitation the
        // group key is removed, because the spinner is hidden in that mode.
        Utils.silentlyPut(params, "invite_type", inviteToGroup ? 1 : 0);
        if(!inviteToGroup){
            params.remove("group");
        }
        NetworkClient.post(this, Constants.getURL("client_invite"), params, response -> {
            hideLoader();
            showToast("Invitation sent successfully");
            onBackPressed();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    private void addEngagement(){
        showLoader();
        JSONObject params = form.toJSONObject();
        Utils.sanitizeParams(params);
        // Unlike sendInvitation, this adds no invite_type and leaves the group key as the form
        // produced it.
        Utils.silentlyPut(params, "client_id", clientID);

        NetworkClient.post(this, Constants.getURL("engagement_create"), params, response -> {
            hideLoader();
            showToast("New game plan created successfully!");
            onBackPressed();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_done:
                // The outcome comes back through the ValidationListener callbacks below, not as a
                // return value.
                form.validate(); //validate UI entries
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public void onValidationSucceeded() {
       // In engagement mode the email field is hidden, so only the invitation path rejects an
       // empty email before posting.
       if(addNewEngagement){
           addEngagement();
       } else {
           if(email.getText().toString().isEmpty()) {
               showToast("Please fill the email address!");
               return;
           }
           sendInvitation();
       }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        showToast("Validation errors");
    }
}
