// Part of the stand-in for the app's backend (see ../README.md): package "group" — a practice's
// groups: their goal, workouts, habits, documents, members and payment plan.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Store;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.selsario.stubserver.endpoints.ExerciseEndpoints.contains;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.idOf;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.practiceId;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.same;

/**
 * Collections: "groups" {id, practice_id, owner_id, name, description, logo_url,
 * group_treatment_cycle (1 fixed dates, 2 ongoing), active, clients[user ids], goal_tracking_day
 * ("monday".."sunday"), payment_plan (a payment_plans id or null)}; "group_goals" {id, group_id, text,
 * goal_questions[{question, metric_unit{id, unit_name}}]}; "group_client_treatments" {group_id,
 * client_id, workouts[{id, start_date}], habits[{id, start_date}], treatment_started_date};
 * "group_documents" {group_id, health_document_id, is_published}; "group_goal_targets" {group_id,
 * client_id, question_index, initial_value, target_value} and "group_goal_tracking" {group_id,
 * client_id, question_index, tracking_date, current_value}, written by the group's clients. A group's
 * workouts are "workouts" with group_id (ProgramEndpoints), its habits "habits" with group_id
 * (HabitEndpoints). Dates are yyyy-MM-dd.
 */
public class GroupEndpoints implements Endpoints {

    private static final String[] CYCLES = {"Fixed dates", "Ongoing"};
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    static final String FREE_PLAN_COLOR = "#8B572A";

    @Override
    public void register(Table table) {
        // group_filter_list {}: the status and type options, and the practice's consultants.
        table.on("group_filter_list", request -> {
            JSONArray consultants = new JSONArray();
            for (JSONObject role : request.store.where("roles", "practice_id", practiceId(request))) {
                JSONObject user = request.store.find("users", role.opt("user_id"));
                if (role.optBoolean("is_consultant") && user != null) consultants.put(option(user.get("id"), user.optString("name")));
            }
            JSONArray types = new JSONArray().put(option("-1", "All"));
            for (int i = 0; i < CYCLES.length; i++) types.put(option(String.valueOf(i + 1), CYCLES[i]));
            return Request.json("group_selection_list", new JSONArray().put(option("active", "Active")).put(option("hidden", "Hidden")),
                    "group_type_list", types, "consultant_list", consultants);
        });

        ClientEndpoints.registerGroupPart(table); // a member's habit tracking, days and documents
        // client_group_list {}: the active groups whose clients hold the signed-in user (a client's
        // groups; WorkFit's e-courses).
        table.on("client_group_list", request -> {
            JSONArray groups = new JSONArray();
            for (JSONObject group : request.store.all("groups")) {
                if (group.optBoolean("active", true) && contains(group.optJSONArray("clients"), request.user.opt("id"))) {
                    groups.put(out(request.store, group));
                }
            }
            return Request.json("groups", groups);
        });

        // group_list {group_status, group_type, page, search, consultant_filter?}: a page of the
        // practice's groups, and whether a group template exists.
        table.on("group_list", request -> {
            boolean active = !request.str("group_status").equals("hidden");
            String type = request.missing("group_type") ? "-1" : request.str("group_type");
            String search = request.str("search").trim().toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject group : request.store.where("groups", "practice_id", practiceId(request))) {
                if (group.optBoolean("active", true) != active) continue;
                if (!type.equals("-1") && !same(group.opt("group_treatment_cycle"), type)) continue;
                if (!search.isEmpty() && !group.optString("name").toLowerCase(Locale.ROOT).contains(search)) continue;
                if (!request.missing("consultant_filter") && !same(group.opt("owner_id"), request.body.opt("consultant_filter"))) continue;
                found.add(out(request.store, group));
            }
            JSONObject answer = Request.page(found, request.body.optInt("page"), ExerciseEndpoints.PAGE_SIZE, "group_list");
            boolean templates = false;
            for (JSONObject template : request.store.where("treatment_templates", "treatment_template_type", 2)) {
                templates |= TreatmentTemplateEndpoints.visible(request, template);
            }
            return answer.put("group_template_exists", templates);
        });

        // group_toggle_visibility {group_id, group_status}: hides the group while active ones are
        // listed, and shows it otherwise.
        table.on("group_toggle_visibility", request -> {
            JSONObject group = group(request, "group_id");
            group.put("active", !request.str("group_status").equals("active"));
            return Request.json("group", out(request.store, group));
        }).require("group_id", "group_status");

