// Stands in for the app's backend, package "mat" (see ../README.md): MAT assessments.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;

/**
 * Seed (seed/mat.json): "mat_forms" {name, description, sections[]}. A posted MAT assessment is
 * kept in "assessments" (assessment_mode 3) of the client's latest engagement, which is made when
 * the client has none; with create_program, one workout per chosen type goes to "workouts".
 */
public class MatEndpoints implements Endpoints {

    @Override
    public void register(Table table) {
        // mat_form_get: data = the MAT assessment forms
        table.on("mat_form_get", request -> Request.json("data", new JSONArray(request.store.all("mat_forms"))));

        // mat_form_post {create_program, client, assessments[], workout_types{type: level}}:
        // {message, engagement_id}
        table.on("mat_form_post", request -> {
            JSONObject client = request.found("users", "client", "Client");
            JSONObject types = request.body.optJSONObject("workout_types");
            boolean createProgram = request.body.optBoolean("create_program");
            if (createProgram && (types == null || types.length() == 0)) {
                throw new ApiException(400, "workout_types is required");
            }
            List<JSONObject> engagements = request.store.where("engagements", "client_id", client.opt("id"));
            JSONObject engagement = engagements.isEmpty()
                    ? request.store.save("engagements", Request.json("client_id", client.opt("id"),
                            "practice_id", request.body.opt("practice_id"), "name", "MAT Program"))
                    : engagements.get(engagements.size() - 1);
            request.store.save("assessments", Request.json("engagement_id", engagement.opt("id"),
                    "assessment_mode", 3, "assessment_name", "MAT Assessment", "assessment_note", "",
                    "assessment_date", LocalDate.now().toString(), "media", new JSONArray(),
                    "assessment_json", request.body.optJSONArray("assessments")));
            if (createProgram) {
                for (Iterator<String> keys = types.keys(); keys.hasNext(); ) {
                    String type = keys.next();
                    request.store.save("workouts", Request.json("engagement_id", engagement.opt("id"),
                            "name", type + " (" + types.optString(type) + ")", "workout_type", type,
                            "level", types.optString(type)));
                }
            }
            return Request.json("message", createProgram ? "Program created" : "Assessment saved",
                    "engagement_id", String.valueOf(engagement.opt("id")));
        }).require("client", "assessments");
    }
}
