// Part of the stand-in for the app's backend (see ../README.md): package "dhfmove" — HomeFit: the
// weekly movement rings, workouts and favourites, plans (no billing service: a payment is never
// taken) and the family members of a plan.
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

import static com.selsario.stubserver.endpoints.ExerciseEndpoints.contains;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.same;

/**
 * Collections (stubs/seed/dhf.json): "dhf_settings" {homefit_welcome_video, workfit_welcome_video};
 * "move_videos" {id, name, description, duration, thumbnail_url, video_guid, is_free, is_mobility,
 * is_strength, is_metabolic, is_power, move_meter, function, level, time, equipments[]};
 * "move_favorites" {user_id, workout_id}; "homefit_plans" {id, name, description, amount,
 * membership_count, membership_type (1 individual, 2 family)}; "homefit_subscriptions" {user_id,
 * plan_id, subscription_device}; "homefit_members" {primary_user_id, email, subject, body}. The
 * week's movement points are ClientEndpoints.movementPoints (targets from the user's movement
 * meter when set). A user's has_viewed_homefit_video is set once the video is due.
 */
public class DhfmoveEndpoints implements Endpoints {

    private static final int PAGE_SIZE = 10;
    private static final String[] FILTERS = {"move_meter", "function", "level", "time"};

    @Override
    public void register(Table table) {
        table.on("dhf_move_verify_user", request -> {
            JSONObject user = homefitUser(request);
            user.put("current_week_movement_points", ClientEndpoints.movementPoints(request, ClientEndpoints.date(request.str("todays_date"))));
            boolean viewed = request.user.optBoolean("has_viewed_homefit_video");
            request.user.put("has_viewed_homefit_video", true);
            return Request.json("user", user, "homefit_welcome_video", setting(request.store, "homefit_welcome_video"),
                    "has_viewed_homefit_video", viewed);
        });
        table.on("move_videos_list", this::videos);
        table.on("move_toggle_favorite", request -> {
            Object workoutId = request.found("move_videos", "workout_id", "Workout").get("id");
            for (JSONObject favorite : request.store.where("move_favorites", "user_id", request.user.get("id"))) {
                if (same(favorite.opt("workout_id"), workoutId)) {
                    request.store.remove("move_favorites", favorite.get("id"));
                    return Request.json("action_type", "remove");
                }
            }
            request.store.save("move_favorites", Request.json("user_id", request.user.get("id"), "workout_id", workoutId));
            return Request.json("action_type", "add");
        }).require("workout_id");
        table.on("dhf_move_plans", request ->
                Request.json("plans", new JSONArray(request.store.all("homefit_plans")), "user", homefitUser(request)));
        // Apart from the 404 for an unknown plan and the 400 for an existing subscription, every
        // call ends in the 402 error, so this route never saves a homefit_subscriptions record and
        // cannot give a user a plan.
        table.on("dhf_move_stripe_subscribe", request -> {
            request.found("homefit_plans", "plan_id", "Plan");
            if (homefitUser(request).optBoolean("is_homefit_subscription_valid")) {
                throw new ApiException(400, "You already have a HomeFit subscription");
            }
            // No billing service is reachable from here, so the card is never charged.
            throw new ApiException(402, "The payment could not be completed");
        }).require("plan_id");
        table.on("dhf_move_stripe_unsubscribe", request -> {
            JSONObject subscription = request.store.findBy("homefit_subscriptions", "user_id", request.user.get("id"));
            if (subscription == null || !same(subscription.opt("plan_id"), request.str("plan_id"))) {
                throw new ApiException(404, "You have no subscription to this plan");
            }
            request.store.remove("homefit_subscriptions", subscription.get("id"));
            for (JSONObject member : request.store.where("homefit_members", "primary_user_id", request.user.get("id"))) {
                request.store.remove("homefit_members", member.get("id"));
            }
            return Request.json("message", "Unsubscribed");
        }).require("plan_id");
        table.on("move_add_family_member", this::addFamilyMember);
        table.on("move_family_member_list", request -> {
            JSONObject homefitUser = homefitUser(request).optJSONObject("homefit_user");
            JSONArray members = new JSONArray();
            if (homefitUser != null) {
                JSONObject buyer = request.store.find("users", homefitUser.get("primary_user_id"));
                members.put(Request.json("name", buyer.optString("name"), "email", buyer.optString("email"), "is_primary_buyer", true));
                for (JSONObject member : request.store.where("homefit_members", "primary_user_id", buyer.get("id"))) {
                    JSONObject known = request.store.findBy("users", "email", member.optString("email"));
                    members.put(Request.json("name", known == null ? member.optString("email") : known.optString("name"),
                            "email", member.optString("email"), "is_primary_buyer", false));
                }
            }
            return Request.json("members", members);
        });
    }