        // group_get {id | null}: the group (a blank one for null) and the option lists.
        table.on("group_get", request -> Request.json(
                "group", request.missing("id") ? Request.json("name", "", "description", "", "group_treatment_cycle", 1,
                        "is_group_in_progress", false) : out(request.store, group(request, "id")),
                "supporting_data", Request.json("group_treatment_cycle", options(CYCLES, false), "goal_tracking_day", options(DAYS, true))));

        // group_post {id?, name, description, group_treatment_cycle}: the cycle is fixed once the
        // group has members. Answers {group}.
        table.on("group_post", request -> {
            int cycle;
            try {
                cycle = Integer.parseInt(String.valueOf(idOf(request.body.opt("group_treatment_cycle"))));
            } catch (NumberFormatException e) {
                cycle = 0;
            }
            if (cycle < 1 || cycle > CYCLES.length) throw new ApiException(400, "Choose the treatment cycle");
            JSONObject group;
            if (request.missing("id")) {
                group = Request.json("practice_id", practiceId(request), "owner_id", request.user.opt("id"), "active", true,
                        "clients", new JSONArray(), "logo_url", "", "goal_tracking_day", "", "payment_plan", JSONObject.NULL);
            } else {
                group = group(request, "id");
                if (inProgress(group) && !same(group.opt("group_treatment_cycle"), cycle)) {
                    throw new ApiException(400, "The treatment cycle cannot change while the group is in progress");
                }
            }
            group.put("name", request.str("name").trim()).put("description", request.str("description")).put("group_treatment_cycle", cycle);
            if (!group.has("id")) request.store.save("groups", group);
            return Request.json("group", out(request.store, group));
        }).require("name", "description");

        // group_payment_post {group_id, payment_plan (-1: the free plan)}. Answers {group}.
        table.on("group_payment_post", request -> {
            JSONObject group = group(request, "group_id");
            Object plan = request.body.opt("payment_plan");
            if (!same(plan, -1) && request.store.find("payment_plans", plan) == null) throw new ApiException(404, "Payment plan not found");
            group.put("payment_plan", same(plan, -1) ? JSONObject.NULL : plan);
            return Request.json("group", out(request.store, group));
        }).require("group_id", "payment_plan");

        // --- the goal

        // group_goal_post {group_id, id?, text, goal_questions[{question, metric_unit (a unit id)}]}
        table.on("group_goal_post", request -> {
            JSONObject group = group(request, "group_id");
            JSONArray questions = request.body.optJSONArray("goal_questions");
            if (questions == null || questions.length() == 0) throw new ApiException(400, "Add at least one goal question");
            JSONArray stored = new JSONArray();
            for (int i = 0; i < questions.length(); i++) {
                JSONObject row = questions.optJSONObject(i);
                JSONObject unit = row == null ? null : request.store.find("goal_tracking_units", idOf(row.opt("metric_unit")));
                if (row == null || row.optString("question").trim().isEmpty() || unit == null) {
                    throw new ApiException(400, "Goal question " + (i + 1) + " needs a question and a unit");
                }
                stored.put(Request.json("question", row.optString("question").trim(), "metric_unit", unit));
            }
            setGoal(request.store, group, request.str("text").trim(), stored);
            return Request.json("group", out(request.store, group));
        }).require("group_id", "text");

        // group_goal_add {group_id, goal_id}: the group's goal becomes a copy of a goal template.
        table.on("group_goal_add", request -> {
            JSONObject group = group(request, "group_id");
            JSONObject template = request.found("goals", "goal_id", "Goal");
            JSONArray questions = new JSONArray();
            JSONArray tracking = template.optJSONArray("goal_tracking");
            for (int i = 0; tracking != null && i < tracking.length(); i++) {
                JSONObject row = tracking.getJSONObject(i);
                JSONObject unit = request.store.find("goal_tracking_units", idOf(row.opt("track_unit")));
                questions.put(Request.json("question", row.optString("track_question"), "metric_unit", unit == null ? JSONObject.NULL : unit));
            }
            setGoal(request.store, group, template.optString("text"), questions).put("goal_template_id", template.get("id"));
            return Request.json("group", out(request.store, group));
        }).require("group_id", "goal_id");

        // group_goal_delete {id (the goal's)}
        table.on("group_goal_delete", request -> {
            JSONObject goal = request.found("group_goals", "id", "Goal");
            request.store.remove("group_goals", goal.get("id"));
            return Request.json("message", "Deleted");
        }).require("id");

