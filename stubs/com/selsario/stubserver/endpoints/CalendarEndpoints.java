// Stands in for the app's backend, package "calendar" (see ../README.md): appointments, studio
// resources (facilities) with bookable time slots, and group classes with bookable sessions.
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
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import static com.selsario.stubserver.endpoints.ExerciseEndpoints.same;

/**
 * calendar_types (seed/calendar.json): {name, display_name, color}. events: {id, user_id (who made
 * it), client_id (or null), name, all_day, calendar_type (a type's name), start_time, end_time}.
 * <p>
 * facilities (seed): {id, practice_id, name, description, max_client_count, slot_times[{start_time,
 * end_time}]}, open every day. facility_slots {id, facility_id, date, start_time, end_time} are made
 * from slot_times the first time a date is asked for; facility_bookings {id, slot_id, facility_id,
 * user_id}.
 * <p>
 * group_classes (seed): {id, practice_id, name, description, start_date, end_date, booking_type
 * (1: the whole class at once, 2: one session at a time), max_client_count, group_class_frequency
 * [{__day ("Monday"), start_time, end_time}]}. group_class_schedules {id, group_class_id, date,
 * start_time, end_time} are made from the frequency, for the dates asked for; group_class_bookings
 * {id, group_class_id, schedule_id, user_id}. A session (type 2) or the class (type 1) is full at
 * max_client_count clients.
 * <p>
 * A slot or session's status is BOOKED when the caller holds a booking, else UNAVAILABLE when full,
 * else AVAILABLE. date_range holds the days of the selected date's month that have slots or
 * sessions (facilities: from today on; appointments: the days that have one).
 */
