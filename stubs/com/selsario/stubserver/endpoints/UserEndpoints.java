// Part of the stand-in for the app's backend (see ../README.md): package "user" — the signed-in
// user's account (password, e-mail), profiles, default exercise metrics, primary practice; and the
// saving of the exercise/template search preferences (an exercise endpoint, see below).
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

/**
 * Profile fields live on the users object. From seed/user.json: genders and timezones {value,
 * label}, metric_units {unit, value, label}, metric_settings {user_id, 13 metric keys}, partner
 * practices (is_business_partner).
 */
public class UserEndpoints implements Endpoints {

    static final String[] PROFILE_FIELDS = {"first_name", "last_name", "email", "gender", "timezone",
            "mobile_number", "work_phone", "residence_phone", "emergency_contact", "address", "city", "state",
            "zipcode", "country", "referring_physician", "insurance", "insurance_account_number", "insurance_phone"};
    static final String[] METRIC_NUMBERS = {"sets", "reps", "distance", "duration", "hold", "pause", "weight",
            "heart_rate"};

    @Override
    public void register(Table table) {
        ClientEndpoints.registerUserPart(table); // update_user_movement_details
        table.on("user_password_update", request -> {
            checkPassword(request.user, request.str("current_password"), "Current password is incorrect");
            if (!request.str("new_password").equals(request.str("new_password_confirm"))) {
                throw new ApiException(400, "Passwords do not match");
            }
            if (request.str("new_password").length() < 6) {
                throw new ApiException(400, "The password needs at least 6 characters");
            }
            request.user.put("password", request.str("new_password"));
            return Request.json("message", "Password changed");
        }).require("current_password", "new_password", "new_password_confirm");
        table.on("user_email_update", request -> {
            checkPassword(request.user, request.str("password"), "Password is incorrect");
            String email = request.str("email").trim().toLowerCase();
            if (!email.equals(request.str("email_confirm").trim().toLowerCase())) {
                throw new ApiException(400, "E-mails do not match");
            }
            checkEmailFree(request.store, email, request.user);
            request.user.put("email", email);
            return Request.json("message", "E-mail changed", "user", AuthorizeEndpoints.publicUser(request.user));
        }).require("email", "password", "email_confirm");
        table.on("user_profile_get", request -> {
            JSONObject user = profileUser(request);
            JSONObject profile = Request.json("id", user.get("id"));
            for (String field : PROFILE_FIELDS) profile.put(field, user.opt(field));
            return Request.json("profile", profile, "supporting_data", Request.json(
                    "gender", new JSONArray(request.store.all("genders")),
                    "timezone", new JSONArray(request.store.all("timezones"))));
        });
        table.on("user_profile_post", request -> {
            JSONObject user = profileUser(request);
            if (!request.missing("email")) {
                String email = request.str("email").trim().toLowerCase();
                checkEmailFree(request.store, email, user);
                request.body.put("email", email);
            }
            checkOption(request, "genders", "gender");
            checkOption(request, "timezones", "timezone");
            for (String field : PROFILE_FIELDS) {
                if (request.body.has(field) && !(field.equals("email") && request.missing(field))) {
                    user.put(field, request.body.get(field));
                }
            }
            user.put("name", (user.optString("first_name") + " " + user.optString("last_name")).trim());
            return Request.json("message", "Saved");
        });
        table.on("practitioner_metric_settings_get", request -> {
            JSONObject stored = request.store.findBy("metric_settings", "user_id", request.user.get("id"));
            JSONObject settings = stored == null ? new JSONObject() : Request.without(stored, "id", "user_id");
            JSONObject supportingData = new JSONObject();
            for (String unit : ExerciseEndpoints.UNIT_OPTIONS) {
                JSONArray options = new JSONArray();
                for (JSONObject option : request.store.where("metric_units", "unit", unit)) {
                    options.put(Request.json("value", option.get("value"), "label", option.get("label")));
                }
                supportingData.put(unit, options);
            }
            return Request.json("settings", settings, "supporting_data", supportingData);
        });
        table.on("practitioner_metric_settings_post", request -> {
            JSONObject settings = Request.json("user_id", request.user.get("id"));
            for (String field : METRIC_NUMBERS) {
                String value = request.missing(field) ? "" : request.str(field).trim();
                if (!value.isEmpty() && !value.matches("\\d+(\\.\\d+)?")) {
                    throw new ApiException(400, field + " must be a number");
                }
                settings.put(field, value);
            }
            for (String unit : ExerciseEndpoints.UNIT_OPTIONS) {
                if (!request.missing(unit) && !isUnit(request.store, unit, request.str(unit))) {
                    throw new ApiException(400, "Unknown " + unit.replace('_', ' '));
                }
                settings.put(unit, request.missing(unit) ? "" : request.str(unit));
            }
            JSONObject stored = request.store.findBy("metric_settings", "user_id", request.user.get("id"));
            if (stored != null) settings.put("id", stored.get("id"));
            request.store.save("metric_settings", settings);
            return Request.json("message", "Saved");
        });
        table.on("client_primary_practice_get", request -> {
            List<JSONObject> practices = clientPractices(request);
            JSONArray options = new JSONArray();
            JSONObject primary = null;
            for (JSONObject practice : practices) {
                JSONObject option = Request.json("id", practice.get("id"), "name", practice.optString("name"));
                options.put(option);
                if (primary == null || String.valueOf(practice.get("id")).equals(request.user.optString("primary_practice_id"))) {
                    primary = option;
                }
            }
            return Request.json("practice_options", options, "primary_practice", primary);
        });
        table.on("client_primary_practice_update", request -> {
            for (JSONObject practice : clientPractices(request)) {
                if (String.valueOf(practice.get("id")).equals(request.str("primary_practice"))) {
                    request.user.put("primary_practice_id", practice.get("id"));
                    return Request.json("message", "Primary practice updated");
                }
            }
            throw new ApiException(400, "You are not a client of this practice");
        }).require("primary_practice");
        // HomeFit's weekly movement target, "movement_meter_configurations" {user_id, duration_total};
        // 240 minutes when none is set (ClientEndpoints.movementPoints takes its targets from it).
        table.on("user_movement_meter_configuration_get", request -> {
            JSONObject stored = request.store.findBy("movement_meter_configurations", "user_id", request.user.get("id"));
            return Request.json("data", Request.json("duration_total", stored == null ? 240 : stored.optInt("duration_total")));
        });
        table.on("user_movement_meter_configuration_post", request -> {
            int total = request.body.optInt("duration_total");
            if (total < 240) throw new ApiException(400, "Total weekly workout duration should be at least 240 minutes");
            JSONObject configuration = Request.json("user_id", request.user.get("id"), "duration_total", total);
            JSONObject stored = request.store.findBy("movement_meter_configurations", "user_id", request.user.get("id"));
            if (stored != null) configuration.put("id", stored.get("id"));
            request.store.save("movement_meter_configurations", configuration);
            return Request.json("message", "Saved");
        }).require("duration_total");
    }

