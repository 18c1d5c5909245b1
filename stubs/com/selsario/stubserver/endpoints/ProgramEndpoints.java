// Part of the stand-in for the app's backend (see ../README.md): package "program" — workout
// templates and QuickStarts (programs), client and group workouts, and their progressions.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Store;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import static com.selsario.stubserver.endpoints.ExerciseEndpoints.contains;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.idOf;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.ids;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.isOwner;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.matches;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.options;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.practiceId;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.practiceRef;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.same;

/**
 * Collections: "programs" {id, program_type (0 template, 1 QuickStart), name, description,
 * schedule_type (1 scheduled days, 2 non-scheduled), total_days, per_week, per_day, category,
 * sports[ids], sports_exercise_type, evidence and price fields, is_publish, practice_id, owner_id};
 * "workouts" (the same, with engagement_id or group_id, start_date and intro instead of program_type);
 * "progressions" {id, program_id or workout_id, name, description, schedule_type, days[ints], the
 * durations, exercises[{exercise_id, name, order, metric keys, ...}]}.
 */
public class ProgramEndpoints implements Endpoints {

    private static final String[] PROGRAM_FILTERS = {"sports", "sports_exercise_type"};

    @Override
    public void register(Table table) {
        ClientEndpoints.registerProgramPart(table); // a client tracks a progression: workout_progression_progress_post
        // program_search_params_get {first}: supporting_data with category, sports and
        // sports_exercise_type (options with counts), partners, the counts and the saved search_params.
        table.on("program_search_params_get", request -> {
            JSONObject data = new JSONObject();
            List<JSONObject> visible = visiblePrograms(request, null);
            for (String key : new String[]{"category", "sports", "sports_exercise_type"}) {
                JSONArray options = new JSONArray(options(request, key).toString());
                for (int i = 0; i < options.length(); i++) {
                    int count = 0;
                    for (JSONObject program : visible) if (matches(program.opt(key), new JSONArray().put(options.getJSONObject(i).opt("id")))) count++;
                    options.getJSONObject(i).put("count", count);
                }
                data.put(key, options);
            }
            data.put("partners", ExerciseEndpoints.partners(request, "programs"));
            int mine = 0, practice = 0;
            for (JSONObject program : visible) {
                if (isOwner(request, program)) mine++;
                else if (same(program.opt("practice_id"), practiceId(request))) practice++;
            }
            data.put("favorite", 0).put("my_programs", mine).put("practice", practice);
            data.put("search_params", ExerciseEndpoints.searchParams(request, "program_search_preferences", programDefaults(), false));
            return Request.json("supporting_data", data);
        });

        // program_list {program_type, first, page, search params...}: one page of the programs of
        // that type matching the params (on "first", the saved preferences), with the params used.
        table.on("program_list", request -> {
            JSONObject params = ExerciseEndpoints.searchParams(request, "program_search_preferences", programDefaults(), !request.body.optBoolean("first"));
            String search = params.optString("search").trim().toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject program : visiblePrograms(request, request.body.optInt("program_type"))) {
                boolean mine = isOwner(request, program);
                boolean practice = !mine && same(program.opt("practice_id"), practiceId(request));
                boolean partner = contains(params.optJSONArray("partners"), program.opt("practice_id"));
                if (!(mine && params.optBoolean("my_programs") || practice && params.optBoolean("my_practice_programs") || partner)) continue;
                if (params.optBoolean("is_favorite")) continue;
                if (!search.isEmpty() && !program.optString("name").toLowerCase(Locale.ROOT).contains(search)) continue;
                Object category = idOf(params.opt("category"));
                if (category != null && !"-1".equals(String.valueOf(category)) && !same(program.opt("category"), category)) continue;
                boolean keep = true;
                for (String key : PROGRAM_FILTERS) keep &= matches(program.opt(key), ids(params.optJSONArray(key)));
                if (keep) found.add(programOut(request, program, "programs"));
            }
            JSONObject answer = Request.page(found, request.body.optInt("page"), ExerciseEndpoints.PAGE_SIZE, "programs");
            answer.put("search_params", ExerciseEndpoints.expand(request, params));
            return answer;
        });

        // program_get / workout_get {id|null, program_type | engagement_id | group_id}: the program with
        // its progressions and rest days (a blank one for a null id) and the option lists.
        table.on("program_get", request -> get(request, "programs", "program"));
        table.on("workout_get", request -> get(request, "workouts", "workout"));

