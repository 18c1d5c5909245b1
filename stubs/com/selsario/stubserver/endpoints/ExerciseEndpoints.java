// Part of the stand-in for the app's backend (see ../README.md): package "exercise" — the exercise
// library (search, favourites, hiding, editing) and coaching cues.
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Collections: "exercises" {id, name, description, metric, category, client_specific, client,
 * body_part, difficulty, action, driver, direction, cues[ids], equipments[ids], exercise_types[ids],
 * the 13 metric keys, is_evidence_based, scientific_evidence_text, video_guid,
 * exercise_thumbnail_url, is_publish, practice_id, owner_id, favorite_users[], hidden_users[]};
 * "cues" {id, name, description, practice_id, owner_id}; "program_options" {id: option list name,
 * options: [{id, name} or {value, label}]} (stubs/seed/exercise.json and program.json), and the
 * metric units of "metric_units";
 * "search_preferences" {user_id, exercise_search_preferences{...}, program_search_preferences{...}}
 * (the saved defaults of the search screens, read as the first search_params).
 */
public class ExerciseEndpoints implements Endpoints {

    static final int PAGE_SIZE = 20;

    /** Option lists of supporting_data, by the key the app reads (also the exercise's key). */
    static final String[] EXERCISE_OPTIONS = {"category", "metric", "body_part", "difficulty", "action", "driver",
            "direction", "cues", "equipments", "exercise_types", "sports", "sports_exercise_type",
            "maps3d_performance", "maps3d_most", "maps3d_matrix"};
    static final String[] UNIT_OPTIONS = {"distance_unit", "duration_unit", "hold_unit", "pause_unit", "weight_unit"};
    /** Search params holding several ids, and those holding one (-1 or absent: any). */
    static final String[] MULTI_FILTERS = {"sports", "sports_exercise_type", "metric", "body_part", "difficulty",
            "cues", "equipments", "exercise_types", "action", "driver", "direction"};
    static final String[] SINGLE_FILTERS = {"category"};
    static final String[] MAPS_FILTERS = {"maps3d_performance", "maps3d_most", "maps3d_matrix"};

    @Override
    public void register(Table table) {
        // exercise_save_search_preference: the search preference screens of the user package.
        table.on("exercise_save_search_preference", UserEndpoints::saveSearchPreference);
        // exercise_search_params_get {first}: supporting_data with the option lists (each option with
        // its count of visible exercises), partners, the counts and the saved search_params.
        table.on("exercise_search_params_get", request -> {
            JSONObject data = new JSONObject();
            List<JSONObject> visible = visibleExercises(request);
            for (String key : EXERCISE_OPTIONS) {
                JSONArray options = new JSONArray(options(request, key).toString());
                for (int i = 0; i < options.length(); i++) {
                    JSONObject option = options.getJSONObject(i);
                    int count = 0;
                    for (JSONObject exercise : visible) if (matches(exercise.opt(key), ids(new JSONArray().put(option)))) count++;
                    option.put("count", count);
                }
                data.put(key, options);
            }
            data.put("partners", partners(request, "exercises"));
            int favorite = 0, evidence = 0, mine = 0, practice = 0;
            for (JSONObject exercise : visible) {
                if (contains(exercise.optJSONArray("favorite_users"), request.user.opt("id"))) favorite++;
                if (exercise.optBoolean("is_evidence_based")) evidence++;
                if (isOwner(request, exercise)) mine++;
                else if (same(exercise.opt("practice_id"), practiceId(request))) practice++;
            }
            data.put("favorite", favorite).put("evidence_based", evidence).put("my_exercises", mine).put("practice", practice);
            data.put("search_params", searchParams(request, "exercise_search_preferences", exerciseDefaults(), false));
            return Request.json("supporting_data", data);
        });

        // exercise_list {fetch_type, first, page, search params...}: one page of exercises matching the
        // params (on "first", the saved preferences), the params it used and paginate_info.
        table.on("exercise_list", request -> {
            JSONObject params = searchParams(request, "exercise_search_preferences", exerciseDefaults(), !request.body.optBoolean("first"));
            String search = params.optString("search").trim().toLowerCase(Locale.ROOT);
            JSONArray partnerIds = params.optJSONArray("partners");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject exercise : visibleExercises(request)) {
                boolean mine = isOwner(request, exercise);
                boolean practice = !mine && same(exercise.opt("practice_id"), practiceId(request));
                boolean partner = contains(partnerIds, exercise.opt("practice_id"));
                if (!(mine && params.optBoolean("my_exercises") || practice && params.optBoolean("my_practice_exercises") || partner)) continue;
                if (params.optBoolean("is_favorite") && !contains(exercise.optJSONArray("favorite_users"), request.user.opt("id"))) continue;
                if (params.optBoolean("is_evidence_based") && !exercise.optBoolean("is_evidence_based")) continue;
                if (!search.isEmpty() && !exercise.optString("name").toLowerCase(Locale.ROOT).contains(search)) continue;
                if (!matchesAll(exercise, params, params.optBoolean("maps3d"))) continue;
                found.add(exerciseOut(request, exercise));
            }
            JSONObject answer = Request.page(found, request.body.optInt("page"), PAGE_SIZE, "exercises");
            answer.put("search_params", expand(request, params));
            return answer;
        });

