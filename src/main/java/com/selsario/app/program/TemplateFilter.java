/*
 * Lets the user edit a set of search filters and hands them back to the caller as a JSON string.
 * onCreate reads the incoming "filters" extra, or starts from an empty object. getData then posts
 * a request, and on success it stores the server's supporting data, partner list and default
 * search params. After that, populateView fills every control from filters. Picking a category
 * shows or hides the two sports sections, the partner switches keep enabledPartners current, and
 * the search menu item turns the form plus those partner IDs into the "filters" result.
 * populateView needs supportingData and partnerOptions, so it runs only after a successful
 * response.
 */
package com.selsario.app.program;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.DisabledRecycleView;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.Utils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateFilter extends BaseActivity implements Validator.ValidationListener {
    public static final int REQUEST_CODE = 125;

    /**
     * Filter values the controls are filled from: the incoming extra at first, and after revert
     * either defaultFilters or an empty object. populateView only reads it, and search builds its
     * result from the controls, not from this object.
     */
    private JSONObject filters;

    private Form form;

    /**
     * These FieldName keys are the same keys populateView reads back from filters.
     */
    @BindView(R.id.is_favorite) @Form.FieldName(name = "is_favorite") public Switch isFavorite;
    @BindView(R.id.my_templates) @Form.FieldName(name = "my_programs") public Switch myTemplates;
    @BindView(R.id.my_practice_templates) @Form.FieldName(name = "my_practice_programs") public Switch myPracticeTemplates;
    @BindView(R.id.category) @Form.FieldName(name = "category") public LabelledSpinner category;
    @BindView(R.id.sports) @Form.FieldName(name = "sports") public DisabledRecycleView sports;
    @BindView(R.id.sports_exercise_type) @Form.FieldName(name = "sports_exercise_type") public DisabledRecycleView sports_exercise_type;
    @BindView(R.id.search_text) @Form.FieldName(name = "search") public TextView search_text;
    /**
     * The three containers below have no FieldName. The two sports containers start hidden, and
     * only the category listener shows them.
     */
    @BindView(R.id.partner_container) public LinearLayout partnerContainer;
    @BindView(R.id.sports_container) public LinearLayout sportsContainer;
    @BindView(R.id.sports_exercise_type_container) public LinearLayout sportsExerciseTypeContainer;
    @BindView(R.id.favorite_count) TextView favoriteCount;
    @BindView(R.id.my_templates_count) TextView myTemplatesCount;
    @BindView(R.id.my_practice_templates_count) TextView myPracticeTemplatesCount;

    /**
     * IDs of the partner switches that are on. populateView seeds it from filters, each switch's
     * listener adds or removes its own ID, and search sends the list under "partners".
     */
    private ArrayList<Integer> enabledPartners = new ArrayList<>();

    /**
     * These three are null until getData's success callback sets them; populateView and the
     * category listener depend on them.
     */
    private JSONObject supportingData;
    private JSONArray partnerOptions;
    private JSONObject defaultFilters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Template Filters");

        setContentView(R.layout.template_filter);
        ButterKnife.bind(this);

        // get filters from intent
        if (getIntent().hasExtra("filters")) {
            filters = Utils.toJSONObject(getIntent().getStringExtra("filters"));
        } else {
            filters = new JSONObject();
        }

        form = Form.createForm(TemplateFilter.class, this, this, this);

        // The category listener reads supportingData, and getData sets that field before
        // populateView fills the spinner.
        initializeView();
        getData();
    }

    private void initializeView() {
        sportsContainer.setVisibility(View.GONE);
        sportsExerciseTypeContainer.setVisibility(View.GONE);

        category.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                // Positions after the first are shifted down by one, and position 0 also maps to
                // index 0. So position 3 reads category 2, while positions 0 and 1 both read
                // category 0.
                int categoryIndex = position == 0 ? 0 : position - 1;
                JSONArray categories = supportingData.optJSONArray("category");
                JSONObject item = categories.optJSONObject(categoryIndex);
                // This is a case-sensitive substring test: a category whose name contains "Sports"
                // shows both sports sections, and any other category hides them.
                boolean containsSports = item.optString("name").contains("Sports");
                sportsContainer.setVisibility(containsSports ? View.VISIBLE : View.GONE);
                sportsExerciseTypeContainer.setVisibility(containsSports ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

            }
        });
    }

    private void getData() {
        showLoader();
        JSONObject params = new JSONObject();
        // The request body is just {"first": true}; the response carries everything populateView
        // needs.
        Utils.silentlyPut(params, "first", true);

        NetworkClient.post(
            this,
            Constants.getURL("program_search_params_get"),
            params,
            response -> {
                supportingData = response.optJSONObject("supporting_data");
                partnerOptions = supportingData.optJSONArray("partners");
                defaultFilters = supportingData.optJSONObject("search_params");
                // The view is filled before the loader is hidden. On the error path these fields
                // stay null, which is why revert repopulates only when supportingData is set.
                populateView();
                hideLoader();
            },
            error -> {
                hideLoader();
                handleError(error.getErrorBody());
            }
        );
    }

    private void populateView() {
        // Cleared first so that a second call, from revert, starts the partner IDs from the new
        // filters instead of adding to the old ones.
        enabledPartners.clear();
        if (filters.has("partners")) {
            enabledPartners.addAll(Utils.<Integer>toGenericArrayList(filters.optJSONArray("partners")));
        }

        // Counts missing from the response show as "0".
        favoriteCount.setText(supportingData.optString("favorite", "0"));
        myTemplatesCount.setText(supportingData.optString("my_programs", "0"));
        myPracticeTemplatesCount.setText(supportingData.optString("practice", "0"));

        search_text.setText(filters.optString("search"));
        isFavorite.setChecked(filters.optBoolean("is_favorite", false));
        // With an empty filters object, both of these switches start on, while is_favorite starts
        // off.
        myTemplates.setChecked(filters.optBoolean("my_programs", true));
        myPracticeTemplates.setChecked(filters.optBoolean("my_practice_programs", true));

        // Old rows are dropped so that repeated calls do not stack duplicate partner rows.
        partnerContainer.removeAllViews();
        for (int i = 0; i < partnerOptions.length(); i++) {
            View view = getLayoutInflater().inflate(R.layout.search_preference_partner_list_item, null);

            Switch enabled = view.findViewById(R.id.enabled);
            TextView label = view.findViewById(R.id.label);
            TextView count = view.findViewById(R.id.count);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            JSONObject item = partnerOptions.optJSONObject(i);

            int partnerId = item.optInt("id");

            boolean isPartnerEnabled = enabledPartners.contains(partnerId);
            // The checked state is set before the listener is attached, so filling a row does not
            // add its ID to enabledPartners a second time.
            enabled.setChecked(isPartnerEnabled);

            label.setText(item.optString("name"));
            count.setText(item.optString("count", "0"));

            enabled.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    enabledPartners.add(partnerId);
                } else {
                    // The Integer cast makes remove drop the value rather than the element at
                    // index partnerId. For ID 7, the element 7 is removed, not the eighth entry.
                    enabledPartners.remove((Integer) partnerId);
                }
            });

            partnerContainer.addView(view);
        }

        JSONArray categories = supportingData.optJSONArray("category");
        processCounts(categories);
        // The spinner and the two multi-selects are filled from the response's lists. Their
        // current selections come from filters, with items keyed by "id" and labelled by "name".
        Utils.fillSpinner(this, category, categories, filters.opt("category"), "id", "name", false, "count");

        JSONArray sportsArray = supportingData.optJSONArray("sports");
        processCounts(sportsArray);
        Utils.fillMultiSelect(this, this, sports, sportsArray, filters.optJSONArray("sports"), "id", "name", false, "count");

        JSONArray sportsExerciseTypes = supportingData.optJSONArray("sports_exercise_type");
        processCounts(sportsExerciseTypes);
        Utils.fillMultiSelect(this, this, sports_exercise_type, sportsExerciseTypes, filters.optJSONArray("sports_exercise_type"), "id", "name", false, "count");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only results with request code 100 and RESULT_OK go to the Utils multi-selection
        // handler, together with the window's root view; everything else goes to the base
        // activity.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            View rootView = getWindow().getDecorView().getRootView();
            Utils.handleMultiSelectionActivityResult(rootView, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static void processCounts(JSONArray arr) {
    }

    @Override
    public void onValidationSucceeded() {}

    @Override
    public void onValidationFailed(List<ValidationError> errors) {}

    private void search() {
        JSONObject formData = form.toJSONObject();
        Utils.sanitizeParams(formData);
        // The partners array is put after sanitizeParams runs, so that call never sees it.
        Utils.silentlyPut(formData, "partners", new JSONArray(enabledPartners));

        Intent result = new Intent();
        // Sent back as a string under the same "filters" key that onCreate reads.
        result.putExtra("filters", formData.toString());
        setResult(RESULT_OK, result);
        finish();
    }

    private void revert() {
        // filters now refers to the same object as defaultFilters, or to an empty one before those
        // arrive. populateView then rebuilds every control from it; while the search params are
        // still on their way, their response's populateView does.
        filters = defaultFilters == null ? new JSONObject() : defaultFilters;
        if (supportingData != null) populateView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            search();
            return true;
        } else if (item.getItemId() == R.id.menu_revert) {
            revert();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Both menus go into the same Menu, with revert inflated before search.
        inflater.inflate(R.menu.menu_revert, menu);
        inflater.inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
