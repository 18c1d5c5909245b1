/*
 * Shows the content library as a grid of ten tiles and launches the list screen for the tapped
 * kind of content. onCreate inflates a GridView into the base activity's stub, fillData builds the
 * title and icon items drawn by GridAdapter, and onItemClick switches on the tapped item's title.
 * Several tiles open a shared screen and tell it what to show through an extra: DocumentList
 * receives document_type, and ProgramList receives program_type.
 */
package com.selsario.app.practitioner;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.document.DocumentList;
import com.selsario.app.eform.EFormList;
import com.selsario.app.exercise.CueList;
import com.selsario.app.exercise.ExerciseList;
import com.selsario.app.goal.GoalTemplates;
import com.selsario.app.habit.HabitTemplateList;
import com.selsario.app.practice.WrapperVideoList;
import com.selsario.app.program.ProgramList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentLibraryList extends PractitionerBaseActivity implements AdapterView.OnItemClickListener {

    GridView gridView;
    /**
     * Filled by fillData before the adapter is made; a grid position indexes straight into it.
     */
    ArrayList<JSONObject> contentList = null;
    GridAdapter adapter;

    @Override
    protected void onCreate(Bundle b) {

        super.onCreate(b);

        ViewStub stub = findViewById(R.id.role_base_content);
        stub.setLayoutResource(R.layout.activity_grid);

        // The root of activity_grid replaces the stub here and must be a GridView for this cast to
        // succeed.
        gridView = (GridView)stub.inflate();

        ButterKnife.bind(this);

        // The adapter below keeps this list, so it must exist first.
        fillData();

        adapter = new GridAdapter(this, 0, contentList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        getSupportActionBar().setTitle("Content Library");
    }

    private void fillData() {

        contentList = new ArrayList<>();
        try {
            // Each entry stores the drawable's resource id as a JSON number under icon;
            // GridAdapter reads it back with optInt and loads that drawable.
            contentList.add(new JSONObject("{'title':'Goal Templates','icon':"+R.drawable.ic_goal+"}"));
            contentList.add(new JSONObject("{'title':'Intake Forms','icon':"+R.drawable.ic_intake+"}"));
            contentList.add(new JSONObject("{'title':'Exercises','icon':"+R.drawable.ic_exercise+"}"));
            contentList.add(new JSONObject("{'title':'Workout Templates','icon':"+R.drawable.ic_workout_template+"}"));
            contentList.add(new JSONObject("{'title':'Habit Templates','icon':"+R.drawable.ic_habit+"}"));
            contentList.add(new JSONObject("{'title':'Cues','icon':"+R.drawable.ic_cue+"}"));
            // This tile opens WrapperVideoList in onItemClick, even though its title differs from
            // that class name.
            contentList.add(new JSONObject("{'title':'Workout Intro Videos','icon':"+R.drawable.ic_video_frame+"}"));
            contentList.add(new JSONObject("{'title':'Nutrition','icon':"+R.drawable.ic_nutrition+"}"));
            contentList.add(new JSONObject("{'title':'Guidance','icon':"+R.drawable.ic_engagement+"}"));
            contentList.add(new JSONObject("{'title':'QuickStarts','icon':"+R.drawable.ic_quickstart+"}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The switch compares this exact string with the titles from fillData; a missing key gives
        // an empty string and goes to default.
        String title = contentList.get(position).optString("title");

        switch (title) {
            case "Exercises":
                startActivity(new Intent(this, ExerciseList.class));
                break;
            case "Goal Templates":
                startActivity(new Intent(this, GoalTemplates.class));
                break;
            case "Workout Intro Videos":
                startActivity(new Intent(this, WrapperVideoList.class));
                break;
            case "Intake Forms":
                startActivity(new Intent(this, EFormList.class));
                break;
            // Nutrition and Guidance share one branch and differ only in the document_type extra.
            case "Nutrition":
            case "Guidance":
                // The intent declared here stays in scope for the rest of the switch block, so the
                // later cases assign it again instead of declaring it a second time.
                Intent intent = new Intent(this, DocumentList.class);
                // Nutrition sends 1 and Guidance sends 2.
                intent.putExtra("document_type", title.equals("Nutrition")? 1 : 2);
                startActivity(intent);
                break;
            case "Workout Templates":
                intent = new Intent(this, ProgramList.class);
                // Workout Templates and QuickStarts open the same ProgramList, with program_type 0
                // for templates and 1 for quickstarts.
                intent.putExtra("program_type", 0);
                startActivity(intent);
                break;
            case "QuickStarts":
                intent = new Intent(this, ProgramList.class);
                intent.putExtra("program_type", 1);
                startActivity(intent);
                break;
            case "Cues":
                startActivity(new Intent(this, CueList.class));
                break;
            case "Habit Templates":
                startActivity(new Intent(this, HabitTemplateList.class));
                break;
            default:
                // Each of the ten titles in fillData has a case, so only a title added without a
                // matching case reaches this dialog.
                new AlertDialog.Builder(this).setMessage("To be done").show();
        }
    }
}
