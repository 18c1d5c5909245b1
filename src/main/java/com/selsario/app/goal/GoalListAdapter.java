/*
 * Goal-template list adapter built on GenericListAdapter. It creates view holders from
 * goal_list_item, fills in each goal's name, practice name and publish status, and offers swipe
 * buttons according to ownership. onSwipeButtonClicked is left abstract, so the hosting screen
 * decides what each action does.
 */
package com.selsario.app.goal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.utils.GenericListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public abstract class GoalListAdapter extends GenericListAdapter<GoalListAdapter.GoalViewHolder> {

    /**
     * The caller's own list of ids for goals the user has hidden; since the reference is kept,
     * refilling that list changes the statuses shown here.
     */
    private final ArrayList<Integer> hiddenGoals;

    public GoalListAdapter(Context context, ArrayList<JSONObject> data, ArrayList<Integer> hiddenGoals) {
        super(context, R.layout.goal_list_item, data);
        this.hiddenGoals = hiddenGoals;
    }

    @Override
    public List<SwipeButton> getSwipeButtons(JSONObject object) {
        // Owners get delete and edit, others get hide and view; the action strings must match the
        // cases handled by the screen.
        boolean owner = object.optBoolean("is_owner");
        return owner ? Arrays.asList(
                new SwipeButton("delete", "{md-delete}", R.color.red),
                new SwipeButton("edit", "{md-create}", R.color.colorPrimaryDark)
        ) : Arrays.asList(
            new SwipeButton("hide", "{md-remove-red-eye}", R.color.red),
            new SwipeButton("view", "{md-pageview}", R.color.colorPrimaryDark)
        );
    }

    @Override
    public GoalViewHolder getViewHolder(View view) {
        GoalViewHolder viewHolder = new GoalViewHolder();

        viewHolder.name = view.findViewById(R.id.goal_name);
        viewHolder.practice = view.findViewById(R.id.goal_practice_name);
        viewHolder.publishStatus = view.findViewById(R.id.goal_publish_status);

        return viewHolder;
    }

    @Override
    public void populateViewHolder(GoalViewHolder holder, JSONObject data) {
        holder.name.setText(data.optString("text"));
        holder.practice.setText(data.optJSONObject("practice").optString("name"));
        // Example: an owner's goal with is_publish false shows "Hidden"; a goal someone else owns
        // shows "Hidden" only when its id is in hiddenGoals, otherwise "Published".
        holder.publishStatus.setText(data.optBoolean("is_owner") ? (data.optBoolean("is_publish") ? "Published" : "Hidden") : (hiddenGoals.contains(data.optInt("id")) ? "Hidden" : "Published"));
    }

    @Override
    public abstract void onSwipeButtonClicked(String action, JSONObject object);

    public static class GoalViewHolder {
        TextView name, practice, publishStatus;
    }
}
