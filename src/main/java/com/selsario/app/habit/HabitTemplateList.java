/*
 * Lists habit templates fetched from the server. Tapping a row either opens the template for
 * editing or, when the activity was started with choose_template, returns that template's id to
 * the caller. onResume reloads the list each time the screen comes forward. In choose mode the add
 * button is hidden and the request adds show_published. Outside it, owners get a delete swipe
 * action that asks for confirmation, posts the delete and reloads the list.
 */
package com.selsario.app.habit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.HabitType;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HabitTemplateList extends BaseActivity {
    public static final int REQUEST_CREATE_CODE = 999;
    @BindView(R.id.list) ListView listView;
    @BindView(R.id.add) FloatingActionButton addButton;
    /**
     * This flag is read from the intent in onCreate and passed to each adapter. It switches both
     * what a row tap does and whether swipe buttons appear.
     */
    private boolean choose_template = false;
    private int engagementId = 0;
    private int groupId = 0;
    private JSONObject user;
    private ListAdapter adapter;
    /**
     * The same list instance is cleared and refilled on each load and handed to each new adapter.
     * The item click handler indexes it by row position.
     */
    private final ArrayList<JSONObject> list = new ArrayList<>();
    private HabitType habitType = HabitType.TEMPLATE;

    /**
     * Holds a row's text views, filled by getViewHolder.
     */
    public static class ViewHolder {
        TextView name, author, dateRange, publishStatus;
    }

    public static class ListAdapter extends GenericListAdapter<ViewHolder> {
        private JSONObject user;
        private boolean choose_template;

        public ListAdapter(Context context, ArrayList<JSONObject> list, JSONObject user, boolean choose_template) {
            super(context, R.layout.engagement_habit_list_item, list);
            this.user = user;
            this.choose_template = choose_template;
        }

        @Override
        public ViewHolder getViewHolder(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            // publishStatus reuses the track_frequency view of the shared habit list item layout.
            holder.publishStatus = convertView.findViewById(R.id.track_frequency);
            holder.dateRange = convertView.findViewById(R.id.date_range);
            holder.author = convertView.findViewById(R.id.habit_author);
            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject data) {
            holder.name.setText(Utils.stringOrEmpty(data, "name"));
            // Each template is expected to carry a practice object, whose name is shown as the
            // author.
            holder.author.setText(data.optJSONObject("practice").optString("name"));
            holder.dateRange.setText(data.optString("__schedule_type"));
            // A missing is_published counts as a draft.
            if(data.optBoolean("is_published", false)) {
                holder.publishStatus.setText("Published");
                holder.publishStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_primary_corner_soft));
            } else {
                holder.publishStatus.setText("Draft");
                holder.publishStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_orange_corner_soft));
            }
        }

        @Override
        public List<SwipeButton> getSwipeButtons(JSONObject object) {
            ArrayList<SwipeButton> buttons = new ArrayList<>();

            // Delete is offered only outside choose mode and only when the user's id equals the
            // template's owner. If both ids are absent, both read as 0 and the button is still
            // added.
            if(!choose_template)
                if(user.optInt("id", 0) == object.optInt("owner", 0))
                    buttons.add(new SwipeButton("delete", "{md-visibility}", R.color.red_btn_bg_color));

            return buttons;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle("Habit Templates");
        setContentView(R.layout.activity_habit_template_list);
        ButterKnife.bind(this);
        // The stored user supplies the id that the adapter compares against each template's owner.
        user = preference.getUser();
        choose_template = getIntent().getBooleanExtra("choose_template", false);
        if(choose_template){
            habitType = (HabitType) getIntent().getSerializableExtra("habitType");
            if(getIntent().hasExtra("engagementId"))
                engagementId = getIntent().getIntExtra("engagementId", 0);
            if(getIntent().hasExtra("groupId"))
                groupId = getIntent().getIntExtra("groupId", 0);

            // In choose mode the add button is hidden and the title changes.
            addButton.setVisibility(View.GONE);
            actionBar.setTitle("Choose Habit Templates");
        }
        // i is used as an index into list, the same list the current adapter was built from.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            if(choose_template)
                createHabitFromTemplate(list.get(i));
            else
                doEdit(list.get(i));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume brings in changes made in HabitTemplateEdit once the user
        // returns.
        getList();
    }

    private void doEdit(JSONObject habitTemplate) {
        Intent i = new Intent(HabitTemplateList.this, HabitTemplateEdit.class);
        i.putExtra("habit_template_id", habitTemplate.optInt("id"));
        startActivity(i);
    }

    private void createHabitFromTemplate(JSONObject habitTemplate) {
        Intent returnIntent = new Intent();
        // The picked id goes back to whichever activity started this picker for a result; finish
        // then closes the picker.
        returnIntent.putExtra("habit_template_id", habitTemplate.optInt("id"));
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void onSwipeButtonClicked(String value, JSONObject object){
        switch (value){
            case "delete":
                delete(object);
                break;
            default:
                showToast("TO BE DONE");
                break;
        }
    }

    private void delete(JSONObject object) {
        new AlertDialog.Builder(this)
                .setTitle("Are you sure?")
                .setMessage("Won't be able to recover this template!")
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            showLoader();
                            JSONObject body = new JSONObject();
                            Utils.silentlyPut(body, "habit_template_id", object.optInt("id"));
                            // On success the whole list is fetched again, rather than the row
                            // being removed locally.
                            NetworkClient.post(HabitTemplateList.this, Constants.getURL("habit_template_delete"), body, response -> {
                                hideLoader();
                                getList();
                                showToast("Deleted Successfully");
                            }, error -> {
                                hideLoader();
                                System.out.println(error);
                                handleError(error.getErrorBody());
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    private void getList(){
        showLoader();
        JSONObject params = new JSONObject();
        // Partner templates are always requested; show_published is added only in choose mode.
        Utils.silentlyPut(params, "show_partner_templates", true);
        if(choose_template)
            Utils.silentlyPut(params, "show_published", true);
        // that lets the anonymous adapter's override reach the activity's private
        // onSwipeButtonClicked, since the adapter's own method of the same name shadows it.
        HabitTemplateList that = this;
        NetworkClient.post(this, Constants.getURL("habit_template_list"), params, response -> {
            // Cleared when the answer arrives, so the rows shown meanwhile stay in step with the
            // adapter. A successful response refills it.
            list.clear();
            list.addAll(Utils.toArrayList(response.optJSONArray("habit_templates")));
            // A fresh adapter is built on each load, carrying the current user and mode.
            adapter = new ListAdapter(HabitTemplateList.this, list, user, choose_template){
                @Override
                public void onSwipeButtonClicked(String action, JSONObject data) {
                    that.onSwipeButtonClicked(action, data);
                }
            };
            listView.setAdapter(adapter);
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    @OnClick(R.id.add)
    public void add(){
        JSONObject data = new JSONObject();
        try {
            // -1 marks a new template. add passes { "id": -1 } to doEdit, which puts
            // habit_template_id = -1 into the intent for HabitTemplateEdit.
            data.put("id", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doEdit(data);
    }
}
