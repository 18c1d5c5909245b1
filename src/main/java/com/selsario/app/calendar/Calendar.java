/*
 * Calendar screen that loads the selected day from the calendar_list endpoint, marks every date
 * the response lists as having events, and shows that day's events in a swipeable list. For
 * practitioners (for_client false), the add button is visible and appointment rows offer edit and
 * delete. Add and edit open EditAppointment, while delete posts to calendar_delete after
 * confirmation and then reloads the same day. Each resume returns to today and reloads, so changes
 * made in EditAppointment appear on return.
 */
package com.selsario.app.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.calendar.practitioner.EditAppointment;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

public class Calendar extends AbstractCalendar {
    private boolean forClient;

    private JSONArray events;

    private JSONArray datesWithEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means client mode, which hides the add button.
        forClient = getIntent().getBooleanExtra("for_client", true);
        getSupportActionBar().setTitle("Calendar");
        addEvent.setVisibility(forClient ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gotoToday();
    }

    private void populateView() {
        // date_range entries are date strings in the server format; each is parsed to millis so it
        // can match a day's millis in the decorators.
        ArrayList<String> stringEvents = Utils.toGenericArrayList(datesWithEvent);
        ArrayList<Long> dates = new ArrayList<>(stringEvents.size());
        DateTimeFormatter formatter = Utils.getServerDateFormat();
        for (String event : stringEvents) dates.add(formatter.parseMillis(event));
        markEvents(dates);
        // The adapter is rebuilt on every load; the tags handled below are the ones
        // getSwipeButtons creates.
        list.setAdapter(new ListAdapter(this, Utils.toArrayList(events), forClient) {
            @Override
            public void onSwipeButtonClicked(String tag, JSONObject event) {
                if (tag.equals("edit")) {
                    editEvent(event);
                } else if (tag.equals("delete")) {
                    deleteEvent(event);
                }
            }
        });
    }

    @OnClick(R.id.add_avent)
    void addEvent() {
        editEvent(null);
    }

    /**
     * A null event opens EditAppointment with no id extra, which is the add path.
     */
    private void editEvent(JSONObject event) {
        Intent editIntent = new Intent(this, EditAppointment.class);
        if (event != null) {
            editIntent.putExtra("id", event.optInt("id"));
        }
        startActivity(editIntent);
    }

    private void deleteEvent(JSONObject event) {
        // Nothing is sent unless the user confirms; the URL resolves to
        // "1/calendar/calendar_delete".
        Utils.showOptionDialog(this, "Confirmation", "Sure to delete the appointment?", () -> {
            showLoader();
            JSONObject data = new JSONObject();
            Utils.silentlyPut(data, "id", event.optInt("id"));
            NetworkClient.post(this, Constants.getURL("calendar_delete"), data, response -> {
                // On success the day is reloaded with an empty callback; getDateData then hides
                // the loader shown above.
                getDateData(() -> {
                });
            }, error -> {
                hideLoader();
                handleError(error.getErrorBody());
            });
        });
    }

    @Override
    protected void getDateData(FunctionalInterfaces.VoidConsumer callback) {
        showLoader();
        JSONObject data = new JSONObject();
        Utils.silentlyPut(data, "selected_date", selectedDate);
        // Response shape used here: date_range is an array of date strings, and event_list maps
        // each date string to that day's event array, of which only the selected day's is kept. On
        // failure the callback is not run.
        NetworkClient.post(this, Constants.getURL("calendar_list"), data, response -> {
            datesWithEvent = response.optJSONArray("date_range");
            events = response.optJSONObject("event_list")
                    .optJSONArray(selectedDate);
            populateView();
            hideLoader();
            // Runs after the list is rebuilt and the loader is hidden, for example so
            // AbstractCalendar can set the date label.
            callback.accept();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    public static class ViewHolder {
        TextView name;
        TextView timeSlot;
        View color;
    }

    /**
     * Row adapter for one day's events; each row shows the name, the time slot and the category
     * colour.
     */
    public static class ListAdapter extends GenericListAdapter<ViewHolder> {

        private final DateTimeFormatter timeFormatter = Utils.getHourMinuteFormatter();
        private final DateTimeFormatter timeParser = Utils.getServerDateTimeFormat();

        public ListAdapter(Context context, ArrayList<JSONObject> contentList, boolean forClient) {
            super(context, R.layout.client_calendar_list_item, contentList, forClient, 0);
        }

        @Override
        public ViewHolder getViewHolder(View root) {
            ViewHolder holder = new ViewHolder();
            holder.name = root.findViewById(R.id.name);
            holder.timeSlot = root.findViewById(R.id.time_slot);
            holder.color = root.findViewById(R.id.color);
            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject event) {
            holder.name.setText(event.optString("name"));
            System.out.println(event.optString("start_time"));
            try {
                // Start and end are parsed with the server date-time format and printed as
                // hour:minute, joined by " - ". A parse failure clears the label.
                holder.timeSlot.setText(timeFormatter.print(timeParser.parseDateTime(event.optString("start_time")))
                        + " - " + timeFormatter.print(timeParser.parseDateTime(event.optString("end_time"))));
            } catch (Exception e) {
                holder.timeSlot.setText("");
            }
            // category_color must be a string that Color.parseColor accepts, such as "#RRGGBB".
            holder.color.setBackgroundColor(Color.parseColor(event.optString("category_color")));
        }

        @Override
        public List<GenericListAdapter.SwipeButton> getSwipeButtons(JSONObject event) {
            List<GenericListAdapter.SwipeButton> buttons = new ArrayList<>();
            // Only appointment events get buttons; other categories get an empty list and so no
            // swipe actions. These tags must match the ones handled in populateView.
            if (event.optString("category_name").equals("appointment")) {
                buttons.add(new SwipeButton("edit", "{md-create}", R.color.colorAccent));
                buttons.add(new SwipeButton("delete", "{md-delete}", R.color.red_btn_bg_color));
            }
            return buttons;
        }
    }
}
