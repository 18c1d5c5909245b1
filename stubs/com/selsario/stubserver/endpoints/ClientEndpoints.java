// Stands in for the app's backend, package "client" (see ../README.md): what a client sees and
// tracks — home counts, alerts, programs, the day's check-in, QuickStarts, workouts, goal templates,
// contacts and weekly movement. The client endpoints of "engagement", "program" and "user" live here
// too (registerEngagementPart and friends, called from those packages' classes).
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Store;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.selsario.stubserver.endpoints.ExerciseEndpoints.same;

/**
 * A client's programs: "engagements" {client_id, name, practice_id, welcome_text, welcome_video,
 * goals[], goal_tracking_day (1 Monday .. 7 Sunday)}, groups whose "clients" hold the user's id, and
 * QuickStarts acquired as "workouts" {client_id, quickstart_id, start_date}. Workouts of a program
 * (engagement_id, group_id, or the QuickStart's own) start on start_date; a scheduled progression
 * (schedule_type 1) is due on the days[] counted from it, a non-scheduled one any day, per_week
 * times a week. "habits" {engagement_id | group_id, text, name, start_date, schedule_week_day
 * (1-7), schedule_month_date, __schedule_type} are due daily unless those say otherwise.
 * Tracking: "progression_tracks" and "habit_tracks" {user_id, date, has_tracked 1 not done,
 * 2 partly, 3 done}; a game plan's goal values as GamePlans' "goal_track_entries"; "welcome_views"
 * {user_id, object_type, object_id}; "movement_logs" {user_id, date, *_duration minutes}; seed
 * "movement_targets" {category, points} (a point is 5 minutes).
 */
public class ClientEndpoints implements Endpoints {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");
    private static final String[] TRACK_LABELS = {"Not tracked", "Not done", "Partly done", "Done"};
    private static final String[] CATEGORIES = {"mobility", "strength", "metabolic", "power"};
    private static final double[] METER_SHARES = {0.3, 0.2, 0.3, 0.2};

