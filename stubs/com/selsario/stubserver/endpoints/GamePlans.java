// Part of the stand-in for the app's backend (see ../README.md), package "engagement": the
// practitioner's clients and each client's game plans (goal, workouts, habits, documents).
// EngagementEndpoints registers these and adds their parts to its engagement view.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Store;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.selsario.stubserver.endpoints.ExerciseEndpoints.practiceId;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.same;

/**
 * Collections: "engagements" also keep {practitioner_id, is_active, closure_reason, created_date,
 * goal_tracking_day (1 Monday .. 7 Sunday), goal_set_date}; "engagement_goals" {id, engagement_id,
 * goal_id, text, goal_tracking[{id, track_question, track_unit{id, unit_name}, initial_value,
 * current_value (the latest tracked), target_value}]}; "goal_track_entries" {goal_track_id,
 * engagement_id, current_value, tracking_date}, tracked by the client (ClientEndpoints); "habits"
 * with engagement_id (HabitEndpoints' shape); "workouts" with engagement_id (ProgramEndpoints'
 * shape); "engagement_documents" {engagement_id, health_document_id, is_published} over
 * DocumentEndpoints' "content_documents".
 * A client is a "client" role of the practice; the role also keeps {practitioner_id, is_hidden}.
 * user_state is 1 for an active user, 2 for one invited who has not signed up yet.
 */
final class GamePlans {

    private GamePlans() {
    }