        // program_post / workout_post {id|null, setup fields...}: saves the setup. Answers {id}.
        table.on("program_post", request -> post(request, "programs")).require("name");
        table.on("workout_post", request -> post(request, "workouts")).require("name");

        // program_publish_toggle / workout_publish_toggle {id, is_publish, ...}: sets is_publish only.
        table.on("program_publish_toggle", request -> publish(request, "programs", "program")).require("id");
        table.on("workout_publish_toggle", request -> publish(request, "workouts", "workout")).require("id");

        // workout_version_upgrade {id}: a workout in use starts a new version today (its first
        // start date is kept as workout_start_date)
        table.on("workout_version_upgrade", request -> {
            JSONObject workout = request.found("workouts", "id", "Workout");
            if (!workout.has("workout_start_date")) workout.put("workout_start_date", workout.optString("start_date"));
            workout.put("start_date", java.time.LocalDate.now().toString()).put("version", workout.optInt("version", 1) + 1);
            return Request.json("workout", programOut(request, workout, "workouts"));
        }).require("id");

        // progression_get {id|null, program_id | workout_id}: the progression (blank for a null id)
        // and supporting_data{days: the days it may take, the unit lists}.
        table.on("progression_get", request -> {
            JSONObject owner = parentOf(request);
            JSONObject progression = request.missing("id")
                    ? Request.json("name", "", "description", "", "schedule_type", owner.opt("schedule_type"),
                            "days", new JSONArray(), "exercises", new JSONArray())
                    : progressionOut(request, request.found("progressions", "id", "Progression"));
            JSONArray days = new JSONArray();
            TreeSet<Integer> free = restDays(request, owner);
            for (int day : ints(progression.optJSONArray("days"))) free.add(day);
            for (int day : free) days.put(Request.json("value", day, "label", "Day " + day));
            JSONObject data = Request.json("days", days);
            for (String key : ExerciseEndpoints.UNIT_OPTIONS) data.put(key, options(request, key));
            return Request.json("progression", progression, "supporting_data", data);
        });

        // progression_post {id?, program_id | workout_id, name, days[], exercises[]...}: saves it; a
        // day may belong to one progression only. Answers {id}.
        table.on("progression_post", request -> {
            JSONObject owner = parentOf(request);
            JSONObject fields = Request.without(request.body, Table.META);
            fields.remove("id");
            checkDays(request, owner, fields.optJSONArray("days"), request.body.opt("id"));
            JSONObject progression = request.missing("id") ? new JSONObject() : request.found("progressions", "id", "Progression");
            Request.putAll(progression, fields);
            if (!progression.has("schedule_type")) progression.put("schedule_type", owner.opt("schedule_type"));
            if (!progression.has("id")) request.store.save("progressions", progression);
            return Request.json("id", progression.get("id"));
        }).require("name");

        // progression_days_update {id, days[]}: sets the days of the progression.
        table.on("progression_days_update", request -> {
            JSONObject progression = request.found("progressions", "id", "Progression");
            JSONObject owner = request.store.find(progression.has("workout_id") ? "workouts" : "programs",
                    progression.has("workout_id") ? progression.opt("workout_id") : progression.opt("program_id"));
            checkDays(request, owner, request.body.optJSONArray("days"), progression.opt("id"));
            progression.put("days", new JSONArray(ints(request.body.optJSONArray("days"))));
            return Request.json("id", progression.get("id"));
        }).require("id");

        // progression_delete {id}
        table.delete("progression_delete", "progressions", "id");

        // workout_create_from_program {program_id, group_id | engagement_id}: a copy of the program
        // (with its progressions) as a draft workout of the group or game plan. Answers the workout.
        table.on("workout_create_from_program", request -> {
            JSONObject program = request.found("programs", "program_id", "Program");
            if (!isOwner(request, program) && !program.optBoolean("is_publish")) throw new ApiException(403, "This program is not published");
            String target = request.missing("group_id") ? "engagement_id" : "group_id";
            if (request.missing(target)) throw new ApiException(400, "group_id or engagement_id is required");
            JSONObject workout = copyProgram(request, program, target, request.body.opt(target), null);
            return programOut(request, workout, "workouts");
        }).require("program_id");

        // workout_delete {id}: the workout and its progressions.
        table.on("workout_delete", request -> {
            JSONObject workout = request.found("workouts", "id", "Workout");
            for (JSONObject progression : request.store.where("progressions", "workout_id", workout.opt("id"))) {
                request.store.remove("progressions", progression.opt("id"));
            }
            request.store.remove("workouts", workout.opt("id"));
            return Request.json("message", "Deleted");
        }).require("id");

