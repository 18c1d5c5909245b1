// Part of the stand-in for the app's backend (see ../README.md): package "authorize" — sign-in,
// signup, activation links and push registration.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Store;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Collections: users {id, name, first_name, last_name, email, password, avatar_url, active,
 * activation_guid, app_type, private_practice_id, allow_partner_signup, allow_client_signup},
 * roles {id, user_id, practice_id, role{name}, flags}, practices {id, name, guid,
 * is_business_partner}, tokens {token, user_id}, push_devices; the sign-up mail goes into messages.
 */
public class AuthorizeEndpoints implements Endpoints {

    @Override
    public void register(Table table) {
        table.on("login", this::login).open().require("email", "password");
        table.on("signup", this::signup).open()
                .require("first_name", "last_name", "email", "password", "confirm_password");
        table.on("user_check_valid_guid", request -> {
            activationUser(request);
            return Request.json("message", "Valid link");
        }).open().require("activation_user_type", "activation_guid");
        table.on("user_activate", this::activate).open()
                .require("password", "confirm_password", "activation_user_type", "activation_guid");
        table.on("update_push_notification_details", this::pushDetails).require("registration_id", "device_id");
    }

    /** The user as the app stores it (no password or activation data). */
    public static JSONObject publicUser(JSONObject user) throws JSONException {
        return Request.without(user, "password", "activation_guid", "active");
    }

    /**
     * The e-mailed link (HTML) that opens ResetPassword through the app's launcher:
     * <base>/activate/<user type>/<activation_guid>; "" for a user without one (already active).
     */
    public static String activationLink(Request request, String userType, JSONObject user) {
        String link = request.baseUrl + "/activate/" + userType + "/" + user.optString("activation_guid");
        return user.has("activation_guid") ? "<p><a href=\"" + link + "\">" + link + "</a></p>" : "";
    }

    /** The user's roles in the shape the app reads: role{name}, practice{id, name, is_business_partner}, flags. */
    public static JSONArray rolesOf(Store store, Object userId) throws JSONException {
        JSONArray roles = new JSONArray();
        for (JSONObject stored : store.where("roles", "user_id", userId)) {
            JSONObject role = new JSONObject(stored.toString());
            JSONObject practice = store.find("practices", stored.opt("practice_id"));
            if (practice != null) {
                role.put("practice", Request.json("id", practice.get("id"), "name", practice.optString("name"),
                        "is_business_partner", practice.optBoolean("is_business_partner")));
            }
            roles.put(role);
        }
        return roles;
    }

    private JSONObject login(Request request) throws JSONException {
        JSONObject user = request.store.findBy("users", "email", request.str("email").trim().toLowerCase());
        if (user == null || !user.optString("password").equals(request.str("password"))) {
            throw new ApiException(401, "Invalid email or password");
        }
        if (!user.optBoolean("active")) {
            throw new ApiException(401, "Please activate your account with the link we e-mailed you");
        }
        String token = UUID.randomUUID().toString();
        request.store.save("tokens", Request.json("token", token, "user_id", user.get("id")));
        return Request.json("token", token,
                "user", publicUser(user),
                "roles", rolesOf(request.store, user.get("id")),
                "app_type", user.optString("app_type", "gm"),
                "private_practice_id", user.isNull("private_practice_id") ? "" : user.opt("private_practice_id"),
                "allow_partner_signup", user.optBoolean("allow_partner_signup"),
                "allow_client_signup", user.optBoolean("allow_client_signup"));
    }

    /**
     * Creates an inactive user with an activation_guid and mails the link (into the user's
     * messages, from "Selsario"). user_role_type
     * "practice" also creates the practice (practice_name required) with practitioner and
     * practice_admin roles; otherwise a client role, in the practice of practice_guid when given.
     */
    private JSONObject signup(Request request) throws JSONException {
        String email = request.str("email").trim().toLowerCase();
        if (!request.str("password").equals(request.str("confirm_password"))) {
            throw new ApiException(400, "Passwords do not match");
        }
        if (request.store.findBy("users", "email", email) != null) {
            throw new ApiException(400, "This e-mail is already registered");
        }
        boolean practiceSignup = request.str("user_role_type").equals("practice");
        if (practiceSignup && request.missing("practice_name")) {
            throw new ApiException(400, "practice_name is required");
        }
        JSONObject practice = null;
        if (practiceSignup) {
            practice = request.store.save("practices", Request.json("name", request.str("practice_name"),
                    "city", request.str("city"), "zipcode", request.str("zipcode"),
                    "guid", UUID.randomUUID().toString(), "is_business_partner", false));
        } else if (!request.missing("practice_guid")) {
            practice = request.store.findBy("practices", "guid", request.str("practice_guid"));
            if (practice == null) throw new ApiException(400, "Invalid practice link");
        }
        JSONObject user = request.store.save("users", Request.json(
                "first_name", request.str("first_name"), "last_name", request.str("last_name"),
                "name", request.str("first_name") + " " + request.str("last_name"),
                "email", email, "password", request.str("password"), "avatar_url", "",
                "timezone", request.str("timezone"), "dhf_move_activate_id", request.str("dhf_move_activate_id"),
                "active", false, "activation_guid", UUID.randomUUID().toString(),
                "app_type", "gm", "private_practice_id", practiceSignup ? practice.get("id") : null,
                "allow_partner_signup", false, "allow_client_signup", practiceSignup));
        Object practiceId = practice == null ? null : practice.get("id");
        for (String role : practiceSignup ? new String[]{"practitioner", "practice_admin"} : new String[]{"client"}) {
            request.store.save("roles", Request.json("user_id", user.get("id"), "practice_id", practiceId,
                    "role", Request.json("name", role), "is_consultant", false, "is_3dmaps_enabled", false,
                    "is_mat_assessment_enabled", false, "is_dhf_assessment_enabled", false));
        }
        MessageEndpoints.send(request, Request.json("name", "Selsario"), user.get("id"), "Activate your account",
                "<p>Please open this link to activate your account:</p>" + activationLink(request, practiceSignup ? "practice" : "client", user));
        return Request.json("message", "Please verify your e-mail address");
    }

    private static JSONObject activationUser(Request request) {
        JSONObject user = request.store.findBy("users", "activation_guid", request.str("activation_guid"));
        if (user == null) throw new ApiException(404, "This link is invalid or has expired");
        return user;
    }

    /** Sets the password of the link's user, activates the account and uses up the link. */
    private JSONObject activate(Request request) throws JSONException {
        if (!request.str("password").equals(request.str("confirm_password"))) {
            throw new ApiException(400, "Passwords do not match");
        }
        JSONObject user = activationUser(request);
        user.put("password", request.str("password"));
        user.put("active", true);
        user.remove("activation_guid");
        return Request.json("message", "Password updated");
    }

    /** One push_devices entry per user and device_id; a later call updates it. */
    private JSONObject pushDetails(Request request) throws JSONException {
        JSONObject device = null;
        for (JSONObject stored : request.store.where("push_devices", "user_id", request.user.get("id"))) {
            if (stored.optString("device_id").equals(request.str("device_id"))) device = stored;
        }
        JSONObject saved = Request.without(request.body, Table.META);
        saved.put("user_id", request.user.get("id"));
        if (device != null) saved.put("id", device.get("id"));
        request.store.save("push_devices", saved);
        return Request.json("message", "Saved");
    }
}
