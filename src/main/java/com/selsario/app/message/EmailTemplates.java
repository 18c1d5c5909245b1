/*
 * Lists the canned email templates and opens the editor for a template when its row is tapped.
 * onCreate requests the list, and each successful response replaces the contents of the shared
 * templates list and builds a fresh adapter over it. Tapping a row passes that template's
 * message_type to EmailTemplateEdit, and a returned RESULT_EDIT_SUCCESS triggers a reload. Each
 * row shows the message type label and, for custom templates, the selected practice's name as the
 * author.
 */
package com.selsario.app.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.PreferenceHelper;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class EmailTemplates extends BaseActivity {

    @BindView(R.id.list)
    ListView listView;

    /**
     * Backing list shared with the adapter, cleared and refilled in place on each fetch.
     */
    private final ArrayList<JSONObject> templates = new ArrayList<>();
    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_templates);
        ButterKnife.bind(this);
        setTitle("Email Templates");
        getList();
        // Position i indexes the adapter's objects, which is the same templates list that getList
        // fills.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            JSONObject currentObject = adapter.getObjects().get(i);
            edit(currentObject);
        });
    }

    /**
     * Only the "edit" id is handled, and any other swipe button id does nothing.
     */
    private void onSwipeButtonClicked(String id, JSONObject object) {
        switch (id) {
            case "edit": {
                edit(object);
                break;
            }
        }
    }

    private void edit(JSONObject object) {
        Intent intent = new Intent(this, EmailTemplateEdit.class);
        // optInt gives 0 when the template has no message_type, so the editor receives 0 rather
        // than -1 and opens with the "Edit" title.
        intent.putExtra("message_type", object.optInt("message_type"));
        startActivityForResult(intent, EmailTemplateEdit.REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful edit reloads the list, and a cancel or another request code leaves it
        // as it is.
        if (requestCode == EmailTemplateEdit.REQUEST_EDIT) {
            if (resultCode == EmailTemplateEdit.RESULT_EDIT_SUCCESS) {
                getList();
            }
        }
    }

    private void getList() {
        showLoader();
        JSONObject input = new JSONObject();
        // Captures the activity so the anonymous adapter can reach its private handler, because
        // inside the adapter "this" refers to the adapter.
        EmailTemplates that = this;
        NetworkClient.post(this, Constants.getURL("canned_message_list"), input, response -> {
            // Clearing here makes each response replace the list instead of appending to it.
            templates.clear();
            templates.addAll(Utils.toArrayList(response.optJSONArray("canned_messages")));
            // Building a new adapter on each load also rereads the selected practice name from
            // preferences.
            adapter = new ListAdapter(this, templates) {
                @Override
                public void onSwipeButtonClicked(String id, JSONObject object) {
                    that.onSwipeButtonClicked(id, object);
                }
            };
            listView.setAdapter(adapter);
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    public static class ListAdapter extends GenericListAdapter<EmailTemplates.ViewHolder> {

        private String selectedPracticeName;

        public ListAdapter(Context context, ArrayList<JSONObject> array) {
            super(context, R.layout.email_templates_list_item, array);
            PreferenceHelper helper = new PreferenceHelper(context);
            // Requires the selected role to carry a practice object, and the name is read only
            // once, when the adapter is built.
            selectedPracticeName = helper.getSelectedRole().optJSONObject("practice").optString("name");
        }

        @Override
        public EmailTemplates.ViewHolder getViewHolder(View convertView) {
            EmailTemplates.ViewHolder holder = new EmailTemplates.ViewHolder();
            holder.messageType = convertView.findViewById(R.id.message_type);
            holder.isDefault = convertView.findViewById(R.id.is_default);
            holder.author = convertView.findViewById(R.id.author);
            return holder;
        }

        @Override
        public void populateViewHolder(EmailTemplates.ViewHolder viewHolder, JSONObject jsonObject) {
            viewHolder.messageType.setText(jsonObject.optString("__message_type"));
            // Custom templates show the practice name as author and the label "Custom", while all
            // others show the fixed brand name and "Default".
            viewHolder.author.setText(jsonObject.optBoolean("is_custom") ? selectedPracticeName : "SelsaRio");
            viewHolder.isDefault.setText(jsonObject.optBoolean("is_custom") ? "Custom" : "Default");
        }
    }

    public static class ViewHolder {
        TextView messageType;
        TextView author;
        TextView isDefault;
    }
}
