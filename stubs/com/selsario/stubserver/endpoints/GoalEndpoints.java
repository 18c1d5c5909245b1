// Part of the stand-in for the app's backend (see ../README.md): package "goal" — goal templates
// with their metric rows, and which of them each user hides.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import static com.selsario.stubserver.endpoints.ExerciseEndpoints.isOwner;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.practiceId;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.practiceRef;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.same;

/**
 * Collections: "goals" {id, text, is_publish, goal_tracking[{track_question, track_unit{id,
 * unit_name} (posted as the chosen unit object or its id)}], practice_id, owner_id}; "hidden_goals" {user_id, goal_id}; "goal_tracking_units"
 * {id, unit_name} (stubs/seed/goal.json).
 */
public class GoalEndpoints implements Endpoints {

    @Override
    public void register(Table table) {
        // goal_list {fetch_type: "manage" | "practitioner_assign" | "client_selection", practice_id}:
        // manage lists the practice's own goals and others' published ones, with the ids the user
        // hides; the other two list the published (or own) goals the user does not hide.
        table.on("goal_list", request -> {
            String fetchType = request.str("fetch_type");
            JSONArray hidden = new JSONArray();
            for (JSONObject entry : request.store.where("hidden_goals", "user_id", request.user.opt("id"))) hidden.put(entry.opt("goal_id"));
            JSONArray goals = new JSONArray();
            for (JSONObject goal : request.store.where("goals", "practice_id", practiceId(request))) {
                boolean owner = isOwner(request, goal);
                if (!owner && !goal.optBoolean("is_publish")) continue;
                if (!fetchType.equals("manage") && (ExerciseEndpoints.contains(hidden, goal.opt("id")) || !goal.optBoolean("is_publish") && !fetchType.equals("practitioner_assign"))) continue;
                goals.put(goalOut(request, goal));
            }
            return Request.json("goal_list", goals, "hidden_goals", hidden);
        }).require("fetch_type");

        // goal_get {goal_id | ""}: the goal (a blank one for ""), with the unit options.
        table.on("goal_get", request -> Request.json(
                "goal", request.missing("goal_id") ? Request.json("text", "", "is_publish", false, "goal_tracking", new JSONArray())
                        : goalOut(request, request.found("goals", "goal_id", "Goal")),
                "goal_tracking_unit", new JSONArray(request.store.all("goal_tracking_units"))));

        // goal_tracking_unit_list {}: the unit options.
        table.on("goal_tracking_unit_list", request -> Request.json("goal_tracking_unit_list", new JSONArray(request.store.all("goal_tracking_units"))));

        // goal_post {id?, text, is_publish, goal_tracking[{track_question, track_unit}]}: every row needs a question and a known
        // unit. New goals belong to the user's practice; only the owner edits one. Answers {goal}.
        table.on("goal_post", request -> {
            JSONArray tracking = request.body.optJSONArray("goal_tracking");
            if (tracking == null || tracking.length() == 0) throw new ApiException(400, "Add at least one goal metric");
            for (int i = 0; i < tracking.length(); i++) {
                JSONObject row = tracking.optJSONObject(i);
                Object unit = row == null ? null : ExerciseEndpoints.idOf(row.opt("track_unit"));
                if (row == null || row.optString("track_question").trim().isEmpty()
                        || request.store.find("goal_tracking_units", unit) == null) {
                    throw new ApiException(400, "Goal metric " + (i + 1) + " needs a question and a unit");
                }
                // kept as the unit object, as a game plan's goal keeps it
                row.put("track_unit", request.store.find("goal_tracking_units", unit));
            }
            JSONObject goal;
            if (request.missing("id")) {
                goal = Request.json("practice_id", practiceId(request), "owner_id", request.user.opt("id"));
            } else {
                goal = request.found("goals", "id", "Goal");
                if (!isOwner(request, goal)) throw new ApiException(403, "Only the owner can edit this goal");
            }
            JSONObject fields = Request.without(request.body, Table.META);
            for (String key : new String[]{"id", "practice", "practice_id", "owner_id", "is_owner"}) fields.remove(key);
            Request.putAll(goal, fields);
            if (!goal.has("id")) request.store.save("goals", goal);
            return Request.json("goal", goalOut(request, goal));
        }).require("text");

        // goal_delete {id}: the owner deletes a goal.
        table.on("goal_delete", request -> {
            JSONObject goal = request.found("goals", "id", "Goal");
            if (!isOwner(request, goal)) throw new ApiException(403, "Only the owner can delete this goal");
            request.store.remove("goals", goal.get("id"));
            return Request.json("message", "Deleted");
        }).require("id");

        // goal_change_visibility_status {goal_id, visibility: "show" | "hide"}: per user.
        table.on("goal_change_visibility_status", request -> {
            JSONObject goal = request.found("goals", "goal_id", "Goal");
            for (JSONObject entry : request.store.where("hidden_goals", "user_id", request.user.opt("id"))) {
                if (same(entry.opt("goal_id"), goal.opt("id"))) request.store.remove("hidden_goals", entry.opt("id"));
            }
            if (request.str("visibility").equals("hide")) {
                request.store.save("hidden_goals", Request.json("user_id", request.user.opt("id"), "goal_id", goal.opt("id")));
            }
            return Request.json("message", "Updated");
        }).require("goal_id", "visibility");
    }

    private static JSONObject goalOut(Request request, JSONObject goal) throws JSONException {
        JSONObject out = new JSONObject(goal.toString());
        out.put("practice", practiceRef(request.store, goal.opt("practice_id")));
        out.put("is_owner", isOwner(request, goal));
        return out;
    }
}