        // group_update_tracking_day {id, goal_tracking_day (a day, or the chosen option)}
        table.on("group_update_tracking_day", request -> {
            JSONObject group = group(request, "id");
            String day = String.valueOf(idOf(request.body.opt("goal_tracking_day")));
            if (!java.util.Arrays.asList(DAYS).contains(day)) throw new ApiException(400, "Choose a tracking day");
            if (goalOf(request.store, group) == null) throw new ApiException(400, "Define a goal first");
            group.put("goal_tracking_day", day);
            return Request.json("group", out(request.store, group));
        }).require("id", "goal_tracking_day");

        // --- workouts, habits and documents

        // group_workout_list {group_id}: workouts[] as the workout rows read them.
        table.on("group_workout_list", request -> {
            JSONObject group = group(request, "group_id");
            JSONArray workouts = new JSONArray();
            for (JSONObject workout : request.store.where("workouts", "group_id", group.get("id"))) workouts.put(workoutRow(request.store, workout));
            return Request.json("workouts", workouts);
        }).require("group_id");

        // group_habit_list {id}: the group's habits.
        table.on("group_habit_list", request -> Request.json("habits", habits(request.store, group(request, "id")))).require("id");

        // group_habit_get {id | null, group_id}: the habit (a blank one for null) and the options.
        table.on("group_habit_get", request -> {
            JSONObject group = group(request, "group_id");
            JSONObject habit = request.missing("id") ? HabitEndpoints.blank() : HabitEndpoints.out(request.store, habit(request, group, "id"));
            return Request.json("habit", habit, "supporting_data", HabitEndpoints.supportingData());
        }).require("group_id");

        // group_habit_post {id (0 or -1: new), group_id, habit fields, start_date (fixed-date groups)}:
        // answers {habit, data: the group}.
        table.on("group_habit_post", request -> {
            JSONObject group = group(request, "group_id");
            JSONObject habit = request.body.optInt("id") <= 0
                    ? Request.json("group_id", group.get("id"), "practice_id", group.opt("practice_id"), "start_date", "")
                    : habit(request, group, "id");
            HabitEndpoints.copyFields(request, habit);
            if (group.optInt("group_treatment_cycle") == 1) {
                if (request.missing("start_date")) throw new ApiException(400, "Start date is required");
                habit.put("start_date", date(request.str("start_date")).toString());
            }
            if (!habit.has("id")) request.store.save("habits", habit);
            return Request.json("habit", HabitEndpoints.out(request.store, habit), "data", out(request.store, group));
        }).require("group_id", "name");

        // create_group_habit_from_template {habit_template_id, group_id}: answers {habit_id, data: the group}.
        table.on("create_group_habit_from_template", request -> {
            JSONObject group = group(request, "group_id");
            JSONObject template = request.found("habit_templates", "habit_template_id", "Habit template");
            String start = group.optInt("group_treatment_cycle") == 1 ? LocalDate.now().toString() : null;
            JSONObject habit = HabitEndpoints.copyTemplate(request.store, template, "group_id", group.get("id"), start);
            return Request.json("habit_id", habit.get("id"), "data", out(request.store, group));
        }).require("habit_template_id", "group_id");

        // group_health_document_list {group_id, document_type}: documents[] assigned to the group.
        table.on("group_health_document_list", request -> {
            JSONObject group = group(request, "group_id");
            JSONArray documents = new JSONArray();
            for (JSONObject assigned : request.store.where("group_documents", "group_id", group.get("id"))) {
                JSONObject document = request.store.find("content_documents", assigned.opt("health_document_id"));
                if (document == null || !same(document.opt("document_type"), request.body.opt("document_type"))) continue;
                documents.put(new JSONObject(document.toString()).put("is_published", assigned.optBoolean("is_published")));
            }
            return Request.json("documents", documents);
        }).require("group_id", "document_type");

        // group_health_document_post {group_id, health_document_id}: assigns it (as a draft).
        table.on("group_health_document_post", request -> {
            JSONObject group = group(request, "group_id");
            JSONObject document = request.found("content_documents", "health_document_id", "Document");
            if (assigned(request.store, group, document.get("id")) != null) throw new ApiException(400, "The document is already assigned");
            request.store.save("group_documents", Request.json("group_id", group.get("id"), "health_document_id", document.get("id"), "is_published", false));
            return Request.json("message", "Assigned");
        }).require("group_id", "health_document_id");

