/*
 * Shows one group class's schedule for the selected calendar date, letting a client book or cancel
 * a schedule entry, or letting staff see who booked it. onCreate reads the class id and mode;
 * onResume calls gotoToday from the base calendar. getDateData posts the date and class id,
 * parseData extracts the class, capacity, that date's entries and the marked dates, and
 * populateView refreshes the calendar marks and the list. Booking and cancelling go through a
 * confirmation dialog to updateBooking, whose success reloads the current date through the
 * no-argument getDateData.
 */
package com.selsario.app.calendar.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.calendar.AbstractCalendar;
import com.selsario.app.calendar.Constants;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.JsonObjectSelectionActivity;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupClassCalendar extends AbstractCalendar {

	/**
	 * Group class id from the intent, -1 when the extra is absent; sent as group_class_id with
	 * every request.
	 */
	private int id;
	private JSONObject groupClass;
	private JSONArray bookingSlots;
	private int bookedCount;
	/**
	 * Taken from max_client_count and shown as the denominator in each row.
	 */
	private int bookingCapacity;
	private JSONArray days;
	/**
	 * Kept as one list that parseData clears and refills, so marks from an earlier response do not
	 * accumulate.
	 */
	final private ArrayList<Long> daysMillis = new ArrayList<>();
	/**
	 * Defaults to true; chooses client booking controls or the staff view-bookings button.
	 */
	private boolean forClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getIntExtra("id", -1);
		forClient = getIntent().getBooleanExtra("for_client", true);
	}

	@Override
	protected void onResume() {
	    super.onResume();
		gotoToday();
	}

	/**
	 * Relies on parseData having run, since it reads groupClass, daysMillis and bookingSlots.
	 */
	private void populateView() {
		getSupportActionBar().setTitle(groupClass.optString("name"));
		markEvents(daysMillis);
		populateList(bookingSlots);
	}

	private void populateList(JSONArray bookingSlots) {
        // Rebuilds the adapter each time; an action with no case below, including booking_full,
        // has no effect.
        list.setAdapter(new ListAdapter(this, Utils.toArrayList(bookingSlots), bookingCapacity, forClient) {
            @Override
            public void handleAction(String action, JSONObject item) {
                switch (action) {
                    case "book":
                        book(item);
                        break;
                    case "cancel":
                        cancel(item);
                        break;
                    case "view_bookings":
                        viewBookings(item);
                        break;
                }
            }
        });
	}

	/**
	 * Reads everything from the nested group_class object; the slots for selectedDate come from
	 * booking_slots keyed by that date string.
	 */
	private void parseData(JSONObject response) {
		groupClass = response.optJSONObject("group_class");
		bookedCount = groupClass.optInt("client_booking_count");
		bookingCapacity = groupClass.optInt("max_client_count");
		bookingSlots = groupClass.optJSONObject("booking_slots").optJSONArray(selectedDate);
		days = groupClass.optJSONArray("date_range");
		// Cleared before refilling; each date_range string is parsed with the server date format
		// into epoch milliseconds for markEvents.
		daysMillis.clear();
		DateTimeFormatter df = Utils.getServerDateFormat();
		for (int i = 0; i < days.length(); i++) {
			daysMillis.add(df.parseMillis(days.optString(i)));
		}
	}

	@Override
	protected void getDateData(FunctionalInterfaces.VoidConsumer onSuccess) {
		showLoader();
		JSONObject data = new JSONObject();
		Utils.silentlyPut(data, "selected_date", selectedDate);
		Utils.silentlyPut(data, "group_class_id", id);
		NetworkClient.post(this, Constants.getURL("client_group_class_scheduler_get"), data,
				response -> {
					parseData(response);
					populateView();
					hideLoader();
					onSuccess.accept();
				}, e -> {
			hideLoader();
			handleError(e.getErrorBody());
		});
	}

	/**
	 * No-callback form used to reload after a booking change.
	 */
	private void getDateData() {
		getDateData(() -> {});
	}

	/**
	 * Asks for the users booked into this schedule entry and opens a selection screen listing
	 * them.
	 */
	private void viewBookings(final JSONObject item) {
		showLoader();
		JSONObject data = new JSONObject();
		Utils.silentlyPut(data, "schedule_id", item.optInt("id"));
		Utils.silentlyPut(data, "group_class_id", id);
		NetworkClient.post(this, Constants.getURL("group_class_scheduler_date_user_list"), data,
				response -> {
					// Each entry wraps its client under a client key; unwrapping builds a plain
					// array so the selection screen can label rows by name.
					JSONArray users = response.optJSONArray("booked_client_list");
					JSONArray clients = new JSONArray();
					for (int i = 0; i < users.length(); i++) {
						clients.put(users.optJSONObject(i).optJSONObject("client"));
					}
					hideLoader();
					Intent i = new Intent(GroupClassCalendar.this, JsonObjectSelectionActivity.class);
					i.putExtra("objects", clients.toString());
					i.putExtra("title", "Clients");
					i.putExtra("labelKey", "name");
					startActivity(i);
				}, e -> {
					hideLoader();
					handleError(e.getErrorBody());
				});
	}

	private void book(final JSONObject slot) {
		Utils.showOptionDialog(this, "Confirmation", "Are you sure to book this specific group class?",
				() -> updateBooking(slot, true));
	}

	private void cancel(final JSONObject slot) {
		Utils.showOptionDialog(this, "Confirmation", "Are you sure to cancel your booking?",
				() -> updateBooking(slot, false));
	}

	/**
	 * Sends the slot id inside a one-element array, so slot id 42 is sent as [42] under
	 * group_class_schedule.
	 */
	private void updateBooking(JSONObject slot, boolean isBook) {
		showLoader();
		JSONObject data = new JSONObject();
		JSONArray slots = new JSONArray();
		slots.put(slot.optInt("id"));
		Utils.silentlyPut(data, "group_class_schedule", slots);
		Utils.silentlyPut(data, "group_class_id", id);
		// The endpoint is chosen by isBook; on success the current date is reloaded, on failure
		// the loader is hidden and the error shown.
		NetworkClient.post(this, Constants.getURL(isBook ? "client_group_class_scheduler_booking_post" : "client_group_class_bookings_cancel"), data,
				response -> getDateData(), e -> {
			hideLoader();
			handleError(e.getErrorBody());
		});
	}

	/**
	 * Renders one schedule entry per row with its time range, booking count and the buttons for
	 * the current mode.
	 */
	public static class ListAdapter extends GenericListAdapter<ViewHolder> {

		private final DateTimeFormatter timeParser = Utils.getServerDateTimeFormat();
		private final DateTimeFormatter timeFormatter = Utils.getHourMinuteFormatter();
		private final int bookingCapacity;
		private boolean forClient;

		public ListAdapter(Context context, ArrayList<JSONObject> objects, int bookingCapacity, boolean forClient) {
			super(context, R.layout.client_group_class_calendar_list_item, objects, true, 0);
			this.bookingCapacity = bookingCapacity;
			this.forClient = forClient;
		}

		@Override
		public ViewHolder getViewHolder(View v) {
			ViewHolder holder = new ViewHolder();
			holder.timeSlot = v.findViewById(R.id.time_slot);
			holder.currentBookings = v.findViewById(R.id.current_bookings);
			holder.book = v.findViewById(R.id.book);
			holder.cancel = v.findViewById(R.id.cancel);
			holder.bookingFull = v.findViewById(R.id.booking_full);
			holder.viewBookings = v.findViewById(R.id.view_bookings);
			// Sets the mode-level visibility once per row view; populateViewHolder narrows the
			// client buttons per entry.
			holder.cancel.setVisibility(forClient ? View.VISIBLE : View.GONE);
			holder.book.setVisibility(forClient ? View.VISIBLE : View.GONE);
			holder.bookingFull.setVisibility(forClient ? View.VISIBLE : View.GONE);
			holder.viewBookings.setVisibility(!forClient ? View.VISIBLE : View.GONE);
			return holder;
		}

		@Override
		public void populateViewHolder(ViewHolder h, final JSONObject item) {
			// Start and end are parsed with the server date-time format and printed as hour and
			// minute, joined by " - ".
			h.timeSlot.setText(
					timeFormatter.print(timeParser.parseDateTime(item.optString("start_time"))) + " - " +
							timeFormatter.print(timeParser.parseDateTime(item.optString("end_time")))
			);
			int bookingCount = item.optInt("booking_count");
			// With booking_count 5 and capacity 12 this reads "Current Bookings: 5 / 12".
			h.currentBookings.setText("Current Bookings: " + bookingCount + " / " + bookingCapacity);
			if (forClient) {
				// BOOKED shows cancel, AVAILABLE shows book, UNAVAILABLE shows the full indicator;
				// any other status hides all three.
				String status = item.optString("status");
				h.cancel.setVisibility((status.equals("BOOKED"))
						? View.VISIBLE : View.GONE);
				h.book.setVisibility((status.equals("AVAILABLE")) ? View.VISIBLE : View.GONE);
				h.bookingFull.setVisibility((status.equals("UNAVAILABLE")) ? View.VISIBLE : View.GONE);
				h.book.setOnClickListener(view -> handleAction("book", item));
				h.cancel.setOnClickListener(view -> handleAction("cancel", item));
				h.bookingFull.setOnClickListener(view -> handleAction("booking_full", item));
			} else {
				// Staff see the view-bookings button only when the entry has at least one booking.
				h.viewBookings.setVisibility((bookingCount > 0) ? View.VISIBLE : View.GONE);
				h.viewBookings.setOnClickListener(view -> handleAction("view_bookings", item));
			}
		}

		@Override
		public List<SwipeButton> getSwipeButtons(JSONObject item) {
			ArrayList<SwipeButton> buttons = new ArrayList<>();
			buttons.add(new SwipeButton("edit", "{md-create}", R.color.colorAccent));
			buttons.add(new SwipeButton("delete", "{md-delete}", R.color.red_btn_bg_color));
			return buttons;
		}
	}

	/**
	 * Caches the row's views found once in getViewHolder for reuse when the row is repopulated.
	 */
	public static class ViewHolder {
		TextView timeSlot;
		TextView currentBookings;
		View book;
		View cancel;
		View bookingFull;
		View viewBookings;
	}
}
