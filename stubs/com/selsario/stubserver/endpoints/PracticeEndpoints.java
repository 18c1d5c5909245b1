// Stands in for the app's backend, package "practice" (see ../README.md): the practice's details,
// description and media, welcome video, locations, conditions treated, services offered, workout
// intro videos and practitioners' titles and bios.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Store;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/**
 * Collections (seed/practice.json): practice_types {id, name}; locations {practice_id, name, address,
 * city, state, zipcode, country, phone, fax, is_main_center}; conditions_treated {practice_id, title,
 * description, is_publish}; services_offered {practice_id, title}; wrapper_videos {practice_id,
 * title, video_guid, thumbnail}; practice_media {practice_id, media_type (1 image, 2 video), url,
 * thumbnail_url, guid}. The practice's own fields (details, description, welcome_video) live on its
 * "practices" object; a practitioner's title and bio on the "users" object. The practice is the
 * body's practice_id (the selected role's practice).
 */
public class PracticeEndpoints implements Endpoints {

    @Override
    public void register(Table table) {
        // details
        table.on("practice_details_get", request -> Request.json(
                "data", practice(request),
                "supporting_data", Request.json("practice_types", new JSONArray(request.store.all("practice_types")))));
        table.on("practice_details_post", request -> {
            JSONObject practice = practice(request);
            for (Iterator<String> keys = Request.without(request.body, Table.META).keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("id") && !key.equals("practice_id")) practice.put(key, request.body.get(key));
            }
            return Request.json("data", practice);
        }).require("name");

        // description and media items
        table.on("practice_description_media_get", request -> {
            JSONObject practice = practice(request);
            return Request.json("practice", Request.json(
                    "description", practice.optString("description"),
                    "media_items", new JSONArray(request.store.where("practice_media", "practice_id", practice.get("id")))));
        });
        table.on("practice_description_post", request -> {
            practice(request).put("description", request.str("description"));
            return Request.json("message", "Saved");
        });
        // image: a file_upload result (url, thumbnail_url) with media_type 1; video: the video
        // host's {guid, thumbnail} with media_type 2.
        table.on("practice_media_post", request -> {
            boolean video = request.body.optInt("media_type") == 2;
            if (video ? request.missing("guid") : request.missing("url")) {
                throw new ApiException(400, (video ? "guid" : "url") + " is required");
            }
            JSONObject media = request.store.save("practice_media", Request.json(
                    "practice_id", practice(request).get("id"),
                    "media_type", video ? 2 : 1,
                    "url", request.str("url"),
                    "thumbnail_url", video ? request.str("thumbnail") : request.str("thumbnail_url"),
                    "guid", request.str("guid")));
            return Request.json("media_item", media);
        }).require("media_type");
        table.delete("practice_media_delete", "practice_media", "id");

        // welcome video: {is_uploaded, is_publish, guid, thumbnail_url} on the practice
        table.on("practice_welcome_video_get_details", request -> Request.json("welcome_video", welcomeVideo(request)));
        table.on("practice_welcome_video_upload", request -> {
            JSONObject video = welcomeVideo(request);
            video.put("is_uploaded", true).put("is_publish", false)
                    .put("guid", request.str("guid")).put("thumbnail_url", request.str("thumbnail"));
            return Request.json("welcome_video", video);
        }).require("guid");
        table.on("practice_welcome_video_publish", request -> {
            JSONObject video = welcomeVideo(request);
            if (!video.optBoolean("is_uploaded")) throw new ApiException(400, "No welcome video uploaded");
            video.put("is_publish", request.body.optBoolean("publish"));
            return Request.json("welcome_video", video);
        }).require("publish");
        table.on("practice_welcome_video_delete", request -> {
            JSONObject video = welcomeVideo(request);
            video.put("is_uploaded", false).put("is_publish", false).put("guid", "").put("thumbnail_url", "");
            return Request.json("welcome_video", video);
        });

        // locations; get with a null id answers a blank location to fill in
        table.list("practice_location_list", "locations", "locations").filterBy("practice_id");
        table.on("practice_location_get", request -> Request.json("data", request.missing("id")
                ? Request.json("is_main_center", false) : request.found("locations", "id", "Location")));
        table.post("practice_location_post", "locations", "id", "data").require("name", "city", "zipcode");

