// Part of the stand-in for the app's backend (see ../README.md): package "treatment_template" —
// game-plan and group templates, and the game plans and groups made from them.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;

import static com.selsario.stubserver.endpoints.ExerciseEndpoints.contains;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.practiceId;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.same;

/**
 * Collection "treatment_templates" (stubs/seed/treatment_template.json) {id, name, description,
 * treatment_template_type (1 game plan, 2 group), treatment_template_cycle (groups: 1 fixed dates,
 * 2 ongoing), published, active, practice_id, owner_id, workouts[program ids], habits[habit_template
 * ids], documents[content_document ids]}. A game plan made from one gets "workouts" and "habits"
 * with engagement_id and "engagement_documents" {engagement_id, health_document_id, is_published};
 * a group gets them with group_id (see GroupEndpoints).
 */
public class TreatmentTemplateEndpoints implements Endpoints {

    @Override
    public void register(Table table) {
        // treatment_template_list {treatment_state, treatment_type, show_partner_templates,
        // show_published}: the practice's templates of that type, and other practices' published
        // ones when partner templates are asked for.
        table.on("treatment_template_list", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject template : request.store.where("treatment_templates", "treatment_template_type", request.body.opt("treatment_type"))) {
                if (request.str("treatment_state").equals("active") && !template.optBoolean("active", true)) continue;
                boolean own = same(template.opt("practice_id"), practiceId(request));
                if (!own && !(request.body.optBoolean("show_partner_templates") && template.optBoolean("published"))) continue;
                JSONObject out = new JSONObject(template.toString());
                out.put("__treatment_template_cycle", template.optInt("treatment_template_cycle") == 2 ? "Ongoing" : "Fixed dates");
                list.put(out);
            }
            return Request.json("treatment_template_list", list);
        }).require("treatment_type");

        // treatment_template_workout_list {treatment_template_id}: workouts[{id, name, image_url}]
        table.on("treatment_template_workout_list", request -> {
            JSONArray workouts = new JSONArray();
            for (JSONObject program : items(request, template(request, "treatment_template_id"), "workouts", "programs")) {
                workouts.put(Request.json("id", program.get("id"), "name", program.optString("name"), "image_url", program.optString("image_url")));
            }
            return Request.json("workouts", workouts);
        }).require("treatment_template_id");

        // treatment_template_habit_list {id}: habits[{id, name}]
        table.on("treatment_template_habit_list", request -> {
            JSONArray habits = new JSONArray();
            for (JSONObject habit : items(request, template(request, "id"), "habits", "habit_templates")) {
                habits.put(HabitEndpoints.out(request.store, habit));
            }
            return Request.json("habits", habits);
        }).require("id");

        // treatment_template_health_document_list {treatment_template_id, document_type}: documents[]
        table.on("treatment_template_health_document_list", request -> {
            JSONArray documents = new JSONArray();
            for (JSONObject document : items(request, template(request, "treatment_template_id"), "documents", "content_documents")) {
                if (same(document.opt("document_type"), request.body.opt("document_type"))) documents.put(document);
            }
            return Request.json("documents", documents);
        }).require("treatment_template_id", "document_type");

        // create_engagement_from_treatment_template {workouts[{id, start_date}], habits[{id, start_date}],
        // nutrition[ids], guidance[ids], treatment_template_id, engagement_id}: answers {engagement}.
        table.on("create_engagement_from_treatment_template", request -> {
            JSONObject template = template(request, "treatment_template_id");
            if (template.optInt("treatment_template_type") != 1) throw new ApiException(400, "This is not a game plan template");
            JSONObject engagement = request.found("engagements", "engagement_id", "Engagement");
            apply(request, template, "engagement_id", engagement.get("id"), "engagement_documents", true);
            return Request.json("engagement", engagement);
        }).require("treatment_template_id", "engagement_id");

        // create_group_from_treatment_template {the same, without engagement_id}: a new group named
        // after the template. Answers {group}.
        table.on("create_group_from_treatment_template", request -> {
            JSONObject template = template(request, "treatment_template_id");
            if (template.optInt("treatment_template_type") != 2) throw new ApiException(400, "This is not a group template");
            check(request, template);
            JSONObject group = request.store.save("groups", Request.json("practice_id", practiceId(request), "owner_id", request.user.opt("id"),
                    "name", template.optString("name"), "description", template.optString("description"),
                    "group_treatment_cycle", template.optInt("treatment_template_cycle", 1), "active", true, "clients", new JSONArray(),
                    "logo_url", "", "goal_tracking_day", "", "payment_plan", JSONObject.NULL, "treatment_template_id", template.get("id")));
            apply(request, template, "group_id", group.get("id"), "group_documents", template.optInt("treatment_template_cycle", 1) == 1);
            return Request.json("group", GroupEndpoints.out(request.store, group));
        }).require("treatment_template_id");
    }

    /** Whether the practice may use the template: its own, or another's published one. */
    static boolean visible(Request request, JSONObject template) {
        return same(template.opt("practice_id"), practiceId(request)) || template.optBoolean("published");
    }

    private static JSONObject template(Request request, String field) {
        JSONObject template = request.found("treatment_templates", field, "Treatment template");
        if (!visible(request, template)) throw new ApiException(404, "Treatment template not found");
        return template;
    }

    /** The stored objects that template[key] names, from collection. */
    private static java.util.List<JSONObject> items(Request request, JSONObject template, String key, String collection) {
        java.util.List<JSONObject> items = new java.util.ArrayList<>();
        JSONArray ids = template.optJSONArray(key);
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject item = request.store.find(collection, ids.opt(i));
            if (item != null) items.add(item);
        }
        return items;
    }

    /** 400 unless something is picked, every pick is the template's, and no start date is past. */
    private static void check(Request request, JSONObject template) throws JSONException {
        int picked = 0;
        String[][] parts = {{"workouts", "workouts"}, {"habits", "habits"}, {"nutrition", "documents"}, {"guidance", "documents"}};
        for (String[] part : parts) {
            JSONArray rows = request.body.optJSONArray(part[0]);
            for (int i = 0; rows != null && i < rows.length(); i++, picked++) {
                JSONObject row = rows.optJSONObject(i);
                Object id = row == null ? rows.opt(i) : row.opt("id");
                if (!contains(template.optJSONArray(part[1]), id)) throw new ApiException(400, "Item " + id + " is not part of this template");
                if (row != null && !row.optString("start_date").isEmpty() && GroupEndpoints.date(row.optString("start_date")).isBefore(LocalDate.now())) {
                    throw new ApiException(400, "A start date cannot be in the past");
                }
            }
        }
        if (picked == 0) throw new ApiException(400, "Please select at least one treatment item");
    }

    /** Copies the picked workouts, habits and documents to the game plan or group. */
    private static void apply(Request request, JSONObject template, String target, Object targetId, String documents, boolean dated) throws JSONException {
        check(request, template);
        JSONArray workouts = request.body.optJSONArray("workouts");
        for (int i = 0; workouts != null && i < workouts.length(); i++) {
            JSONObject row = workouts.getJSONObject(i);
            JSONObject program = request.store.find("programs", row.opt("id"));
            if (program == null) continue;
            JSONObject workout = ProgramEndpoints.copyProgram(request, program, target, targetId, dated ? row.optString("start_date") : null);
            workout.put("is_publish", true);
        }
        JSONArray habits = request.body.optJSONArray("habits");
        for (int i = 0; habits != null && i < habits.length(); i++) {
            JSONObject row = habits.getJSONObject(i);
            JSONObject habit = request.store.find("habit_templates", row.opt("id"));
            if (habit != null) HabitEndpoints.copyTemplate(request.store, habit, target, targetId, dated ? row.optString("start_date") : null);
        }
        for (String key : new String[]{"nutrition", "guidance"}) {
            JSONArray ids = request.body.optJSONArray(key);
            for (int i = 0; ids != null && i < ids.length(); i++) {
                request.store.save(documents, Request.json(target, targetId, "health_document_id", ids.opt(i), "is_published", true));
            }
        }
    }
}
