/*
 * Lets the user choose which items of a treatment template to apply, and from which start dates,
 * then posts the choice to create either an engagement or a group. onCreate reads the template
 * JSON from the intent and starts a chain of four requests: workouts, habits, nutrition documents
 * and guidance documents. Each request's success handler appends tagged items to the shared
 * treatments list and then starts the next request. Only the last handler calls initialize, which
 * hands that same list to the adapter. From then on the checkboxes, the date pickers and doSave
 * all read and change the same JSONObjects. current_open_datepicker tells onDateSet whether the
 * header field or a particular row opened the picker.
 */
package com.selsario.app.treatment_template;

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
import com.selsario.app.engagement.Engagement;
import com.selsario.app.group.GroupDashboard;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * One onDateSet callback serves both the header start date field and every row's date field,
 * routed by current_open_datepicker.
 */
public class TreatmentConfigure extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    public static final int TREATMENT_CONFIGURE_REQUEST_CODE = 921;
    @BindView(R.id.start_date)
    public MaterialEditText start_date;
    @BindView(R.id.treatmentList)
    public StickyListHeadersListView listView;
    private ListAdapter adapter;

    /**
     * Set in initialize to the current instant, not the start of the day; a row checked again
     * without any start_date gets this value.
     */
    private DateTime selectedDate;

    /**
     * Start of the day the activity was created; it is the default start date for workouts and
     * habits, and row date fields holding an earlier date are locked.
     */
    private final DateTime today = new DateTime().withTimeAtStartOfDay();
    private DateTimeFormatter serverDateFormat = Utils.getServerDateFormat();
    private DateTimeFormatter readableDateFormat = Utils.getReadableDateFormat();
    private MenuItem done;

    /**
     * Filled in fetch order (workout, habit, nutrition, guidance), so each type forms one
     * contiguous run under its header; the adapter holds this same list instance.
     */
    private List<JSONObject> treatments;
    private JSONObject treatment_template;

    /**
     * Empty until a picker opens; then it holds "start_date" for the header field, or a row
     * position as a string.
     */
    private String current_open_datepicker = "";
    /**
     * Read only for template type 1 and sent as engagement_id on save.
     */
    private int engagementId = 0;
    /**
     * 1 configures an engagement (game plan) and 2 a group; the cycle value decides which date
     * fields are shown for groups.
     */
    private int treatment_template_type = 0;
    private int treatment_template_cycle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment_configure);
        ButterKnife.bind(this);


        // Without the template extra the activity finishes and returns before any request, because
        // every fetch reads treatment_template's id.
        if (getIntent().hasExtra("treatment_template")) {
            treatment_template = Utils.toJSONObject(getIntent().getStringExtra("treatment_template"));
            treatment_template_type = treatment_template.optInt("treatment_template_type", 0);
            treatment_template_cycle = treatment_template.optInt("treatment_template_cycle", 0);
            if (treatment_template_type == 1) {
                actionBar.setTitle("Configure Game Plan");

                // A game plan is created for an existing engagement, so a missing engagementId
                // finishes the activity.
                if (!getIntent().hasExtra("engagementId")) {
                    finish();
                } else {
                    engagementId = getIntent().getIntExtra("engagementId", 0);
                }

            } else if (treatment_template_type == 2) {
                actionBar.setTitle("Configure Group");
                // For groups with cycle 2 the shared start date is hidden; getView also hides row
                // dates for groups unless the cycle is 1.
                if (treatment_template_cycle == 2) {
                    start_date.setVisibility(View.GONE);
                }
            }

        } else {
            finish();
            return;
        }

        getWorkouts();
    }

    /**
     * Resets the list and starts the chain. A failed request stops the chain, so initialize never
     * runs, the adapter stays null and doSave returns without doing anything.
     */
    private void getWorkouts() {

        treatments = new ArrayList<>();
        showLoader();

        JSONObject postObject = new JSONObject();
        Utils.silentlyPut(postObject, "treatment_template_id", treatment_template.optInt("id"));
        NetworkClient.post(this, Constants.getURL("treatment_template_workout_list"), postObject, response -> {

            List<JSONObject> workouts = Utils.toArrayList(response.optJSONArray("workouts"));
            for (JSONObject workout : workouts) {
                // Every fetched item starts selected. The start date is stored as a Joda DateTime
                // object inside the JSON; getView and doSave cast it back, and only doSave turns
                // it into a string.
                Utils.silentlyPut(workout, "selected", true);
                Utils.silentlyPut(workout, "start_date", today);
                Utils.silentlyPut(workout, "treatment_type", "workout");

                treatments.add(workout);
            }

            hideLoader();
            // The next fetch starts only after this list has been appended, which keeps the types
            // in their fixed order.
            getHabits();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });


    }

    private void getHabits() {
        showLoader();
        JSONObject postObject = new JSONObject();
        // The habit endpoint takes the template id under "id", not under "treatment_template_id"
        // as the other three requests do.
        Utils.silentlyPut(postObject, "id", treatment_template.optInt("id"));
        NetworkClient.post(this, Constants.getURL("treatment_template_habit_list"), postObject, response -> {

            List<JSONObject> habits = Utils.toArrayList(response.optJSONArray("habits"));
            for (JSONObject habit : habits) {
                Utils.silentlyPut(habit, "selected", true);
                Utils.silentlyPut(habit, "start_date", today);
                Utils.silentlyPut(habit, "treatment_type", "habit");

                treatments.add(habit);
            }

            getNutrition();
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });

    }

    private void getNutrition() {
        showLoader();
        JSONObject postObject = new JSONObject();
        Utils.silentlyPut(postObject, "treatment_template_id", treatment_template.optInt("id"));
        // document_type 1 returns the documents tagged here as nutrition; getGuidance asks for
        // type 2 from the same endpoint.
        Utils.silentlyPut(postObject, "document_type", 1);
        NetworkClient.post(this, Constants.getURL("treatment_template_health_document_list"), postObject, response -> {

            List<JSONObject> nutritions = Utils.toArrayList(response.optJSONArray("documents"));
            for (JSONObject nutrition : nutritions) {
                Utils.silentlyPut(nutrition, "selected", true);
                // Documents get no start_date; getView hides their date field and doSave sends
                // only their ids.
                Utils.silentlyPut(nutrition, "treatment_type", "nutrition");
                treatments.add(nutrition);
            }

            getGuidance();
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });


    }

    private void getGuidance() {
        showLoader();
        JSONObject postObject = new JSONObject();
        Utils.silentlyPut(postObject, "treatment_template_id", treatment_template.optInt("id"));
        Utils.silentlyPut(postObject, "document_type", 2);
        NetworkClient.post(this, Constants.getURL("treatment_template_health_document_list"), postObject, response -> {

            List<JSONObject> guidances = Utils.toArrayList(response.optJSONArray("documents"));
            for (JSONObject guidance : guidances) {
                Utils.silentlyPut(guidance, "selected", true);
                Utils.silentlyPut(guidance, "treatment_type", "guidance");

                treatments.add(guidance);
            }

            // The adapter is built only here, after all four lists have arrived.
            initialize();
            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    private void initialize() {
        selectedDate = new DateTime();


        // The tag "start_date" sends the picked date to the branch of onDateSet that updates every
        // selected row.
        start_date.setTag("start_date");
        start_date.setOnClickListener(v -> {
            showDatePicker(v.getTag().toString());
        });

        start_date.setText(Utils.getReadableDateFormat().print(selectedDate)); //start with current date

        // The adapter wraps the treatments list itself, not a copy, so its edits are visible here
        // and to doSave.
        adapter = new ListAdapter(this, treatments);
        listView.setAdapter(adapter);

    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (current_open_datepicker.isEmpty()) {
            return;
        }

        // monthOfYear is zero-based, so 1 is added; the day and month are not zero-padded, so
        // month index 0 and day 5 become "-1-5" after the year.
        String selected_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        // This local variable shadows the selectedDate field, so the field's fallback value is
        // left unchanged.
        DateTime selectedDate = serverDateFormat.parseDateTime(selected_date);

        // A header pick overwrites the date of every selected row, documents included, and leaves
        // unselected rows with their old date.
        if (current_open_datepicker.equals("start_date")) {
            start_date.setText(Utils.getReadableDate(selected_date));

            List<JSONObject> list = adapter.getAllItems();

            for (JSONObject obj : list) {
                boolean selected = obj.optBoolean("selected", false);
                if (!selected) {
                    continue;
                }
                Utils.silentlyPut(obj, "start_date", selectedDate);
            }
            adapter.notifyDataSetChanged();

        } else {

            // Any other tag is the row position that getView stored on the row's date field.
            int position = Integer.parseInt(current_open_datepicker);
            JSONObject obj = adapter.getItem(position);
            try {
                obj.put("start_date", selectedDate);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens on today's date with today as the minimum, so no past date can be picked. The tag is
     * stored for onDateSet and is also used as the fragment tag.
     */
    private void showDatePicker(String tag) {
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog =
                DatePickerDialog.newInstance(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setMinDate(c);

        this.current_open_datepicker = tag;

        datePickerDialog.show(getFragmentManager(), tag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // done is assigned in onCreateOptionsMenu, so it is compared by item id.
        if (item.getItemId() == done.getItemId()) {
            doSave();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_done, menu);
        done = menu.findItem(R.id.menu_done);


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sorts the selected rows by treatment_type into four arrays. Workouts and habits become {id,
     * start_date}, with the date printed by serverDateFormat; nutrition and guidance become bare
     * ids. For example, a selected workout with id 7 adds {"id":7,"start_date":...} to workouts,
     * and a selected nutrition document with id 3 adds 3 to nutrition.
     */
    private void doSave() {

        // The adapter exists only once the whole fetch chain has succeeded.
        if (adapter == null) {
            return;
        }

        showLoader();

        JSONObject postData = new JSONObject();

        JSONArray workouts = new JSONArray();
        JSONArray habits = new JSONArray();
        JSONArray nutritions = new JSONArray();
        JSONArray guidances = new JSONArray();

        List<JSONObject> list = adapter.getAllItems();
        for (JSONObject obj : list) {

            boolean selected = obj.optBoolean("selected", false);

            if (!selected) {
                continue;
            }

            // Workouts and habits always carry a DateTime, from the fetch or from the checkbox
            // listener; for documents this value is not sent.
            DateTime start_date = (DateTime) obj.opt("start_date");


            JSONObject data = new JSONObject();
            Utils.silentlyPut(data, "id", obj.optInt("id"));
            Utils.silentlyPut(data, "start_date", serverDateFormat.print(start_date));


            if (obj.opt("treatment_type").equals("workout")) {
                workouts.put(data);
            } else if (obj.opt("treatment_type").equals("habit")) {
                habits.put(data);
            } else if (obj.opt("treatment_type").equals("nutrition")) {
                nutritions.put(obj.optInt("id"));
            } else if (obj.opt("treatment_type").equals("guidance")) {
                guidances.put(obj.optInt("id"));
            }
        }

        Utils.silentlyPut(postData, "workouts", workouts);
        Utils.silentlyPut(postData, "habits", habits);
        Utils.silentlyPut(postData, "nutrition", nutritions);
        Utils.silentlyPut(postData, "guidance", guidances);
        Utils.silentlyPut(postData, "treatment_template_id", treatment_template.optInt("id"));

        // The check runs after the arrays are built, so the loader is hidden before the toast is
        // shown.
        if (workouts.length() == 0 && habits.length() == 0 && nutritions.length() == 0 && guidances.length() == 0) {
            hideLoader();
            showToast("Please select at least one treatment item");
            return;
        }


        // Type 1 posts to the engagement endpoint with engagement_id, and type 2 posts to the
        // group endpoint; any other type sends nothing.
        if (treatment_template_type == 1) {
            Utils.silentlyPut(postData, "engagement_id", engagementId);

            NetworkClient.post(this, Constants.getURL("create_engagement_from_treatment_template"), postData, response -> {
                showToast("Successfully created program");

                JSONObject engagement = response.optJSONObject("engagement");

                Intent intent = new Intent(this, Engagement.class);
                // CLEAR_TOP returns to an Engagement activity already in the back stack and
                // removes the activities above it. The id is sent as a string here, but as an int
                // for groups below.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("engagement_id", String.valueOf(engagement.optInt("id")));
                startActivity(intent);
                finish();
                hideLoader();
            }, error -> {
                handleError(error.getErrorBody());
                hideLoader();
            });

        } else if (treatment_template_type == 2) {
            NetworkClient.post(this, Constants.getURL("create_group_from_treatment_template"), postData, response -> {
                showToast("Successfully created group");

                JSONObject group = response.optJSONObject("group");

                Intent intent = new Intent(this, GroupDashboard.class);
                // SINGLE_TOP reuses GroupDashboard if it is already on top instead of starting a
                // second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("id", group.optInt("id"));
                startActivity(intent);
                finish();
                hideLoader();
            }, error -> {
                handleError(error.getErrorBody());
                hideLoader();
            });
        }


    }

    /**
     * An inner class so it can use the activity's showDatePicker, selectedDate, today, formatters
     * and template type and cycle.
     */
    public class ListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        protected final List<JSONObject> list;
        private final Context context;
        private LayoutInflater inflater;

        public ListAdapter(Context context, List<JSONObject> treatments) {
            this.context = context;
            this.list = treatments;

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

            String treatment_type = item.optString("treatment_type", "");

            if (treatment_type.equals("workout")) {
                holder.headerText.setText("Workout");
            } else if (treatment_type.equals("habit")) {
                holder.headerText.setText("Habit");
            } else if (treatment_type.equals("nutrition")) {
                holder.headerText.setText("Nutrition");

            } else if (treatment_type.equals("guidance")) {
                holder.headerText.setText("Guidance");
            }


            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // one header per treatment type
            JSONObject item = list.get(position);
            // Ids 1 to 4 follow the fetch order, and 0 groups items whose type is unknown.
            String treatment_type = item.optString("treatment_type", "");

            if (treatment_type.equals("workout")) {
                return 1;
            } else if (treatment_type.equals("habit")) {
                return 2;
            } else if (treatment_type.equals("nutrition")) {
                return 3;

            } else if (treatment_type.equals("guidance")) {
                return 4;
            }

            return 0;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public JSONObject getItem(int i) {
            return list.get(i);
        }

        /**
         * Returns the backing list itself, so changes made through it change the adapter's data.
         */
        public List<JSONObject> getAllItems() {
            return list;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.treatment_selection_item, null);

                holder = new ViewHolder();

                holder.name = view.findViewById(R.id.name);
                holder.thumbnail = view.findViewById(R.id.thumbnail);


                holder.selectedStartDate = view.findViewById(R.id.selected_start_date);
                holder.selectedStartDate.setOnClickListener(v -> {
                    showDatePicker(v.getTag().toString());
                });
                holder.selected = view.findViewById(R.id.selected);

                holder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int position = (int) buttonView.getTag();
                        JSONObject obj = list.get(position);
                        try {

                            // This guard makes the setChecked call during binding a no-op: the
                            // listener fires with the value already stored, so nothing is written
                            // and notifyDataSetChanged is not called again.
                            if (isChecked != obj.optBoolean("selected")) {
                                obj.put("selected", isChecked);

                                if (isChecked) {
                                    // A row checked again keeps its earlier date; only rows that
                                    // never had one, such as documents, get the activity's
                                    // selectedDate.
                                    if (!obj.has("start_date")) {
                                        obj.put("start_date", selectedDate);
                                    }
                                }

                                notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                        }

                    }
                });

                view.setTag(holder);


            } else {
                holder = (ViewHolder) view.getTag();
            }

            JSONObject obj = this.list.get(position);
            // The tags must be set before setChecked below, so that a listener fired by setChecked
            // reads this row's position and not the recycled one.
            holder.selected.setTag(position);
            holder.selectedStartDate.setTag(position);

            String treatment_type = obj.optString("treatment_type", "");
            boolean selected = obj.optBoolean("selected", false);
            DateTime start_date = null;

            // Only a DateTime value is shown; a missing value or any other type leaves the field
            // empty.
            if (obj.has("start_date") && obj.opt("start_date") instanceof DateTime) {
                start_date = (DateTime) obj.opt("start_date");
            }


            if (start_date != null) {
                holder.selectedStartDate.setText(readableDateFormat.print(start_date));
            } else {
                holder.selectedStartDate.setText("");
            }

            // Only workouts show a thumbnail, loaded from image_url.
            if (treatment_type.equals("workout")) {
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnail.setImageUrl(obj.optString("image_url"));
            } else {
                holder.thumbnail.setVisibility(View.GONE);
            }

            holder.name.setText(obj.optString("name", ""));
            holder.selected.setChecked(selected);

            // A date field is shown only on a selected row: always for engagements, and for groups
            // only when the cycle is 1. The document check below then hides it for nutrition and
            // guidance.
            if (selected) {
                if (treatment_template_type == 1) {
                    holder.selectedStartDate.setVisibility(View.VISIBLE);
                } else if (treatment_template_type == 2) {

                    if (treatment_template_cycle == 1) {
                        holder.selectedStartDate.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectedStartDate.setVisibility(View.GONE);
                    }

                } else {
                    holder.selectedStartDate.setVisibility(View.GONE);

                }
            } else {
                holder.selectedStartDate.setVisibility(View.GONE);
            }

            if (treatment_type.equals("nutrition") || treatment_type.equals("guidance")) {
                holder.selectedStartDate.setVisibility(View.GONE);
            }

            // The date is compared against the start of the day the activity was created on, and
            // dates before it lock the field.
            if (start_date != null && start_date.isBefore(today)) {
                holder.selectedStartDate.setClickable(false);
                holder.selectedStartDate.setEnabled(false);
            } else {
                holder.selectedStartDate.setClickable(true);
                holder.selectedStartDate.setEnabled(true);
            }


            return view;
        }

        /**
         * Caches one row's views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            ANImageView thumbnail;
            TextView name;
            CheckBox selected;
            MaterialEditText selectedStartDate;

        }

        class HeaderViewHolder {
            TextView headerText;
        }
    }
}