        // group_health_document_delete {group_id, health_document_id}
        table.on("group_health_document_delete", request -> {
            JSONObject assigned = assigned(request.store, group(request, "group_id"), request.body.opt("health_document_id"));
            if (assigned == null) throw new ApiException(404, "Document not assigned");
            request.store.remove("group_documents", assigned.get("id"));
            return Request.json("message", "Un-assigned");
        }).require("group_id", "health_document_id");

        // group_document_publish_status_toggle {group_id, health_document_id}
        table.on("group_document_publish_status_toggle", request -> {
            JSONObject assigned = assigned(request.store, group(request, "group_id"), request.body.opt("health_document_id"));
            if (assigned == null) throw new ApiException(404, "Document not assigned");
            assigned.put("is_published", !assigned.optBoolean("is_published"));
            return Request.json("is_published", assigned.optBoolean("is_published"));
        }).require("group_id", "health_document_id");

        // --- members

        // client_group_goal_tracking_list {group_id, page}: a page of the members, each with the
        // group's workouts and habits and the ones the member has.
        table.on("client_group_goal_tracking_list", request -> {
            JSONObject group = group(request, "group_id");
            List<JSONObject> members = new ArrayList<>();
            JSONArray clients = group.optJSONArray("clients");
            for (int i = 0; clients != null && i < clients.length(); i++) {
                JSONObject user = request.store.find("users", clients.opt(i));
                if (user != null) members.add(member(request.store, group, user));
            }
            return Request.page(members, request.body.optInt("page"), ExerciseEndpoints.PAGE_SIZE, "client_group_goal_tracking_list");
        }).require("group_id");

        // group_available_client_list {id}: the practice's clients who are not members.
        table.on("group_available_client_list", request -> {
            JSONObject group = group(request, "id");
            JSONArray clients = new JSONArray();
            for (JSONObject user : practiceClients(request.store, group.opt("practice_id"))) {
                if (!contains(group.optJSONArray("clients"), user.get("id"))) clients.put(Request.json("id", user.get("id"), "name", user.optString("name")));
            }
            return Request.json("clients", clients);
        }).require("id");

        // group_client_add {id, clients[user ids]}: each must be a client of the practice.
        table.on("group_client_add", request -> {
            JSONObject group = group(request, "id");
            JSONArray ids = request.body.optJSONArray("clients");
            if (ids == null || ids.length() == 0) throw new ApiException(400, "Select at least one client");
            List<JSONObject> allowed = practiceClients(request.store, group.opt("practice_id"));
            JSONArray members = group.optJSONArray("clients");
            for (int i = 0; i < ids.length(); i++) {
                Object id = idOf(ids.opt(i));
                JSONObject user = request.store.find("users", id);
                if (user == null || !allowed.contains(user)) throw new ApiException(400, "User " + id + " is not a client of the practice");
                if (!contains(members, user.get("id"))) members.put(user.get("id"));
            }
            return Request.json("group", out(request.store, group));
        }).require("id", "clients");

        // group_client_remove {id, client}
        table.on("group_client_remove", request -> {
            JSONObject group = group(request, "id");
            JSONArray members = group.optJSONArray("clients");
            JSONArray left = new JSONArray();
            for (int i = 0; i < members.length(); i++) if (!same(members.opt(i), request.body.opt("client"))) left.put(members.opt(i));
            if (left.length() == members.length()) throw new ApiException(404, "Client is not a member of this group");
            group.put("clients", left);
            JSONObject treatment = treatment(request.store, group, request.body.opt("client"));
            if (treatment.has("id")) request.store.remove("group_client_treatments", treatment.get("id"));
            return Request.json("group", out(request.store, group));
        }).require("id", "client");

