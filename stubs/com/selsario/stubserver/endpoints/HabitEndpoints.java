// Part of the stand-in for the app's backend (see ../README.md): package "habit" — habit templates,
// and the habit fields and options that group (and game plan) habits share with them.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Store;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.selsario.stubserver.endpoints.ExerciseEndpoints.isOwner;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.practiceId;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.practiceRef;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.same;

/**
 * Collections: "habit_templates" {id, name, text, schedule_type, schedule_week_day,
 * schedule_month_date, duration_count, duration_type, is_published, video_guid, thumbnail,
 * practice_id, owner_id}; "habits" (the same fields, with group_id or engagement_id and start_date,
 * and habit_template_id when copied from one). Schedule types: 1 every day, 2 every other day,
 * 3 weekdays, 4 once a week (on schedule_week_day 1-7), 5 once a month (on schedule_month_date);
 * duration types: 1 days, 2 weeks, 3 months.
 */
public class HabitEndpoints implements Endpoints {

    static final String[] FIELDS = {"name", "text", "schedule_type", "schedule_week_day", "schedule_month_date",
            "duration_count", "duration_type", "is_published", "video_guid", "thumbnail"};
    private static final String[] SCHEDULES = {"Every day", "Every other day", "Weekdays", "Once a week", "Once a month"};
    static final String[] WEEK_DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final String[] DURATIONS = {"Days", "Weeks", "Months"};

    @Override
    public void register(Table table) {
        // habit_template_list {show_partner_templates, show_published}: the practice's own
        // templates; with show_published also the published ones of other practices.
        table.on("habit_template_list", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject template : request.store.all("habit_templates")) {
                boolean practice = same(template.opt("practice_id"), practiceId(request));
                boolean visible = isOwner(request, template) || template.optBoolean("is_published")
                        && (practice || request.body.optBoolean("show_published"));
                if (visible) list.put(out(request.store, template));
            }
            return Request.json("habit_templates", list);
        });

        // habit_template_get {habit_template_id?}: the template (a blank one without the id) and the options.
        table.on("habit_template_get", request -> Request.json(
                "habit_template", request.missing("habit_template_id") ? blank()
                        : out(request.store, request.found("habit_templates", "habit_template_id", "Habit template")),
                "supporting_data", supportingData()));

        // habit_template_post {id (0 or -1: new), habit fields}: only the owner edits one. Answers {habit_template}.
        table.on("habit_template_post", request -> {
            JSONObject template;
            if (request.body.optInt("id") <= 0) {
                template = Request.json("practice_id", practiceId(request), "owner_id", request.user.opt("id"));
            } else {
                template = request.found("habit_templates", "id", "Habit template");
                if (!isOwner(request, template)) throw new ApiException(403, "Only the owner can edit this template");
            }
            copyFields(request, template);
            if (!template.has("id")) request.store.save("habit_templates", template);
            return Request.json("habit_template", out(request.store, template));
        }).require("name");

        // habit_template_delete {habit_template_id}: the owner deletes one.
        table.on("habit_template_delete", request -> {
            JSONObject template = request.found("habit_templates", "habit_template_id", "Habit template");
            if (!isOwner(request, template)) throw new ApiException(403, "Only the owner can delete this template");
            request.store.remove("habit_templates", template.get("id"));
            return Request.json("message", "Deleted");
        }).require("habit_template_id");
    }

    /** The option lists of the habit editor. */
    static JSONObject supportingData() throws JSONException {
        return Request.json("frequency_schedule", options(SCHEDULES), "week_day_list", options(WEEK_DAYS), "duration_type", options(DURATIONS));
    }

    static JSONObject blank() throws JSONException {
        return Request.json("name", "", "text", "", "schedule_type", 1, "duration_count", 0, "duration_type", 1,
                "is_published", false, "video_guid", "", "thumbnail", "", "start_date", "");
    }

    /** Checks the posted habit fields (400 on a bad schedule or duration) and copies them into habit. */
    static void copyFields(Request request, JSONObject habit) throws JSONException {
        int schedule = request.body.optInt("schedule_type");
        if (schedule < 1 || schedule > SCHEDULES.length) throw new ApiException(400, "Choose how often the habit repeats");
        if (request.body.optInt("duration_count") <= 0) throw new ApiException(400, "Habit duration should be greater than 0");
        if (request.body.optInt("duration_type") < 1 || request.body.optInt("duration_type") > DURATIONS.length) {
            throw new ApiException(400, "Choose the duration type");
        }
        for (String key : FIELDS) {
            if (request.body.has(key)) habit.put(key, request.body.get(key));
        }
    }

    /** A copy of the template as a habit of target (group_id or engagement_id). */
    static JSONObject copyTemplate(Store store, JSONObject template, String target, Object targetId, String startDate) throws JSONException {
        JSONObject habit = new JSONObject();
        for (String key : FIELDS) {
            if (template.has(key)) habit.put(key, template.get(key));
        }
        habit.put(target, targetId).put("habit_template_id", template.get("id")).put("practice_id", template.opt("practice_id"))
                .put("start_date", startDate == null ? "" : startDate);
        return store.save("habits", habit);
    }

    /** The habit or template as the app reads it: with practice{id, name}, owner and the option labels. */
    static JSONObject out(Store store, JSONObject habit) throws JSONException {
        JSONObject out = new JSONObject(habit.toString());
        out.put("practice", practiceRef(store, habit.opt("practice_id")));
        out.put("owner", habit.opt("owner_id") == null ? 0 : habit.opt("owner_id"));
        out.put("__schedule_type", label(SCHEDULES, habit.optInt("schedule_type")));
        out.put("__duration_type", label(DURATIONS, habit.optInt("duration_type")));
        return out;
    }

    static String label(String[] labels, int value) {
        return value >= 1 && value <= labels.length ? labels[value - 1] : "";
    }

    static JSONArray options(String[] labels) throws JSONException {
        JSONArray options = new JSONArray();
        for (int i = 0; i < labels.length; i++) options.put(Request.json("value", i + 1, "label", labels[i]));
        return options;
    }
}