        // conditions treated; get with an empty id answers a blank condition
        table.list("conditions_treated_list", "conditions_treated", "conditions_treated_list").filterBy("practice_id");
        table.on("conditions_treated_get", request -> Request.json("condition_treated", request.missing("condition_treated_id")
                ? Request.json("title", "", "description", "", "is_publish", false)
                : request.found("conditions_treated", "condition_treated_id", "Condition")));
        table.post("conditions_treated_post", "conditions_treated", "id", "condition_treated").require("title");

        // services offered
        table.list("services_offered_list", "services_offered", "services_offered").filterBy("practice_id");
        table.post("services_offered_post", "services_offered", "service_offered_id", "service_offered").require("title");

        // workout intro videos; get without wrapper_id answers a blank one (video_guid null)
        table.list("wrapper_video_list", "wrapper_videos", "wrapper_videos").filterBy("practice_id");
        table.on("wrapper_video_get", request -> Request.json("wrapper_video", request.missing("wrapper_id")
                ? Request.json("title", "", "video_guid", null)
                : request.found("wrapper_videos", "wrapper_id", "Intro video")));
        table.post("wrapper_video_post", "wrapper_videos", "wrapper_id", "wrapper_video").require("title");
        table.delete("wrapper_video_delete", "wrapper_videos", "wrapper_id");

        // practices: the picker list (each with its main_center), creation, the client signup link
        table.list("practice_list", "practices", "data").paged(20).then((request, answer) -> {
            JSONArray practices = answer.getJSONArray("data");
            for (int i = 0; i < practices.length(); i++) {
                JSONObject practice = new JSONObject(practices.getJSONObject(i).toString());
                practice.put("main_center", mainCenter(request.store, practice));
                practices.put(i, practice);
            }
        });
        table.on("practice_create", request -> Request.json("practice", request.store.save("practices", Request.json(
                "name", request.str("name"), "city", request.str("city"), "zipcode", request.str("zipcode"),
                "guid", UUID.randomUUID().toString(), "is_business_partner", false))))
                .require("name", "city", "zipcode");
        table.on("practice_enroll_clients", request -> Request.json("data",
                Request.json("signup_url", request.baseUrl + "/signup/" + practice(request).optString("guid"))));

        // practitioners of the practice (users with a "practitioner" role there); get with a null
        // id answers the signed-in user
        table.on("practitioner_list", request -> {
            JSONArray practitioners = new JSONArray();
            for (JSONObject role : request.store.where("roles", "practice_id", practice(request).get("id"))) {
                JSONObject user = request.store.find("users", role.opt("user_id"));
                if (user != null && role.getJSONObject("role").optString("name").equals("practitioner")) {
                    practitioners.put(practitioner(user));
                }
            }
            return Request.json("practitioners", practitioners);
        });
        table.on("practitioner_get", request -> Request.json("practitioner",
                practitioner(request.missing("id") ? request.user : request.found("users", "id", "Practitioner"))));
        table.on("practitioner_post", request -> {
            JSONObject user = request.found("users", "id", "Practitioner");
            user.put("practitioner_title", request.str("practitioner_title"));
            user.put("practitioner_bio", request.str("practitioner_bio"));
            return Request.json("practitioner", practitioner(user));
        }).require("id", "practitioner_title");
    }

    /** The live "practices" object of the body's practice_id; 404 when there is none. */
    private static JSONObject practice(Request request) {
        return request.found("practices", "practice_id", "Practice");
    }

    private static JSONObject welcomeVideo(Request request) throws JSONException {
        JSONObject practice = practice(request);
        if (!practice.has("welcome_video")) {
            practice.put("welcome_video", Request.json("is_uploaded", false, "is_publish", false, "guid", "", "thumbnail_url", ""));
        }
        return practice.getJSONObject("welcome_video");
    }

    /** The practice's main location, else its own city and zipcode. */
    private static JSONObject mainCenter(Store store, JSONObject practice) throws JSONException {
        for (JSONObject location : store.where("locations", "practice_id", practice.opt("id"))) {
            if (location.optBoolean("is_main_center")) return location;
        }
        return Request.json("city", practice.optString("city"), "zipcode", practice.optString("zipcode"));
    }

    private static JSONObject practitioner(JSONObject user) throws JSONException {
        return Request.json("id", user.get("id"), "name", user.optString("name"),
                "practitioner_title", user.optString("practitioner_title"),
                "practitioner_bio", user.optString("practitioner_bio"));
    }
}
