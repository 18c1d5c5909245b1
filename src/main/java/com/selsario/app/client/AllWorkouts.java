/*
 * Hosts AllWorkoutsFragment in its wrapped, all-workouts mode and defines the adapter and view
 * holder the fragment uses for workout rows. Each row shows the item's name and its image_url
 * thumbnail. A tap on the row is forwarded to handleAction with the action "item_on_click", the
 * item and its position, so the response is up to whoever overrides handleAction.
 */
package com.selsario.app.client;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.utils.GenericFlatListAdapter;

import java.util.List;

import org.json.JSONObject;

public class AllWorkouts extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("All Workouts");
        setContentView(R.layout.fragment_holder_plain_activity);
        // replace puts the fragment into fragment_container, which the plain holder layout must
        // provide.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, AllWorkoutsFragment.newInstance(true))
                .commit();
    }

    public static class WorkoutListAdapter extends GenericFlatListAdapter<WorkoutViewHolder> {
        public WorkoutListAdapter(Context context, List<JSONObject> items) {
            super(context, R.layout.client_all_workouts_list_item, items);
        }

        @Override
        public WorkoutViewHolder getViewHolder(View inflated, int position) {
            WorkoutViewHolder workoutViewHolder = new WorkoutViewHolder();
            workoutViewHolder.name = inflated.findViewById(R.id.name);
            workoutViewHolder.thumbnail = inflated.findViewById(R.id.thumbnail);
            workoutViewHolder.container = inflated.findViewById(R.id.container);
            return workoutViewHolder;
        }

        @Override
        public void populateViewHolder(WorkoutViewHolder holder, JSONObject item, int position) {
            holder.name.setText(item.optString("name"));
            holder.thumbnail.setImageUrl(item.optString("image_url"));
            holder.container.setOnClickListener((v) -> handleAction("item_on_click", item, position));
        }
    }

    public static class WorkoutViewHolder {
        View container;
        TextView name;
        ANImageView thumbnail;
    }
}