        // non_scheduled_workout_mark_complete {id}: only a non-scheduled (schedule_type 2) workout.
        table.on("non_scheduled_workout_mark_complete", request -> {
            JSONObject workout = request.found("workouts", "id", "Workout");
            if (workout.optInt("schedule_type", 1) != 2) throw new ApiException(400, "Only a non-scheduled workout can be marked complete");
            workout.put("is_completed", true);
            return Request.json("workout", programOut(request, workout, "workouts"));
        }).require("id");
    }

    /**
     * Saves a copy of the program, with its progressions, as a workout of target (group_id or
     * engagement_id); startDate may be null. Used here and by the treatment templates.
     */
    static JSONObject copyProgram(Request request, JSONObject program, String target, Object targetId, String startDate) throws JSONException {
        JSONObject workout = Request.without(program, "id", "program_type", "is_favorite", "favorite_users");
        workout.put(target, targetId).put("program_id", program.opt("id")).put("start_date", startDate == null ? JSONObject.NULL : startDate)
                .put("is_publish", false).put("is_completed", false).put("practice_id", practiceId(request)).put("owner_id", request.user.opt("id"));
        request.store.save("workouts", workout);
        copyProgressions(request.store, program, workout);
        return workout;
    }

    /** Saves a copy of each progression of the program as one of the workout. */
    static void copyProgressions(Store store, JSONObject program, JSONObject workout) throws JSONException {
        for (JSONObject progression : store.where("progressions", "program_id", program.opt("id"))) {
            store.save("progressions", Request.without(progression, "id", "program_id").put("workout_id", workout.get("id")));
        }
    }

    /** A list of day numbers (plain, or as chosen options). */
    private static List<Integer> ints(JSONArray array) {
        List<Integer> ints = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) ints.add(Integer.parseInt(String.valueOf(idOf(array.opt(i)))));
        return ints;
    }

    private static JSONObject programDefaults() throws JSONException {
        return Request.json("search", "", "is_favorite", false, "my_programs", true, "my_practice_programs", true,
                "partners", new JSONArray(), "category", -1, "sports", new JSONArray(), "sports_exercise_type", new JSONArray());
    }

    /** Programs (of the type, when given) the user may see: own ones, and others' when published. */
    private static List<JSONObject> visiblePrograms(Request request, Integer type) {
        List<JSONObject> visible = new ArrayList<>();
        for (JSONObject program : request.store.all("programs")) {
            if (type != null && program.optInt("program_type") != type) continue;
            if (isOwner(request, program) || program.optBoolean("is_publish")) visible.add(program);
        }
        return visible;
    }

    private static JSONObject programOut(Request request, JSONObject program, String collection) throws JSONException {
        JSONObject out = new JSONObject(program.toString());
        out.put("practice", practiceRef(request.store, program.opt("practice_id")));
        out.put("owner", Request.json("id", program.opt("owner_id")));
        out.put("is_owner", isOwner(request, program));
        JSONArray progressions = new JSONArray();
        String key = collection.equals("programs") ? "program_id" : "workout_id";
        for (JSONObject progression : request.store.where("progressions", key, program.opt("id"))) {
            progressions.put(progressionOut(request, progression));
        }
        out.put("progressions", progressions);
        out.put("rest_days", new JSONArray(restDays(request, program)));
        return out;
    }

    /**
     * Each exercise also carries exercise{id, name}, as the build step's rows read it, and cues and
     * equipments, as the player (ProgressionPlay) reads them.
     */
    private static JSONObject progressionOut(Request request, JSONObject progression) throws JSONException {
        JSONObject out = new JSONObject(progression.toString());
        JSONArray exercises = out.optJSONArray("exercises");
        for (int i = 0; exercises != null && i < exercises.length(); i++) {
            JSONObject item = exercises.getJSONObject(i);
            JSONObject exercise = request.store.find("exercises", item.opt("exercise_id"));
            item.put("exercise", Request.json("id", item.opt("exercise_id"), "name", exercise == null ? item.optString("name") : exercise.optString("name")));
            if (exercise != null && !item.has("exercise_thumbnail_url")) item.put("exercise_thumbnail_url", exercise.optString("exercise_thumbnail_url"));
            cuesAndEquipments(request, item);
            ExerciseEndpoints.unitLabels(request, item);
        }
        return out;
    }

    /**
     * A progression's exercise without cues or equipments gets its stored exercise's, as objects
     * (as exercise_get gives them), or [] (workout_get here, client_checkin in ClientEndpoints).
     */
    static void cuesAndEquipments(Request request, JSONObject item) throws JSONException {
        JSONObject exercise = request.store.find("exercises", item.opt("exercise_id"));
        JSONObject out = exercise == null ? null : ExerciseEndpoints.exerciseOut(request, exercise);
        for (String key : new String[]{"cues", "equipments"}) {
            if (!item.has(key)) item.put(key, out == null ? new JSONArray() : out.getJSONArray(key));
        }
    }

    /** Days 1..total_days that no progression of a scheduled program takes. */
    private static TreeSet<Integer> restDays(Request request, JSONObject program) {
        TreeSet<Integer> days = new TreeSet<>();
        if (program == null || !program.has("id") || program.optInt("schedule_type", 1) != 1) return days;
        for (int day = 1; day <= program.optInt("total_days"); day++) days.add(day);
        String key = program.has("program_type") ? "program_id" : "workout_id";
        for (JSONObject progression : request.store.where("progressions", key, program.opt("id"))) {
            days.removeAll(ints(progression.optJSONArray("days")));
        }
        return days;
    }

    private static void checkDays(Request request, JSONObject owner, JSONArray days, Object progressionId) throws JSONException {
        String key = owner.has("program_type") ? "program_id" : "workout_id";
        for (int day : ints(days)) {
            if (owner.optInt("total_days") > 0 && (day < 1 || day > owner.optInt("total_days"))) {
                throw new ApiException(400, "Day " + day + " is outside the program");
            }
            for (JSONObject other : request.store.where("progressions", key, owner.opt("id"))) {
                if (!same(other.opt("id"), progressionId) && ints(other.optJSONArray("days")).contains(day)) {
                    throw new ApiException(400, "Day " + day + " already belongs to " + other.optString("name"));
                }
            }
        }
    }

    /** The program or workout named by program_id or workout_id; 404 when there is none. */
    private static JSONObject parentOf(Request request) {
        return request.missing("workout_id") ? request.found("programs", "program_id", "Program") : request.found("workouts", "workout_id", "Workout");
    }

    private static JSONObject get(Request request, String collection, String answerKey) throws JSONException {
        JSONObject program;
        if (request.missing("id")) {
            program = Request.json("name", "", "description", "", "schedule_type", 1, "sports", new JSONArray(),
                    "scientific_evidence_guid", null, "start_date", null, "rest_days", new JSONArray(), "progressions", new JSONArray());
        } else {
            program = programOut(request, request.found(collection, "id", answerKey), collection);
        }
        JSONObject data = new JSONObject();
        for (String key : new String[]{"schedule_type", "category", "sports", "sports_exercise_type"}) data.put(key, options(request, key));
        JSONArray intro = new JSONArray();
        for (JSONObject video : request.store.where("wrapper_videos", "practice_id", practiceId(request))) {
            intro.put(Request.json("id", video.get("id"), "title", video.optString("title")));
        }
        data.put("intro", intro);
        return Request.json(answerKey, program, "supporting_data", data);
    }

    private static JSONObject post(Request request, String collection) throws JSONException {
        JSONObject fields = Request.without(request.body, Table.META);
        for (String key : new String[]{"id", "practice_id", "owner_id", "practice", "owner", "progressions", "rest_days", "is_owner"}) {
            fields.remove(key);
        }
        JSONObject program;
        if (request.missing("id")) {
            program = Request.json("is_publish", false, "scientific_evidence_guid", null, "practice_id", practiceId(request), "owner_id", request.user.opt("id"));
        } else {
            program = request.found(collection, "id", "Program");
            if (collection.equals("programs") && !isOwner(request, program)) throw new ApiException(403, "Only the owner can edit this program");
        }
        Request.putAll(program, fields);
        if (!program.has("id")) request.store.save(collection, program);
        return Request.json("id", program.get("id"));
    }

    private static JSONObject publish(Request request, String collection, String answerKey) throws JSONException {
        JSONObject program = request.found(collection, "id", answerKey);
        if (collection.equals("programs") && !isOwner(request, program)) throw new ApiException(403, "Only the owner can publish this program");
        program.put("is_publish", request.body.optBoolean("is_publish"));
        return Request.json(answerKey, programOut(request, program, collection));
    }
}