        // exercise_toggle_favorite {id}: adds the exercise to the user's favourites or takes it out.
        table.on("exercise_toggle_favorite", request -> {
            JSONObject exercise = request.found("exercises", "id", "Exercise");
            toggleMember(exercise, "favorite_users", request.user.opt("id"), !contains(exercise.optJSONArray("favorite_users"), request.user.opt("id")));
            return Request.json("exercise", exerciseOut(request, exercise));
        }).require("id");

        // exercise_delete {exercise_id, toggle_visibility: "hide"|"show"}: hides it from the user's
        // searches (or shows it again).
        table.on("exercise_delete", request -> {
            JSONObject exercise = request.found("exercises", "exercise_id", "Exercise");
            toggleMember(exercise, "hidden_users", request.user.opt("id"), !request.str("toggle_visibility").equals("show"));
            return Request.json("message", "Exercise hidden");
        }).require("exercise_id");

        // exercise_get {exercise_id|null}: the exercise (a blank one when null) with the option
        // lists and the clients of the user's practice.
        table.on("exercise_get", request -> {
            JSONObject exercise = request.missing("exercise_id")
                    ? Request.json("name", "", "metric", 1, "client_specific", false, "video_guid", null,
                            "cues", new JSONArray(), "equipments", new JSONArray(), "exercise_types", new JSONArray())
                    : exerciseOut(request, request.found("exercises", "exercise_id", "Exercise"));
            JSONObject data = new JSONObject();
            for (String key : EXERCISE_OPTIONS) data.put(key, options(request, key));
            for (String key : UNIT_OPTIONS) data.put(key, options(request, key));
            JSONArray clients = new JSONArray();
            for (JSONObject role : request.store.where("roles", "practice_id", practiceId(request))) {
                JSONObject user = request.store.find("users", role.opt("user_id"));
                if (user != null && role.optJSONObject("role") != null && role.optJSONObject("role").optString("name").equals("client")) {
                    clients.put(Request.json("id", user.get("id"), "name", user.optString("name")));
                }
            }
            data.put("client", clients);
            return Request.json("exercise", exercise, "supporting_data", data);
        });