    @Override
    public void register(Table table) {
        // client_workfit_progress: sessions = the user's "workfit_sessions" {user_id,
        // workout_start_time, before_feel, after_feel (0-10)} (stubs/seed/dhf.json)
        table.on("client_workfit_progress", request ->
                Request.json("sessions", new JSONArray(request.store.where("workfit_sessions", "user_id", request.user.opt("id")))));
        // client_home {todays_date}: counts, this week's movement points and the welcome video flag
        table.on("client_home", request -> {
            LocalDate date = request.missing("todays_date") ? LocalDate.now() : date(request.str("todays_date"));
            if (date == null) throw new ApiException(400, "todays_date is not a date");
            int start = 0, checkin = 0;
            for (JSONObject program : programs(request)) {
                JSONObject startItem = dayItem(request, program, date, false);
                if (startItem != null) start++;
                JSONObject checkinItem = dayItem(request, program, date, true);
                if (checkinItem != null && hasOpenWork(checkinItem)) checkin++;
            }
            JSONObject alerts = alerts(request);
            int alertCount = alerts.getInt("unread_chat_count") + alerts.getInt("unread_messages_count")
                    + alerts.getJSONArray("untracked_goals").length() + alerts.getJSONArray("intakes_assigned").length();
            return Request.json("home_page_title", "Hello " + request.user.optString("first_name"),
                    "start_count", start, "checkin_count", checkin, "alert_count", alertCount,
                    "show_movement_graph", true, "current_week_movement_points", movementPoints(request, date),
                    "has_viewed_studiofit_video", request.user.optBoolean("has_viewed_studiofit_video", true),
                    "studiofit_welcome_video", request.user.optString("studiofit_welcome_video"));
        });

        table.on("client_alerts", ClientEndpoints::alerts);

        // client_program_list: the client's game plans, groups and acquired QuickStarts
        table.on("client_program_list", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject program : programs(request)) {
                JSONObject practice = request.store.find("practices", program.opt("practice_id"));
                list.put(Request.json("id", program.opt("id"), "type", program.optString("type"),
                        "name", program.optString("name"), "practice_name", practice == null ? "" : practice.optString("name")));
            }
            return Request.json("program_list", list);
        });

        // client_checkin {todays_date, fetch_type all|engagement|group|quickstart, <fetch_type>_id,
        // type start|checkin}: one item per program with what it asks of the client that day
        table.on("client_checkin", request -> {
            LocalDate date = date(request.str("todays_date"));
            if (date == null) throw new ApiException(400, "todays_date is not a date");
            String fetchType = request.str("fetch_type");
            boolean checkin = request.str("type").equals("checkin");
            JSONObject answer = Request.json("engagement_list", new JSONArray(), "group_list", new JSONArray(),
                    "quickstart_list", new JSONArray());
            List<LocalDate> dates = new ArrayList<>();
            for (JSONObject program : programs(request)) {
                if (!fetchType.equals("all") && !(program.optString("type").equals(fetchType)
                        && same(program.opt("id"), request.body.opt(fetchType + "_id")))) continue;
                JSONObject item = dayItem(request, program, date, checkin);
                if (item == null && fetchType.equals("all")) continue;
                if (item == null) item = treatment(request, program, date);
                answer.getJSONArray(program.optString("type") + "_list").put(item);
                for (JSONObject workout : workouts(request.store, program)) {
                    LocalDate from = date(workout.optString("start_date"));
                    for (int day = 0; from != null && day < Math.min(workout.optInt("total_days", 28), 366); day++) {
                        if (!dates.contains(from.plusDays(day))) dates.add(from.plusDays(day));
                    }
                }
            }
            dates.sort(null);
            JSONArray available = new JSONArray();
            for (LocalDate day : dates) available.put(day.toString());
            return answer.put("available_dates", available);
        }).require("todays_date", "fetch_type");

        // client_welcome_screen {id, object_type engagement|group}: welcome_text and welcome_video
        table.on("client_welcome_screen", request -> {
            JSONObject owner = owner(request, request.str("object_type"), request.body.opt("id"));
            return Request.json("welcome_text", owner.optString("welcome_text"), "welcome_video", owner.optString("welcome_video"));
        }).require("id");

        // client_welcome_video_watched {id, object_type}: the check-in stops asking for it
        table.on("client_welcome_video_watched", request -> {
            JSONObject owner = owner(request, request.str("object_type"), request.body.opt("id"));
            if (!watched(request, request.str("object_type"), owner.opt("id"))) {
                request.store.save("welcome_views", Request.json("user_id", request.user.opt("id"),
                        "object_type", request.str("object_type"), "object_id", owner.opt("id")));
            }
            return Request.json("message", "Saved");
        }).require("id", "object_type");

        // client_kickstarts: acquired QuickStarts (the client's copies, latest_version = the
        // QuickStart now) and the published ones not acquired yet
        table.on("client_kickstarts", request -> {
            JSONArray acquired = new JSONArray();
            List<Object> taken = new ArrayList<>();
            for (JSONObject workout : acquired(request)) {
                JSONObject program = request.store.find("programs", workout.opt("quickstart_id"));
                taken.add(workout.opt("quickstart_id"));
                acquired.put(Request.json("id", workout.opt("id"), "name", workout.optString("name"),
                        "start_date", workout.opt("start_date"), "image_url", workout.optString("image_url"),
                        "practice", ExerciseEndpoints.practiceRef(request.store, workout.opt("practice_id")),
                        "latest_version", program == null ? new JSONObject() : quickStart(request, program)));
            }
            JSONArray available = new JSONArray();
            for (JSONObject program : request.store.where("programs", "program_type", 1)) {
                if (program.optBoolean("is_publish") && !taken.contains(program.opt("id"))) available.put(quickStart(request, program));
            }
            return Request.json("acquired_kickstarts", acquired, "available_kickstarts", available);
        });

        // client_kickstart_acquire {quickstart_id}: copies the QuickStart and its progressions into a
        // workout of the client's, with no start date yet; a paid one must be bought first
        table.on("client_kickstart_acquire", request -> {
            JSONObject program = request.found("programs", "quickstart_id", "QuickStart");
            if (program.optInt("program_type") != 1 || !program.optBoolean("is_publish")) throw new ApiException(404, "QuickStart not found");
            for (JSONObject workout : acquired(request)) {
                if (same(workout.opt("quickstart_id"), program.opt("id"))) throw new ApiException(400, "QuickStart already acquired");
            }
            if (!program.optBoolean("is_free") && program.optDouble("price", 0) > 0) throw new ApiException(402, "Please buy this QuickStart first");
            JSONObject workout = Request.without(program, "id", "program_type", "is_publish", "owner_id");
            workout.put("client_id", request.user.opt("id")).put("quickstart_id", program.opt("id")).put("start_date", JSONObject.NULL);
            request.store.save("workouts", workout);
            ProgramEndpoints.copyProgressions(request.store, program, workout);
            return Request.json("id", workout.opt("id"));
        }).require("quickstart_id");

        // client_kickstart_start_date_set {workout_id, start_date}
        table.on("client_kickstart_start_date_set", request -> {
            JSONObject workout = acquiredWorkout(request, request.body.opt("workout_id"));
            LocalDate start = date(request.str("start_date"));
            if (start == null) throw new ApiException(400, "start_date is not a date");
            workout.put("start_date", start.toString());
            return Request.json("message", "Saved");
        }).require("workout_id", "start_date");

        // client_kickstart_progression_list {quickstart_id, start_date}: see progressionList
        table.on("client_kickstart_progression_list", request ->
                progressionList(request, program(request, "quickstart", acquiredWorkout(request, request.body.opt("quickstart_id")).opt("id"))))
                .require("quickstart_id", "start_date");

        // client_all_workouts_list {fetch_type?, id?}: the workouts of each game plan and group, and
        // the acquired QuickStarts (only when all are asked for)
        table.on("client_all_workouts_list", request -> {
            JSONObject answer = Request.json("engagements", new JSONArray(), "groups", new JSONArray(), "quickstarts", new JSONArray());
            boolean all = request.missing("fetch_type");
            for (JSONObject program : programs(request)) {
                String type = program.optString("type");
                if (!all && !(type.equals(request.str("fetch_type")) && same(program.opt("id"), request.body.opt("id")))) continue;
                if (type.equals("quickstart")) {
                    answer.getJSONArray("quickstarts").put(workoutRef(program));
                    continue;
                }
                JSONArray list = new JSONArray();
                for (JSONObject workout : workouts(request.store, program)) list.put(workoutRef(workout));
                answer.getJSONArray(type + "s").put(Request.json("name", program.optString("name"), "workouts", list));
            }
            if (!all) answer.put("quickstarts", new JSONArray());
            return answer;
        });

        // client_engagement_goal_templates {engagement_id}: engagement.goal_templates = the
        // practice's published goals, and {id -1, "Custom"}
        table.on("client_engagement_goal_templates", request -> {
            JSONObject engagement = owner(request, "engagement", request.body.opt("engagement_id"));
            JSONArray templates = new JSONArray();
            for (JSONObject goal : request.store.where("goals", "practice_id", engagement.opt("practice_id"))) {
                if (goal.optBoolean("is_publish")) templates.put(Request.json("id", goal.opt("id"), "text", goal.optString("text")));
            }
            templates.put(Request.json("id", -1, "text", "Custom"));
            return Request.json("engagement", Request.json("id", engagement.opt("id"), "goal_templates", templates));
        }).require("engagement_id");

        // client_connect: the practitioners of the client's practices, with the 1-to-1
        // conversation_id when there is one (else null)
        table.on("client_connect", request -> {
            JSONArray practitioners = new JSONArray();
            List<Object> seen = new ArrayList<>();
            for (JSONObject role : request.store.where("roles", "user_id", request.user.opt("id"))) {
                if (!role.getJSONObject("role").optString("name").equals("client")) continue;
                for (JSONObject other : request.store.where("roles", "practice_id", role.opt("practice_id"))) {
                    JSONObject user = request.store.find("users", other.opt("user_id"));
                    if (user == null || !other.getJSONObject("role").optString("name").equals("practitioner") || seen.contains(user.opt("id"))) continue;
                    seen.add(user.opt("id"));
                    JSONObject out = AuthorizeEndpoints.publicUser(user);
                    out.put("mobile_number", user.opt("mobile_number") == null ? JSONObject.NULL : user.opt("mobile_number"));
                    out.put("practice", ExerciseEndpoints.practiceRef(request.store, role.opt("practice_id")));
                    out.put("conversation_id", JSONObject.NULL);
                    for (JSONObject conversation : request.store.all("conversations")) {
                        JSONArray members = conversation.optJSONArray("members");
                        if (ExerciseEndpoints.contains(members, user.opt("id")) && ExerciseEndpoints.contains(members, request.user.opt("id"))) {
                            out.put("conversation_id", conversation.opt("id"));
                        }
                    }
                    practitioners.put(out);
                }
            }
            return Request.json("practitioners", practitioners);
        });
    }

    /**
     * engagement: client_engagement_assign_goal, client_engagement_goal_tracking_get/_post,
     * client_engagement_track_habit, client_engagement_workout_progressions_list.
     */
    static void registerEngagementPart(Table table) {
        // client_engagement_assign_goal {engagement_id, goal (a goal template's id, or -1),
        // custom_goal_text}: the engagement's goal, its tracking questions still to be initialised
        table.on("client_engagement_assign_goal", request -> {
            JSONObject engagement = owner(request, "engagement", request.body.opt("engagement_id"));
            JSONObject goal = Request.json("text", request.str("custom_goal_text"), "goal_tracking", new JSONArray());
            if (request.body.optInt("goal", -1) != -1) {
                JSONObject template = request.found("goals", "goal", "Goal");
                goal.put("goal_id", template.get("id")).put("text", template.optString("text"))
                        .put("goal_tracking", template.optJSONArray("goal_tracking") == null ? new JSONArray() : template.getJSONArray("goal_tracking"));
            }
            GamePlans.setGoal(request.store, engagement, goal);
            PractitionerEndpoints.alert(request, engagement, PractitionerEndpoints.GOAL_SELECT, "chose the goal \"" + goal.optString("text") + "\" in " + engagement.optString("name"));
            return Request.json("engagement", EngagementEndpoints.view(request.store, engagement));
        }).require("engagement_id");

        // client_engagement_goal_tracking_get {engagement, tracking_date}: data = each question of the
        // goal with its target and the value tracked on that date (as the group's, GroupEndpoints)
        table.on("client_engagement_goal_tracking_get", request -> {
            JSONObject engagement = owner(request, "engagement", request.body.opt("engagement"));
            JSONArray questions = GamePlans.questions(request.store, engagement), data = new JSONArray();
            for (int i = 0; i < questions.length(); i++) {
                JSONObject question = questions.getJSONObject(i);
                data.put(GroupEndpoints.trackingRow(question.opt("id"), question.optString("track_question"), question.optString("target_value"),
                        question.optJSONObject("track_unit"), GamePlans.trackedOn(request.store, question, request.str("tracking_date"))));
            }
            return Request.json("data", data);
        }).require("engagement", "tracking_date");

        // client_engagement_goal_tracking_post {engagement, tracking_details[{id (a question's),
        // current_value}]}: tracked on the earliest untracked tracking day (today when none is due),
        // and an alert to the practitioner; data = the engagement
        table.on("client_engagement_goal_tracking_post", request -> {
            JSONObject engagement = owner(request, "engagement", request.body.opt("engagement"));
            JSONArray due = EngagementEndpoints.view(request.store, engagement).getJSONArray("client_untracked_goal_dates");
            String date = due.length() > 0 ? due.getString(0) : LocalDate.now().toString();
            JSONArray rows = GroupEndpoints.trackingDetails(request), questions = GamePlans.questions(request.store, engagement);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject question = null;
                for (int j = 0; j < questions.length(); j++) {
                    if (same(questions.getJSONObject(j).opt("id"), rows.getJSONObject(i).opt("id"))) question = questions.getJSONObject(j);
                }
                if (question == null) throw new ApiException(404, "Goal question not found");
                GamePlans.track(request.store, engagement, question, date, rows.getJSONObject(i).get("current_value"));
            }
            PractitionerEndpoints.alert(request, engagement, PractitionerEndpoints.GOAL_TRACKING, "tracked their goal in " + engagement.optString("name"));
            return Request.json("data", EngagementEndpoints.view(request.store, engagement));
        }).require("engagement");

        // client_engagement_track_habit {engagement_id, habit_track_id, track_status 1-3}
        table.on("client_engagement_track_habit", request -> track(request, "habit_tracks", "habit_track_id", "track_status"))
                .require("engagement_id", "habit_track_id", "track_status");

        // client_engagement_workout_progressions_list {id, start_date}: see progressionList
        table.on("client_engagement_workout_progressions_list", request ->
                progressionList(request, program(request, "engagement", request.body.opt("id"))))
                .require("id", "start_date");
    }

    /** group: client_group_track_habit, client_group_workout_progressions_list, client_group_health_document_list. */
    static void registerGroupPart(Table table) {
        // client_group_track_habit {group_id, habit_track_id, track_status 1-3}
        table.on("client_group_track_habit", request -> track(request, "habit_tracks", "habit_track_id", "track_status"))
                .require("group_id", "habit_track_id", "track_status");

        // client_group_workout_progressions_list {id, start_date}: see progressionList
        table.on("client_group_workout_progressions_list", request -> progressionList(request, program(request, "group", request.body.opt("id"))))
                .require("id", "start_date");

        // client_group_health_document_list {group_id, document_type}: the group's published documents of that type
        table.on("client_group_health_document_list", request -> {
            JSONObject group = program(request, "group", request.body.opt("group_id"));
            JSONObject item = treatment(request, group, LocalDate.now());
            return Request.json("documents", item.getJSONArray(request.body.optInt("document_type") == 2 ? "guidance" : "nutrition"));
        }).require("group_id", "document_type");
    }

    /** program: workout_progression_progress_post. */
    static void registerProgramPart(Table table) {
        // workout_progression_progress_post {progression_id, date, has_tracked 1-3}: a scheduled
        // progression only on its days; a non-scheduled one per_week times a week, never "not done"
        table.on("workout_progression_progress_post", request -> {
            JSONObject progression = request.found("progressions", "progression_id", "Progression");
            JSONObject workout = request.store.find("workouts", progression.opt("workout_id"));
            LocalDate date = date(request.str("date"));
            if (workout == null || date == null || !mine(request, workout)) throw new ApiException(404, "Workout not found");
            JSONObject row = progressionRow(request, workout, progression, date);
            if (row == null) throw new ApiException(400, progression.optString("name") + " is not scheduled on " + date);
            if (row.optInt("schedule_type") != 1 && request.body.optInt("has_tracked") == 1) throw new ApiException(400, "Only scheduled workouts can be marked as not done");
            if (row.optInt("schedule_type") != 1 && !row.optBoolean("is_tracking_allowed")) {
                throw new ApiException(400, "Already tracked " + row.optInt("max_allowed_tracking") + " times this week");
            }
            JSONObject trackRow = trackOf(request.store, "progression_tracks", "progression_id", progression.opt("id"), request.user.opt("id"), date);
            request.body.put("track_id", trackRow.opt("id"));
            return track(request, "progression_tracks", "track_id", "has_tracked");
        }).require("progression_id", "date", "has_tracked");
    }

    /** user: update_user_movement_details. */
    static void registerUserPart(Table table) {
        // update_user_movement_details {dla_duration, sports_duration, mobility_duration,
        // strength_duration, metabolic_duration, power_duration}: today's minutes are added;
        // current_week_movement_points as client_home gives it
        table.on("update_user_movement_details", request -> {
            JSONObject log = Request.json("user_id", request.user.opt("id"), "date", LocalDate.now().toString());
            int total = 0;
            for (String key : new String[]{"dla", "sports", "mobility", "strength", "metabolic", "power"}) {
                int minutes = request.body.optInt(key + "_duration");
                if (minutes < 0) throw new ApiException(400, "Minutes can't be negative");
                log.put(key + "_duration", minutes);
                total += minutes;
            }
            if (total == 0) throw new ApiException(400, "Enter the minutes of at least one activity");
            request.store.save("movement_logs", log);
            return Request.json("current_week_movement_points", movementPoints(request, LocalDate.now()));
        });
    }

    // ---- programs and their days

    /** The user's engagements, groups and acquired QuickStarts, each a copy with "type". */
    static List<JSONObject> programs(Request request) throws JSONException {
        List<JSONObject> programs = new ArrayList<>();
        for (JSONObject engagement : request.store.where("engagements", "client_id", request.user.opt("id"))) {
            programs.add(EngagementEndpoints.view(request.store, engagement).put("type", "engagement"));
        }
        for (JSONObject group : request.store.all("groups")) {
            if (ExerciseEndpoints.contains(group.optJSONArray("clients"), request.user.opt("id"))) {
                programs.add(new JSONObject(group.toString()).put("type", "group"));
            }
        }
        for (JSONObject workout : acquired(request)) {
            programs.add(new JSONObject(workout.toString()).put("type", "quickstart"));
        }
        return programs;
    }

    private static List<JSONObject> acquired(Request request) {
        List<JSONObject> acquired = new ArrayList<>();
        for (JSONObject workout : request.store.where("workouts", "client_id", request.user.opt("id"))) {
            if (workout.has("quickstart_id")) acquired.add(workout);
        }
        return acquired;
    }

    private static JSONObject acquiredWorkout(Request request, Object id) {
        JSONObject workout = request.store.find("workouts", id);
        if (workout == null || !workout.has("quickstart_id") || !same(workout.opt("client_id"), request.user.opt("id"))) {
            throw new ApiException(404, "QuickStart not found");
        }
        return workout;
    }

    /** The user's program (as programs() gives it) of that type and id; 404 otherwise. */
    private static JSONObject program(Request request, String type, Object id) throws JSONException {
        for (JSONObject program : programs(request)) {
            if (program.optString("type").equals(type) && same(program.opt("id"), id)) return program;
        }
        throw new ApiException(404, (type.equals("engagement") ? "Game plan" : type.equals("group") ? "Group" : "QuickStart") + " not found");
    }

    /** The user's engagement or group (object_type) of that id; 404 otherwise. */
    private static JSONObject owner(Request request, String type, Object id) throws JSONException {
        for (JSONObject program : programs(request)) {
            if (program.optString("type").equals(type) && same(program.opt("id"), id)) {
                return request.store.find(type.equals("engagement") ? "engagements" : "groups", id);
            }
        }
        throw new ApiException(404, (type.equals("engagement") ? "Game plan" : "Group") + " not found");
    }

    private static boolean mine(Request request, JSONObject workout) throws JSONException {
        if (same(workout.opt("client_id"), request.user.opt("id"))) return true;
        for (JSONObject program : programs(request)) {
            if (workouts(request.store, program).stream().anyMatch(w -> same(w.opt("id"), workout.opt("id")))) return true;
        }
        return false;
    }

    private static List<JSONObject> workouts(Store store, JSONObject program) {
        String type = program.optString("type");
        if (type.equals("quickstart")) {
            List<JSONObject> own = new ArrayList<>();
            own.add(store.find("workouts", program.opt("id")));
            return own;
        }
        return store.where("workouts", type + "_id", program.opt("id"));
    }

    private static boolean watched(Request request, String type, Object id) {
        for (JSONObject view : request.store.where("welcome_views", "user_id", request.user.opt("id"))) {
            if (view.optString("object_type").equals(type) && same(view.opt("object_id"), id)) return true;
        }
        return false;
    }

    /**
     * What the program asks on that date: the welcome video first, then the choice of a goal (game
     * plans), then (check-in only) the weekly goal tracking, else the day's workouts and habits.
     * Null when there is nothing.
     */
    private static JSONObject dayItem(Request request, JSONObject program, LocalDate date, boolean checkin) throws JSONException {
        String type = program.optString("type");
        JSONObject item = Request.json("type", type, "id", program.opt("id"), "name", program.optString("name"));
        if (!type.equals("quickstart") && !program.optString("welcome_video").isEmpty() && !watched(request, type, program.opt("id"))) {
            return item.put("action_type", "welcome_video").put("mobile_display_text", "Watch the welcome video of " + program.optString("name"));
        }
        JSONArray goals = program.optJSONArray("goals");
        if (type.equals("engagement") && (goals == null || goals.length() == 0)) {
            return item.put("action_type", "goal_selection").put("mobile_display_text", "Choose your personal goal for " + program.optString("name"));
        }
        if (checkin && type.equals("engagement") && program.optJSONArray("client_untracked_goal_dates").length() > 0) {
            return item.put("action_type", "goal_tracking").put("mobile_display_text", "Record your progress towards " + goals.getJSONObject(0).optString("text"));
        }
        JSONObject treatment = treatment(request, program, date);
        return treatment.getJSONArray("progressions").length() + treatment.getJSONArray("habits").length() == 0 ? null : treatment;
    }

    private static boolean hasOpenWork(JSONObject item) {
        if (item.optString("action_type").equals("goal_tracking")) return true;
        for (String key : new String[]{"progressions", "habits"}) {
            JSONArray rows = item.optJSONArray(key);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row.optInt("has_tracked") == 0 && (row.optInt("schedule_type", 1) == 1 || row.optBoolean("is_tracking_allowed"))) return true;
            }
        }
        return false;
    }

    /** The view_treatment item: the progressions and habits due that date, and the documents. */
    private static JSONObject treatment(Request request, JSONObject program, LocalDate date) throws JSONException {
        String type = program.optString("type");
        JSONObject item = Request.json("type", type, "id", program.opt("id"), "name", program.optString("name"),
                "action_type", "view_treatment", "mobile_display_text", "");
        JSONArray progressions = new JSONArray();
        JSONObject own = null;
        for (JSONObject treatment : type.equals("group") ? request.store.where("group_client_treatments", "group_id", program.opt("id")) : new ArrayList<JSONObject>()) {
            if (same(treatment.opt("client_id"), request.user.opt("id"))) own = treatment;
        }
        for (JSONObject workout : workouts(request.store, program)) {
            JSONArray starts = own == null ? null : own.optJSONArray("workouts");
            for (int i = 0; starts != null && i < starts.length(); i++) {
                if (same(starts.getJSONObject(i).opt("id"), workout.opt("id"))) workout = new JSONObject(workout.toString()).put("start_date", starts.getJSONObject(i).opt("start_date"));
            }
            for (JSONObject progression : request.store.where("progressions", "workout_id", workout.opt("id"))) {
                JSONObject row = progressionRow(request, workout, progression, date);
                if (row != null) progressions.put(row);
            }
        }
        item.put("progressions", progressions);
        JSONArray habits = new JSONArray();
        if (!type.equals("quickstart")) {
            for (JSONObject habit : request.store.where("habits", type + "_id", program.opt("id"))) {
                if (!habitDue(habit, date)) continue;
                JSONObject track = trackOf(request.store, "habit_tracks", "habit_id", habit.opt("id"), request.user.opt("id"), date);
                habits.put(Request.json("id", track.opt("id"), "has_tracked", track.optInt("has_tracked"),
                        "__has_tracked", TRACK_LABELS[track.optInt("has_tracked")],
                        type.equals("engagement") ? "client_engagement_habit" : "group_habit", habit));
            }
        }
        item.put("habits", habits);
        for (String key : new String[]{"nutrition", "guidance"}) {
            JSONArray documents = new JSONArray();
            for (JSONObject assigned : request.store.where(type + "_documents", type + "_id", program.opt("id"))) {
                JSONObject document = request.store.find("content_documents", assigned.opt("health_document_id"));
                if (document != null && assigned.optBoolean("is_published") && document.optInt("document_type") == (key.equals("nutrition") ? 1 : 2)) {
                    documents.put(document);
                }
            }
            item.put(key, documents);
        }
        return item;
    }

    /** The check-in row of a progression due on the date, or null when it is not due. */
    private static JSONObject progressionRow(Request request, JSONObject workout, JSONObject progression, LocalDate date) throws JSONException {
        LocalDate start = date(workout.optString("start_date"));
        if (start == null || date.isBefore(start)) return null;
        long day = ChronoUnit.DAYS.between(start, date) + 1;
        if (workout.optInt("total_days") > 0 && day > workout.optInt("total_days")) return null;
        boolean scheduled = progression.optInt("schedule_type", workout.optInt("schedule_type", 1)) == 1;
        if (scheduled && !ExerciseEndpoints.contains(progression.optJSONArray("days"), (int) day)) return null;
        JSONObject row = new JSONObject(progression.toString());
        int duration = 0;
        JSONArray exercises = row.optJSONArray("exercises");
        for (int i = 0; exercises != null && i < exercises.length(); i++) {
            JSONObject exercise = exercises.getJSONObject(i);
            ProgramEndpoints.cuesAndEquipments(request, exercise);
            JSONObject stored = request.store.find("exercises", exercise.opt("exercise_id"));
            for (Iterator<String> keys = stored == null ? null : stored.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                if (!exercise.has(key) && !key.equals("id")) exercise.put(key, stored.get(key));
            }
            duration += exercise.optInt("duration");
        }
        JSONObject track = request.store.findBy("progression_tracks", "key", trackKey(progression.opt("id"), request.user.opt("id"), date));
        int tracked = track == null ? 0 : track.optInt("has_tracked");
        row.put("schedule_type", scheduled ? 1 : 2).put("program_or_workout_name", workout.optString("name"))
                .put("duration", progression.optInt("duration", duration)).put("thumbnail_url", exercises != null && exercises.length() > 0
                        ? exercises.getJSONObject(0).optString("exercise_thumbnail_url") : "")
                .put("has_tracked", tracked).put("__has_tracked", TRACK_LABELS[tracked]);
        if (!scheduled) {
            LocalDate monday = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            int count = 0;
            for (JSONObject other : request.store.where("progression_tracks", "progression_id", progression.opt("id"))) {
                LocalDate on = date(other.optString("date"));
                if (same(other.opt("user_id"), request.user.opt("id")) && other.optInt("has_tracked") > 0 && on != null
                        && !on.isBefore(monday) && on.isBefore(monday.plusDays(7))) count++;
            }
            int max = Math.max(1, workout.optInt("per_week", 1));
            row.put("track_count", count).put("max_allowed_tracking", max).put("is_tracking_allowed", count < max || tracked > 0);
        }
        if (workout.opt("intro") instanceof JSONObject) row.put("intro", workout.get("intro"));
        return row;
    }

    private static boolean habitDue(JSONObject habit, LocalDate date) {
        LocalDate start = date(habit.optString("start_date"));
        if (start != null && date.isBefore(start)) return false;
        if (habit.optInt("schedule_week_day") > 0 && habit.optInt("schedule_week_day") != date.getDayOfWeek().getValue()) return false;
        return habit.optInt("schedule_month_date") <= 0 || habit.optInt("schedule_month_date") == date.getDayOfMonth();
    }

    private static String trackKey(Object itemId, Object userId, LocalDate date) {
        return itemId + "/" + userId + "/" + date;
    }

    /** The user's track row of the item on the date, made (untracked) when there is none. */
    private static JSONObject trackOf(Store store, String collection, String itemField, Object itemId, Object userId, LocalDate date) throws JSONException {
        String key = trackKey(itemId, userId, date);
        JSONObject track = store.findBy(collection, "key", key);
        if (track == null) {
            track = store.save(collection, Request.json("key", key, itemField, itemId, "user_id", userId,
                    "date", date.toString(), "has_tracked", 0));
        }
        return track;
    }

    private static JSONObject track(Request request, String collection, String idField, String statusField) throws JSONException {
        JSONObject track = request.found(collection, idField, "Tracking entry");
        if (!same(track.opt("user_id"), request.user.opt("id"))) throw new ApiException(404, "Tracking entry not found");
        int status = request.body.optInt(statusField);
        if (status < 1 || status > 3) throw new ApiException(400, statusField + " must be 1, 2 or 3");
        track.put("has_tracked", status);
        return Request.json("message", "Tracked", "has_tracked", status, "__has_tracked", TRACK_LABELS[status]);
    }

    /**
     * date_workouts and date_habits: the rows of each date of the 14 days from start_date
     * (all_dates: the dates with any).
     */
    private static JSONObject progressionList(Request request, JSONObject program) throws JSONException {
        LocalDate start = date(request.str("start_date"));
        if (start == null) throw new ApiException(400, "start_date is not a date");
        JSONObject workouts = new JSONObject(), habits = new JSONObject();
        JSONArray dates = new JSONArray();
        for (int i = 0; i < 14; i++) {
            LocalDate date = start.plusDays(i);
            JSONObject item = treatment(request, program, date);
            JSONArray rows = new JSONArray();
            JSONArray progressions = item.getJSONArray("progressions");
            for (int j = 0; j < progressions.length(); j++) {
                JSONObject row = progressions.getJSONObject(j);
                rows.put(Request.json("id", row.opt("id"), "workout_name", row.optString("name"),
                        "progression_duration", row.optInt("duration"), "has_tracked", row.optInt("has_tracked"),
                        "__has_tracked", row.optString("__has_tracked")));
            }
            if (rows.length() + item.getJSONArray("habits").length() == 0) continue;
            dates.put(date.toString());
            workouts.put(date.toString(), rows);
            habits.put(date.toString(), item.getJSONArray("habits"));
        }
        return Request.json("date_workouts", workouts, "all_dates", dates, "date_habits", habits);
    }

    private static JSONObject workoutRef(JSONObject workout) throws JSONException {
        return Request.json("id", workout.opt("id"), "name", workout.optString("name"), "image_url", workout.optString("image_url"));
    }

    private static JSONObject quickStart(Request request, JSONObject program) throws JSONException {
        return Request.json("id", program.opt("id"), "name", program.optString("name"), "description", program.optString("description"),
                "image_url", program.optString("image_url"), "practice", ExerciseEndpoints.practiceRef(request.store, program.opt("practice_id")));
    }

    // ---- alerts and movement

    /**
     * unread_chat_count: chats from others after the user's own last one in each conversation;
     * unread_messages_count; untracked_goals: game plans whose goal still needs its starting values;
     * intakes_assigned: intake forms not submitted yet.
     */
    private static JSONObject alerts(Request request) throws JSONException {
        Object me = request.user.opt("id");
        int messages = 0;
        for (JSONObject message : request.store.where("messages", "recipient_id", me)) {
            if (message.isNull("read_datetime")) messages++;
        }
        JSONArray goals = new JSONArray(), intakes = new JSONArray();
        for (JSONObject engagement : request.store.where("engagements", "client_id", me)) {
            JSONObject view = EngagementEndpoints.view(request.store, engagement);
            if (view.optBoolean("is_goal_tracking_initialization_pending") || view.getJSONArray("client_untracked_goal_dates").length() > 0) {
                goals.put(Request.json("description", "Track your goal in " + engagement.optString("name"),
                        "type", "engagement", "id", engagement.opt("id")));
            }
            for (JSONObject intake : request.store.where("intakes", "engagement_id", engagement.opt("id"))) {
                if (intake.optBoolean("submitted")) continue;
                JSONObject form = intake.optJSONObject("intake");
                intakes.put(Request.json("description", "Fill in " + (form == null ? "your intake form" : form.optString("name")),
                        "engagement_id", engagement.opt("id"), "intake", intake));
            }
        }
        return Request.json("unread_chat_count", ConversationEndpoints.unreadChats(request), "unread_messages_count", messages,
                "untracked_goals", goals, "intakes_assigned", intakes);
    }

    /**
     * This week's (Monday on) points per category: minutes / 5 against the weekly targets (*_total),
     * *_percentage up to 100. Daily activity and sports minutes count as metabolic.
     */
    static JSONObject movementPoints(Request request, LocalDate date) throws JSONException {
        LocalDate monday = (date == null ? LocalDate.now() : date).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        int[] minutes = new int[CATEGORIES.length];
        for (JSONObject log : request.store.where("movement_logs", "user_id", request.user.opt("id"))) {
            LocalDate on = date(log.optString("date"));
            if (on == null || on.isBefore(monday) || !on.isBefore(monday.plusDays(7))) continue;
            for (int i = 0; i < CATEGORIES.length; i++) minutes[i] += log.optInt(CATEGORIES[i] + "_duration");
            minutes[2] += log.optInt("dla_duration") + log.optInt("sports_duration");
        }
        // a weekly target saved in HomeFit's movement meter (UserEndpoints) splits 30/20/30/20 %
        JSONObject meter = request.store.findBy("movement_meter_configurations", "user_id", request.user.opt("id"));
        JSONObject points = new JSONObject();
        for (int i = 0; i < CATEGORIES.length; i++) {
            JSONObject target = request.store.findBy("movement_targets", "category", CATEGORIES[i]);
            int total = target == null ? 0 : target.optInt("points");
            if (meter != null) total = (int) (meter.optInt("duration_total") * METER_SHARES[i]) / 5;
            int done = minutes[i] / 5;
            points.put(CATEGORIES[i], done).put(CATEGORIES[i] + "_total", total)
                    .put(CATEGORIES[i] + "_percentage", total == 0 ? 0 : Math.min(100.0, done * 100.0 / total));
        }
        return points;
    }

    /** A date as the app sends it ("2024-03-07" or "2024-3-7", a date-time's date), or null. */
    static LocalDate date(String text) {
        if (text == null || text.trim().isEmpty() || text.equals("null")) return null;
        try {
            return LocalDate.parse(text.trim().split(" ")[0], DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