    static void register(Table table) {
        // client_list {client_type, page, search}: the practice's clients by filter, 20 a page.
        // The filter used is kept as the user's search_preference.
        table.on("client_list", request -> {
            String type = request.missing("client_type") ? "my_all" : request.str("client_type");
            request.user.put("client_search_preference", type);
            String search = request.str("search").toLowerCase();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject role : clientRoles(request)) {
                boolean hidden = role.optBoolean("is_hidden");
                boolean keep;
                switch (type) {
                    case "hidden": keep = hidden; break;
                    case "all": keep = !hidden; break;
                    case "my_all": keep = !hidden && (!role.has("practitioner_id") || same(role.opt("practitioner_id"), request.user.opt("id"))); break;
                    default: keep = !hidden && same(role.opt("practitioner_id"), type);
                }
                JSONObject user = request.store.find("users", role.opt("user_id"));
                if (!keep || user == null) continue;
                if (!search.isEmpty() && !user.optString("name").toLowerCase().contains(search)
                        && !user.optString("email").toLowerCase().contains(search)) continue;
                found.add(clientRow(request.store, user, role));
            }
            int page = request.body.optInt("page"), size = 20;
            JSONArray clients = new JSONArray();
            for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) clients.put(found.get(i));
            return Request.json("clients", clients, "support_multiple_gameplan", multiple(request),
                    "paginate_info", Request.json("total_pages", (found.size() + size - 1) / size, "current_page", page));
        });

        // client_filter_list: the filter choices, the practice's practitioners and consultants
        table.on("client_filter_list", request -> {
            JSONArray practitioners = new JSONArray(), consultants = new JSONArray();
            for (JSONObject role : request.store.where("roles", "practice_id", practiceId(request))) {
                String name = role.getJSONObject("role").optString("name");
                JSONObject user = request.store.find("users", role.opt("user_id"));
                if (user == null || !(name.equals("practitioner") || name.equals("practice_admin"))) continue;
                JSONArray into = role.optBoolean("is_consultant") ? consultants : practitioners;
                boolean listed = false;
                for (int i = 0; i < into.length(); i++) listed |= same(into.getJSONObject(i).opt("value"), user.opt("id"));
                if (!listed) into.put(Request.json("value", user.get("id"), "label", user.optString("name")));
            }
            return Request.json("client_selection_list", new JSONArray()
                            .put(Request.json("value", "my_all", "label", "My clients"))
                            .put(Request.json("value", "all", "label", "All practice clients"))
                            .put(Request.json("value", "hidden", "label", "Hidden clients")),
                    "practitioner_list", practitioners, "consultant_list", consultants,
                    "search_preference", request.user.optString("client_search_preference", "my_all"));
        });

        // client_toggle_visibility {client_id, visibility_type show|hide}
        table.on("client_toggle_visibility", request -> {
            clientRole(request, request.body.opt("client_id")).put("is_hidden", request.str("visibility_type").equals("hide"));
            return Request.json("message", "Visibility changed");
        }).require("client_id", "visibility_type");

        // client_resend_invitation {client_id}: only to a client who has not signed up yet
        table.on("client_resend_invitation", request -> {
            clientRole(request, request.body.opt("client_id"));
            JSONObject user = request.found("users", "client_id", "Client");
            if (user.optBoolean("active")) throw new ApiException(400, "Client has already joined");
            MessageEndpoints.send(request, user.opt("id"), "Your invitation", "<p>Please join us:</p>" + AuthorizeEndpoints.activationLink(request, "client", user));
            return Request.json("message", "Invitation sent");
        }).require("client_id");

        // client_invite {email, subject, body, invite_type 0 program | 1 group, group}: a new
        // (inactive) user and client role of the practice, with a first game plan or a place in
        // the group, and the invitation with the activation link in the client's inbox.
        table.on("client_invite", request -> {
            String email = request.str("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiException(400, "Enter a valid email address");
            JSONObject group = request.body.optInt("invite_type") == 1 ? request.found("groups", "group", "Group") : null;
            JSONObject user = request.store.findBy("users", "email", email);
            if (user == null) {
                String name = email.substring(0, email.indexOf('@'));
                user = request.store.save("users", Request.json("name", name, "first_name", name, "last_name", "",
                        "email", email, "avatar_url", "", "active", false, "activation_guid", UUID.randomUUID().toString(),
                        "app_type", "gm", "private_practice_id", practiceId(request)));
            }
            JSONObject role = null;
            for (JSONObject r : clientRoles(request)) if (same(r.opt("user_id"), user.opt("id"))) role = r;
            if (role == null) {
                request.store.save("roles", Request.json("user_id", user.get("id"), "practice_id", practiceId(request),
                        "role", Request.json("name", "client"), "practitioner_id", request.user.get("id")));
            } else if (group == null) {
                throw new ApiException(400, "This client is already with the practice");
            }
            if (group != null) {
                JSONArray clients = group.optJSONArray("clients");
                if (clients == null) group.put("clients", clients = new JSONArray());
                for (int i = 0; i < clients.length(); i++) {
                    if (same(clients.optJSONObject(i) == null ? clients.opt(i) : clients.getJSONObject(i).opt("id"), user.opt("id"))) {
                        throw new ApiException(400, "This client is already in the group");
                    }
                }
                clients.put(user.get("id"));
            } else {
                create(request, user.opt("id"));
            }
            MessageEndpoints.send(request, user.opt("id"), request.str("subject"),
                    request.str("body") + AuthorizeEndpoints.activationLink(request, "client", user));
            return Request.json("message", "Invitation sent");
        }).require("email", "subject", "body");

        // engagement_create {client_id, subject, body}: a new game plan for the client
        table.on("engagement_create", request -> {
            clientRole(request, request.body.opt("client_id"));
            if (!multiple(request)) {
                for (JSONObject other : request.store.where("engagements", "client_id", request.body.opt("client_id"))) {
                    if (other.optBoolean("is_active", true)) throw new ApiException(400, "The client already has an active game plan");
                }
            }
            JSONObject engagement = create(request, request.body.opt("client_id"));
            MessageEndpoints.send(request, request.body.opt("client_id"), request.str("subject"), request.str("body"));
            return Request.json("data", EngagementEndpoints.view(request.store, engagement));
        }).require("client_id", "subject", "body");

        // client_home {id}: the client, their game plans and groups
        table.on("client_home", request -> {
            JSONObject role = clientRole(request, request.body.opt("id"));
            JSONObject user = request.found("users", "id", "Client");
            JSONArray groups = new JSONArray();
            for (JSONObject group : request.store.all("groups")) {
                JSONArray clients = group.optJSONArray("clients");
                for (int i = 0; clients != null && i < clients.length(); i++) {
                    Object id = clients.optJSONObject(i) == null ? clients.opt(i) : clients.getJSONObject(i).opt("id");
                    if (same(id, user.opt("id"))) groups.put(GroupEndpoints.out(request.store, group));
                }
            }
            JSONObject client = clientRow(request.store, user, role);
            client.put("mobile_number", user.opt("mobile_number") == null ? JSONObject.NULL : user.opt("mobile_number"));
            return Request.json("data", Request.json("client", client, "engagements", rows(request.store, user.opt("id")),
                    "groups", groups, "support_multiple_gameplan", multiple(request)));
        }).require("id");

        // client_engagement_list: the signed-in client's own game plans
        table.on("client_engagement_list", request -> Request.json("data", rows(request.store, request.user.opt("id"))));

        // engagement_update_status {engagement_id, closure_reason, is_active}: close or reopen
        table.on("engagement_update_status", request -> {
            JSONObject engagement = request.found("engagements", "engagement_id", "Engagement");
            boolean active = request.body.optBoolean("is_active");
            if (active && !multiple(request)) {
                for (JSONObject other : request.store.where("engagements", "client_id", engagement.opt("client_id"))) {
                    if (other != engagement && other.optBoolean("is_active", true)) {
                        throw new ApiException(400, "Close the client's active game plan first");
                    }
                }
            }
            engagement.put("is_active", active).put("closure_reason", request.str("closure_reason"));
            return Request.json("data", EngagementEndpoints.view(request.store, engagement));
        }).require("engagement_id", "is_active");

        // engagement_goal_add {engagement, goal_id}: the goal template becomes the game plan's goal
        table.on("engagement_goal_add", request -> {
            JSONObject engagement = request.found("engagements", "engagement", "Engagement");
            JSONObject template = request.found("goals", "goal_id", "Goal");
            JSONObject goal = Request.json("goal_id", template.get("id"), "text", template.optString("text"),
                    "goal_tracking", template.optJSONArray("goal_tracking") == null ? new JSONArray() : template.getJSONArray("goal_tracking"));
            setGoal(request.store, engagement, goal);
            return Request.json("engagement", EngagementEndpoints.view(request.store, engagement));
        }).require("engagement", "goal_id");

        // engagement_goal_update {engagement, client_goals[goal]}: saves the goal (its questions,
        // and the client's baseline and target values); an empty list deletes it
        table.on("engagement_goal_update", request -> {
            JSONObject engagement = request.found("engagements", "engagement", "Engagement");
            JSONArray goals = request.body.optJSONArray("client_goals");
            if (goals == null) throw new ApiException(400, "client_goals is required");
            if (goals.length() == 0) {
                for (JSONObject goal : request.store.where("engagement_goals", "engagement_id", engagement.opt("id"))) {
                    request.store.remove("engagement_goals", goal.opt("id"));
                }
                engagement.remove("goal_set_date");
            } else {
                setGoal(request.store, engagement, goals.getJSONObject(0));
                if (same(engagement.opt("client_id"), request.user.opt("id"))) {
                    PractitionerEndpoints.alert(request, engagement, PractitionerEndpoints.GOAL_SELECT, "set the baseline and target values of their goal in " + engagement.optString("name"));
                }
            }
            return Request.json("engagement", EngagementEndpoints.view(request.store, engagement));
        }).require("engagement");

        // update_engagement_treatment_days {id, goal_tracking_day (option or value)}
        table.on("update_engagement_treatment_days", request -> {
            JSONObject engagement = request.found("engagements", "id", "Engagement");
            JSONObject option = request.body.optJSONObject("goal_tracking_day");
            int day = option != null ? option.optInt("value") : request.body.optInt("goal_tracking_day");
            if (day < 1 || day > 7) throw new ApiException(400, "Choose a tracking day");
            engagement.put("goal_tracking_day", day);
            return Request.json("data", EngagementEndpoints.view(request.store, engagement));
        }).require("id", "goal_tracking_day");

        // engagement_goal_tracking_chart {goal_track_id, engagement}: the tracked values by date
        table.on("engagement_goal_tracking_chart", request -> {
            List<JSONObject> entries = request.store.where("goal_track_entries", "goal_track_id", request.body.opt("goal_track_id"));
            entries.sort((a, b) -> a.optString("tracking_date").compareTo(b.optString("tracking_date")));
            JSONArray data = new JSONArray();
            for (JSONObject entry : entries) {
                data.put(Request.json("current_value", entry.opt("current_value"), "tracking_date", entry.optString("tracking_date")));
            }
            return Request.json("data", data);
        }).require("goal_track_id");

        // engagement_workout_list {engagement_id}: the game plan's workouts with their state
        table.on("engagement_workout_list", request -> {
            JSONArray workouts = new JSONArray();
            String today = LocalDate.now().toString();
            for (JSONObject workout : request.store.where("workouts", "engagement_id", request.body.opt("engagement_id"))) {
                JSONObject out = new JSONObject(workout.toString());
                JSONObject owner = request.store.find("users", workout.opt("owner_id"));
                String start = workout.optString("start_date", "");
                out.put("practitioner", Request.json("id", workout.opt("owner_id"), "name", owner == null ? "" : owner.optString("name")));
                out.put("published", workout.optBoolean("is_publish"));
                out.put("start_date", start);
                out.put("workout_start_date", workout.optString("workout_start_date", start));
                out.put("is_completed", workout.optBoolean("is_completed"));
                out.put("is_being_used", workout.optBoolean("is_publish") && !start.isEmpty() && start.compareTo(today) <= 0);
                out.put("image_url", workout.optString("image_url", ""));
                workouts.put(out);
            }
            return Request.json("workouts", workouts);
        }).require("engagement_id");

        // create_engagement_habit_from_template {habit_template_id, engagement_id}: a draft copy
        // starting today; answers its habit_id and the engagement
        table.on("create_engagement_habit_from_template", request -> {
            JSONObject engagement = request.found("engagements", "engagement_id", "Engagement");
            JSONObject template = request.found("habit_templates", "habit_template_id", "Habit template");
            JSONObject habit = HabitEndpoints.copyTemplate(request.store, template, "engagement_id", engagement.get("id"), LocalDate.now().toString());
            habit.put("is_published", false);
            return Request.json("habit_id", habit.get("id"), "data", EngagementEndpoints.view(request.store, engagement));
        }).require("habit_template_id", "engagement_id");

        // engagement_habit_get {id|null, engagement_id}: the habit (blank for a null id) and the options
        table.on("engagement_habit_get", request -> {
            JSONObject engagement = request.found("engagements", "engagement_id", "Engagement");
            JSONObject habit;
            if (request.missing("id") || request.body.optInt("id") <= 0) {
                habit = HabitEndpoints.blank().put("start_date", LocalDate.now().toString()).put("practice_id", engagement.opt("practice_id"));
            } else {
                habit = ownHabit(request, request.body.opt("id"), engagement);
            }
            return Request.json("habit", HabitEndpoints.out(request.store, habit), "supporting_data", HabitEndpoints.supportingData());
        }).require("engagement_id");

        // engagement_habit_edit {habit_id (0 or -1 for a new one), engagement_id, start_date, fields...}
        table.on("engagement_habit_edit", request -> {
            JSONObject engagement = request.found("engagements", "engagement_id", "Engagement");
            JSONObject habit = request.body.optInt("habit_id") > 0 ? ownHabit(request, request.body.opt("habit_id"), engagement)
                    : Request.json("engagement_id", engagement.get("id"), "practice_id", engagement.opt("practice_id"), "owner_id", request.user.opt("id"));
            HabitEndpoints.copyFields(request, habit);
            habit.put("start_date", request.str("start_date"));
            if (!habit.has("id")) request.store.save("habits", habit);
            return Request.json("data", EngagementEndpoints.view(request.store, engagement));
        }).require("engagement_id", "name", "text", "start_date");

        // engagement_habit_delete {habit_id, engagement_id}
        table.on("engagement_habit_delete", request -> {
            JSONObject engagement = request.found("engagements", "engagement_id", "Engagement");
            request.store.remove("habits", ownHabit(request, request.body.opt("habit_id"), engagement).opt("id"));
            return Request.json("data", EngagementEndpoints.view(request.store, engagement));
        }).require("habit_id", "engagement_id");

        // client_engagement_health_document_list {engagement_id, document_type}: the assigned
        // documents of that type, each with is_published
        table.on("client_engagement_health_document_list", request -> {
            JSONArray documents = new JSONArray();
            for (JSONObject assigned : request.store.where("engagement_documents", "engagement_id", request.body.opt("engagement_id"))) {
                JSONObject document = request.store.find("content_documents", assigned.opt("health_document_id"));
                if (document == null || (!request.missing("document_type") && !same(document.opt("document_type"), request.body.opt("document_type")))) continue;
                documents.put(new JSONObject(document.toString()).put("is_published", assigned.optBoolean("is_published")));
            }
            return Request.json("documents", documents);
        }).require("engagement_id");

        // client_engagement_health_document_post {engagement_id, health_document_id}: assigns it as a draft
        table.on("client_engagement_health_document_post", request -> {
            JSONObject engagement = request.found("engagements", "engagement_id", "Engagement");
            request.found("content_documents", "health_document_id", "Document");
            if (assignment(request) != null) throw new ApiException(400, "This document is already assigned");
            request.store.save("engagement_documents", Request.json("engagement_id", engagement.get("id"),
                    "health_document_id", request.body.get("health_document_id"), "is_published", false));
            return Request.json("message", "Assigned");
        }).require("engagement_id", "health_document_id");

        table.on("client_engagement_health_document_delete", request -> {
            request.store.remove("engagement_documents", assigned(request).opt("id"));
            return Request.json("message", "Deleted");
        }).require("engagement_id", "health_document_id");

        table.on("engagement_document_publish_status_toggle", request -> {
            JSONObject assigned = assigned(request);
            assigned.put("is_published", !assigned.optBoolean("is_published"));
            return Request.json("message", "Updated");
        }).require("engagement_id", "health_document_id");
    }

    /** Adds the goal, habits and tracking state to the engagement view. */
    static void addTo(Store store, JSONObject engagement, JSONObject view) throws JSONException {
        JSONArray goals = new JSONArray(store.where("engagement_goals", "engagement_id", engagement.opt("id")));
        view.put("goals", goals);
        JSONArray habits = new JSONArray();
        for (JSONObject habit : store.where("habits", "engagement_id", engagement.opt("id"))) habits.put(HabitEndpoints.out(store, habit));
        view.put("habits", habits);
        int day = engagement.optInt("goal_tracking_day", 1);
        view.put("goal_tracking_day", day);
        view.put("goal_tracking_day_options", HabitEndpoints.options(HabitEndpoints.WEEK_DAYS));
        view.put("engagement_template_exists", engagement.has("treatment_template_id"));
        view.put("is_active", engagement.optBoolean("is_active", true));
        // Targets are pending while a question of the goal has no target value.
        boolean pending = false;
        JSONArray tracking = goals.length() == 0 ? new JSONArray() : goals.getJSONObject(0).optJSONArray("goal_tracking");
        for (int i = 0; tracking != null && i < tracking.length(); i++) {
            pending |= tracking.getJSONObject(i).optString("target_value").isEmpty();
        }
        view.put("is_goal_tracking_initialization_pending", pending);
        // Each tracking day since the goal was set (earliest first) while one of its questions has no
        // value for it.
        List<String> untracked = new ArrayList<>();
        if (!pending && tracking != null && tracking.length() > 0) {
            LocalDate date = LocalDate.now();
            while (date.getDayOfWeek().getValue() != day) date = date.minusDays(1);
            String set = engagement.optString("goal_set_date", "");
            for (; !set.isEmpty() && date.toString().compareTo(set) >= 0; date = date.minusWeeks(1)) {
                for (int i = 0; i < tracking.length(); i++) {
                    if (trackedOn(store, tracking.getJSONObject(i), date.toString()) == null) {
                        untracked.add(0, date.toString());
                        break;
                    }
                }
            }
        }
        view.put("client_untracked_goal_dates", new JSONArray(untracked));
    }

    /** The questions (goal_tracking) of the engagement's goal; empty without a goal. */
    static JSONArray questions(Store store, JSONObject engagement) {
        JSONObject goal = store.findBy("engagement_goals", "engagement_id", engagement.opt("id"));
        JSONArray questions = goal == null ? null : goal.optJSONArray("goal_tracking");
        return questions == null ? new JSONArray() : questions;
    }

    /** The goal_track_entries row of the question on that date, or null. */
    static JSONObject trackedOn(Store store, JSONObject question, String date) {
        for (JSONObject entry : store.where("goal_track_entries", "goal_track_id", question.opt("id"))) {
            if (entry.optString("tracking_date").equals(date)) return entry;
        }
        return null;
    }

    /** Stores the question's value on that date; its current_value becomes its latest tracked value. */
    static void track(Store store, JSONObject engagement, JSONObject question, String date, Object value) throws JSONException {
        JSONObject entry = trackedOn(store, question, date);
        if (entry == null) entry = Request.json("goal_track_id", question.get("id"), "engagement_id", engagement.get("id"), "tracking_date", date);
        store.save("goal_track_entries", entry.put("current_value", value));
        String latest = "";
        for (JSONObject other : store.where("goal_track_entries", "goal_track_id", question.opt("id"))) {
            if (other.optString("tracking_date").compareTo(latest) >= 0) {
                latest = other.optString("tracking_date");
                question.put("current_value", String.valueOf(other.opt("current_value")));
            }
        }
    }

    /** The goal replaces the engagement's; each question gets an id and its unit as {id, unit_name}. */
    static void setGoal(Store store, JSONObject engagement, JSONObject posted) throws JSONException {
        JSONObject goal = store.findBy("engagement_goals", "engagement_id", engagement.opt("id"));
        if (goal == null) {
            goal = new JSONObject().put("engagement_id", engagement.get("id")).put("engagement", engagement.get("id"));
            engagement.put("goal_set_date", LocalDate.now().toString());
        }
        if (posted.has("goal_id")) goal.put("goal_id", posted.get("goal_id"));
        goal.put("text", posted.optString("text", goal.optString("text")));
        if (goal.optString("text").trim().isEmpty()) throw new ApiException(400, "The goal needs a text");
        JSONArray in = posted.optJSONArray("goal_tracking"), out = new JSONArray();
        int next = 0;
        for (JSONObject other : store.all("engagement_goals")) {
            JSONArray items = other.optJSONArray("goal_tracking");
            for (int i = 0; items != null && i < items.length(); i++) next = Math.max(next, items.getJSONObject(i).optInt("id"));
        }
        for (int i = 0; in != null && i < in.length(); i++) {
            JSONObject item = in.getJSONObject(i);
            if (item.optString("track_question").trim().isEmpty()) throw new ApiException(400, "Each metric needs a question");
            Object unit = item.opt("track_unit");
            Object unitId = unit instanceof JSONObject ? ((JSONObject) unit).opt("id") : unit;
            JSONObject stored = store.find("goal_tracking_units", unitId);
            // a measure posted without its id but with a stored measure's question is that measure
            JSONObject same = item.optInt("id") > 0 ? null : sameQuestion(goal.optJSONArray("goal_tracking"), item.optString("track_question"));
            out.put(Request.json("id", item.optInt("id") > 0 ? item.get("id") : same != null ? same.get("id") : ++next,
                    "track_question", item.optString("track_question"),
                    "track_unit", stored == null ? Request.json("id", unitId, "unit_name", "") : Request.json("id", stored.get("id"), "unit_name", stored.optString("unit_name")),
                    "initial_value", item.optString("initial_value"), "current_value", item.optString("current_value", same != null ? same.optString("current_value") : item.optString("initial_value")),
                    "target_value", item.optString("target_value")));
        }
        goal.put("goal_tracking", out);
        store.save("engagement_goals", goal);
    }

    private static JSONObject sameQuestion(JSONArray measures, String question) throws JSONException {
        for (int i = 0; measures != null && i < measures.length(); i++) {
            if (measures.getJSONObject(i).optString("track_question").equals(question)) return measures.getJSONObject(i);
        }
        return null;
    }

    /** The game plan rows of one client, newest first. */
    private static JSONArray rows(Store store, Object clientId) throws JSONException {
        List<JSONObject> engagements = store.where("engagements", "client_id", clientId);
        JSONArray rows = new JSONArray();
        for (int i = engagements.size() - 1; i >= 0; i--) {
            JSONObject engagement = engagements.get(i);
            JSONObject row = new JSONObject(engagement.toString());
            JSONObject practitioner = store.find("users", engagement.opt("practitioner_id"));
            row.put("practitioner", Request.json("id", engagement.opt("practitioner_id"), "name", practitioner == null ? "" : practitioner.optString("name")));
            row.put("is_active", engagement.optBoolean("is_active", true));
            row.put("created_date", engagement.optString("created_date", ""));
            JSONObject goal = store.findBy("engagement_goals", "engagement_id", engagement.opt("id"));
            row.put("goal_state", goal == null ? 0 : 1);
            boolean submitted = false;
            for (JSONObject intake : store.where("intakes", "engagement_id", engagement.opt("id"))) submitted |= intake.optBoolean("submitted");
            row.put("intake_state", submitted ? 1 : 0);
            row.put("initial_assessment_state", store.where("assessments", "engagement_id", engagement.opt("id")).isEmpty() ? 0 : 1);
            row.put("health_and_fitness_treatment_state", store.where("workouts", "engagement_id", engagement.opt("id")).isEmpty()
                    && store.where("habits", "engagement_id", engagement.opt("id")).isEmpty() ? 0 : 1);
            rows.put(row);
        }
        return rows;
    }

    private static JSONObject clientRow(Store store, JSONObject user, JSONObject role) throws JSONException {
        Object active = JSONObject.NULL;
        int count = 0;
        for (JSONObject engagement : store.where("engagements", "client_id", user.opt("id"))) {
            if (engagement.optBoolean("is_active", true)) {
                count++;
                active = engagement.get("id");
            }
        }
        return Request.json("id", user.get("id"), "name", user.optString("name"), "email", user.optString("email"),
                "active_engagement_id", active, "active_engagement_count", count,
                "user_state", user.optBoolean("active") ? 1 : 2,
                "client_payment_plan_color", role.optString("payment_plan_color", GroupEndpoints.FREE_PLAN_COLOR));
    }

    private static List<JSONObject> clientRoles(Request request) {
        List<JSONObject> roles = new ArrayList<>();
        for (JSONObject role : request.store.where("roles", "practice_id", practiceId(request))) {
            JSONObject inner = role.optJSONObject("role");
            if (inner != null && inner.optString("name").equals("client")) roles.add(role);
        }
        return roles;
    }

    /** The client role of that user in the practice; 404 when the user is no client of it. */
    private static JSONObject clientRole(Request request, Object userId) {
        for (JSONObject role : clientRoles(request)) if (same(role.opt("user_id"), userId)) return role;
        throw new ApiException(404, "Client not found");
    }

    private static boolean multiple(Request request) {
        JSONObject practice = request.store.find("practices", practiceId(request));
        return practice != null && practice.optBoolean("support_multiple_gameplan");
    }

    private static JSONObject create(Request request, Object clientId) throws JSONException {
        int count = request.store.where("engagements", "client_id", clientId).size();
        return request.store.save("engagements", Request.json("client_id", clientId, "practice_id", practiceId(request),
                "practitioner_id", request.user.get("id"), "name", "Game Plan " + (count + 1), "is_active", true,
                "created_date", MessageEndpoints.now(), "goal_tracking_day", 1));
    }

    private static JSONObject ownHabit(Request request, Object id, JSONObject engagement) {
        JSONObject habit = request.store.find("habits", id);
        if (habit == null || !same(habit.opt("engagement_id"), engagement.opt("id"))) throw new ApiException(404, "Habit not found");
        return habit;
    }

    private static JSONObject assignment(Request request) {
        for (JSONObject assigned : request.store.where("engagement_documents", "engagement_id", request.body.opt("engagement_id"))) {
            if (same(assigned.opt("health_document_id"), request.body.opt("health_document_id"))) return assigned;
        }
        return null;
    }

    private static JSONObject assigned(Request request) {
        JSONObject assigned = assignment(request);
        if (assigned == null) throw new ApiException(404, "Document is not assigned");
        return assigned;
    }
}
