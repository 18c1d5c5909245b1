/*
 * Shows a grid of three admin shortcuts and opens the matching practice screen when one is tapped.
 * onCreate inflates a GridView into the base activity's stub, fillData builds the JSON items that
 * GridAdapter draws, and onItemClick maps the tapped item back to an activity by its title text,
 * so the titles written in fillData and the switch cases must match exactly.
 */
package com.selsario.app.practitioner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.practice.LocationList;
import com.selsario.app.practice.PractitionerList;
import com.selsario.app.practice.RecommendSelsaRio;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Admin extends PractitionerBaseActivity implements AdapterView.OnItemClickListener {

    GridView gridView;
    /**
     * Shared by the adapter and onItemClick, so a grid position is also an index into this list.
     */
    ArrayList<JSONObject> contentList = null;
    GridAdapter adapter;

    @Override
    protected void onCreate(Bundle b) {

        super.onCreate(b);

        ViewStub stub = findViewById(R.id.role_base_content);
        stub.setLayoutResource(R.layout.activity_grid);

        // inflate replaces the stub with the root of activity_grid, so that layout's root must be
        // a GridView or this cast throws.
        gridView = (GridView)stub.inflate();

        ButterKnife.bind(this);


        // Has to run before the adapter is built, because the adapter is handed this list instead
        // of filling its own.
        fillData();

        adapter = new GridAdapter(this, 0, contentList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        getSupportActionBar().setTitle("Admin");
    }

    private void fillData() {

        contentList = new ArrayList<>();
        try {
            // org.json accepts the single-quoted text, and the icon is the drawable's resource id
            // written as a bare number, which GridAdapter reads back with optInt.
            contentList.add(new JSONObject("{'title':'Locations','icon':"+R.drawable.ic_location+"}"));
            contentList.add(new JSONObject("{'title':'Practitioners','icon':"+R.drawable.ic_practitioner+"}"));
            contentList.add(new JSONObject("{'title':'Recommend SelsaRio','icon':"+R.drawable.ic_practice+"}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String title = contentList.get(position).optString("title");

        switch (title) {
            case "Locations":
                startActivity(new Intent(this, LocationList.class));
                break;
            case "Practitioners":
                startActivity(new Intent(this, PractitionerList.class));
                break;
            case "Recommend SelsaRio":
                startActivity(new Intent(this, RecommendSelsaRio.class));
                break;
            default:
                // Reached only for a title with no case here; all three titles from fillData
                // currently have one.
                showToast("TO BE DONE");
        }
    }
}
