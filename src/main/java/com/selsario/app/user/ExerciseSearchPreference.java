/*
 * Loads the user's exercise search preferences and the available partners from the server, shows
 * them as switches, and posts the edited preferences back when done is tapped. getData fills
 * partnerOptions, prefs and enabledPartners. populateView then sets the three fixed switches and
 * inflates one switch per partner, whose toggles add or remove that partner's id in
 * enabledPartners. postData writes the switch states and the partner list back into the same prefs
 * object and sends it wrapped under "exercise_search_preferences".
 */
package com.selsario.app.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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

public class ExerciseSearchPreference extends BaseActivity {
    @BindView(R.id.is_favorite) Switch isFavorite;
    @BindView(R.id.my_exercises) Switch myExercises;
    @BindView(R.id.my_practice_exercises) Switch myPracticeExercises;
    @BindView(R.id.partner_container) LinearLayout partnerContainer;
    private JSONArray partnerOptions;
    private JSONObject prefs;
    /**
     * Ids of the partners currently switched on. It starts from the saved "partners" list and is
     * then edited by each partner switch's listener.
     */
    private ArrayList<Integer> enabledPartners = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Exercise Search Preference");
        setContentView(R.layout.exercise_search_preference);
        ButterKnife.bind(this);
        getData();
    }

    private void populateView() {
        // A missing key defaults to true, so with nothing saved all three fixed switches start on.
        isFavorite.setChecked(prefs.optBoolean("is_favorite", true));
        myExercises.setChecked(prefs.optBoolean("my_exercises", true));
        myPracticeExercises.setChecked(prefs.optBoolean("my_practice_exercises", true));
        for (int i = 0; i < partnerOptions.length(); i++) {
            View v = getLayoutInflater().inflate(R.layout.search_preference_partner_list_item, null);
            Switch enabled = v.findViewById(R.id.enabled);
            JSONObject option = partnerOptions.optJSONObject(i);
            int id = option.optInt("id");
            // The checked state is set before the listener is attached, so this initial setChecked
            // does not add the id a second time.
            enabled.setChecked(enabledPartners.contains(id));
            enabled.setText(option.optString("name"));
            enabled.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (isChecked) {
                    enabledPartners.add(id);
                } else {
                    // The cast selects remove(Object), which deletes the id value. remove(int)
                    // would treat the id as an index; for example, id 7 in a two-item list would
                    // be out of range.
                    enabledPartners.remove((Integer) id);
                }
            });
            partnerContainer.addView(v);
        }
    }

    private void getData() {
        showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "first", true);
        NetworkClient.post(this, ExerciseConstants.getURL("exercise_search_params_get"), params, response -> {
            partnerOptions = response.optJSONObject("supporting_data").optJSONArray("partners");
            prefs = response.optJSONObject("supporting_data").optJSONObject("search_params");
            // Partners are merged only when the key is present; without it enabledPartners stays
            // empty and every partner switch starts off.
            if (prefs.has("partners")) {
                enabledPartners.addAll(Utils.toGenericArrayList(prefs.optJSONArray("partners")));
            }
            // populateView runs only after partnerOptions, prefs and enabledPartners are set,
            // because it reads all three.
            populateView();
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });

    }

    private void postData() {
        JSONObject params = new JSONObject();
        // Edits are written into the fetched prefs object, so any other keys the server sent are
        // posted back as they were.
        Utils.silentlyPut(prefs, "is_favorite", isFavorite.isChecked());
        Utils.silentlyPut(prefs, "my_exercises", myExercises.isChecked());
        Utils.silentlyPut(prefs, "my_practice_exercises", myPracticeExercises.isChecked());
        // A new JSONArray built from the current enabledPartners replaces the saved partner list.
        Utils.silentlyPut(prefs, "partners", new JSONArray(enabledPartners));
        Utils.silentlyPut(params, "exercise_search_preferences", prefs);
        NetworkClient.post(this, ExerciseConstants.getURL("exercise_save_search_preference"), params, response -> {
            showToast("Saved successfully");
            finish();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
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
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_done, menu);
        return true;
    }
}
