/*
 * Shows one workout's progressions, each with a horizontal strip of exercises and buttons to play
 * it normally or as a slide show. onCreate reads the workout id from the intent and requests the
 * workout. populateView sets the screen title and fills the list with a ProgressionListAdapter.
 * Its handleAction override passes the tapped progression and button key to playWorkout, which
 * opens ProgressionPlay with tracking disabled.
 */
package com.selsario.app.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.client.ProgressionPlay;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.program.edit.ProgramBuild;
import com.selsario.app.utils.GenericFlatListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class WorkoutView extends BaseActivity {

    @BindView(R.id.list) ListView list;

    private JSONObject workout;

    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.client_workout_view);

        ButterKnife.bind(this);

        // -1 is used when the intent carries no id and is sent to the server as is.
        id = getIntent().getIntExtra("id", -1);

        initializeView();
        getData();
    }

    private void initializeView() {

    }

    private void populateView() {
        setTitle(workout.optString("name"));

        // The row adapter reports which button was tapped through the action key. Only slide_show
        // selects slide show mode; any other key plays normally.
        ProgressionListAdapter programsListAdapter = new ProgressionListAdapter(this, Utils.toArrayList(workout.optJSONArray("progressions"))) {
            @Override
            public void handleAction(String key, JSONObject value, int pos) {
                playWorkout(value, key.equals("slide_show"));
            }
        };

        list.setAdapter(programsListAdapter);
    }

    private void getData() {
        JSONObject url = new JSONObject();
        Utils.silentlyPut(url, "id", id);

        // The qualified name picks the program package's Constants rather than the class that
        // plain Constants resolves to here.
        NetworkClient.post(this, com.selsario.app.program.Constants.getURL("workout_get"), url,  res -> {
            workout = res.optJSONObject("workout");

            populateView();

            hideLoader();

        }, e -> {
            hideLoader();
            handleError(e.getErrorBody());
        });
    }

    private void playWorkout(JSONObject progression, boolean isSlideShow) {
        Intent intent = new Intent(this, ProgressionPlay.class);
        // The progression is passed as a JSON string.
        intent.putExtra("progression", progression.toString());
        intent.putExtra("disable_tracking", true);
        // 2 plays the progression as a slide show, 0 plays it normally
        intent.putExtra("mode", isSlideShow ? 2 : 0);
        startActivity(intent);
    }

    public static class ProgressionListAdapter extends GenericFlatListAdapter<ProgressionViewHolder> {

        /**
         * Kept because the exercise strip's layout manager and adapter both need a Context when a
         * row is populated.
         */
        private final Context context;

        public ProgressionListAdapter(Context context, ArrayList<JSONObject> objects) {
            super(context, R.layout.client_workout_view_progression_list_item, objects);
            this.context = context;
        }

        @Override
        public ProgressionViewHolder getViewHolder(View v, int pos) {
            ProgressionViewHolder holder = new ProgressionViewHolder();

            holder.name = v.findViewById(R.id.name);
            holder.play = v.findViewById(R.id.play);
            holder.slideShow = v.findViewById(R.id.slide_show);
            holder.exercises = v.findViewById(R.id.exercises_list);

            return holder;
        }

        @Override
        public void populateViewHolder(ProgressionViewHolder holder, JSONObject entry, int pos) {
            holder.name.setText(entry.optString("name"));

            // A fresh horizontal layout manager and adapter are set on each populate, so a reused
            // row view shows this entry's exercises.
            holder.exercises.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.exercises.setAdapter(new ProgramBuild.ExerciseListAdapter(context,
                    Utils.toArrayList(entry.optJSONArray("exercises"))));

            // The play and slide_show keys tell the handleAction override which mode to use.
            holder.play.setOnClickListener(v -> {
                handleAction("play", entry, pos);
            });

            holder.slideShow.setOnClickListener(v -> {
                handleAction("slide_show", entry, pos);
            });
        }

    }

    /**
     * Holds the views of one progression row.
     */
    public static class ProgressionViewHolder {
        TextView name;
        View play;
        View slideShow;
        RecyclerView exercises;
    }

}
