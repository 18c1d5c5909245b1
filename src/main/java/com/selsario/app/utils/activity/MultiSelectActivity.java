package com.selsario.app.utils.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.utils.JsonObjectMultiSelectListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A checkbox list of the "options" extra (a JSON array of objects), labelled by "labelKey". The
 * options whose "valueKey" value is among those of the "selected" extra start checked. With
 * "selectionDisabled" the list only shows them.
 *
 * Done returns RESULT_OK with "selected", the checked options as a JSON array string, and echoes
 * "identifier" and "target_view_id" when they were given.
 */
public class MultiSelectActivity extends BaseActivity {

    private JsonObjectMultiSelectListAdapter adapter;
    private boolean selectionDisabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_select_activity);
        setTitle(getIntent().getStringExtra("title"));
        selectionDisabled = getIntent().getBooleanExtra("selectionDisabled", false);

        String valueKey = getIntent().getStringExtra("valueKey");
        HashSet<String> selectedValues = new HashSet<>();
        if (getIntent().hasExtra("selected")) {
            for (JSONObject selected : Utils.toArrayList(Utils.toJSONArray(getIntent().getStringExtra("selected")))) {
                selectedValues.add(selected.optString(valueKey));
            }
        }
        ArrayList<JSONObject> options = Utils.toArrayList(Utils.toJSONArray(getIntent().getStringExtra("options")));
        for (JSONObject option : options) {
            Utils.silentlyPut(option, "selected", selectedValues.contains(option.optString(valueKey)));
        }

        adapter = new JsonObjectMultiSelectListAdapter(this, options, getIntent().getStringExtra("labelKey"), selectionDisabled);
        ListView list = findViewById(R.id.multi_select_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (!selectionDisabled) ((CheckBox) view.findViewById(R.id.checkbox)).toggle();
        });
    }

    private void onDonePressed() {
        JSONArray selected = new JSONArray();
        for (JSONObject option : adapter.getAllItems()) {
            if (option.optBoolean("selected")) {
                // The check mark is this screen's own; the caller gets the option as it sent it.
                JSONObject copy = Utils.toJSONObject(option.toString());
                copy.remove("selected");
                selected.put(copy);
            }
        }
        Intent result = new Intent();
        result.putExtra("selected", selected.toString());
        if (getIntent().hasExtra("identifier")) {
            result.putExtra("identifier", getIntent().getStringExtra("identifier"));
        }
        if (getIntent().hasExtra("target_view_id")) {
            result.putExtra("target_view_id", getIntent().getIntExtra("target_view_id", -1));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!selectionDisabled) {
            getMenuInflater().inflate(R.menu.menu_done, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            onDonePressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