        // add_treatment_to_group_client {id, client, workouts[{id, start_date}], habits[{id, start_date}]}:
        // adds or re-dates them for the member; a start date may not be past.
        table.on("add_treatment_to_group_client", request -> {
            JSONObject group = group(request, "id");
            if (!contains(group.optJSONArray("clients"), request.body.opt("client"))) throw new ApiException(400, "Client is not a member of this group");
            JSONObject treatment = treatment(request.store, group, request.body.opt("client"));
            merge(request, treatment, "workouts", request.store.where("workouts", "group_id", group.get("id")));
            merge(request, treatment, "habits", request.store.where("habits", "group_id", group.get("id")));
            String first = null;
            for (String key : new String[]{"workouts", "habits"}) {
                JSONArray rows = treatment.getJSONArray(key);
                for (int i = 0; i < rows.length(); i++) {
                    String start = rows.getJSONObject(i).optString("start_date");
                    if (!start.isEmpty() && (first == null || start.compareTo(first) < 0)) first = start;
                }
            }
            treatment.put("treatment_started_date", first == null ? JSONObject.NULL : first);
            if (!treatment.has("id")) request.store.save("group_client_treatments", treatment);
            return Request.json("client_workouts", treatment.get("workouts"), "client_habits", treatment.get("habits"),
                    "treatment_started_date", treatment.get("treatment_started_date"));
        }).require("id", "client");

        // client_goal_tracking_history_list {group_id, client_id}: per goal question, the member's
        // initial, current and target values and what they tracked.
        table.on("client_goal_tracking_history_list", request ->
                Request.json("client_group_goal_tracking_history", history(request.store, group(request, "group_id"), request.body.opt("client_id"))))
                .require("group_id", "client_id");

