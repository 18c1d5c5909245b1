/*
 * Shows one facility's bookable time slots for the selected calendar date and lets a client book
 * or cancel them, or lets staff open the list of clients booked into a slot. onCreate reads the
 * facility id and mode from the intent, and onResume calls gotoToday from the base calendar.
 * getDateData fetches the facility, the dates that have slots and the slots of selectedDate, flags
 * each slot the logged-in user is in, then populateView marks dates and rebuilds the list. Row
 * buttons reach handleAction; book and cancel ask for confirmation, and updateBooking then posts
 * and reloads through getDateData.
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

public class FacilityCalendar extends AbstractCalendar {

	/**
	 * Facility id from the intent, -1 when the extra is absent; sent as facility_id with every
	 * request.
	 */
	private int id;
	/**
	 * Set only by a successful getDateData response, so populateView must not run before one
	 * arrives.
	 */
	private JSONObject facility;
	private JSONArray events;
	private JSONArray datesWithEvent;
	/**
	 * Defaults to true; chooses between client booking controls and the staff view-bookings button
	 * in each row.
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
	 * Converts each date_range string with the server date format into epoch milliseconds for
	 * markEvents, then replaces the adapter with one built from the current slots.
	 */
	private void populateView() {
		getSupportActionBar().setTitle(facility.optString("name"));
		ArrayList<String> dateStrings = Utils.toGenericArrayList(datesWithEvent);
		ArrayList<Long> dateMillis = new ArrayList<>(dateStrings.size());
		DateTimeFormatter df = Utils.getServerDateFormat();
		for (String date : dateStrings) {
			dateMillis.add(df.parseMillis(date));
		}

		markEvents(dateMillis);
		// max_client_count is the capacity shown in every row; optInt yields 0 when the key is
		// missing.
		list.setAdapter(new ListAdapter(this, Utils.toArrayList(events), facility.optInt("max_client_count"), forClient) {
			@Override
			public void handleAction(String action, JSONObject item) {
				// Action strings with no case here are ignored.
				switch (action) {
					case "book":
						book(item);
						break;
					case "cancel":
						cancel(item);
						break;
					case "booking_full":
						showToast("Booking is already full");
						break;
					case "view_bookings":
						viewBookings(item);
						break;
				}
			}
		});
	}

	/**
	 * Posts the slot id and facility id, then opens a selection screen over the returned
	 * client_list, passed as a JSON string and labelled by each client's name.
	 */
	private void viewBookings(final JSONObject slot) {
		showLoader();
		JSONObject data = new JSONObject();
		Utils.silentlyPut(data, "id", slot.optInt("id"));
		Utils.silentlyPut(data, "facility_id", id);
		NetworkClient.post(this, Constants.getURL("facility_booking_get"), data,
				response -> {
					JSONArray clients = response.optJSONArray("client_list");
					hideLoader();
					Intent i = new Intent(FacilityCalendar.this, JsonObjectSelectionActivity.class);
					i.putExtra("objects", clients.toString());
					i.putExtra("title", "Clients");
					i.putExtra("labelKey", "name");
					startActivity(i);
				}, e -> {
			hideLoader();
			handleError(e.getErrorBody());
		});
	}

	/**
	 * The booking request is sent only when the user confirms the dialog.
	 */
	private void book(final JSONObject slot) {
		Utils.showOptionDialog(this, "Confirmation", "Are you sure to book this studio resource?",
				() -> updateBooking(slot, true));
	}

	private void cancel(final JSONObject slot) {
		Utils.showOptionDialog(this, "Confirmation", "Are you sure to cancel your booking?",
				() -> updateBooking(slot, false));
	}

	/**
	 * Requests the slots for selectedDate and facility id; the success path stores the response,
	 * flags the user's own bookings, rebuilds the view and only then runs onSuccess.
	 */
	@Override
	protected void getDateData(FunctionalInterfaces.VoidConsumer onSuccess) {
		showLoader();
		JSONObject data = new JSONObject();
		Utils.silentlyPut(data, "selected_date", selectedDate);
		Utils.silentlyPut(data, "facility_id", id);
		NetworkClient.post(this, Constants.getURL("client_facility_booking_list"), data,
				response -> {
					facility = response.optJSONObject("facility");
					datesWithEvent = response.optJSONArray("date_range");
					// Slots are keyed by date string; a date with no entry gives null, which
					// becomes an empty array so the loop and adapter see zero rows.
					events = response.optJSONObject("booking_slots").optJSONArray(selectedDate);
					if (events == null) {
						events = new JSONArray();
					}
					// Flag each slot that the current user has booked
					for (int i = 0; i < events.length(); i++) {
						JSONObject slot = events.optJSONObject(i);
						JSONArray clients = slot.optJSONArray("clients");
						boolean booked = false;
						// Compares each booked client's id with the logged-in user's id and stops
						// at the first match; for user id 7 and clients with ids 3 and 7, booked
						// becomes true on the second.
						for (int j = 0; j < clients.length(); j++) {
							if (clients.optJSONObject(j).optInt("id") == preference.getUser().optInt("id")) {
								booked = true;
								break;
							}
						}
						// The flag is written into the slot object itself, which is the same
						// object the adapter later receives.
						Utils.silentlyPut(slot, "booked_by_me", booked);
					}
					populateView();
					hideLoader();
					onSuccess.accept();
				}, e -> {
			hideLoader();
			handleError(e.getErrorBody());
		});
	}

	/**
	 * Picks the book or cancel endpoint from isBook; on success the reload shows the loader again,
	 * so the list and calendar reflect the server after the change.
	 */
	private void updateBooking(JSONObject slot, boolean isBook) {
		showLoader();
		JSONObject data = new JSONObject();
		Utils.silentlyPut(data, "id", slot.optInt("id"));
		Utils.silentlyPut(data, "facility_id", id);
		NetworkClient.post(this, Constants.getURL(isBook ? "client_facility_book_slot" : "client_facility_bookings_cancel"), data,
				response -> getDateData(() -> {}), e -> {
					hideLoader();
					handleError(e.getErrorBody());
				});
	}

	/**
	 * Renders one slot per row with its time range, booking count and the buttons for the current
	 * mode.
	 */
	public static class ListAdapter extends GenericListAdapter<ViewHolder> {

		private final DateTimeFormatter timeParser = Utils.getServerDateTimeFormat();
		private final DateTimeFormatter timeFormatter = Utils.getHourMinuteFormatter();
		private final int bookingCapacity;
		private boolean forClient;

		public ListAdapter(Context context, ArrayList<JSONObject> objects, int bookingCapacity, boolean forClient) {
			super(context, R.layout.facility_calendar_list_item, objects, true, 0);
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
			// client buttons per slot.
			holder.cancel.setVisibility(forClient ? View.VISIBLE : View.GONE);
			holder.book.setVisibility(forClient ? View.VISIBLE : View.GONE);
			holder.bookingFull.setVisibility(forClient ? View.VISIBLE : View.GONE);
			holder.viewBookings.setVisibility(!forClient ? View.VISIBLE : View.GONE);
			return holder;
		}

		@Override
		public void populateViewHolder(ViewHolder h, final JSONObject item) {
			// Both times are parsed with the server date-time format and printed as hour and
			// minute, giving text such as start " - " end.
			h.timeSlot.setText(
					timeFormatter.print(timeParser.parseDateTime(item.optString("start_time"))) + " - " +
							timeFormatter.print(timeParser.parseDateTime(item.optString("end_time")))
			);
			int bookingCount = item.optInt("booking_count");
			// With booking_count 3 and capacity 10 this reads "Current Bookings: 3 / 10".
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
				// Staff see the view-bookings button only when the slot has at least one booking.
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
	 * Caches the row's views found once in getViewHolder so populateViewHolder can reuse them.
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
