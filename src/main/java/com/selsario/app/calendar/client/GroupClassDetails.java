/*
 * Shows one group class, loaded by the id passed in the starting intent, and lets the user book,
 * cancel or list booked clients. getData posts the id and fills groupClass, myBookings and
 * bookable in its success callback, then calls populateView, which reads those fields and so must
 * only run after them. The for_client extra picks the mode: client mode shows the user's own
 * booked dates and a book or cancel button for booking type 1, while the other mode shows only a
 * button that opens the list of booked clients. Book and cancel each ask for confirmation, post
 * through updateBooking, and then run getData again to redraw the screen.
 */
package com.selsario.app.calendar.client;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.calendar.Constants;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.JsonObjectSelectionActivity;
import com.selsario.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupClassDetails extends BaseActivity {

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.description)
    TextView description;

    @BindView(R.id.start_date)
    TextView startDate;

    @BindView(R.id.end_date)
    TextView endDate;

    @BindView(R.id.frequency)
    TextView frequency;

    @BindView(R.id.current_bookings)
    TextView currentBookings;

    @BindView(R.id.my_bookings)
    TextView myBookingsView;

    @BindView(R.id.my_bookings_container)
    View myBookingsContainer;

    @BindView(R.id.cancel)
    View cancel;

    @BindView(R.id.book)
    View book;

    @BindView(R.id.view_bookings)
    View viewBookings;

    /**
     * Read from the "id" extra, or -1 when it is absent, and sent as group_class_id in every
     * request this screen makes.
     */
    private int id;
    private JSONObject groupClass;

    /**
     * The current user's bookings for this class; an empty array means none, which controls both
     * the dates list and which button shows.
     */
    private JSONArray myBookings;
    /**
     * True while seats remain, e.g. max 10 with 9 booked gives true, and 10 booked gives false.
     */
    private boolean bookable;
    /**
     * Defaults to true when the extra is missing, so a plain launch opens in client mode.
     */
    private boolean forClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_class_details);

        ButterKnife.bind(this);

        id = getIntent().getIntExtra("id", -1);
        forClient = getIntent().getBooleanExtra("for_client", true);

        // Runs once here; later refreshes come from updateBooking after a successful post.
        getData();
    }

    private void populateView() {
        name.setText(groupClass.optString("name"));
        // The title is copied from the name view just after it is set, so it always matches the
        // shown class name.
        setTitle(name.getText());
        description.setText(groupClass.optString("description"));

        startDate.setText(Utils.getReadableDate(groupClass.optString("start_date")));
        endDate.setText(Utils.getReadableDate(groupClass.optString("end_date")));

        // Shows booked over capacity, e.g. "3 / 10"; optInt yields 0 for a missing key.
        currentBookings.setText(groupClass.optInt("client_booking_count") + " / " + groupClass.optInt("max_client_count"));
        JSONArray frequencies = groupClass.optJSONArray("group_class_frequency");

        StringBuilder sb = new StringBuilder();
        // Each frequency entry adds one line such as "<day> from <start> to <end>" ending in a
        // newline; an empty array shows "Not Defined".
        if (frequencies.length() > 0) {
            for (int i = 0; i < frequencies.length(); i++) {
                JSONObject frequency = frequencies.optJSONObject(i);
                sb.append(frequency.optString("__day"));
                sb.append(" from ");
                sb.append(Utils.getReadableTime(frequency.optString("start_time")));
                sb.append(" to ");
                sb.append(Utils.getReadableTime(frequency.optString("end_time")));
                sb.append("\n");
            }
            this.frequency.setText(sb);
        } else {
            this.frequency.setText("Not Defined");
        }

        boolean showMyBookings = forClient && myBookings.length() > 0;
        myBookingsContainer.setVisibility(showMyBookings ? View.VISIBLE : View.GONE);

        if (showMyBookings) {
            // Clears the builder so the date list does not start with the frequency lines built
            // above.
            sb.delete(0, sb.length());
            for (int i = 0; i < myBookings.length(); i++) {
                JSONObject myBooking = myBookings.optJSONObject(i);
                JSONObject schedule = myBooking.optJSONObject("group_class_schedule");
                // One line per booking, taken from the date of that booking's
                // group_class_schedule.
                sb.append(Utils.getReadableDate(schedule.optString("date")));
                sb.append("\n");
            }

            myBookingsView.setText(sb);
        }

        if (forClient) {
            // GroupClassList sends booking_type 2 classes to GroupClassCalendar, so here only type
            // 1 gets book or cancel buttons.
            boolean isMultiDay = groupClass.optInt("booking_type") == 1;
            boolean existingBooking = myBookings.length() > 0;
            // For type 1 exactly one of the two shows: cancel when a booking exists, book when
            // none does.
            cancel.setVisibility(isMultiDay && existingBooking ? View.VISIBLE : View.GONE);
            book.setVisibility(isMultiDay && !existingBooking ? View.VISIBLE : View.GONE);

            // A tint on the view background needs API 21; when full, the book button is tinted
            // with the lighter color but stays clickable, and book() then shows a toast.
            if (Build.VERSION.SDK_INT >= 21) {
                book.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(bookable ? R.color.colorPrimaryDark : R.color.colorAccentLight)));
            }
        } else {
            cancel.setVisibility(View.GONE);
            book.setVisibility(View.GONE);
        }

        viewBookings.setVisibility(forClient ? View.GONE : View.VISIBLE);


    }

    private void getData() {
        // The loader is hidden in both the success and the error callback.
        showLoader();

        JSONObject request = new JSONObject();
        Utils.silentlyPut(request, "group_class_id", id);

        NetworkClient.post(this, Constants.getURL("client_group_class_scheduler_get"), request, response -> {
            groupClass = response.optJSONObject("group_class");
            // The user's bookings are nested under booked_details.bookings in the response.
            myBookings = response.optJSONObject("booked_details").optJSONArray("bookings");
            bookable = groupClass.optInt("max_client_count") > groupClass.optInt("client_booking_count");
            populateView();
            hideLoader();
        }, e -> {
            hideLoader();
            handleError(e.getErrorBody());
        });
    }

    @OnClick(R.id.book)
    void book() {

        // Uses bookable from the last fetch, so it reflects the count at load time.
        if (!bookable) {
            showToast("Booking is already full");
            return;
        }

        Utils.showOptionDialog(this, "Confirmation", "Are you sure to book these group classes?", () -> updateBooking(true));
    }

    @OnClick(R.id.cancel)
    void cancel() {
        Utils.showOptionDialog(this, "Confirmation", "Are you sure to cancel your bookings?", () -> updateBooking(false));
    }

    @OnClick(R.id.view_bookings)
    void viewBookings() {
        showLoader();
        JSONObject request = new JSONObject();
        Utils.silentlyPut(request, "group_class_id", id);

        // Collects the "client" object from each booked entry, in response order, into a new
        // array.
        NetworkClient.post(this, Constants.getURL("group_class_scheduler_date_user_list"), request, response -> {
            JSONArray bookings = response.optJSONArray("booked_client_list");
            JSONArray clients = new JSONArray();
            for (int i = 0; i < bookings.length(); i++) {
                JSONObject booking = bookings.optJSONObject(i);

                clients.put(booking.optJSONObject("client"));
            }

            hideLoader();

            Intent intent = new Intent(this, JsonObjectSelectionActivity.class);
            // The clients go over as a JSON string, and labelKey tells the selection screen to
            // show each object's "name".
            intent.putExtra("objects", clients.toString());
            intent.putExtra("title", "Clients");
            intent.putExtra("labelKey", "name");
            startActivity(intent);

        }, e -> {
            hideLoader();
            handleError(e.getErrorBody());
        });
    }

    /**
     * true posts to the booking endpoint and false to the cancel endpoint; both send only the
     * group class id.
     */
    private void updateBooking(boolean book) {
        showLoader();
        JSONObject object = new JSONObject();
        Utils.silentlyPut(object, "group_class_id", id);
        NetworkClient.post(this, Constants.getURL(book ? "client_group_class_scheduler_booking_post" : "client_group_class_bookings_cancel"), object, response -> {
            // getData shows the loader again and hides it when done, so the loader stays up across
            // both requests.
            getData();
        }, e -> {
            hideLoader();
            handleError(e.getErrorBody());
        });
    }
}
