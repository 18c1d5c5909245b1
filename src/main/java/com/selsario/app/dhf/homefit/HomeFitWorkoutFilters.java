/*
 * Filter screen that edits the filters it is given and returns them. onCreate fills a checkbox,
 * four spinners and one generated checkbox per equipment from the "filter_params" extra. Done
 * calls apply, which reads the same views back into a new JSON object, sets it as the RESULT_OK
 * extra, and finishes. Leaving by back sets no result.
 */
package com.selsario.app.dhf.homefit;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The HomeFit workout filters (request 555 from HomeFitWorkouts): shows the "filter_params" extra
 * and returns RESULT_OK with "filters": show_favorites, move_meter, function, level and time (left
 * out when "Any" is chosen) and the chosen equipments.
 */
public class HomeFitWorkoutFilters extends BaseActivity {

    /**
     * SPINNER_KEYS and SPINNER_IDS are parallel: index i of one pairs with index i of the other,
     * so both arrays must keep the same order and length.
     */
    private static final String[] SPINNER_KEYS = {"move_meter", "function", "level", "time"};
    private static final int[] SPINNER_IDS = {R.id.move_meter, R.id.function, R.id.level, R.id.time};

    private CheckBox showFavorites;
    private List<String> equipments;
    private LinearLayout equipmentBoxes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fit_workout_filters);
        actionBar.setTitle("Workout Filters");
        JSONObject filters = Utils.toJSONObject(getIntent().getStringExtra("filter_params"));
        showFavorites = findViewById(R.id.show_favorites);
        showFavorites.setChecked(filters.optBoolean("show_favorites"));
        // The search starts at position 1 because position 0 is the "Any" entry. A missing key
        // gives "", which matches no item and leaves the spinner at its default.
        for (int i = 0; i < SPINNER_KEYS.length; i++) {
            Spinner spinner = findViewById(SPINNER_IDS[i]);
            for (int p = 1; p < spinner.getCount(); p++) {
                if (spinner.getItemAtPosition(p).equals(filters.optString(SPINNER_KEYS[i]))) spinner.setSelection(p);
            }
        }
        equipmentBoxes = findViewById(R.id.equipments);
        equipments = Arrays.asList(getResources().getStringArray(R.array.dhf_equipments));
        // The array is turned into its JSON text, or "null" when absent, and each equipment is
        // looked up with its quotes. For example, ["Mat"] contains "\"Mat\"" but not "\"Yoga
        // Mat\"".
        String chosen = String.valueOf(filters.optJSONArray("equipments"));
        for (String equipment : equipments) {
            CheckBox box = new CheckBox(this);
            box.setText(equipment);
            box.setChecked(chosen.contains("\"" + equipment + "\""));
            equipmentBoxes.addView(box);
        }
    }

    private void apply() {
        JSONObject filters = new JSONObject();
        // show_favorites is written only when checked, so an unchecked box leaves the key out.
        if (showFavorites.isChecked()) Utils.silentlyPut(filters, "show_favorites", true);
        for (int i = 0; i < SPINNER_KEYS.length; i++) {
            Spinner spinner = findViewById(SPINNER_IDS[i]);
            // Position 0, "Any", leaves the key out.
            if (spinner.getSelectedItemPosition() > 0) {
                Utils.silentlyPut(filters, SPINNER_KEYS[i], spinner.getSelectedItem().toString());
            }
        }
        JSONArray chosen = new JSONArray();
        // The generated boxes were appended after any children the layout already had, so they
        // start at this offset. For example, 1 existing child plus 5 equipments gives childCount 6
        // and first 1.
        int first = equipmentBoxes.getChildCount() - equipments.size();
        for (int i = 0; i < equipments.size(); i++) {
            if (((CheckBox) equipmentBoxes.getChildAt(first + i)).isChecked()) chosen.put(equipments.get(i));
        }
        // "equipments" is always written, as an empty array when none is checked.
        Utils.silentlyPut(filters, "equipments", chosen);
        Intent result = new Intent();
        result.putExtra("filters", filters.toString());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            apply();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
