/*
 * A screen that loads the user's program-template search preferences from the server, shows them
 * as switches, and saves them when the done menu item is tapped. getData fetches the stored
 * preferences and the list of partners, then populateView builds one switch per partner. Switch
 * listeners keep enabledPartners in step with the UI. postData writes the switch states back into
 * the same prefs object that was loaded and posts it, closing the screen on success.
 */
package com.selsario.app.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.exercise.ExerciseConstants;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateSearchPreference extends BaseActivity {

    @BindView(R.id.is_favorite)
    Switch isFavorite;
    @BindView(R.id.my_programs)
    Switch myPrograms;
    @BindView(R.id.my_practice_programs)
    Switch myPracticePrograms;
    @BindView(R.id.partner_container)
    LinearLayout partnerContainer;

    /**
     * The partner list from the server's supporting data; each entry is read for its "id" and
     * "name".
     */
    private JSONArray partnerOptions;
    /**
     * The loaded preference object, reused as the body when saving, so keys the screen does not
     * touch are sent back unchanged.
     */
    private JSONObject prefs;
    /**
     * Ids of partners whose switches are on, seeded from prefs and then changed by the switch
     * listeners.
     */
    private ArrayList<Integer> enabledPartners = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Template Search Preference");
        setContentView(R.layout.template_search_preference);
        ButterKnife.bind(this);

        // Views are bound before this call, because populateView writes to them once the response
        // arrives.
        getData();
    }

    private void populateView() {
        // A key missing from prefs leaves its switch on.
        isFavorite.setChecked(prefs.optBoolean("is_favorite", true));
        myPrograms.setChecked(prefs.optBoolean("my_programs", true));
        myPracticePrograms.setChecked(prefs.optBoolean("my_practice_programs", true));

        for (int i = 0; i < partnerOptions.length(); i++) {
            // Each partner gets its own inflated row, with no parent passed, before it is appended
            // to partnerContainer.
            View view = getLayoutInflater().inflate(R.layout.search_preference_partner_list_item, null);
            Switch enabled = ((Switch) view.findViewById(R.id.enabled));
            JSONObject partnerOption = partnerOptions.optJSONObject(i);
            final int partnerID = partnerOption.optInt("id");
            // The switch starts checked only if this id was among the partners stored in prefs.
            enabled.setChecked(enabledPartners.contains(partnerID));
            enabled.setText(partnerOption.optString("name"));
            enabled.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    enabledPartners.add(partnerID);
                } else {
                    // Boxing matters here: with partnerID 7, remove(7) would drop the element at
                    // index 7, while remove(Integer.valueOf(7)) drops the value 7. Only the first
                    // matching entry is removed.
                    enabledPartners.remove(Integer.valueOf(partnerID));
                }
            });
            partnerContainer.addView(view);
        }
    }   

    private void getData() {
        showLoader();
        JSONObject params = new JSONObject();
        // The request body carries only the flag "first" set to true.
        Utils.silentlyPut(params, "first", true);
        NetworkClient.post(this, com.selsario.app.program.Constants.getURL("program_search_params_get"), params, response -> {
            partnerOptions = response.optJSONObject("supporting_data").optJSONArray("partners");
            prefs = response.optJSONObject("supporting_data").optJSONObject("search_params");
            if(prefs.has("partners")) {
                // The stored partner ids are added before populateView runs, so the new switches
                // can show them as checked.
                enabledPartners.addAll(Utils.toGenericArrayList(prefs.optJSONArray("partners")));
            }
            populateView();
            // The loader is hidden only after the views are filled.
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    private void postData() {
        JSONObject data = new JSONObject();
        // These writes change prefs in place rather than a copy, so the object held by the
        // activity also reflects the saved state.
        Utils.silentlyPut(prefs, "is_favorite", isFavorite.isChecked());
        Utils.silentlyPut(prefs, "my_programs", myPrograms.isChecked());
        Utils.silentlyPut(prefs, "my_practice_programs", myPracticePrograms.isChecked());
        // The current list of enabled ids replaces any stored "partners" array.
        Utils.silentlyPut(prefs, "partners", new JSONArray(enabledPartners));
        // The server gets the preferences nested under "program_search_preferences", not at the
        // top level.
        Utils.silentlyPut(data, "program_search_preferences", prefs);
        NetworkClient.post(this, ExerciseConstants.getURL("exercise_save_search_preference"), data, response -> {
            showToast("Saved successfully");
            // The screen closes only after a successful save; on an error it stays open.
            finish();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                postData();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }
}