    /**
     * exercise/exercise_save_search_preference (registered in ExerciseEndpoints): stores the body's
     * exercise_search_preferences and/or program_search_preferences in the user's
     * search_preferences item, where ExerciseEndpoints.searchParams reads them.
     */
    public static JSONObject saveSearchPreference(Request request) throws JSONException {
        JSONObject item = request.store.findBy("search_preferences", "user_id", request.user.opt("id"));
        if (item == null) item = Request.json("user_id", request.user.get("id"));
        boolean given = false;
        for (String key : new String[]{"exercise_search_preferences", "program_search_preferences"}) {
            JSONObject prefs = request.body.optJSONObject(key);
            if (prefs == null) continue;
            JSONArray partners = prefs.optJSONArray("partners");
            for (int i = 0; partners != null && i < partners.length(); i++) {
                JSONObject partner = request.store.find("practices", partners.get(i));
                if (partner == null || !partner.optBoolean("is_business_partner")) {
                    throw new ApiException(400, "Unknown partner " + partners.get(i));
                }
            }
            item.put(key, prefs);
            given = true;
        }
        if (!given) throw new ApiException(400, "search preferences are required");
        request.store.save("search_preferences", item);
        return Request.json("message", "Saved");
    }

    private static void checkPassword(JSONObject user, String password, String message) {
        if (!user.optString("password").equals(password)) throw new ApiException(400, message);
    }

    private static void checkEmailFree(Store store, String email, JSONObject owner) {
        JSONObject other = store.findBy("users", "email", email);
        if (other != null && !String.valueOf(other.opt("id")).equals(String.valueOf(owner.opt("id")))) {
            throw new ApiException(400, "This e-mail is already registered");
        }
    }

    private static void checkOption(Request request, String collection, String field) {
        if (!request.missing(field) && !request.str(field).equals("-1")
                && request.store.findBy(collection, "value", request.body.opt(field)) == null) {
            throw new ApiException(400, "Unknown " + field);
        }
    }

    private static boolean isUnit(Store store, String unit, String value) {
        for (JSONObject option : store.where("metric_units", "unit", unit)) {
            if (option.optString("value").equals(value)) return true;
        }
        return false;
    }

    /**
     * The user whose profile is asked for (body.id, else oneself). Another user's profile is open
     * only to a practitioner or practice admin of a practice where that user is a client.
     */
    private static JSONObject profileUser(Request request) {
        if (request.missing("id") || request.str("id").equals(request.user.optString("id"))) return request.user;
        JSONObject user = request.found("users", "id", "User");
        for (JSONObject clientRole : request.store.where("roles", "user_id", user.opt("id"))) {
            if (!clientRole.optJSONObject("role").optString("name").equals("client")) continue;
            for (JSONObject own : request.store.where("roles", "user_id", request.user.opt("id"))) {
                String name = own.optJSONObject("role").optString("name");
                if ((name.equals("practitioner") || name.equals("practice_admin"))
                        && String.valueOf(own.opt("practice_id")).equals(String.valueOf(clientRole.opt("practice_id")))) {
                    return user;
                }
            }
        }
        throw new ApiException(403, "You may not edit this profile");
    }

    /** The practices where the signed-in user has a client role. */
    private static List<JSONObject> clientPractices(Request request) {
        List<JSONObject> practices = new ArrayList<>();
        for (JSONObject role : request.store.where("roles", "user_id", request.user.opt("id"))) {
            JSONObject practice = request.store.find("practices", role.opt("practice_id"));
            if (role.optJSONObject("role").optString("name").equals("client") && practice != null) {
                practices.add(practice);
            }
        }
        return practices;
    }
}
