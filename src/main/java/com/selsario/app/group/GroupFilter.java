/*
 * Lets the user pick a group status, a group type and, for some roles, a consultant. It returns
 * these as result extras to the caller. Starting values come from intent extras, or defaults of
 * "active", "-1" and 0 when an extra is absent. The option lists are fetched from the server, and
 * each spinner choice maps back to the matching list entry's value.
 */
package com.selsario.app.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.satsuware.usefulviews.LabelledSpinner;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupFilter extends BaseActivity implements LabelledSpinner.OnItemChosenListener {

    private JSONArray consultant_list;
    private JSONArray group_selection_list;
    private JSONArray group_type_list;

    /**
     * The request code callers use when starting this filter.
     */
    public static final int REQUEST_CODE = 555;

    private Integer selectedConsultant = 0;
    private String selectedStatus = "active";
    private String selectedType = "-1";
    private JSONObject selectedRole;
    private boolean is_consultant = false;
    private boolean is_business_partner = false;

    @BindView(R.id.consultant_list)
    public LabelledSpinner consultant_spinner;

    @BindView(R.id.group_status)
    public LabelledSpinner group_status_spinner;

    @BindView(R.id.group_type)
    public LabelledSpinner group_type_spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_filter);
        setTitle("Group Filters");
        ButterKnife.bind(this);

        // The selected role decides whether the consultant spinner is shown.
        selectedRole = preference.getSelectedRole();

        is_consultant = selectedRole.optBoolean("is_consultant", false);
        // The business partner flag is read only when the role has a practice, and stays false
        // otherwise.
        if(!selectedRole.isNull("practice")) {
            is_business_partner = selectedRole.optJSONObject("practice").optBoolean("is_business_partner", false);
        }

        if(getIntent().hasExtra("group_status")) {
            selectedStatus = getIntent().getStringExtra("group_status");
        }
        if(getIntent().hasExtra("group_type")) {
            selectedType = getIntent().getStringExtra("group_type");
        }
        if (getIntent().hasExtra("consultant_filter")) {
            selectedConsultant = getIntent().getIntExtra("consultant_filter", 0);
        }

        getData();
    }

    private void getData() {
        showLoader();

        JSONObject params = new JSONObject();
        // An empty request returns all three option lists together.
        NetworkClient.post(this, "2/group/group_filter_list", params, response -> {

            group_selection_list = response.optJSONArray("group_selection_list");
            group_type_list = response.optJSONArray("group_type_list");

            consultant_list = response.optJSONArray("consultant_list");
            populateView();

            hideLoader();
        }, e -> {
            hideLoader();
            handleError(e.getErrorBody());
        });
    }

    /**
     * Returns the current selections as extras, even if the user changed nothing.
     */
    private void search() {

        Intent intent = new Intent();
        intent.putExtra("group_status", selectedStatus);
        intent.putExtra("group_type", selectedType);
        intent.putExtra("consultant_filter", selectedConsultant);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    private void populateView() {
        Utils.fillSpinner(this, group_status_spinner, group_selection_list, selectedStatus,
                "value", "label", false);
        group_status_spinner.setOnItemChosenListener(this);

        Utils.fillSpinner(this, group_type_spinner, group_type_list, selectedType,
            "value", "label", false);
        group_type_spinner.setOnItemChosenListener(this);

        // Only business partners who are not consultants can filter by consultant, so everyone
        // else gets the default of 0.
        if(is_business_partner && !is_consultant) {
            consultant_spinner.setVisibility(View.VISIBLE);
            Utils.fillSpinner(this, consultant_spinner, consultant_list, selectedConsultant,
                "value", "label", false);
            consultant_spinner.setOnItemChosenListener(this);
        } else {
            consultant_spinner.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            search();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
        // Spinner positions are one ahead of list indices. For example, choice 3 maps to index 2,
        // and choice 0 becomes -1, which resets the default.
        position--;
        switch (labelledSpinner.getId()) {

            case R.id.consultant_list:
                if (position == -1) {
                    selectedConsultant = 0;
                } else if (!consultant_list.isNull(position)) {
                    // A selected entry without a value falls back to 0, the same as the reset
                    // case.
                    selectedConsultant = consultant_list.optJSONObject(position).optInt("value", 0);
                }
                break;
            case R.id.group_status:
                if (position == -1) {
                    selectedStatus = "active";
                    // Refilling the spinners shows the default as selected and registers the
                    // listeners again.
                    populateView();
                } else if (!group_selection_list.isNull(position)) {
                    selectedStatus = group_selection_list.optJSONObject(position).optString("value", "active");
                }
                break;
            case R.id.group_type:
                if (position == -1) {
                    selectedType = "-1";
                    populateView();
                } else if (!group_type_list.isNull(position)) {
                    selectedType = group_type_list.optJSONObject(position).optString("value", "-1");
                }
                break;
        }
    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {
    }
}