public class CalendarEndpoints implements Endpoints {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    @Override
    public void register(Table table) {
        // ---- appointments
        table.on("calendar_list", request -> {
            JSONObject byDate = new JSONObject();
            Set<String> dates = new TreeSet<>();
            for (JSONObject event : request.store.all("events")) {
                if (!same(event.opt("user_id"), request.user.opt("id")) && !same(event.opt("client_id"), request.user.opt("id"))) {
                    continue;
                }
                String date = event.optString("start_time").substring(0, 10);
                dates.add(date);
                JSONObject type = request.store.findBy("calendar_types", "name", event.opt("calendar_type"));
                JSONObject row = Request.json("id", event.opt("id"), "name", event.opt("name"),
                        "start_time", event.opt("start_time"), "end_time", event.opt("end_time"),
                        "category_name", event.opt("calendar_type"),
                        "category_color", type == null ? "#808080" : type.optString("color"));
                if (!byDate.has(date)) byDate.put(date, new JSONArray());
                byDate.getJSONArray(date).put(row);
            }
            if (!byDate.has(request.str("selected_date"))) byDate.put(request.str("selected_date"), new JSONArray());
            return Request.json("date_range", new JSONArray(dates), "event_list", byDate);
        }).require("selected_date");

        table.on("calendar_get", request -> {
            JSONObject event;
            if (request.missing("id")) {
                event = Request.json("name", "", "all_day", false, "calendar_type", null, "start_time", null, "end_time", null);
            } else {
                event = ownEvent(request);
            }
            JSONArray clients = new JSONArray();
            for (JSONObject user : clientsOf(request.store, request.user)) {
                clients.put(Request.json("id", user.opt("id"), "name", user.opt("name")));
            }
            JSONObject supporting = Request.json("calendar_type", new JSONArray(request.store.all("calendar_types")),
                    "clients", clients, "event_client_id", event.opt("client_id"));
            return Request.json("event", Request.without(event, "user_id", "client_id"), "supporting_data", supporting);
        });

        table.on("calendar_post", request -> {
            if (request.store.findBy("calendar_types", "name", request.body.opt("calendar_type")) == null) {
                throw new ApiException(400, "Choose a valid type");
            }
            if (request.str("end_time").compareTo(request.str("start_time")) < 0) {
                throw new ApiException(400, "The end time is before the start time");
            }
            JSONObject event = request.missing("id") ? Request.json("user_id", request.user.opt("id")) : ownEvent(request);
            for (String field : new String[]{"name", "all_day", "calendar_type", "start_time", "end_time"}) {
                event.put(field, request.body.opt(field));
            }
            Object client = request.body.opt("client");
            boolean noClient = client == null || "-1".equals(String.valueOf(client)) || "holiday".equals(request.str("calendar_type"));
            event.put("client_id", noClient ? JSONObject.NULL : client);
            request.store.save("events", event);
            return Request.json("event", event);
        }).require("name", "calendar_type", "start_time", "end_time");

        table.on("calendar_delete", request -> {
            JSONObject event = ownEvent(request);
            request.store.remove("events", event.opt("id"));
            return Request.json("message", "Deleted");
        }).require("id");

        // ---- studio resources
        table.on("client_facility_list", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject facility : request.store.all("facilities")) {
                if (!practicesOf(request.store, request.user).contains(String.valueOf(facility.opt("practice_id")))) continue;
                JSONObject row = Request.without(facility, "slot_times");
                row.put("practice", request.store.find("practices", facility.opt("practice_id")));
                data.put(row);
            }
            return Request.json("data", data);
        });

        table.on("client_facility_booking_list", request -> {
            JSONObject facility = request.found("facilities", "facility_id", "Studio resource");
            LocalDate selected = date(request.str("selected_date"));
            JSONArray dates = new JSONArray();
            for (LocalDate day = selected.withDayOfMonth(1); day.getMonth() == selected.getMonth(); day = day.plusDays(1)) {
                if (!day.isBefore(LocalDate.now())) dates.put(DATE.format(day));
            }
            JSONArray slots = new JSONArray();
            for (JSONObject slot : facilitySlots(request.store, facility, selected)) {
                List<JSONObject> bookings = request.store.where("facility_bookings", "slot_id", slot.opt("id"));
                JSONArray clients = new JSONArray();
                boolean mine = false;
                for (JSONObject booking : bookings) {
                    clients.put(Request.json("id", booking.opt("user_id")));
                    mine |= same(booking.opt("user_id"), request.user.opt("id"));
                }
                JSONObject row = new JSONObject(slot.toString());
                row.put("booking_count", bookings.size());
                row.put("clients", clients);
                row.put("status", status(mine, bookings.size(), facility.optInt("max_client_count")));
                slots.put(row);
            }
            return Request.json("facility", Request.without(facility, "slot_times"), "date_range", dates,
                    "booking_slots", Request.json(DATE.format(selected), slots));
        }).require("selected_date", "facility_id");

        table.on("facility_booking_get", request -> {
            JSONObject slot = facilitySlot(request);
            JSONArray clients = new JSONArray();
            for (JSONObject booking : request.store.where("facility_bookings", "slot_id", slot.opt("id"))) {
                JSONObject user = request.store.find("users", booking.opt("user_id"));
                clients.put(Request.json("id", user.opt("id"), "name", user.opt("name")));
            }
            return Request.json("client_list", clients);
        }).require("id", "facility_id");

        table.on("client_facility_book_slot", request -> {
            JSONObject slot = facilitySlot(request);
            JSONObject facility = request.store.find("facilities", slot.opt("facility_id"));
            List<JSONObject> bookings = request.store.where("facility_bookings", "slot_id", slot.opt("id"));
            if (booking(bookings, request.user) != null) throw new ApiException(400, "You have already booked this slot");
            if (bookings.size() >= facility.optInt("max_client_count")) throw new ApiException(400, "Booking is already full");
            request.store.save("facility_bookings", Request.json("slot_id", slot.opt("id"),
                    "facility_id", slot.opt("facility_id"), "user_id", request.user.opt("id")));
            return Request.json("message", "Booked");
        }).require("id", "facility_id");

        table.on("client_facility_bookings_cancel", request -> {
            JSONObject slot = facilitySlot(request);
            JSONObject mine = booking(request.store.where("facility_bookings", "slot_id", slot.opt("id")), request.user);
            if (mine == null) throw new ApiException(404, "Booking not found");
            request.store.remove("facility_bookings", mine.opt("id"));
            return Request.json("message", "Cancelled");
        }).require("id", "facility_id");

        // ---- group classes
        table.on("client_group_class_scheduler_list", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject groupClass : request.store.all("group_classes")) {
                if (!practicesOf(request.store, request.user).contains(String.valueOf(groupClass.opt("practice_id")))) continue;
                JSONObject row = new JSONObject(groupClass.toString());
                row.put("practice", request.store.find("practices", groupClass.opt("practice_id")));
                list.put(row);
            }
            return Request.json("group_class_list", list);
        });

        table.on("client_group_class_scheduler_get", request -> {
            JSONObject groupClass = request.found("group_classes", "group_class_id", "Group class");
            JSONObject answer = new JSONObject(groupClass.toString());
            answer.put("client_booking_count", bookedUsers(request.store, groupClass).size());
            if (!request.missing("selected_date")) {
                LocalDate selected = date(request.str("selected_date"));
                List<JSONObject> month = sessions(request.store, groupClass, selected.withDayOfMonth(1),
                        selected.withDayOfMonth(selected.lengthOfMonth()));
                JSONArray dates = new JSONArray();
                JSONArray slots = new JSONArray();
                for (JSONObject session : month) {
                    dates.put(session.opt("date"));
                    if (!session.optString("date").equals(DATE.format(selected))) continue;
                    List<JSONObject> bookings = request.store.where("group_class_bookings", "schedule_id", session.opt("id"));
                    JSONObject row = new JSONObject(session.toString());
                    row.put("booking_count", bookings.size());
                    row.put("status", status(booking(bookings, request.user) != null, bookings.size(), groupClass.optInt("max_client_count")));
                    slots.put(row);
                }
                answer.put("date_range", dates);
                answer.put("booking_slots", Request.json(DATE.format(selected), slots));
            }
            JSONArray mine = new JSONArray();
            for (JSONObject booking : request.store.where("group_class_bookings", "group_class_id", groupClass.opt("id"))) {
                if (same(booking.opt("user_id"), request.user.opt("id"))) {
                    mine.put(Request.json("id", booking.opt("id"),
                            "group_class_schedule", request.store.find("group_class_schedules", booking.opt("schedule_id"))));
                }
            }
            return Request.json("group_class", answer, "booked_details", Request.json("bookings", mine));
        }).require("group_class_id");

        table.on("group_class_scheduler_date_user_list", request -> {
            JSONObject groupClass = request.found("group_classes", "group_class_id", "Group class");
            Set<String> users = new LinkedHashSet<>();
            for (JSONObject booking : request.store.where("group_class_bookings", "group_class_id", groupClass.opt("id"))) {
                if (request.missing("schedule_id") || same(booking.opt("schedule_id"), request.body.opt("schedule_id"))) {
                    users.add(String.valueOf(booking.opt("user_id")));
                }
            }
            JSONArray list = new JSONArray();
            for (String id : users) {
                JSONObject user = request.store.find("users", id);
                list.put(Request.json("client", Request.json("id", user.opt("id"), "name", user.opt("name"))));
            }
            return Request.json("booked_client_list", list);
        }).require("group_class_id");

        table.on("client_group_class_scheduler_booking_post", request -> {
            JSONObject groupClass = request.found("group_classes", "group_class_id", "Group class");
            int max = groupClass.optInt("max_client_count");
            List<JSONObject> chosen = chosenSessions(request, groupClass);
            if (request.missing("group_class_schedule") && bookedUsers(request.store, groupClass).contains(String.valueOf(request.user.opt("id")))) {
                throw new ApiException(400, "You have already booked this class");
            }
            if (request.missing("group_class_schedule") && bookedUsers(request.store, groupClass).size() >= max) {
                throw new ApiException(400, "Booking is already full");
            }
            for (JSONObject session : chosen) {
                List<JSONObject> bookings = request.store.where("group_class_bookings", "schedule_id", session.opt("id"));
                if (booking(bookings, request.user) != null) throw new ApiException(400, "You have already booked this class");
                if (bookings.size() >= max) throw new ApiException(400, "Booking is already full");
            }
            for (JSONObject session : chosen) {
                request.store.save("group_class_bookings", Request.json("group_class_id", groupClass.opt("id"),
                        "schedule_id", session.opt("id"), "user_id", request.user.opt("id")));
            }
            return Request.json("message", "Booked");
        }).require("group_class_id");

        table.on("client_group_class_bookings_cancel", request -> {
            JSONObject groupClass = request.found("group_classes", "group_class_id", "Group class");
            int cancelled = 0;
            for (JSONObject session : chosenSessions(request, groupClass)) {
                JSONObject mine = booking(request.store.where("group_class_bookings", "schedule_id", session.opt("id")), request.user);
                if (mine != null) {
                    request.store.remove("group_class_bookings", mine.opt("id"));
                    cancelled++;
                }
            }
            if (cancelled == 0) throw new ApiException(404, "Booking not found");
            return Request.json("message", "Cancelled");
        }).require("group_class_id");
    }

    private static JSONObject ownEvent(Request request) {
        JSONObject event = request.found("events", "id", "Appointment");
        if (!same(event.opt("user_id"), request.user.opt("id"))) throw new ApiException(404, "Appointment not found");
        return event;
    }

    /** Ids (as text) of the practices where the user has a role. */
    private static Set<String> practicesOf(Store store, JSONObject user) {
        Set<String> practices = new LinkedHashSet<>();
        for (JSONObject role : store.where("roles", "user_id", user.opt("id"))) practices.add(String.valueOf(role.opt("practice_id")));
        return practices;
    }

    /** The users with a client role in the practices of the given user. */
    private static List<JSONObject> clientsOf(Store store, JSONObject user) {
        List<JSONObject> clients = new ArrayList<>();
        Set<String> practices = practicesOf(store, user);
        for (JSONObject role : store.all("roles")) {
            JSONObject name = role.optJSONObject("role");
            if (name != null && "client".equals(name.optString("name")) && practices.contains(String.valueOf(role.opt("practice_id")))) {
                JSONObject client = store.find("users", role.opt("user_id"));
                if (client != null && !clients.contains(client)) clients.add(client);
            }
        }
        return clients;
    }

    private static String status(boolean mine, int count, int max) {
        return mine ? "BOOKED" : count >= max ? "UNAVAILABLE" : "AVAILABLE";
    }

    private static JSONObject booking(List<JSONObject> bookings, JSONObject user) {
        for (JSONObject booking : bookings) {
            if (same(booking.opt("user_id"), user.opt("id"))) return booking;
        }
        return null;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, DATE);
        } catch (RuntimeException e) {
            throw new ApiException(400, "Invalid date: " + text);
        }
    }

    /** The facility's slots on that date, made from its slot_times when first asked for. */
    private static List<JSONObject> facilitySlots(Store store, JSONObject facility, LocalDate day) throws JSONException {
        String date = DATE.format(day);
        List<JSONObject> slots = new ArrayList<>();
        for (JSONObject slot : store.where("facility_slots", "facility_id", facility.opt("id"))) {
            if (slot.optString("date").equals(date)) slots.add(slot);
        }
        if (slots.isEmpty()) {
            JSONArray times = facility.optJSONArray("slot_times");
            for (int i = 0; times != null && i < times.length(); i++) {
                JSONObject time = times.getJSONObject(i);
                slots.add(store.save("facility_slots", Request.json("facility_id", facility.opt("id"), "date", date,
                        "start_time", date + " " + time.optString("start_time"), "end_time", date + " " + time.optString("end_time"))));
            }
        }
        return slots;
    }

    private static JSONObject facilitySlot(Request request) {
        JSONObject slot = request.found("facility_slots", "id", "Slot");
        if (!same(slot.opt("facility_id"), request.body.opt("facility_id"))) throw new ApiException(404, "Slot not found");
        return slot;
    }

    /**
     * The class's sessions between from and to (within its own dates), in date order; those not
     * stored yet are made from group_class_frequency.
     */
    private static List<JSONObject> sessions(Store store, JSONObject groupClass, LocalDate from, LocalDate to) throws JSONException {
        LocalDate start = date(groupClass.optString("start_date"));
        LocalDate end = date(groupClass.optString("end_date"));
        JSONArray frequency = groupClass.optJSONArray("group_class_frequency");
        List<JSONObject> stored = store.where("group_class_schedules", "group_class_id", groupClass.opt("id"));
        List<JSONObject> sessions = new ArrayList<>();
        for (LocalDate day = from.isBefore(start) ? start : from; !day.isAfter(to) && !day.isAfter(end); day = day.plusDays(1)) {
            for (int i = 0; frequency != null && i < frequency.length(); i++) {
                JSONObject time = frequency.getJSONObject(i);
                if (DayOfWeek.valueOf(time.optString("__day").toUpperCase(Locale.ROOT)) != day.getDayOfWeek()) continue;
                String startTime = DATE.format(day) + " " + time.optString("start_time");
                JSONObject session = null;
                for (JSONObject candidate : stored) {
                    if (candidate.optString("start_time").equals(startTime)) session = candidate;
                }
                if (session == null) {
                    session = store.save("group_class_schedules", Request.json("group_class_id", groupClass.opt("id"),
                            "date", DATE.format(day), "start_time", startTime, "end_time", DATE.format(day) + " " + time.optString("end_time")));
                }
                sessions.add(session);
            }
        }
        return sessions;
    }

    /** The sessions named in group_class_schedule, or every session of the class when it is absent. */
    private static List<JSONObject> chosenSessions(Request request, JSONObject groupClass) throws JSONException {
        if (request.missing("group_class_schedule")) {
            return sessions(request.store, groupClass, LocalDate.MIN.plusYears(1), LocalDate.MAX.minusYears(1));
        }
        List<JSONObject> chosen = new ArrayList<>();
        JSONArray ids = request.body.optJSONArray("group_class_schedule");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject session = request.store.find("group_class_schedules", ids.opt(i));
            if (session == null || !same(session.opt("group_class_id"), groupClass.opt("id"))) {
                throw new ApiException(404, "Session not found");
            }
            chosen.add(session);
        }
        return chosen;
    }

    /** Ids (as text) of the users holding any booking in the class. */
    private static Set<String> bookedUsers(Store store, JSONObject groupClass) {
        Set<String> users = new LinkedHashSet<>();
        for (JSONObject booking : store.where("group_class_bookings", "group_class_id", groupClass.opt("id"))) {
            users.add(String.valueOf(booking.opt("user_id")));
        }
        return users;
    }
}
