/*
 * Lets the user choose which of a group's workouts and habits apply to one client and when each
 * starts, then posts that choice to the server. onCreate reads the group and client-treatment JSON
 * from the intent. fillData merges the full workout and habit lists with the client's current ones
 * into one list of JSONObjects carrying selected, original_selected, treatment_type and a parsed
 * start_date, and initialize hands that list to ListAdapter. The checkbox and date-picker
 * callbacks edit those same JSONObjects in place, and doSave later reads them to build the request
 * and returns the server's reply as the activity result.
 */
package com.selsario.app.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.widget.ANImageView;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupClientAddTreatment extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * The start of the day the activity is created on. Both doSave and getView compare start dates
     * against it, so today's date is not past.
     */
    private final DateTime today = new DateTime().withTimeAtStartOfDay();
    private DateTimeFormatter serverDateFormat = Utils.getServerDateFormat();
    private DateTimeFormatter readableDateFormat = Utils.getReadableDateFormat();
    /**
     * Default start date copied into rows that get checked without one. initialize sets it to the
     * current moment, and a date chosen through the top start_date field replaces it.
     */
    private DateTime selectedDate;
    private JSONObject group, clientTreatment;
    private List<JSONObject> treatments;
    private ListAdapter adapter;
    @BindView(R.id.start_date)
    public MaterialEditText start_date;
    @BindView(R.id.treatmentList)
    public StickyListHeadersListView listView;
    private MenuItem done;
    /**
     * Tag of the view that opened the picker: "start_date" for the top field, or a row position as
     * a decimal string. onDateSet uses it to decide where the picked date goes.
     */
    private String current_open_datepicker = "";
    public static final int TREATMENT_UPDATED_REQUEST_CODE = 971;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_client_add_treatment);

        ButterKnife.bind(this);

        if (getIntent().hasExtra("group")) {
            String json = getIntent().getStringExtra("group");
            group = Utils.toJSONObject(json);
        } else {
            finish();
        }

        if (getIntent().hasExtra("clientTreatment")) {
            String json = getIntent().getStringExtra("clientTreatment");
            clientTreatment = Utils.toJSONObject(json);
        } else {
            finish();
        }

        fillData();
        initialize();
    }

    /**
     * Client entries are keyed by id, with a missing id counted as 0, and a later entry with the
     * same id replaces an earlier one.
     */
    private void fillData() {
        treatments = new ArrayList<>();
        HashMap<Integer, JSONObject> client_workouts = new HashMap<>();
        for (JSONObject o : Utils.toArrayList(clientTreatment.optJSONArray("client_workouts"))) {
            client_workouts.put(o.optInt("id", 0), o);
        }
        for (JSONObject o : Utils.toArrayList(clientTreatment.optJSONArray("workouts"))) {
            int id = o.optInt("id", 0);
            if (client_workouts.containsKey(id)) {
                // original_selected marks treatments the client already has. getView locks their
                // checkbox, and the top date picker never changes their date.
                Utils.silentlyPut(o, "original_selected", true);
                Utils.silentlyPut(o, "selected", true);
                // A client entry with no start_date falls back to today's date, so an existing
                // treatment still gets a date. An empty string leaves the row without a start_date
                // key.
                String startDate = client_workouts.get(id).optString("start_date", serverDateFormat.print(today));
                if (!startDate.equals("")) {
                    // The value stored is a DateTime object, not a string. getView and doSave read
                    // it back with opt and treat it as a DateTime.
                    Utils.silentlyPut(o, "start_date", serverDateFormat.parseDateTime(startDate));
                }
            }
            else {
                Utils.silentlyPut(o, "original_selected", false);
                Utils.silentlyPut(o, "selected", false);
            }
            JSONObject latestVersion = o.optJSONObject("latest_version");
            if (latestVersion != null) {
                // Copies the latest version's name onto the row so that getView reads "name" the
                // same way for workouts and habits.
                Utils.silentlyPut(o, "name", latestVersion.optString("name"));
            }
            // treatment_type picks the section header and decides which request array doSave puts
            // the row in. Workouts are all added before habits, so each header id covers one
            // unbroken run of rows.
            Utils.silentlyPut(o, "treatment_type", "workout");
            treatments.add(o);
        }
        HashMap<Integer, JSONObject> client_habits = new HashMap<>();
        for (JSONObject o : Utils.toArrayList(clientTreatment.optJSONArray("client_habits"))) {
            client_habits.put(o.optInt("id", 0), o);
        }
        for (JSONObject o : Utils.toArrayList(clientTreatment.optJSONArray("habits"))) {
            int id = o.optInt("id", 0);
            if (client_habits.containsKey(id)) {
                Utils.silentlyPut(o, "original_selected", true);
                Utils.silentlyPut(o, "selected", true);
                String startDate = client_habits.get(id).optString("start_date", serverDateFormat.print(today));
                if (!startDate.equals("")) {
                    Utils.silentlyPut(o, "start_date", serverDateFormat.parseDateTime(startDate));
                }
            }
            else {
                Utils.silentlyPut(o, "original_selected", false);
                Utils.silentlyPut(o, "selected", false);

            }
            Utils.silentlyPut(o, "treatment_type", "habit");
            treatments.add(o);
        }
    }

    private void initialize() {
        selectedDate = new DateTime();
        // This tag reaches showDatePicker and becomes current_open_datepicker. It is what lets
        // onDateSet tell the top field apart from row positions.
        start_date.setTag("start_date");
        start_date.setOnClickListener(view -> showDatePicker(view.getTag().toString()));
        start_date.setText(Utils.getReadableDateFormat().print(selectedDate));
        adapter = new ListAdapter(this, treatments);
        listView.setAdapter(adapter);
    }

    /**
     * Opens a picker on today's date with today as the earliest allowed day. The caller's tag is
     * kept for onDateSet and is also used as the dialog's fragment tag.
     */
    private void showDatePicker(String position) {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(GroupClientAddTreatment.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setMinDate(calendar);
        current_open_datepicker = position;
        datePickerDialog.show(getFragmentManager(), position);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // An empty tag means no picker was opened from this screen, so the result is ignored.
        if (current_open_datepicker.isEmpty()) {
            return;
        }
        // The picker's month is zero-based, so 0 becomes 1 before the date string is parsed in
        // server format.
        String s = year + "-" + (month + 1) + "-" + day;
        DateTime temp = serverDateFormat.parseDateTime(s);
        if (current_open_datepicker.equals("start_date")) {
            start_date.setText(Utils.getReadableDate(s));
            selectedDate = temp;
            List<JSONObject> all_treatments = adapter.getAllItems();
            for (JSONObject tmp_treatment : all_treatments) {
                // The top date only applies to rows checked in this session. Rows that are
                // unchecked, rows already on the client, and rows with no original_selected flag
                // (it defaults to true here) keep their own dates.
                if (!tmp_treatment.optBoolean("selected", false) || tmp_treatment.optBoolean("original_selected", true)) {
                    continue;
                }
                Utils.silentlyPut(tmp_treatment, "start_date", temp);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Any other tag is a row index that getView set on that row's date field.
            int position = Integer.parseInt(current_open_datepicker);
            JSONObject treatment = adapter.getItem(position);
            try {
                treatment.put("start_date", temp);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a request shaped as {workouts:[{id,start_date}], habits:[…], id: group id, client:
     * client-treatment id}. It includes only checked rows whose start date is today or later. An
     * existing treatment whose date has already passed is therefore left out, not resent.
     */
    private void doSave() {
        showLoader();
        JSONObject data = new JSONObject();
        JSONArray workout_list = new JSONArray();
        JSONArray habit_list = new JSONArray();
        for (JSONObject o : adapter.getAllItems()) {
            if (!o.optBoolean("selected", false)) {
                continue;
            }
            // This cast works because fillData, onDateSet and the checkbox listener all store
            // DateTime values under start_date.
            DateTime start_date = (DateTime) o.opt("start_date");
            // Don't update start_date if start_date < today, or when the row has none
            if(start_date == null || start_date.isBefore(today)) {
                continue;
            }
            JSONObject oo = new JSONObject();
            Utils.silentlyPut(oo, "id", o.optInt("id"));
            Utils.silentlyPut(oo, "start_date", serverDateFormat.print(start_date));
            // A row whose treatment_type is neither workout nor habit goes into neither array.
            if (o.opt("treatment_type").equals("workout")) {
                workout_list.put(oo);
            } else if (o.opt("treatment_type").equals("habit")) {
                habit_list.put(oo);
            }
        }
        Utils.silentlyPut(data, "workouts", workout_list);
        Utils.silentlyPut(data, "habits", habit_list);
        Utils.silentlyPut(data, "id", group.optInt("id"));
        Utils.silentlyPut(data, "client", clientTreatment.optInt("id"));

        NetworkClient.post(this, Constants.getURL("add_treatment_to_group_client"), data,
                response -> {
                    showToast("Successfully update program for the client");
                    hideLoader();
                    JSONObject output_data = new JSONObject();
                    Utils.silentlyPut(output_data, "client_workouts", response.optJSONArray("client_workouts"));
                    Utils.silentlyPut(output_data, "client_habits", response.optJSONArray("client_habits"));

                    Utils.silentlyPut(output_data, "treatment_started_date", response.opt("treatment_started_date"));
                    Utils.silentlyPut(output_data, "id", clientTreatment.optInt("id"));

                    Intent intent = new Intent();
                    intent.putExtra("client_data", output_data.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }, e -> {
                    handleError(e.getErrorBody());
                    hideLoader();
                }
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // done is assigned in onCreateOptionsMenu, so this comparison relies on the menu having
        // been created first.
        if (item.getItemId() == done.getItemId()) {
            doSave();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        done = menu.findItem(R.id.menu_done);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Holds the same list object as treatments. getAllItems hands back that live list, so edits
     * made through the adapter are what doSave and onDateSet read.
     */
    public class ListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        protected final List<JSONObject> list;
        private final Context context;
        private LayoutInflater inflater;

        public ListAdapter(Context context, List<JSONObject> list) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.list_header, parent, false);
                holder.headerText = convertView.findViewById(R.id.headerText);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            JSONObject item = list.get(position);
            String type = item.optString("treatment_type", "");
            if (type.equals("workout")) {
                holder.headerText.setText("Workout");
            } else if (type.equals("habit")) {
                holder.headerText.setText("Habit");
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            JSONObject item = list.get(position);
            String type = item.optString("treatment_type", "");
            if (type.equals("workout")) {
                return 1;
            } else if (type.equals("habit")) {
                return 2;
            }
            return 0;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return list.get(position);
        }

        public List<JSONObject> getAllItems() {
            return list;
        }

        @Override
        public long getItemId(int position) {
            // A row's position is used as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.treatment_selection_item, null);
                holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.name);
                holder.thumbnail = convertView.findViewById(R.id.thumbnail);
                holder.selectedStartDate = convertView.findViewById(R.id.selected_start_date);
                holder.selectedStartDate.setOnClickListener(view -> showDatePicker(view.getTag().toString()));
                holder.selected = convertView.findViewById(R.id.selected);
                holder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        int pos = (Integer) compoundButton.getTag();
                        JSONObject oo = list.get(pos);
                        try {
                            // setChecked during binding also fires this listener. Comparing
                            // against the stored value skips writes and refreshes when nothing
                            // changed, which stops a notifyDataSetChanged loop.
                            if (b != oo.optBoolean("selected")) {
                                oo.put("selected", b);
                                // A newly checked row with no date takes selectedDate. Unchecking
                                // keeps start_date, so checking the row again brings back its
                                // earlier date.
                                if (b && !oo.has("start_date")) {
                                    oo.put("start_date", selectedDate);
                                }
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JSONObject o = list.get(position);
            holder.selected.setTag(position);
            holder.selectedStartDate.setTag(position);
            String type = o.optString("treatment_type", "");
            boolean original_selected = o.optBoolean("original_selected", false);
            boolean selected = o.optBoolean("selected", false);
            DateTime startDate = null;
            // Only a DateTime value is shown. Any other value under start_date is treated as no
            // date.
            if (o.has("start_date") && o.opt("start_date") instanceof DateTime) {
                startDate = (DateTime) o.opt("start_date");
            }
            if (startDate != null) {
                holder.selectedStartDate.setText(readableDateFormat.print(startDate));
            } else {
                holder.selectedStartDate.setText("");
            }
            if (type.equals("workout")) {
                JSONObject latestVersion = o.optJSONObject("latest_version");
                if (latestVersion != null) {
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    holder.thumbnail.setImageUrl(latestVersion.optString("image_url"));
                } else {
                    holder.thumbnail.setVisibility(View.GONE);
                }
            } else {
                holder.thumbnail.setVisibility(View.GONE);
            }
            holder.name.setText(o.optString("name", ""));
            holder.selected.setChecked(selected);
            // Treatments the client already has cannot be unchecked here, so this screen can only
            // add treatments.
            if (original_selected) {
                holder.selected.setEnabled(false);
                holder.selected.setClickable(false);
            } else {
                holder.selected.setEnabled(true);
                holder.selected.setClickable(true);
            }
            // The date field is shown only for checked rows, which are the only ones doSave sends.
            if (selected) {
                holder.selectedStartDate.setVisibility(View.VISIBLE);
            } else {
                holder.selectedStartDate.setVisibility(View.GONE);
            }
            // Disable select start date if start_date < today
            if(startDate != null && startDate.isBefore(today)) {
                holder.selectedStartDate.setClickable(false);
                holder.selectedStartDate.setEnabled(false);
            } else {
                holder.selectedStartDate.setClickable(true);
                holder.selectedStartDate.setEnabled(true);
            }

            return convertView;
        }

        class ViewHolder {
            CheckBox selected;
            ANImageView thumbnail;
            TextView name;
            MaterialEditText selectedStartDate;
        }

        class HeaderViewHolder {
            TextView headerText;
        }
    }
}