    private JSONObject videos(Request request) throws JSONException {
        Object userId = request.user.get("id");
        JSONArray favorites = new JSONArray();
        for (JSONObject favorite : request.store.where("move_favorites", "user_id", userId)) favorites.put(favorite.get("workout_id"));
        String search = request.str("search_text").trim().toLowerCase(Locale.ROOT);
        JSONArray equipments = request.body.optJSONArray("equipments");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject video : request.store.all("move_videos")) {
            boolean keep = video.optString("name").toLowerCase(Locale.ROOT).contains(search)
                    && (!request.body.optBoolean("show_favorites") || contains(favorites, video.get("id")));
            for (String filter : FILTERS) {
                if (!request.missing(filter) && !video.optString(filter).equalsIgnoreCase(request.str(filter))) keep = false;
            }
            for (int i = 0; equipments != null && i < equipments.length(); i++) {
                if (!contains(video.optJSONArray("equipments"), equipments.optString(i))) keep = false;
            }
            if (keep) found.add(video);
        }
        return Request.page(found, request.body.optInt("page", 0), PAGE_SIZE, "move_videos")
                .put("favorite_list", favorites)
                .put("is_homefit_subscription_valid", homefitUser(request).optBoolean("is_homefit_subscription_valid"));
    }

    /** Only the primary buyer of a family plan with a free place invites; get_form gives the message. */
    private JSONObject addFamilyMember(Request request) throws JSONException {
        JSONObject homefitUser = homefitUser(request).optJSONObject("homefit_user");
        if (homefitUser == null || !homefitUser.optBoolean("is_primary_buyer")
                || homefitUser.getJSONObject("plan").optInt("membership_type") != 2) {
            throw new ApiException(403, "Only the buyer of a family plan can invite members");
        }
        List<JSONObject> members = request.store.where("homefit_members", "primary_user_id", request.user.get("id"));
        if (members.size() + 1 >= homefitUser.getJSONObject("plan").optInt("membership_count")) {
            throw new ApiException(400, "Your plan has no free member places");
        }
        if (request.str("request_type").equals("get_form")) {
            return Request.json("subject", "Join my HomeFit family plan",
                    "body", request.user.optString("name") + " invites you to work out with HomeFit on a shared family plan.");
        }
        for (String field : new String[]{"subject", "email", "body"}) {
            if (request.missing(field)) throw new ApiException(400, field + " is required");
        }
        String email = request.str("email").trim().toLowerCase(Locale.ROOT);
        if (email.equals(request.user.optString("email"))
                || request.store.findBy("homefit_members", "email", email) != null
                || request.store.findBy("homefit_subscriptions", "user_id", idOfEmail(request.store, email)) != null) {
            throw new ApiException(400, email + " already has a HomeFit plan");
        }
        request.store.save("homefit_members", Request.json("primary_user_id", request.user.get("id"), "email", email,
                "subject", request.str("subject"), "body", request.str("body")));
        return Request.json("message", "Invitation sent");
    }

    private static Object idOfEmail(Store store, String email) {
        JSONObject user = store.findBy("users", "email", email);
        return user == null ? -1 : user.opt("id");
    }

    /**
     * The signed-in user with is_homefit_subscription_valid and, when valid, homefit_user{plan,
     * subscription_device, is_primary_buyer, primary_user_id}: the user's own subscription, or the
     * subscription of the family plan the user was invited to.
     */
    static JSONObject homefitUser(Request request) throws JSONException {
        JSONObject user = AuthorizeEndpoints.publicUser(request.user);
        JSONObject subscription = request.store.findBy("homefit_subscriptions", "user_id", request.user.get("id"));
        JSONObject member = request.store.findBy("homefit_members", "email", request.user.optString("email"));
        if (subscription == null && member != null) {
            subscription = request.store.findBy("homefit_subscriptions", "user_id", member.get("primary_user_id"));
        }
        JSONObject plan = subscription == null ? null : request.store.find("homefit_plans", subscription.opt("plan_id"));
        user.put("is_homefit_subscription_valid", plan != null);
        if (plan != null) {
            user.put("homefit_user", Request.json("plan", plan, "subscription_device", subscription.optString("subscription_device"),
                    "is_primary_buyer", same(subscription.opt("user_id"), request.user.get("id")),
                    "primary_user_id", subscription.get("user_id")));
        }
        return user;
    }

    static String setting(Store store, String key) {
        List<JSONObject> settings = store.all("dhf_settings");
        return settings.isEmpty() ? "" : settings.get(0).optString(key);
    }
}
