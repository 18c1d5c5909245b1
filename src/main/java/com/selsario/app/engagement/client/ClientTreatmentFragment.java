/*
 * Shows a client's plan as one scrolling list. For groups and engagements it shows a block of
 * health documents, then, per date, the workouts and habits due that day; for is_for 2 it shows
 * only the dated workouts. onResume starts the network loads, each reply stores its JSON in
 * fields, and populateView rebuilds a MergeAdapter from those fields once every needed reply is
 * in. Tapping a document opens DocumentView, and tapping a dated row opens ClientCheckIn for that
 * date. A start date chosen in a dialog is sent with the workout request and reloads the list.
 */
package com.selsario.app.engagement.client;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.commonsware.cwac.merge.MergeAdapter;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.document.DocumentView;
import com.selsario.app.group.Constants;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericFlatListAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClientTreatmentFragment extends Fragment {
    private BaseActivity activity;
    /**
     * Selects the data source: 0 uses group URLs and keys, 1 engagement ones, and 2 the kickstart
     * progression list with no documents or habits. It defaults to 1 when the argument is absent.
     */
    private int isFor = 1;
    /**
     * Counts finished loads in a round of three (workouts, nutrition docs, guidance docs); it is
     * reset to 0 at each onResume and after the third reply.
     */
    private volatile int callsSucceed = 0;
    /**
     * Guards the increment-and-check in onCallSucceed, so two replies arriving together cannot
     * both miss or both hit the count of three.
     */
    private final Object apiReturnLock = new Object();
    private JSONObject workoutsPerDate, habitsPerDate;
    private JSONArray nutritionDocs, guidanceDocs;
    private JSONArray allDates;
    /**
     * Server-format date string sent as start_date; it starts as today and is replaced by the
     * picker.
     */
    private String startDate;
    private int id;

    @BindView(R.id.list) ListView listView;
    @BindView(R.id.workout_header) View workoutHeader;
    @BindView(R.id.workout_header_title) TextView workoutHeaderTitle;
    @BindView(R.id.doc_header) View documentHeader;
    @BindView(R.id.start_date) TextView startDateView;
    @BindView(R.id.choose_start_sate) View chooseStartDate;

    /**
     * Arguments go through a Bundle so the system can recreate the fragment with the same id and
     * is_for.
     */
    public static ClientTreatmentFragment newInstance(int isFor, int id) {
        ClientTreatmentFragment fragment = new ClientTreatmentFragment();
        final Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("is_for", isFor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the loader, network calls and adapter context; the hosting activity must be a
        // BaseActivity or this cast fails.
        activity = (BaseActivity) getActivity();
        id = getArguments().getInt("id");
        isFor = getArguments().getInt("is_for", 1);
        startDate = Utils.getServerDateFormat().print(DateTime.now());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.client_treatment_fragment, container, false);
        ButterKnife.bind(this, root);
        initializeView();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Groups and engagements need three replies before drawing; kickstart needs only the
        // workout reply.
        if(isFor != 2) {
            callsSucceed = 0;
            // The three requests run at once and may return in any order; each stores its own
            // field and reports through onCallSucceed.
            getData(this::onCallSucceed);

            getHealthDocs(1, object -> {
                nutritionDocs = object.optJSONArray("documents");
                onCallSucceed();
            });

            getHealthDocs(2, object -> {
                guidanceDocs = object.optJSONArray("documents");
                onCallSucceed();
            });
        } else {
            // With a single request there is nothing to wait for, so the view is drawn straight
            // from the reply.
            getData(() -> {
                populateView();
                activity.hideLoader();
            });
        }
    }

    /**
     * Draws only when the third reply of the round has arrived, so populateView reads documents
     * and workouts that have all been loaded.
     */
    private void onCallSucceed() {
        synchronized (apiReturnLock) {
            ++callsSucceed;
            if (callsSucceed == 3) {
                callsSucceed = 0;
                populateView();
                activity.hideLoader();
            }
        }
    }

    /**
     * A picked date reloads only the workouts; the documents already fetched are reused by
     * populateView.
     */
    @OnClick(R.id.choose_start_sate) void chooseStartDate() {
        Utils.createDatePickerDialog(
                (view, year, monthOfYear, dayOfMonth) -> {
                    // The picker's monthOfYear counts from 0, hence the +1 (index 8 becomes 9);
                    // the parts are not zero-padded.
                    startDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    getData(() -> {
                        populateView();
                        activity.hideLoader();
                    });
                }).show(activity.getFragmentManager(), "date_picker_dialog");
    }

    /**
     * Posts id and start_date to the progression list for the current isFor, stores the per-date
     * workouts, habits and date order, then calls back. On failure it hides the loader and shows
     * the error, and the callback does not run.
     */
    private void getData(FunctionalInterfaces.VoidConsumer callBack) {
        activity.showLoader();
        final JSONObject params = new JSONObject();
        // Kickstart requests name the id quickstart_id; groups and engagements send it as id.
        Utils.silentlyPut(params, isFor == 2 ? "quickstart_id" : "id", id);
        Utils.silentlyPut(params, "start_date", startDate);
        // 0 picks the group URL, 1 the engagement URL, and any other value the kickstart URL.
        NetworkClient.post(activity, isFor == 0
                ? Constants.getURL("client_group_workout_progressions_list")
                : isFor == 1
                ? com.selsario.app.engagement.Constants.getURL("client_engagement_workout_progressions_list")
                : com.selsario.app.client.Constants.getURL("client_kickstart_progression_list"),
                params, object -> {
                    // date_workouts and date_habits map a date string to an array of items;
                    // all_dates gives the order in which dates are shown.
                    workoutsPerDate = object.optJSONObject("date_workouts");
                    allDates = object.optJSONArray("all_dates");
                    // Kickstart replies carry no habits, so habitsPerDate is left as it was and is
                    // not read for isFor 2.
                    if(isFor != 2) {
                        habitsPerDate = object.optJSONObject("date_habits");
                    }
                    callBack.accept();
                },
                throwable -> {
                    activity.hideLoader();
                    activity.handleError(throwable.getErrorBody());
                });
    }

    /**
     * The headers are detached from the inflated layout so populateView can hand them to the
     * MergeAdapter as rows.
     */
    private void initializeView() {
        ((ViewGroup)documentHeader.getParent()).removeView(documentHeader);
        ((ViewGroup)workoutHeader.getParent()).removeView(workoutHeader);
    }

    /**
     * Passes the document as a JSON string, plus its document_type, for DocumentView to read.
     */
    private void previewDocument(JSONObject document) {
        Intent intent = new Intent(activity, DocumentView.class);
        intent.putExtra("document_type", document.optInt("document_type"));
        intent.putExtra("document", document.toString());
        startActivity(intent);
    }

    /**
     * Rebuilds the whole adapter from the stored fields on each call, so a reload replaces the
     * list rather than appending to it.
     */
    private void populateView() {
        startDateView.setText("Programs shown from: " + Utils.getReadableDate(startDate));
        MergeAdapter adapter = new MergeAdapter();
        if(isFor != 2) {
            // documents header and row adapter
            adapter.addView(documentHeader);
            // Nutrition documents come first, then guidance documents, in one adapter under the
            // single documents header.
            ArrayList<JSONObject> documents = Utils.toArrayList(nutritionDocs);
            documents.addAll(Utils.toArrayList(guidanceDocs));
            adapter.addAdapter(new DocumentListAdapter(activity, documents) {
                @Override
                public void handleAction(String actionId, JSONObject object, int position) {
                    previewDocument(object);
                }
            });
        } else {
            // Without the documents block, the workout header becomes the first section and is
            // retitled.
            this.workoutHeaderTitle.setText("Programs");
        }
        // workout header and adapters
        adapter.addView(workoutHeader);
        // Each date adds its own header row and its own adapter, so a date with no items still
        // shows its header. For example, two dates give header, adapter, header, adapter after the
        // workout header.
        for (int i = 0; i < allDates.length(); i++) {
            final String date = allDates.optString(i);
            adapter.addView(createDateView(Utils.getReadableDate(date)));
            // Within a date, workouts come before habits.
            ArrayList<JSONObject> workouts = Utils.toArrayList(workoutsPerDate.optJSONArray(date));
            if(isFor != 2) {
                ArrayList<JSONObject> habits = Utils.toArrayList(habitsPerDate.optJSONArray(date));
                workouts.addAll(habits);
            }

            // The tapped item itself is ignored: any tap in a date's block checks in for that
            // whole date.
            adapter.addAdapter(new TreatmentListAdapter(activity, workouts, isFor){
                @Override
                public void handleAction(String actionId, JSONObject object, int position) {
                    gotoClientCheckIn(date);
                }
            });
        }

        listView.setAdapter(adapter);
    }

    /**
     * The check-in screen gets isFor, id and date, with enable_play set to true.
     */
    private void gotoClientCheckIn(String date) {
        Intent intent = new Intent(activity, ClientCheckIn.class);
        intent.putExtra("is_for", isFor);
        intent.putExtra("date", date);
        intent.putExtra("id", id);
        intent.putExtra("enable_play", true);
        startActivity(intent);
    }

    /**
     * Builds a bold, centred 14sp date row in code; the padding values are in pixels.
     */
    private TextView createDateView(String headerTitle) {
        TextView dateHeader = new TextView(activity);
        dateHeader.setBackgroundColor(activity.getResources().getColor(R.color.body));
        dateHeader.setPadding(20, 10, 10, 10);
        dateHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        dateHeader.setTypeface(dateHeader.getTypeface(), Typeface.BOLD);
        dateHeader.setGravity(Gravity.CENTER);
        dateHeader.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
        dateHeader.setText(headerTitle);
        return dateHeader;
    }

    /**
     * Loads health documents of one type (onResume passes 1 for nutrition and 2 for guidance) for
     * a group or engagement. The callback runs before the loader is hidden.
     */
    private void getHealthDocs(int documentType, FunctionalInterfaces.Consumer<JSONObject> callback) {
        activity.showLoader();
        final JSONObject params = new JSONObject();
        // Only isFor 0 sends group_id to the group URL; every other value sends engagement_id to
        // the engagement URL.
        Utils.silentlyPut(params, isFor == 0
                ? "group_id"
                : "engagement_id", id);
        Utils.silentlyPut(params, "document_type", documentType);
        NetworkClient.post(activity,
                isFor == 0
                        ? Constants.getURL("client_group_health_document_list")
                        : com.selsario.app.engagement.Constants.getURL("client_engagement_health_document_list"),
                params, object -> {
                    callback.accept(object);
                    activity.hideLoader();
                }, throwable -> {
                    activity.hideLoader();
                    activity.handleError(throwable.getErrorBody());
                });
    }


    private static class TreatmentViewHolder {
        TextView name;
        TextView measurement;
        TextView icon;
        TextView trackStatus;
        View container;
    }

    private static class DocumentViewHolder {
        TextView name;
        TextView desc;
        TextView icon;
        View container;
    }


    /**
     * Renders one dated item, either a habit or a workout, with a tracking badge tinted by
     * has_tracked.
     */
    private static class TreatmentListAdapter extends GenericFlatListAdapter<TreatmentViewHolder> {
        /**
         * Colours are resolved once per adapter, not once per row.
         */
        private final ColorStateList accentDark, accent, primaryDark, red;
        private final int isFor;
        public TreatmentListAdapter(Context context, ArrayList<JSONObject> list, int isFor) {
            super(context, R.layout.client_treatment_list_item, list);
            accentDark = ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccentDark));
            accent = ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent));
            primaryDark = ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimaryDark));
            red = ColorStateList.valueOf(context.getResources().getColor(R.color.red_btn_bg_color));
            this.isFor = isFor;
        }

        @Override
        public TreatmentViewHolder getViewHolder(View view, int position) {
            TreatmentViewHolder viewHolder = new TreatmentViewHolder();
            viewHolder.container = view;
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.measurement = view.findViewById(R.id.measurement);
            viewHolder.icon = view.findViewById(R.id.icon);
            viewHolder.trackStatus = view.findViewById(R.id.track_status);
            return viewHolder;
        }

        @Override
        public void populateViewHolder(TreatmentViewHolder viewHolder, JSONObject item, int position) {
            // An item is a habit when it holds a habit object under this key, which depends on
            // isFor; otherwise it is read as a workout.
            final String key = isFor == 0 ? "group_habit" : "client_engagement_habit";
            if(item.has(key)) {
                final JSONObject habit = item.optJSONObject(key);
                viewHolder.name.setText(habit.optString("name"));
                viewHolder.measurement.setText("Frequency: " + habit.optString("__schedule_type"));
                viewHolder.icon.setText("{md-schedule}");
            } else {
                viewHolder.name.setText(item.optString("workout_name"));
                // progression_duration is shown in whole minutes; a missing value reads as 0.
                viewHolder.measurement.setText("Duration: " + item.optInt("progression_duration") + " mins");
                viewHolder.icon.setText("{md-play-circle-outline}");
            }
            // __has_tracked supplies the badge text, and has_tracked the numeric state used for
            // its colour.
            viewHolder.trackStatus.setText(item.optString("__has_tracked"));
            int hasTracked = item.optInt("has_tracked");
            // setBackgroundTintList exists only from Lollipop, so older devices keep the layout's
            // badge colour. State 0 maps to accentDark, 1 to red, 2 to accent, and any other value
            // to primaryDark.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.trackStatus.setBackgroundTintList(
                        hasTracked == 0 ? accentDark : (hasTracked == 1
                                ? red : (hasTracked == 2 ? accent : primaryDark)));
            }
            // Each bind sets a fresh listener, so a recycled row reports its current item and
            // position.
            viewHolder.container.setOnClickListener(view -> handleAction("item_on_click", item, position));
        }
    }

    /**
     * Lists documents by name and description; document_type 2 gets the book icon, and any other
     * type gets the list icon.
     */
    private static class DocumentListAdapter extends GenericFlatListAdapter<DocumentViewHolder> {
        public DocumentListAdapter(Context context, ArrayList<JSONObject> list) {
            super(context, R.layout.client_treatment_doc_list_item, list);
        }

        @Override
        public DocumentViewHolder getViewHolder(View view, int position) {
            DocumentViewHolder viewHolder = new DocumentViewHolder();
            viewHolder.container = view;
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.desc = view.findViewById(R.id.description);
            viewHolder.icon = view.findViewById(R.id.icon);
            return viewHolder;
        }

        @Override
        public void populateViewHolder(DocumentViewHolder viewHolder, JSONObject item, int position) {
            viewHolder.name.setText(item.optString("name"));
            viewHolder.desc.setText(Utils.stringOrEmpty(item, "description"));
            viewHolder.icon.setText(item.optInt("document_type") == 2
                    ? "{md-library-books}" : "{md-list}");
            viewHolder.container.setOnClickListener(view -> handleAction("item_on_click", item, position));
        }
    }
}