        registerClient(table);
    }

    // ---------------------------------------------------------------------------------------------
    // the member's side

    private static void registerClient(Table table) {
        // client_group_get {id}: the group as its member sees it.
        table.on("client_group_get", request -> Request.json("group", clientView(request.store, member(request, "id"), request.user.get("id"))))
                .require("id");

        // client_group_goal_target_post {group_id, goal_id, goal_questions[{id, initial_value, target_value}]}
        table.on("client_group_goal_target_post", request -> {
            JSONObject group = member(request, "group_id");
            JSONObject goal = goalOf(request.store, group);
            if (goal == null) throw new ApiException(400, "The group has no goal");
            JSONArray rows = request.body.optJSONArray("goal_questions");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                int index = row.optInt("id", i + 1) - 1;
                JSONObject target = targetOf(request.store, group, request.user.get("id"), index);
                if (target == null) target = Request.json("group_id", group.get("id"), "client_id", request.user.get("id"), "question_index", index);
                target.put("initial_value", number(row.opt("initial_value"))).put("target_value", number(row.opt("target_value")));
                request.store.save("group_goal_targets", target);
            }
            return Request.json("group", clientView(request.store, group, request.user.get("id")));
        }).require("group_id");

        // client_group_goal_tracking_get {group_id, tracking_date}: data = each question with its
        // target and the value tracked on that date.
        table.on("client_group_goal_tracking_get", request -> {
            JSONObject group = member(request, "group_id");
            JSONArray data = new JSONArray();
            JSONObject goal = goalOf(request.store, group);
            JSONArray questions = goal == null ? new JSONArray() : goal.getJSONArray("goal_questions");
            for (int i = 0; i < questions.length(); i++) {
                JSONObject question = questions.getJSONObject(i);
                JSONObject target = targetOf(request.store, group, request.user.get("id"), i);
                data.put(trackingRow(i + 1, question.optString("question"), target == null ? "" : target.opt("target_value"),
                        question.optJSONObject("metric_unit"), trackedOn(request.store, group, request.user.get("id"), i, request.str("tracking_date"))));
            }
            return Request.json("data", data);
        }).require("group_id", "tracking_date");

        // client_group_goal_tracking_post {group_id, tracking_details[{id, current_value}]}: tracked
        // on the earliest untracked tracking day (today when none is due).
        table.on("client_group_goal_tracking_post", request -> {
            JSONObject group = member(request, "group_id");
            Object me = request.user.get("id");
            JSONArray due = dueDates(request.store, group, me);
            String date = due.length() > 0 ? due.getString(0) : LocalDate.now().toString();
            JSONArray rows = trackingDetails(request);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                int index = row.optInt("id") - 1;
                JSONObject tracked = trackedOn(request.store, group, me, index, date);
                if (tracked == null) tracked = Request.json("group_id", group.get("id"), "client_id", me, "question_index", index, "tracking_date", date);
                tracked.put("current_value", row.get("current_value"));
                request.store.save("group_goal_tracking", tracked);
            }
            return Request.json("group", clientView(request.store, group, me));
        }).require("group_id");
    }

    /** The group named by body[field] when the user is one of its members; 403 otherwise. */
    private static JSONObject member(Request request, String field) {
        JSONObject group = group(request, field);
        if (!contains(group.optJSONArray("clients"), request.user.opt("id"))) throw new ApiException(403, "You are not a member of this group");
        return group;
    }

    /**
     * The member's view: the goal with the member's values (client_goal_questions), whether the
     * baseline and targets are still to be set, and the tracking days not yet tracked (the latest
     * tracking day up to today, once the targets are set). show_treatment: the group is on the
     * free plan (a paid plan is subscribed to on the web).
     */
    static JSONObject clientView(Store store, JSONObject group, Object clientId) throws JSONException {
        JSONObject view = Request.json("id", group.get("id"), "name", group.optString("name"), "description", group.optString("description"),
                "logo_url", group.optString("logo_url"), "show_treatment", group.isNull("payment_plan"));
        JSONObject goal = goalOf(store, group);
        boolean pending = false;
        if (goal != null) {
            JSONArray questions = new JSONArray();
            JSONArray stored = goal.getJSONArray("goal_questions");
            for (int i = 0; i < stored.length(); i++) {
                JSONObject target = targetOf(store, group, clientId, i);
                pending |= target == null;
                questions.put(new JSONObject(stored.getJSONObject(i).toString()).put("id", i + 1)
                        .put("initial_value", target == null ? "" : target.opt("initial_value"))
                        .put("target_value", target == null ? "" : target.opt("target_value")));
            }
            view.put("goal", Request.json("id", goal.get("id"), "text", goal.optString("text"), "client_goal_questions", questions));
        } else {
            view.put("goal", JSONObject.NULL);
        }
        view.put("is_goal_tracking_initialization_pending", pending);
        view.put("client_untracked_goal_dates", goal == null || pending ? new JSONArray() : dueDates(store, group, clientId));
        return view;
    }

    private static JSONArray dueDates(Store store, JSONObject group, Object clientId) {
        JSONArray due = new JSONArray();
        int day = java.util.Arrays.asList(DAYS).indexOf(group.optString("goal_tracking_day"));
        if (day < 0) return due;
        LocalDate date = LocalDate.now();
        while (date.getDayOfWeek().getValue() != day + 1) date = date.minusDays(1);
        if (trackedOn(store, group, clientId, 0, date.toString()) == null) due.put(date.toString());
        return due;
    }

    private static JSONObject targetOf(Store store, JSONObject group, Object clientId, int index) {
        for (JSONObject row : store.where("group_goal_targets", "group_id", group.opt("id"))) {
            if (same(row.opt("client_id"), clientId) && row.optInt("question_index") == index) return row;
        }
        return null;
    }

    private static JSONObject trackedOn(Store store, JSONObject group, Object clientId, int index, String date) {
        for (JSONObject row : store.where("group_goal_tracking", "group_id", group.opt("id"))) {
            if (same(row.opt("client_id"), clientId) && row.optInt("question_index") == index && row.optString("tracking_date").equals(date)) return row;
        }
        return null;
    }

    /**
     * A row of client_group_goal_tracking_get and client_engagement_goal_tracking_get: the question
     * with its target, its unit's name and the value tracked on the date ("" when none).
     */
    static JSONObject trackingRow(Object id, String question, Object target, JSONObject unit, JSONObject tracked) throws JSONException {
        return Request.json("id", id, "question", question, "target_value", target,
                "metric_unit_name", unit == null ? "" : unit.optString("unit_name"),
                "current_value", tracked == null ? "" : tracked.opt("current_value"));
    }

    /** The posted tracking_details[{id, current_value}], each value made a number; 400 when there are none. */
    static JSONArray trackingDetails(Request request) throws JSONException {
        JSONArray rows = request.body.optJSONArray("tracking_details");
        if (rows == null || rows.length() == 0) throw new ApiException(400, "tracking_details is required");
        for (int i = 0; i < rows.length(); i++) rows.getJSONObject(i).put("current_value", number(rows.getJSONObject(i).opt("current_value")));
        return rows;
    }

    /** The value as a number (a whole one without decimals); 400 when it is not one. */
    private static Object number(Object value) {
        try {
            double number = Double.parseDouble(String.valueOf(value).trim());
            return number == Math.rint(number) ? (Object) (long) number : number;
        } catch (NumberFormatException e) {
            throw new ApiException(400, "Goal values must be numbers");
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** The group named by body[field], 404 when absent. */
    static JSONObject group(Request request, String field) {
        return request.found("groups", field, "Group");
    }

    static JSONObject goalOf(Store store, JSONObject group) {
        return store.findBy("group_goals", "group_id", group.opt("id"));
    }

    /** The group's goal (made when it has none) gets the text and questions; tracking starts on Mondays. */
    private static JSONObject setGoal(Store store, JSONObject group, String text, JSONArray questions) throws JSONException {
        JSONObject goal = goalOf(store, group);
        if (goal == null) goal = Request.json("group_id", group.get("id"));
        store.save("group_goals", goal.put("text", text).put("goal_questions", questions));
        if (group.optString("goal_tracking_day").isEmpty()) group.put("goal_tracking_day", DAYS[0]);
        return goal;
    }

    /** A group as the app reads it: with goal, payment_plan and its colour, habits and the cycle label. */
    static JSONObject out(Store store, JSONObject group) throws JSONException {
        JSONObject out = new JSONObject(group.toString());
        JSONObject goal = goalOf(store, group);
        out.put("goal", goal == null ? JSONObject.NULL : goal);
        JSONObject plan = store.find("payment_plans", group.opt("payment_plan"));
        out.put("payment_plan", plan == null ? JSONObject.NULL : plan);
        out.put("payment_plan_color", plan == null ? FREE_PLAN_COLOR : plan.optString("color_code", FREE_PLAN_COLOR));
        out.put("__group_treatment_cycle", HabitEndpoints.label(CYCLES, group.optInt("group_treatment_cycle")));
        out.put("is_group_in_progress", inProgress(group));
        out.put("habits", habits(store, group));
        out.put("published", group.optBoolean("active", true));
        return out;
    }

    private static boolean inProgress(JSONObject group) {
        return group.optJSONArray("clients") != null && group.optJSONArray("clients").length() > 0;
    }

    private static JSONArray habits(Store store, JSONObject group) throws JSONException {
        JSONArray habits = new JSONArray();
        for (JSONObject habit : store.where("habits", "group_id", group.opt("id"))) habits.put(HabitEndpoints.out(store, habit));
        return habits;
    }

    private static JSONObject habit(Request request, JSONObject group, String field) {
        JSONObject habit = request.found("habits", field, "Habit");
        if (!same(habit.opt("group_id"), group.opt("id"))) throw new ApiException(404, "Habit not found");
        return habit;
    }

    /** A workout as the workout rows read it. */
    static JSONObject workoutRow(Store store, JSONObject workout) throws JSONException {
        JSONObject row = new JSONObject(workout.toString());
        JSONObject owner = store.find("users", workout.opt("owner_id"));
        String start = workout.optString("start_date", "");
        if (workout.isNull("start_date")) start = "";
        boolean published = workout.optBoolean("is_publish");
        row.put("published", published).put("workout_start_date", start).put("start_date", start)
                .put("is_being_used", published && (start.isEmpty() || start.compareTo(LocalDate.now().toString()) <= 0))
                .put("is_completed", workout.optBoolean("is_completed"))
                .put("practitioner", Request.json("name", owner == null ? "" : owner.optString("name")));
        return row;
    }

    private static JSONObject assigned(Store store, JSONObject group, Object documentId) {
        for (JSONObject assigned : store.where("group_documents", "group_id", group.opt("id"))) {
            if (same(assigned.opt("health_document_id"), documentId)) return assigned;
        }
        return null;
    }

    /** Users with a client role in the practice. */
    static List<JSONObject> practiceClients(Store store, Object practiceId) {
        List<JSONObject> clients = new ArrayList<>();
        for (JSONObject role : store.where("roles", "practice_id", practiceId)) {
            JSONObject name = role.optJSONObject("role");
            JSONObject user = store.find("users", role.opt("user_id"));
            if (name != null && name.optString("name").equals("client") && user != null && !clients.contains(user)) clients.add(user);
        }
        return clients;
    }

    /** The member's stored treatment, or a new unsaved one. */
    private static JSONObject treatment(Store store, JSONObject group, Object clientId) throws JSONException {
        for (JSONObject treatment : store.where("group_client_treatments", "group_id", group.opt("id"))) {
            if (same(treatment.opt("client_id"), clientId)) return treatment;
        }
        return Request.json("group_id", group.opt("id"), "client_id", clientId, "workouts", new JSONArray(), "habits", new JSONArray(),
                "treatment_started_date", JSONObject.NULL);
    }

    /** Puts body[key] (each of the group's items) into treatment[key], replacing the same ids. */
    private static void merge(Request request, JSONObject treatment, String key, List<JSONObject> groupItems) throws JSONException {
        JSONArray posted = request.body.optJSONArray(key);
        JSONArray rows = treatment.getJSONArray(key);
        for (int i = 0; posted != null && i < posted.length(); i++) {
            JSONObject item = posted.getJSONObject(i);
            boolean known = false;
            for (JSONObject groupItem : groupItems) known |= same(groupItem.opt("id"), item.opt("id"));
            if (!known) throw new ApiException(400, "The " + key.substring(0, key.length() - 1) + " " + item.opt("id") + " is not part of this group");
            LocalDate start = date(item.optString("start_date"));
            if (start.isBefore(LocalDate.now())) throw new ApiException(400, "A start date cannot be in the past");
            JSONArray kept = new JSONArray();
            for (int j = 0; j < rows.length(); j++) if (!same(rows.getJSONObject(j).opt("id"), item.opt("id"))) kept.put(rows.get(j));
            rows = kept.put(Request.json("id", item.opt("id"), "start_date", start.toString()));
        }
        treatment.put(key, rows);
    }

    /** A member row: the user with the group's workouts and habits and their own. */
    private static JSONObject member(Store store, JSONObject group, JSONObject user) throws JSONException {
        JSONArray workouts = new JSONArray();
        for (JSONObject workout : store.where("workouts", "group_id", group.opt("id"))) {
            workouts.put(Request.json("id", workout.get("id"), "latest_version",
                    Request.json("name", workout.optString("name"), "image_url", workout.optString("image_url"))));
        }
        JSONArray habits = new JSONArray();
        for (JSONObject habit : store.where("habits", "group_id", group.opt("id"))) {
            habits.put(Request.json("id", habit.get("id"), "name", habit.optString("name")));
        }
        JSONObject treatment = treatment(store, group, user.get("id"));
        return Request.json("id", user.get("id"), "name", user.optString("name"), "avatar_url", user.optString("avatar_url"),
                "workouts", workouts, "habits", habits, "client_workouts", treatment.get("workouts"),
                "client_habits", treatment.get("habits"), "treatment_started_date", treatment.get("treatment_started_date"));
    }

    /** Per goal question: client_question{question, metric_unit, initial, current, target} and tracking_history[]. */
    static JSONArray history(Store store, JSONObject group, Object clientId) throws JSONException {
        JSONArray answer = new JSONArray();
        JSONObject goal = goalOf(store, group);
        JSONArray questions = goal == null ? new JSONArray() : goal.getJSONArray("goal_questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            JSONObject target = targetOf(store, group, clientId, i);
            List<JSONObject> tracked = new ArrayList<>();
            for (JSONObject row : store.where("group_goal_tracking", "group_id", group.opt("id"))) {
                if (same(row.opt("client_id"), clientId) && row.optInt("question_index") == i) tracked.add(row);
            }
            tracked.sort((a, b) -> a.optString("tracking_date").compareTo(b.optString("tracking_date")));
            JSONArray history = new JSONArray();
            for (JSONObject row : tracked) history.put(Request.json("tracking_date", row.optString("tracking_date"), "current_value", row.opt("current_value")));
            Object initial = target == null ? "" : target.opt("initial_value");
            answer.put(Request.json("client_question", Request.json("question", question.optString("question"),
                    "metric_unit", question.opt("metric_unit"), "initial_value", initial,
                    "current_value", tracked.isEmpty() ? initial : tracked.get(tracked.size() - 1).opt("current_value"),
                    "target_value", target == null ? "" : target.opt("target_value")), "tracking_history", history));
        }
        return answer;
    }

    static LocalDate date(String text) {
        try {
            String[] parts = text.trim().split("-");
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            throw new ApiException(400, "Invalid date: " + text);
        }
    }

    private static JSONObject option(Object value, String label) throws JSONException {
        return Request.json("value", value, "label", label);
    }

    /** Options 1..n (or, for days, the day names as values). */
    private static JSONArray options(String[] labels, boolean byName) throws JSONException {
        JSONArray options = new JSONArray();
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i].substring(0, 1).toUpperCase(Locale.ROOT) + labels[i].substring(1);
            options.put(option(byName ? labels[i] : (Object) (i + 1), label));
        }
        return options;
    }
}
