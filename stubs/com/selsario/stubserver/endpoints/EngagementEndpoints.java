// Stands in for the app's backend, package "engagement" (see ../README.md): game plans (engagements)
// with their assessments and intake forms.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Store;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Collections: "engagements" {id, client_id, practice_id, name}; "assessments" {id, engagement_id,
 * assessment_name, assessment_note, assessment_date, media[], assessment_mode (3 MAT, 4 DHF),
 * assessment_json[]}; "intakes" {id, engagement_id, intake{id, name}, subject, body, form[],
 * submitted, submitted_date}; the client's submit alerts the practitioner (PractitionerEndpoints).
 * Seed (seed/engagement.json): "intake_forms" {eform_id, form[] of fields {field_guid, field_type,
 * name, is_required, field_choices[{label, value}], show_additional_field}}, copied into an intake
 * when it is assigned; "dhf_assessment_forms" {name, sections[]}.
 */
public class EngagementEndpoints implements Endpoints {

    @Override
    public void register(Table table) {
        ClientEndpoints.registerEngagementPart(table); // the client's own: goal choice, habit tracking, days
        // engagement_get {id}: data = the engagement with client, assessments[] and intakes[]
        table.on("engagement_get", request ->
                Request.json("data", view(request.store, request.found("engagements", "id", "Engagement"))))
                .require("id");

        // engagement_assessment_get {engagement_id, id}: data = the assessment
        table.on("engagement_assessment_get", request ->
                Request.json("data", request.found("assessments", "id", "Assessment"))).require("id");

        // engagement_assessment_update {engagement_id, assessment_id?, fields...}: saves, data = engagement
        table.on("engagement_assessment_update", request -> {
            JSONObject engagement = request.found("engagements", "engagement_id", "Engagement");
            JSONObject fields = Request.without(request.body, "package_version", "app_version",
                    "current_role_type", "practice_id", "assessment_id");
            JSONObject assessment = new JSONObject();
            if (!request.missing("assessment_id")) {
                assessment = request.found("assessments", "assessment_id", "Assessment");
            }
            Request.putAll(assessment, fields);
            if (!assessment.has("media")) assessment.put("media", new JSONArray());
            request.store.save("assessments", assessment);
            return Request.json("data", view(request.store, engagement));
        }).require("engagement_id");

        // engagement_assessment_delete {engagement, assessment_id}
        table.on("engagement_assessment_delete", request -> {
            request.found("assessments", "assessment_id", "Assessment");
            request.store.remove("assessments", request.body.opt("assessment_id"));
            return Request.json("message", "Deleted");
        }).require("engagement", "assessment_id");

        // engagement_intake_assign {subject, body, intake_form, engagement_id}: the intake form's
        // fields are copied into a new intake, and the subject and body go to the client's inbox.
        table.on("engagement_intake_assign", request -> {
            JSONObject engagement = request.found("engagements", "engagement_id", "Engagement");
            JSONObject eform = request.found("eforms", "intake_form", "Intake form");
            JSONObject fields = request.store.findBy("intake_forms", "eform_id", eform.opt("id"));
            JSONArray form = fields == null ? new JSONArray() : new JSONArray(fields.optJSONArray("form").toString());
            request.store.save("intakes", Request.json("engagement_id", engagement.opt("id"),
                    "intake", Request.json("id", eform.opt("id"), "name", eform.optString("name")),
                    "subject", request.str("subject"), "body", request.str("body"), "form", form,
                    "submitted", false, "submitted_date", ""));
            MessageEndpoints.send(request, engagement.opt("client_id"), request.str("subject"), request.str("body"));
            return Request.json("data", view(request.store, engagement));
        }).require("subject", "body", "intake_form", "engagement_id");

        // engagement_intake_delete {engagement, id}
        table.on("engagement_intake_delete", request -> {
            request.found("intakes", "id", "Intake");
            request.store.remove("intakes", request.body.opt("id"));
            return Request.json("message", "Deleted");
        }).require("engagement", "id");

        // client_engagement_intake_submit {form{guid: value, <guid>_additional_value}, id, engagement}:
        // each answer is stored as its field's value (additional_value), and an alert goes to the
        // practitioner; data = engagement
        table.on("client_engagement_intake_submit", request -> {
            JSONObject intake = request.found("intakes", "id", "Intake");
            JSONObject answers = request.body.optJSONObject("form");
            if (answers == null) throw new ApiException(400, "form is required");
            JSONArray form = intake.optJSONArray("form");
            for (int i = 0; form != null && i < form.length(); i++) {
                JSONObject field = form.getJSONObject(i);
                String guid = field.optString("field_guid");
                if (answers.has(guid)) field.put("value", answers.get(guid));
                if (answers.has(guid + "_additional_value")) {
                    field.put("additional_value", answers.get(guid + "_additional_value"));
                }
            }
            intake.put("submitted", true);
            intake.put("submitted_date", MessageEndpoints.now());
            JSONObject engagement = request.store.find("engagements", intake.opt("engagement_id"));
            PractitionerEndpoints.alert(request, engagement, PractitionerEndpoints.INTAKE_UPDATE, "submitted the intake form "
                    + intake.getJSONObject("intake").optString("name") + " in " + engagement.optString("name"));
            return Request.json("data", view(request.store, engagement));
        }).require("id");

        // dhf_assessment_form_get: data = the DHF assessment forms, each {name, sections[]}
        table.on("dhf_assessment_form_get", request ->
                Request.json("data", new JSONArray(request.store.all("dhf_assessment_forms"))));

        // clients and game plans (goal, workouts, habits, documents): GamePlans.java
        GamePlans.register(table);
    }

    /** The engagement as the app reads it: with client, assessments[] and intakes[]. */
    static JSONObject view(Store store, JSONObject engagement) throws JSONException {
        JSONObject view = new JSONObject(engagement.toString());
        JSONObject client = store.find("users", engagement.opt("client_id"));
        view.put("client", client == null ? JSONObject.NULL : AuthorizeEndpoints.publicUser(client));
        if (client != null) view.getJSONObject("client").put("active_engagement_id", engagement.opt("id"));
        view.put("assessments", new JSONArray(store.where("assessments", "engagement_id", engagement.opt("id"))));
        view.put("intakes", new JSONArray(store.where("intakes", "engagement_id", engagement.opt("id"))));
        GamePlans.addTo(store, engagement, view);
        return view;
    }
}
