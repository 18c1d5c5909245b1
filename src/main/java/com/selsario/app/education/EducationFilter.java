/*
 * Lets the user pick an education category and hands the choice back to the caller. It reads the
 * selected partner id, the category list JSON and the current category id from the launching
 * intent, then fills the labelled spinner with the categories with the current id preselected.
 * When a different category is chosen, the screen finishes at once with RESULT_OK carrying both
 * ids, and the partner id goes back as it came in.
 */
package com.selsario.app.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.utils.Utils;
import com.satsuware.usefulviews.LabelledSpinner;

import org.json.JSONArray;

public class EducationFilter extends BaseActivity implements LabelledSpinner.OnItemChosenListener {
    /**
     * The caller starts this screen with this code and checks for it in onActivityResult.
     */
    public static final int REQUEST_CODE = 555;
    /**
     * A value of -1 means no choice, matching the convention of the list screen.
     */
    private int selectedPartnerId, selectedEducationCategoryId;
    private JSONArray educationCategoryList;

    @BindView(R.id.education_category_list)
    public LabelledSpinner educationCategoryListSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_filter);
        setTitle("Group Filters");

        ButterKnife.bind(this);

        selectedPartnerId = getIntent().getIntExtra("selected_partner_id", -1);
        educationCategoryList = Utils.toJSONArray(getIntent().getStringExtra("education_category_list"));
        selectedEducationCategoryId = getIntent().getIntExtra("selected_education_category_id", -1);
        populateView();
    }

    private void search() {
        Intent intent = new Intent();
        intent.putExtra("selected_partner_id", selectedPartnerId);
        intent.putExtra("selected_education_category_id", selectedEducationCategoryId);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void populateView() {
        Utils.fillSpinner(this, educationCategoryListSpinner, educationCategoryList, selectedEducationCategoryId, "id", "name", false);
        educationCategoryListSpinner.setOnItemChosenListener(this);
    }

    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
        switch (labelledSpinner.getId()) {
            case R.id.education_category_list:
                // Spinner position p maps to category index p - 1, so position 1 is the first
                // category. For position 0, isNull(-1) is true and nothing happens. Re-choosing
                // the current category, such as the preselected one, does not finish the screen.
                if (!educationCategoryList.isNull(position - 1) && selectedEducationCategoryId != educationCategoryList.optJSONObject(position - 1).optInt("id")) {
                    selectedEducationCategoryId = educationCategoryList.optJSONObject(position - 1).optInt("id");
                    search();
                }
                break;
        }
    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {
        // Don't care
    }
}
