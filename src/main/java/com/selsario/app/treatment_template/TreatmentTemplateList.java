/*
 * Lists the active treatment templates of one kind, engagement or group, and in choose mode lets a
 * tap open TreatmentConfigure for the tapped template. onCreate reads choose_template and type
 * from the intent, sets the title and the add button, installs the tap listener, and calls
 * getList. getList posts the filters and fills the shared list that backs both the adapter and the
 * tap handler. Choose mode also asks for partner and published templates.
 */
package com.selsario.app.treatment_template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/*
choose_template [plain]

This defines whether to choose a treatment template.
if true then click on the template to choose it.


type [serializable]

defines the type of treatment templates being shown.
if type is of TreatmentTemplateType.ENGAGEMENT,
only show engagement templates.

{
'treatment_type' : 1 //engagement type
}

 */


public class TreatmentTemplateList extends BaseActivity {

    public static final int REQUEST_CREATE_CODE = 299;
    private ListAdapter adapter;

    @BindView(R.id.list)
    ListView listView;

    @BindView(R.id.add)
    FloatingActionButton addButton;

    private boolean choose_template = false;
    /**
     * getSerializableExtra replaces this default; if the extra is absent, type becomes null, no
     * title is set and getList sends no treatment_type.
     */
    private TreatmentTemplateType type = TreatmentTemplateType.ENGAGEMENT;
    /**
     * Shared by the tap handler and the adapter, so list.get(i) matches the tapped row.
     */
    private final ArrayList<JSONObject> list = new ArrayList<>();
    private int engagementId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment_template_list);
        ButterKnife.bind(this);


        choose_template = getIntent().getBooleanExtra("choose_template", false);
        type = (TreatmentTemplateType) getIntent().getSerializableExtra("type");

        if (type == TreatmentTemplateType.ENGAGEMENT) {
            actionBar.setTitle("Game Plan Templates");
        } else if (type == TreatmentTemplateType.GROUP) {
            actionBar.setTitle("Group Templates");

        }

        if (choose_template) {
            //then we don't need to add anything
            addButton.setVisibility(View.GONE);

            if (type == TreatmentTemplateType.ENGAGEMENT) {
                actionBar.setTitle("Choose Game Plan Templates");

                // Choosing an engagement template needs the engagement to attach to, and
                // TreatmentConfigure needs it too; without it the activity finishes.
                if (!getIntent().hasExtra("engagementId")) {
                    finish();
                } else {
                    engagementId = getIntent().getIntExtra("engagementId", 0);
                }

            } else if (type == TreatmentTemplateType.GROUP) {
                actionBar.setTitle("Choose Group Templates");
            }


        } else {
            addButton.setVisibility(View.VISIBLE);
        }


        listView.setOnItemClickListener((adapterView, view, i, l) -> {

            // Taps are ignored outside choose mode.
            if (choose_template) {
                createTreatmentFromTemplate(list.get(i));
            }

        });


        getList();
    }

    private void getList() {

        showLoader();

        JSONObject postObject = new JSONObject();
        Utils.silentlyPut(postObject, "treatment_state", "active");
        if (type == TreatmentTemplateType.ENGAGEMENT) {
            // These numbers match the treatment_template_type values that TreatmentConfigure uses:
            // 1 is engagement and 2 is group.
            Utils.silentlyPut(postObject, "treatment_type", 1);

        } else if (type == TreatmentTemplateType.GROUP) {
            Utils.silentlyPut(postObject, "treatment_type", 2);
        }


        if (choose_template) {
            Utils.silentlyPut(postObject, "show_partner_templates", true);
            Utils.silentlyPut(postObject, "show_published", true);
        } else {
            Utils.silentlyPut(postObject, "show_partner_templates", false);
            Utils.silentlyPut(postObject, "show_published", false);
        }

        // The list is cleared before the request and refilled by the response, so a reload does
        // not duplicate rows.
        list.clear();
        NetworkClient.post(this, Constants.getURL("treatment_template_list"), postObject, response -> {

            list.addAll(Utils.toArrayList(response.optJSONArray("treatment_template_list")));

            // A new adapter is built for each response; the swipe-button callback is left empty.
            adapter = new ListAdapter(this, list) {
                @Override
                public void onSwipeButtonClicked(String action, JSONObject engagement) {

                }
            };
            listView.setAdapter(adapter);

            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });

    }

    /**
     * Sends the template as a JSON string, which TreatmentConfigure parses back for its id, type
     * and cycle; engagementId is 0 unless it came from the intent in choose mode.
     */
    private void createTreatmentFromTemplate(JSONObject template) {
        Intent intent = new Intent(this, TreatmentConfigure.class);
        intent.putExtra("treatment_template", template.toString());
        intent.putExtra("engagementId", engagementId);
        startActivity(intent);
    }

    public static class ViewHolder {

        TextView name;
        TextView publishStatus;
        TextView dateRange;

    }

    /**
     * Reuses the engagement habit row layout; its track_frequency view shows the publish status.
     */
    public static class ListAdapter extends GenericListAdapter<ViewHolder> {

        public ListAdapter(Context context, ArrayList<JSONObject> list) {
            super(context, R.layout.engagement_habit_list_item, list);
        }

        @Override
        public ViewHolder getViewHolder(View view) {

            ViewHolder holder = new ViewHolder();

            holder.name = view.findViewById(R.id.name);
            holder.publishStatus = view.findViewById(R.id.track_frequency);
            holder.dateRange = view.findViewById(R.id.date_range);

            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject treatment) {

            holder.name.setText(Utils.stringOrEmpty(treatment, "name"));


            // A missing type counts as 1 (engagement), which hides the date range; any other type
            // shows the __treatment_template_cycle text.
            int treatment_template_type = treatment.optInt("treatment_template_type", 1);

            if (treatment_template_type == 1) {
                holder.dateRange.setVisibility(View.GONE);
            } else {
                holder.dateRange.setVisibility(View.VISIBLE);
                holder.dateRange.setText(treatment.optString("__treatment_template_cycle"));
            }


            // Published templates show "Published" on the primary background; all others show
            // "Draft" on orange.
            if (treatment.optBoolean("published", false)) {
                holder.publishStatus.setText("Published");
                holder.publishStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_primary_corner_soft));
            } else {
                holder.publishStatus.setText("Draft");
                holder.publishStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_orange_corner_soft));
            }


        }
    }
}