        // exercise_post {id|null, name, ...}: saves the exercise (new: in the user's practice, owned by
        // the user); -1 in a single-choice field means none. Answers {id, exercise}.
        table.on("exercise_post", request -> {
            JSONObject fields = Request.without(request.body, Table.META);
            for (String key : new String[]{"id", "practice", "practice_id", "owner_id", "is_owner", "is_favorite", "favorite_users", "hidden_users"}) {
                fields.remove(key);
            }
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if ("-1".equals(String.valueOf(fields.opt(key)))) fields.put(key, JSONObject.NULL);
            }
            JSONObject exercise;
            if (request.missing("id")) {
                if (fields.optString("name").trim().isEmpty()) throw new ApiException(400, "name is required");
                fields.put("practice_id", practiceId(request)).put("owner_id", request.user.opt("id"));
                exercise = request.store.save("exercises", fields);
            } else {
                exercise = request.found("exercises", "id", "Exercise");
                if (!isOwner(request, exercise)) throw new ApiException(403, "Only the owner can edit this exercise");
                Request.putAll(exercise, fields);
            }
            return Request.json("id", exercise.get("id"), "exercise", exerciseOut(request, exercise));
        });

        // cue_list {}: the cues of the user's practice, each with practice{name} and is_owner.
        table.on("cue_list", request -> {
            JSONArray cues = new JSONArray();
            for (JSONObject cue : request.store.where("cues", "practice_id", practiceId(request))) cues.put(cueOut(request, cue));
            return Request.json("cue_list", cues);
        });

        // cue_get {cue_id|null}: the cue, or a blank one; 404 for an unknown id.
        table.on("cue_get", request -> Request.json("cue", request.missing("cue_id")
                ? Request.json("name", "", "description", "")
                : cueOut(request, request.found("cues", "cue_id", "Cue"))));

        // cue_post {id?, name, description}: adds a cue to the user's practice, or edits the user's own.
        table.on("cue_post", request -> {
            JSONObject cue;
            if (request.missing("id")) {
                cue = request.store.save("cues", Request.json("practice_id", practiceId(request), "owner_id", request.user.opt("id")));
            } else {
                cue = request.found("cues", "id", "Cue");
                if (!isOwner(request, cue)) throw new ApiException(403, "Only the owner can edit this cue");
            }
            cue.put("name", request.str("name")).put("description", request.str("description"));
            return Request.json("cue", cueOut(request, cue));
        }).require("name", "description");
    }

    // ---------------------------------------------------------------------------------------------
    // shared with ProgramEndpoints and GoalEndpoints

    /** The practice the request acts for: the body's practice_id (practitioner roles), else the user's first role's. */
    static Object practiceId(Request request) {
        if (!request.missing("practice_id")) return request.body.opt("practice_id");
        List<JSONObject> roles = request.store.where("roles", "user_id", request.user.opt("id"));
        return roles.isEmpty() ? null : roles.get(0).opt("practice_id");
    }

    static JSONObject practiceRef(Store store, Object id) throws JSONException {
        JSONObject practice = store.find("practices", id);
        return Request.json("id", id, "name", practice == null ? "" : practice.optString("name"));
    }

    static boolean isOwner(Request request, JSONObject item) {
        return same(item.opt("owner_id"), request.user.opt("id"));
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && a != JSONObject.NULL && String.valueOf(a).equals(String.valueOf(b));
    }

    static boolean contains(JSONArray array, Object value) {
        for (int i = 0; array != null && i < array.length(); i++) if (same(idOf(array.opt(i)), value)) return true;
        return false;
    }

    /** A chosen option as the app may send it back: a plain id, or the option object. */
    static Object idOf(Object value) {
        return value instanceof JSONObject ? ((JSONObject) value).opt(((JSONObject) value).has("value") ? "value" : "id") : value;
    }

    static JSONArray ids(JSONArray values) {
        JSONArray ids = new JSONArray();
        for (int i = 0; values != null && i < values.length(); i++) ids.put(idOf(values.opt(i)));
        return ids;
    }

    /** An item's value (one id, or an array of ids) against the wanted ids; no wanted ids matches all. */
    static boolean matches(Object value, JSONArray wanted) {
        if (wanted == null || wanted.length() == 0) return true;
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) if (contains(wanted, idOf(((JSONArray) value).opt(i)))) return true;
            return false;
        }
        return contains(wanted, value);
    }

    /**
     * An option list: "cues" are the cues of the user's practice, the metric units come from
     * "metric_units" {unit, value, label} (stubs/seed/user.json), the rest from "program_options".
     */
    static JSONArray options(Request request, String name) throws JSONException {
        if (name.equals("cues")) {
            JSONArray cues = new JSONArray();
            for (JSONObject cue : request.store.where("cues", "practice_id", practiceId(request))) {
                cues.put(Request.json("id", cue.get("id"), "name", cue.optString("name")));
            }
            return cues;
        }
        JSONArray units = new JSONArray();
        for (JSONObject unit : request.store.where("metric_units", "unit", name)) {
            units.put(Request.json("value", unit.opt("value"), "label", unit.optString("label")));
        }
        if (units.length() > 0) return units;
        JSONObject list = request.store.find("program_options", name);
        return list == null ? new JSONArray() : list.optJSONArray("options");
    }

    /** Adds "__<unit key>" with the label of each metric unit the item holds, as the rows show them. */
    static void unitLabels(Request request, JSONObject item) throws JSONException {
        for (String key : UNIT_OPTIONS) {
            for (JSONObject unit : request.store.where("metric_units", "unit", key)) {
                if (same(unit.opt("value"), item.opt(key))) item.put("__" + key, unit.optString("label"));
            }
        }
    }

    /** The partner practices (business partners other than the user's), each {id, name, count}. */
    static JSONArray partners(Request request, String collection) throws JSONException {
        JSONArray partners = new JSONArray();
        for (JSONObject practice : request.store.all("practices")) {
            if (!practice.optBoolean("is_business_partner") || same(practice.opt("id"), practiceId(request))) continue;
            int count = 0;
            for (JSONObject item : request.store.where(collection, "practice_id", practice.opt("id"))) if (item.optBoolean("is_publish")) count++;
            partners.put(Request.json("id", practice.get("id"), "name", practice.optString("name"), "count", count));
        }
        return partners;
    }

    /**
     * The search params of a list request: on "first" the defaults with the user's saved
     * preferences over them, otherwise the defaults with the body's params over them.
     */
    static JSONObject searchParams(Request request, String preferencesKey, JSONObject defaults, boolean fromBody) throws JSONException {
        JSONObject params = new JSONObject(defaults.toString());
        JSONObject source = request.body;
        if (!fromBody) {
            JSONObject saved = request.store.findBy("search_preferences", "user_id", request.user.opt("id"));
            source = saved == null || saved.optJSONObject(preferencesKey) == null ? new JSONObject() : saved.optJSONObject(preferencesKey);
        }
        for (Iterator<String> keys = defaults.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (source.has(key)) params.put(key, source.get(key));
        }
        return params;
    }

    /** The params as the filter screens read them back: chips as option objects, single choices as ids. */
    static JSONObject expand(Request request, JSONObject params) throws JSONException {
        JSONObject out = new JSONObject(params.toString());
        for (String key : MULTI_FILTERS) {
            if (!out.has(key)) continue;
            JSONArray chosen = new JSONArray();
            JSONArray options = options(request, key);
            for (int i = 0; i < options.length(); i++) {
                if (contains(out.optJSONArray(key), options.getJSONObject(i).opt("id"))) chosen.put(options.getJSONObject(i));
            }
            out.put(key, chosen);
        }
        for (String key : SINGLE_FILTERS) if (out.has(key)) out.put(key, idOf(out.opt(key)));
        out.put("partners", ids(out.optJSONArray("partners")));
        return out;
    }

    static void toggleMember(JSONObject item, String key, Object member, boolean add) throws JSONException {
        JSONArray members = new JSONArray();
        JSONArray old = item.optJSONArray(key);
        for (int i = 0; old != null && i < old.length(); i++) if (!same(old.opt(i), member)) members.put(old.opt(i));
        if (add) members.put(member);
        item.put(key, members);
    }

    // ---------------------------------------------------------------------------------------------

    private static JSONObject exerciseDefaults() throws JSONException {
        JSONObject defaults = Request.json("search", "", "is_favorite", false, "is_evidence_based", false,
                "my_exercises", true, "my_practice_exercises", true, "maps3d", false, "partners", new JSONArray(), "category", -1);
        for (String key : MULTI_FILTERS) defaults.put(key, new JSONArray());
        for (String key : MAPS_FILTERS) defaults.put(key, -1);
        return defaults;
    }

    /** Exercises the user may see: the practice's own (others' only when published), partners' published ones; not hidden. */
    private static List<JSONObject> visibleExercises(Request request) {
        List<JSONObject> visible = new ArrayList<>();
        for (JSONObject exercise : request.store.all("exercises")) {
            if (contains(exercise.optJSONArray("hidden_users"), request.user.opt("id"))) continue;
            if (isOwner(request, exercise) || exercise.optBoolean("is_publish")) visible.add(exercise);
        }
        return visible;
    }

    /** With maps3d the three 3D MAPS choices filter; otherwise the category and the chip filters. */
    private static boolean matchesAll(JSONObject exercise, JSONObject params, boolean maps3d) {
        for (String key : maps3d ? MAPS_FILTERS : SINGLE_FILTERS) {
            Object wanted = idOf(params.opt(key));
            if (wanted != null && !"-1".equals(String.valueOf(wanted)) && !same(exercise.opt(key), wanted)) return false;
        }
        if (maps3d) return true;
        for (String key : MULTI_FILTERS) if (!matches(exercise.opt(key), ids(params.optJSONArray(key)))) return false;
        return true;
    }

    /** The exercise as the app reads it: option objects for cues, equipments and exercise types, practice, flags. */
    static JSONObject exerciseOut(Request request, JSONObject exercise) throws JSONException {
        JSONObject out = Request.without(exercise, "favorite_users", "hidden_users");
        for (String key : new String[]{"cues", "equipments", "exercise_types"}) {
            JSONArray objects = new JSONArray();
            JSONArray ids = exercise.optJSONArray(key);
            for (int i = 0; ids != null && i < ids.length(); i++) {
                Object id = idOf(ids.opt(i));
                JSONObject found = key.equals("cues") ? request.store.find("cues", id) : null;
                if (found == null) found = optionById(options(request, key), id);
                if (found != null) objects.put(Request.json("id", found.get("id"), "name", found.optString("name"), "description", found.optString("description")));
            }
            out.put(key, objects);
        }
        out.put("practice", practiceRef(request.store, exercise.opt("practice_id")));
        out.put("is_owner", isOwner(request, exercise));
        out.put("is_favorite", contains(exercise.optJSONArray("favorite_users"), request.user.opt("id")));
        unitLabels(request, out);
        return out;
    }

    private static JSONObject optionById(JSONArray options, Object id) {
        for (int i = 0; i < options.length(); i++) {
            if (same(options.optJSONObject(i).opt("id"), id)) return options.optJSONObject(i);
        }
        return null;
    }

    private static JSONObject cueOut(Request request, JSONObject cue) throws JSONException {
        return Request.json("id", cue.get("id"), "name", cue.optString("name"), "description", cue.optString("description"),
                "practice", practiceRef(request.store, cue.opt("practice_id")), "is_owner", isOwner(request, cue));
    }
}
