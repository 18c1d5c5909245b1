/*
 * Screen for creating or editing one calendar appointment: it loads the event and its option lists
 * from the server, shows them in the bound views, lets the user pick a date and start and end
 * times through picker dialogs, and posts the result back. Control runs onCreate, then getData,
 * then populateView; later the done menu item runs form validation, then onValidationSucceeded,
 * then postData. The event and supportingData objects from the load are shared by populating, the
 * calendar type listener and saving. Those steps therefore work only after the load has returned.
 * Picked date and times are kept as display text in the views and converted to the server format
 * only when saving.
 */
package com.selsario.app.calendar.practitioner;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.calendar.Constants;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.Utils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.satsuware.usefulviews.LabelledSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class EditAppointment extends BaseActivity
        implements Validator.ValidationListener,
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    /**
     * Scratch value reused by onTimeSet to turn the picked hour, minute and second into text
     * through the hour-minute formatter.
     */
    private final MutableDateTime mutableDateTime = MutableDateTime.now();
    @BindView(R.id.start_time)
    TextView startTime;
    private int id;
    /**
     * The time field, start or end, that the open time picker writes into; chooseTime sets it
     * before the dialog is shown and onTimeSet reads it.
     */
    private TextView currentlyChoosing;
    private JSONObject event;
    private JSONObject supportingData;
    private Form form;
    @BindView(R.id.end_time)
    TextView endTime;
    @Form.FieldName(name = "all_day")
    @BindView(R.id.all_day)
    public Switch allDay;
    @Form.FieldName(name = "calendar_type")
    @BindView(R.id.calendar_type)
    public LabelledSpinner calendarType;
    @Form.FieldName(name = "client")
    @BindView(R.id.client)
    public LabelledSpinner client;
    @Form.FieldName(name = "name")
    @NotEmpty
    @BindView(R.id.name)
    public TextView name;
    @NotEmpty
    @BindView(R.id.event_date)
    TextView eventDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no id was passed, which the screen treats as adding a new appointment; any
        // other value is the id sent to load the event and also decides the title.
        id = getIntent().getIntExtra("id", -1);
        setTitle(id == -1 ? "Add Appointment" : "Edit Appointment");
        setContentView(R.layout.edit_appointment);
        ButterKnife.bind(this);
        // Created after bind, so the annotated view fields are already set when the form is built;
        // this activity, which implements Validator.ValidationListener, is handed to it.
        form = Form.createForm(EditAppointment.class, this, this, this);
        initializeView();
        getData();
    }

    private void initializeView() {
        // When editing, the client picker starts hidden; the calendar type listener below can
        // still change its visibility.
        if (id != -1) client.setVisibility(View.GONE);
        startTime.setOnClickListener((v) -> chooseTime((TextView) v));
        endTime.setOnClickListener((v) -> chooseTime((TextView) v));
        // All-day appointments need no times, so both time fields are hidden, and postData then
        // ignores their text.
        allDay.setOnCheckedChangeListener((button, isChecked) -> {
            startTime.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            endTime.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        });
        calendarType.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                // Looks up the chosen row by position in supportingData's calendar_type array and
                // hides the client picker when that row's name is "holiday", showing it for any
                // other type; supportingData must already be loaded.
                client.setVisibility(supportingData.optJSONArray("calendar_type").optJSONObject(position).optString("name").equals("holiday") ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

            }
        });
    }

    private void populateView() {
        // The calendar type spinner is given the event's own calendar_type, while the client
        // spinner is given event_client_id read from supporting data rather than from the event.
        Utils.fillSpinner(this, calendarType, this.supportingData.optJSONArray("calendar_type"), event.opt("calendar_type"), "name", "display_name", true);
        Utils.fillSpinner(this, client, supportingData.optJSONArray("client"), supportingData.opt("event_client_id"), "id", "name");
        name.setText(Utils.stringOrEmpty(event, "name"));
        allDay.setChecked(event.optBoolean("all_day"));
        // Date and times are shown only when the server sent a non-null start_time; end_time is
        // then parsed with the same server format. Both are printed as readable date and
        // hour-minute text, which postData later parses back.
        if (!event.opt("start_time").equals(JSONObject.NULL)) {
            DateTimeFormatter serverDateTimeFormatter = Utils.getServerDateTimeFormat();
            DateTimeFormatter readableDateFormatter = Utils.getReadableDateFormat();
            DateTimeFormatter hourMinuteFormatter = Utils.getHourMinuteFormatter();
            DateTime startTime = serverDateTimeFormatter.parseDateTime(event.optString("start_time"));
            eventDate.setText(readableDateFormatter.print(startTime));
            this.startTime.setText(hourMinuteFormatter.print(startTime));
            DateTime endTime = serverDateTimeFormatter.parseDateTime(event.optString("end_time"));
            this.endTime.setText(hourMinuteFormatter.print(endTime));
        }
    }

    private void fillSpinner(LabelledSpinner spinner, String dataName, String valueField, String displayText) {
        Utils.fillSpinner(this, spinner, supportingData.optJSONArray(dataName), event.opt(dataName), valueField, displayText);
    }

    @OnClick(R.id.event_date)
    void chooseDate() {
        Utils.createDatePickerDialog(this)
                .show(getFragmentManager(), "choose_date");
    }

    private void chooseTime(TextView target) {
        this.currentlyChoosing = target;
        Utils.createTimePickerDialog(this)
                .show(getFragmentManager(), "choose_time");
    }

    private void getData() {
        showLoader();
        JSONObject payload = new JSONObject();
        // An empty payload is sent for a new appointment; the response is read the same way in
        // both cases, for an event object and supporting_data.
        if (id != -1) Utils.silentlyPut(payload, "id", id);
        NetworkClient.post(this, Constants.getURL("calendar_get"), payload,
                (json) -> {
                    event = json.optJSONObject("event");
                    supportingData = json.optJSONObject("supporting_data");
                    // the client spinner reads its options from the "client" key
                    Utils.silentlyPut(supportingData, "client", supportingData.opt("clients"));
                    // Removing the old key after the copy leaves the list under "client" only.
                    supportingData.remove("clients");
                    populateView();
                    hideLoader();
                },
                (error) -> {
                    hideLoader();
                    handleError(error.getErrorBody());
                });
    }

    private void postData() {
        showLoader();
        // The form's values are collected and combined with the loaded event by Utils.copyOver;
        // all_day is read from post, but it is this.event that is sent below.
        JSONObject post = form.toJSONObject();
        Utils.copyOver(event, post);
        boolean isAllDay = post.optBoolean("all_day");
        String startTimeString = startTime.getText().toString();
        String endTimeString = endTime.getText().toString();
        // Timed appointments need both times; for example, a start picked with the end still empty
        // shows the toast and stops before anything is sent, with the loader hidden again.
        if (!isAllDay && (startTimeString.isEmpty() || endTimeString.isEmpty())) {
            hideLoader();
            showToast("Please choose start and end time");
            return;
        }
        // Both times are built from the single event date; for all-day events a null time makes
        // toServerDateTime keep only the parsed date.
        Utils.silentlyPut(event, "start_time", toServerDateTime(eventDate.getText().toString(), isAllDay ? null : startTimeString));
        Utils.silentlyPut(event, "end_time", toServerDateTime(eventDate.getText().toString(), isAllDay ? null : endTimeString));
        // calendar_type is read as a JSON object before sanitizeParams runs and is then replaced
        // by its name string, so the server receives the type's name; event's calendar_type must
        // be an object at this point.
        JSONObject calendarType = this.event.optJSONObject("calendar_type");
        Utils.sanitizeParams(this.event);
        Utils.silentlyPut(this.event, "calendar_type", calendarType.optString("name"));
        NetworkClient.post(this, Constants.getURL("calendar_post"), this.event,
                (jsonObject) -> {
                    hideLoader();
                    showToast("Saved Successfully");
                    finish();
                },
                (error) -> {
                    hideLoader();
                    handleError(error.getErrorBody());
                });
    }

    @Override
    public void onValidationSucceeded() {
        // Reached only after the Saripaar checks pass, so name and event date are non-empty before
        // postData parses the date.
        postData();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        showToast("Validation Errors");
    }

    private String toServerDateTime(String date, String time) {
        // Date text is parsed with the same readable format that populateView and onDateSet
        // produce.
        DateTime dateTime = Utils.getReadableDateFormat().parseDateTime(date);
        MutableDateTime finalDateTime = dateTime.toMutableDateTime();
        if (time != null) {
            DateTime timeTime = Utils.getHourMinuteFormatter().parseDateTime(time);
            finalDateTime.set(DateTimeFieldType.hourOfDay(), timeTime.hourOfDay().get());
            // Setting minuteOfDay sets hour and minute together: for example, 9:30 gives 9*60+30 =
            // 570, so the result is 9:30 on the chosen date.
            finalDateTime.set(DateTimeFieldType.minuteOfDay(), timeTime.minuteOfDay().get());
        }
        DateTimeFormatter targetFormat = Utils.getServerDateTimeFormat();
        return targetFormat.print(finalDateTime);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, hence the +1; for example, month 0 and day 5 yield
        // year + "-1-5" with no zero padding, which Utils.getReadableDate turns into display text.
        String dateTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        eventDate.setText(Utils.getReadableDate(dateTime));
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Writes into whichever field chooseTime last stored; seconds are set here too, but only
        // what the hour-minute formatter prints is shown.
        mutableDateTime.setHourOfDay(hourOfDay);
        mutableDateTime.setMinuteOfHour(minute);
        mutableDateTime.setSecondOfMinute(second);
        this.currentlyChoosing.setText(Utils.getHourMinuteFormatter().print(this.mutableDateTime));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_done) {
            // Validation reports through the listener callbacks above, so saving happens in
            // onValidationSucceeded rather than here.
            form.validate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
