/*
 * Shows the practice branding tools as a grid of eight tiles and opens the matching editor screen
 * for a tapped tile. onCreate puts a GridView into the base activity's stub, and fillData fills
 * contentList with title and icon JSON objects that GridAdapter renders. onItemClick then looks up
 * the tapped object's title and switches on it, so any rename has to be made both in fillData and
 * in the matching case, or the tap falls through to the toast.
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
import com.selsario.app.message.EmailTemplates;
import com.selsario.app.news.EditableNewsList;
import com.selsario.app.practice.ConditionsTreated;
import com.selsario.app.practice.EngagingVideos;
import com.selsario.app.practice.PracticeDescription;
import com.selsario.app.practice.PracticeDetails;
import com.selsario.app.practice.ServicesOffered;
import com.selsario.app.practice.WelcomeVideo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandingTools extends PractitionerBaseActivity implements AdapterView.OnItemClickListener {

    GridView gridView;
    /**
     * Stays null until fillData runs, and the grid positions match the indices of this list.
     */
    ArrayList<JSONObject> contentList = null;
    GridAdapter adapter;

    @Override
    protected void onCreate(Bundle b) {

        super.onCreate(b);

        ViewStub stub = findViewById(R.id.role_base_content);
        stub.setLayoutResource(R.layout.activity_grid);

        // The stub must still be in the layout at this point; after inflate it is gone and the
        // GridView takes its place.
        gridView = (GridView)stub.inflate();

        ButterKnife.bind(this);


        // Runs before the GridAdapter is created, because the adapter uses this same list
        // instance.
        fillData();

        adapter = new GridAdapter(this, 0, contentList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        getSupportActionBar().setTitle("Branding Tools");
    }

    private void fillData() {

        contentList = new ArrayList<>();
        try {
            // The order of these adds sets the tile order in the grid; if parsing failed partway,
            // the catch would leave only the earlier tiles in the list.
            contentList.add(new JSONObject("{'title':'News for my users','icon':"+R.drawable.ic_news+"}"));
            contentList.add(new JSONObject("{'title':'Details','icon':"+R.drawable.ic_details+"}"));
            contentList.add(new JSONObject("{'title':'Description','icon':"+R.drawable.ic_description+"}"));
            // Uses the same ic_video_frame drawable as the Workout Intro Videos tile in the
            // content library grid.
            contentList.add(new JSONObject("{'title':'Welcome Video','icon':"+R.drawable.ic_video_frame+"}"));
            contentList.add(new JSONObject("{'title':'Email Templates','icon':"+R.drawable.ic_email_template+"}"));
            contentList.add(new JSONObject("{'title':'Services Offered','icon':"+R.drawable.ic_services+"}"));
            contentList.add(new JSONObject("{'title':'Conditions Treated','icon':"+R.drawable.ic_conditions_treated+"}"));
            contentList.add(new JSONObject("{'title':'Engaging Videos','icon':"+R.drawable.ic_engaging_videos+"}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // optString returns an empty string when the key is missing, and that value reaches the
        // default branch.
        String title = contentList.get(position).optString("title");

        // Each of the eight titles added in fillData has its own case, so the order of these cases
        // does not matter.
        switch (title) {
            case "News for my users":
                startActivity(new Intent(this, EditableNewsList.class));
                break;
            case "Details":
                startActivity(new Intent(this, PracticeDetails.class));
                break;
            case "Description":
                startActivity(new Intent(this, PracticeDescription.class));
                break;
            case "Email Templates":
                startActivity(new Intent(this, EmailTemplates.class));
                break;
            case "Services Offered":
                startActivity(new Intent(this, ServicesOffered.class));
                break;
            case "Conditions Treated":
                startActivity(new Intent(this, ConditionsTreated.class));
                break;
            case "Engaging Videos":
                startActivity(new Intent(this, EngagingVideos.class));
                break;
            case "Welcome Video":
                startActivity(new Intent(this, WelcomeVideo.class));
                break;
            default:
                // Runs only for a title that has no case above.
                showToast("TO BE DONE");
        }
    }
}
