/*
 * Edits one habit that belongs to an engagement, a group or a template, loading it with its option
 * lists from the server and saving it back. newInstance packs a habit id, the owner as a JSON
 * string and the habit type into the arguments, and onCreate parses them. onCreateView binds the
 * views and calls get(), whose response replaces habit and supportingData before populateData
 * fills the form. Saving asks whether to publish or keep a draft, runs the Saripaar validator, and
 * on success post() merges the form into habit, checks the schedule and duration rules and posts
 * to the endpoint for the type. Video uploads write their guid and thumbnail into the same habit
 * object, which drawVideosToContainer renders.
 */
package com.selsario.app.engagement;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.group.GroupDashboard;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Form;
import com.selsario.app.utils.JsonObjectLabelledSpinnerAdapter;
import com.selsario.app.utils.LabelSpinnerValidationAdapter;
import com.selsario.app.utils.MultiOptionDialog;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.ContentChooserFragment;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.joanzapata.iconify.widget.IconTextView;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Optional;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.selsario.app.utils.Utils.getServerDate;
import static com.selsario.app.utils.Utils.indexOfJSONObject;
import static com.selsario.app.utils.Utils.sanitizeParams;
import static com.selsario.app.utils.Utils.silentlyPut;
import static com.selsario.app.utils.Utils.stringOrEmpty;
import static com.selsario.app.utils.Utils.toArrayList;

/**
 * The form fields are filled only after the server reply, so every view access happens in
 * callbacks after get() has returned data.
 */
public class HabitEditFragment extends ContentChooserFragment implements Validator.ValidationListener, DatePickerDialog.OnDateSetListener {

    /**
     * Set in onAttach only when the host implements the interface, so it may stay null and each
     * use checks it.
     */
    private OnFragmentInteractionListener mListener;
    private Validator validator;
    private BaseActivity activity;
    /**
     * Starts as an empty object so that optInt("id") yields 0 when the argument is missing or
     * fails to parse, or when the type is not ENGAGEMENT.
     */
    private JSONObject engagement = new JSONObject();
    private JSONObject group = new JSONObject();
    /**
     * Read from the activity's preferences in onCreate; populateData compares its practice id with
     * the habit's practice id.
     */
    private JSONObject selectedRole;
    /**
     * Mirrors the value of the option currently chosen in the duration spinner, so the schedule
     * listener can push it to a longer unit; 0 until populateData reads the stored habit.
     */
    private int duration_type_value = 0;
    private JSONArray duration_type_options;
    private JSONArray schedule_type_options;
    /**
     * Holds only the id from the arguments until a get() response replaces it with the server's
     * copy; form values and video fields are later merged into it.
     */
    private JSONObject habit;
    /**
     * populateData reads the option lists from this object, so each get() callback sets it before
     * calling populateData.
     */
    private JSONObject supportingData;
    private Form form;
    /**
     * Run after each successful save; it is set only by newInstance and may be null.
     */
    private FunctionalInterfaces.VoidConsumer onSuccess;
    /**
     * Keeps a strong reference to the Picasso target, because Picasso holds targets weakly and a
     * target with no other reference could be collected before the image arrives.
     */
    private Target previewTarget;

    /**
     * The FieldName values are the keys that post() reads from habit after copying
     * form.toJSONObject() into it; NotEmpty makes validation fail on blank text.
     */
    @Form.FieldName(name = "text")
    @NotEmpty
    @BindView(R.id.text)
    public TextView text;

    @Form.FieldName(name = "name")
    @NotEmpty
    @BindView(R.id.name)
    public TextView name;

    /**
     * The field shows a readable date; tapping it opens a picker that fills it through onDateSet.
     */
    @Form.FieldName(name = "start_date")
    @NotEmpty
    @BindView(R.id.start_date)
    public TextView start_date;

    @BindView(R.id.button_bar_id)
    View buttonBar;

    @Form.FieldName(name = "schedule_type")
    @BindView(R.id.schedule_type)
    public LabelledSpinner schedule_type;

    /**
     * Has no validation annotation; post() itself rejects a weekly schedule with no week day.
     */
    @Form.FieldName(name = "schedule_week_day")
    @BindView(R.id.schedule_week_day)
    public LabelledSpinner schedule_week_day;

    /**
     * Optional here, but post() requires a value from 1 to 31 when the schedule type is 5.
     */
    @Form.FieldName(name = "schedule_month_date")
    @Optional
    @BindView(R.id.schedule_month_date)
    public TextView schedule_month_date;

    /**
     * NotEmpty catches a blank field; post() also rejects a value that reads as 0.
     */
    @Form.FieldName(name = "duration_count")
    @NotEmpty
    @BindView(R.id.duration_count)
    public TextView duration_count;

    @Form.FieldName(name = "duration_type")
    @BindView(R.id.duration_type)
    public LabelledSpinner duration_type;

    @BindView(R.id.save)
    View saveButton;

    @BindView(R.id.form_container)
    View formContainer;

    @BindView(R.id.upload_videos_id)
    AppCompatButton uploadVideoButton;

    @BindView(R.id.videos_container_id)
    LinearLayout videos_container;

    /**
     * Argument keys: ARG2 holds the owner engagement or group as a JSON string, ARG3 the
     * HabitType.
     */
    public static final String ARG1 = "habit_id";
    public static final String ARG2 = "treatment";
    public static final String ARG3 = "habit_type";
    /**
     * Set by the save dialog right before validation and sent as is_published.
     */
    private boolean do_publish = false;
    private HabitType habitType = HabitType.ENGAGEMENT;

    /**
     * For TEMPLATE the treatment string is never parsed; for ENGAGEMENT and GROUP it must be a
     * JSON object whose "id" identifies the owner.
     */
    public static HabitEditFragment newInstance(int habit_id, String treatment, HabitType type, FunctionalInterfaces.VoidConsumer onSuccess) {
        HabitEditFragment fragment = new HabitEditFragment();
        fragment.onSuccess = onSuccess;
        Bundle args = new Bundle();
        args.putInt(ARG1, habit_id);
        args.putString(ARG2, treatment);
        args.putSerializable(ARG3, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            habit = new JSONObject();
            silentlyPut(habit, "id", getArguments().getInt(ARG1));
            // The type was stored with putSerializable, so the generic get is cast back to the
            // enum.
            habitType = (HabitType) getArguments().get(ARG3);
            if (habitType == HabitType.ENGAGEMENT) {
                try {
                    // A parse failure only prints the trace and leaves the empty default object,
                    // so the owner id goes out as 0.
                    engagement = new JSONObject(getArguments().getString(ARG2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (habitType == HabitType.GROUP) {
                try {
                    group = new JSONObject(getArguments().getString(ARG2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The host must be a BaseActivity; the cast fails otherwise, and activity is used by every
        // later call.
        activity = (BaseActivity) getActivity();
        selectedRole = activity.preference.getSelectedRole();
    }

    @Override
    public void onContentChosen(String path) {
        // The guid and thumbnail are written into habit at once but reach the server only on the
        // next post(); redrawing replaces the upload button with the preview.
        NetworkClient.uploadVideoToVimeo(activity, path, result -> {
            silentlyPut(habit, "video_guid", result.optString("guid", ""));
            silentlyPut(habit, "thumbnail", result.optString("thumbnail", ""));
            drawVideosToContainer();
        }, error -> {
            activity.showToast(error.getErrorBody());
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.engagement_habit_edit, container, false);
        // Binding has to happen before get(), because its callback runs populateData, which writes
        // to the bound views.
        ButterKnife.bind(this, view);
        get();
        validator = new Validator(this);
        // Lets Saripaar read values from LabelledSpinner views, which it otherwise has no adapter
        // for.
        validator.registerAdapter(LabelledSpinner.class, new LabelSpinnerValidationAdapter());
        validator.setValidationListener(this);

        // Builds the form from this class's FieldName-annotated fields; post() reads it back with
        // toJSONObject().
        form = Form.createForm(HabitEditFragment.class, this, this, activity);

        start_date.setOnClickListener((v) -> {
            // The view's tag becomes the dialog's tag so that onDateSet can find the same field
            // again with findViewWithTag.
            showDatePicker(v.getTag().toString());
        });

        return view;
    }

    /**
     * Called from each get() success callback once habit and supportingData hold the server's
     * data.
     */
    private void populateData() {
        JSONObject practice = habit.optJSONObject("practice");
        JSONObject selectedPractice = selectedRole.optJSONObject("practice");
        // A habit whose practice differs from the selected role's practice becomes read-only:
        // templates hide the whole button bar, other types only the save button, and uploading is
        // hidden; if either practice is missing, nothing is hidden.
        if (practice != null && selectedPractice != null && selectedPractice.optInt("id") != practice.optInt("id")) {
            if (habitType == HabitType.TEMPLATE) {
                buttonBar.setVisibility(View.GONE);
            } else {
                saveButton.setVisibility(View.GONE);
            }
            uploadVideoButton.setVisibility(View.GONE);
        }

        name.setText(stringOrEmpty(habit, "name"));
        text.setText(stringOrEmpty(habit, "text"));

        // A group in treatment cycle 2 hides the start date, which matches post() sending
        // start_date only for cycle 1; templates never show it.
        if (habitType == HabitType.GROUP) {
            if (group.optInt("group_treatment_cycle") == 2) {
                start_date.setVisibility(View.GONE);
            }
        } else if (habitType == HabitType.TEMPLATE) {
            start_date.setVisibility(View.GONE);
        }
        start_date.setText(Utils.getReadableDate(stringOrEmpty(habit, "start_date")));

        // Each spinner lists supportingData options by "label" and finds the stored habit value
        // among the options' "value" entries.
        schedule_type_options = supportingData.optJSONArray("frequency_schedule");
        schedule_type.setCustomAdapter(new JsonObjectLabelledSpinnerAdapter(activity, toArrayList(schedule_type_options), "label"));
        JSONObject schedule_type_selected = Utils.getSelectedOption(schedule_type_options, habit.opt("schedule_type"), "value");

        // Position 0 is read as no choice by the listeners (position - 1 == -1), so the option
        // index is shifted by one; an option at index 2 is selected as position 3.
        schedule_type.setSelection(indexOfJSONObject(schedule_type_options, schedule_type_selected) + 1);

        schedule_type.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                // Converts the spinner position back to an index into schedule_type_options.
                int i = position - 1;

                // Both extra fields are hidden first so only the one that fits the new schedule is
                // shown, and neither is shown for other types.
                schedule_week_day.setVisibility(View.GONE);
                schedule_month_date.setVisibility(View.GONE);

                if (i != -1 && !schedule_type_options.isNull(i)) {
                    JSONObject object = schedule_type_options.optJSONObject(i);
                    int value = object.optInt("value", 0);
                    // Value 4 is the weekly schedule in post()'s messages; a duration in days (1)
                    // is switched to weeks (2) so that post()'s rule is already met.
                    if (value == 4) {
                        if (duration_type_value == 1) {
                            duration_type.setSelection(2);
                            duration_type_value = 2;
                        }
                        schedule_week_day.setVisibility(View.VISIBLE);
                    } else if (value == 5) {
                        // Value 5 is the monthly schedule; a duration in days (1) or weeks (2) is
                        // switched to 3, the one unit post() accepts besides those.
                        if (duration_type_value == 1 || duration_type_value == 2) {
                            duration_type.setSelection(3);
                            duration_type_value = 3;
                        }
                        schedule_month_date.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {
            }
        });

        JSONArray schedule_week_day_options = supportingData.optJSONArray("week_day_list");
        schedule_week_day.setCustomAdapter(new JsonObjectLabelledSpinnerAdapter(activity, toArrayList(schedule_week_day_options), "label"));
        JSONObject schedule_week_day_selected = Utils.getSelectedOption(schedule_week_day_options, habit.opt("schedule_week_day"), "value");
        schedule_week_day.setSelection(indexOfJSONObject(schedule_week_day_options, schedule_week_day_selected) + 1);

        // 0 means unset, and the field is then left blank instead of showing "0"; the same holds
        // for duration_count.
        int schedule_month_date_selected = habit.optInt("schedule_month_date", 0);
        if (schedule_month_date_selected != 0) {
            schedule_month_date.setText(String.valueOf(schedule_month_date_selected));
        }

        int duration_count_selected = habit.optInt("duration_count", 0);
        if (duration_count_selected != 0) {
            duration_count.setText(String.valueOf(duration_count_selected));
        }

        duration_type_options = supportingData.optJSONArray("duration_type");
        duration_type.setCustomAdapter(new JsonObjectLabelledSpinnerAdapter(activity, toArrayList(duration_type_options), "label"));
        JSONObject duration_type_selected = Utils.getSelectedOption(duration_type_options, habit.opt("duration_type"), "value");
        // Seeds the mirror from the stored habit so that the schedule listener compares against
        // the current duration unit.
        duration_type_value = habit.optInt("duration_type", 0);
        duration_type.setSelection(indexOfJSONObject(duration_type_options, duration_type_selected) + 1);

        duration_type.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                int i = position - 1;
                if (i != -1 && !duration_type_options.isNull(i)) {
                    JSONObject object = duration_type_options.optJSONObject(i);
                    // Keeps the mirror in step when the user changes the duration unit directly; a
                    // missing "value" becomes 0.
                    duration_type_value = object.optInt("value", 0);
                }
            }

            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {
            }
        });

        drawVideosToContainer();
    }

    /**
     * Rebuilds the container from habit's video_guid: an empty guid shows the upload button,
     * otherwise one media item with a preview and a delete control replaces it, so at most one
     * video is shown.
     */
    private void drawVideosToContainer() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        videos_container.removeAllViews();
        if (!stringOrEmpty(habit, "video_guid").equals("")) {
            uploadVideoButton.setVisibility(View.GONE);

            View fileViewLayout = inflater.inflate(R.layout.media_list_item, videos_container, false);
            IconTextView delete = fileViewLayout.findViewById(R.id.delete_media);
            delete.setOnClickListener(v -> {
                new AlertDialog.Builder(activity)
                        .setTitle("Are you sure?")
                        .setMessage("Won't be able to recover this video!")
                        .setIcon(R.drawable.ic_warning)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // Deleting clears only the local fields; the server receives
                                    // the empty strings on the next post().
                                    habit.putOpt("video_guid", "");
                                    habit.putOpt("thumbnail", "");
                                    drawVideosToContainer();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            });
            FrameLayout frame = fileViewLayout.findViewById(R.id.video_view_frame);
            frame.setVisibility(View.VISIBLE);
            VideoView video = frame.findViewById(R.id.video_view);
            // The item is attached before setupVideo starts its asynchronous URL lookup, which
            // then fills the player in place.
            videos_container.addView(fileViewLayout);

            setupVideo(video, habit.optString("thumbnail"), habit.optString("video_guid"));
        } else {
            uploadVideoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Constructing a URL only checks the syntax, so a malformed address is skipped without
     * loading; a failed download leaves the player with no preview image.
     */
    private void setUpVideoImage(final VideoView player, String folderURL) {
        if (folderURL == null || folderURL.equals("")) return;
        try {
            new URL(folderURL);

            Picasso.with(activity).load(folderURL).into(previewTarget = new Target() {
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    player.setPreviewImage(bitmap);
                }
            });

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.upload_videos_id)
    public void uploadVideo() {
        // Offers to pick an existing file of any video MIME type or to record a new one.
        Utils.showOptionDialog(
                activity,
                "Upload Video",
                null,
                () -> this.chooseContent("video/*"),
                () -> this.captureVideo(),
                "Choose Video",
                "Capture Video");
    }

    private void setupVideo(final VideoView player, String videoImageURL, String videoGUID) {
        // The preview image is requested even when the guid is empty; only the playback lookup
        // needs a guid.
        setUpVideoImage(player, videoImageURL);

        if (videoGUID == null || videoGUID.equals("")) return;

        // The playback URL is fetched by guid each time the item is drawn; a reply without "url"
        // throws JSONException and shows a toast instead.
        NetworkClient.getVimeoUrl(activity, videoGUID, res -> {
            try {
                player.setVideoURI(
                        Uri.parse(res.getString("url"))
                );
                player.getVideoControls();
                player.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                activity.showToast("Unable to play video");
            }
        }, error -> {
            activity.handleError(error.getMessage());
        });
    }

    /**
     * The picker opens at today's date; the tag passed to show() is what onDateSet uses to find
     * the field.
     */
    private void showDatePicker(String tag) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.show(getActivity().getFragmentManager(), tag);
    }

    @OnClick(R.id.cancel)
    public void goBack() {
        // Templates leave through the activity's back handling, the other types by popping this
        // fragment off the back stack.
        if(habitType == HabitType.TEMPLATE) activity.onBackPressed();
        else getFragmentManager().popBackStackImmediate();
    }

    @OnClick(R.id.save)
    public void save() {
        // Both Publish and Save As Draft go through validation; do_publish is set before
        // validate() because onValidationSucceeded calls post(), which reads it.
        MultiOptionDialog.showDialog(activity, "Save", "Choose an Option:", new MultiOptionDialog.Button[]{
                new MultiOptionDialog.Button("Publish", v -> {
                    do_publish = true;
                    validator.validate();
                }, R.color.colorAccent),
                new MultiOptionDialog.Button("Save As Draft", v -> {
                    do_publish = false;
                    validator.validate();
                }),
                new MultiOptionDialog.Button("Cancel", v -> {
                }, true)
        });
    }

    @Override
    public void onValidationSucceeded() {
        post();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors on MaterialEditText fields show inline, spinner errors are skipped, and any other
        // view gets its own toast.
        activity.showToast("Fix errors before proceeding!");
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(activity);

            if (view instanceof MaterialEditText) {
                ((MaterialEditText) view).setError(message);
            } else if (view instanceof LabelledSpinner) {
                // ignore
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        String tag = datePickerDialog.getTag();
        MaterialEditText field = formContainer.findViewWithTag(tag);
        // The picker's month is zero-based, hence the +1, and no zero padding is added: day 5 of
        // month index 2 becomes "...-3-5" before getReadableDate formats it.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        field.setText(Utils.getReadableDate(date));
    }

    /**
     * Each branch sends the habit id together with the owner's id to its own endpoint, and on
     * success replaces habit and supportingData with the reply; both outcomes hide the loader.
     */
    public void get() {
        activity.showLoader();

        JSONObject params = new JSONObject();

        int id = habit.optInt("id");

        if (habitType == HabitType.ENGAGEMENT) {
            // An id of -1 is sent as null rather than as -1.
            silentlyPut(params, "id", id != -1 ? id : null);
            silentlyPut(params, "engagement_id", engagement.optInt("id"));
            NetworkClient.post(getContext(), Constants.getURL("engagement_habit_get"), params, result -> {
                habit = result.optJSONObject("habit");
                supportingData = result.optJSONObject("supporting_data");
                populateData();
                activity.hideLoader();
            }, error -> {
                activity.hideLoader();
                activity.handleError(error.getErrorBody());
            });
        } else if (habitType == HabitType.GROUP) {
            silentlyPut(params, "id", id != -1 ? id : null);
            silentlyPut(params, "group_id", group.optInt("id"));
            NetworkClient.post(getContext(), com.selsario.app.group.Constants.getURL("group_habit_get"), params, result -> {
                habit = result.optJSONObject("habit");
                supportingData = result.optJSONObject("supporting_data");
                populateData();
                activity.hideLoader();
            }, error -> {
                activity.hideLoader();
                activity.handleError(error.getErrorBody());
            });
        } else if (habitType == HabitType.TEMPLATE) {
            try {
                // org.json's put with a null value removes the key, so an id of -1 leaves
                // habit_template_id out of the request.
                params.put("habit_template_id", id != -1 ? id : null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetworkClient.post(getContext(), com.selsario.app.habit.Constants.getURL("habit_template_get"), params, result -> {
                // Templates come back under "habit_template" but are still held in habit, so
                // populateData and post() treat all three types the same.
                habit = result.optJSONObject("habit_template");
                supportingData = result.optJSONObject("supporting_data");
                populateData();
                activity.hideLoader();
            }, error -> {
                activity.hideLoader();
                activity.handleError(error.getErrorBody());
            });
        }
    }

    /**
     * Form values are copied into habit first, so the checks and the request read what the user
     * entered, and the video fields from uploads are kept.
     */
    public void post() {
        JSONObject params = new JSONObject();

        com.selsario.app.utils.Utils.copyOver(habit, form.toJSONObject());
        sanitizeParams(habit);

        // optInt gives 0 for a missing or non-numeric value, and the checks below treat 0 as
        // unset.
        int duration_count_param = habit.optInt("duration_count", 0);
        int schedule_type_param = habit.optInt("schedule_type", 0);
        int duration_type_param = habit.optInt("duration_type", 0);
        int schedule_week_day_param = habit.optInt("schedule_week_day", 0);
        int schedule_month_date_param = habit.optInt("schedule_month_date", 0);

        // Each failed check shows a toast and returns before the loader appears, so nothing is
        // left loading; for example schedule 5 with month date 32 stops at the 31 limit.
        if (duration_count_param == 0) {
            activity.showToast("Habit duration should be greater than 0!");
            return;
        }

        // These rules match the schedule listener's automatic changes: weekly needs a week day and
        // no day-based duration, monthly needs a date from 1 to 31 and a duration longer than
        // weeks.
        if (schedule_type_param == 4) {
            if (schedule_week_day_param == 0) {
                activity.showToast("Choose the week day before proceeding!");
                return;
            }
            if (duration_type_param == 1) {
                activity.showToast("Duration type cannot be in days when selected schedule type is once a week!");
                return;
            }
        } else if (schedule_type_param == 5) {
            if (schedule_month_date_param == 0) {
                activity.showToast("Choose day of the month before proceeding!");
                return;
            }
            if (schedule_month_date_param > 31) {
                activity.showToast("Day of month must be less than or equal to 31");
                return;
            }
            if (duration_type_param == 1 || duration_type_param == 2) {
                activity.showToast("Duration type cannot be in days or weeks when selected schedule type is once a month!");
                return;
            }
        }

        activity.showLoader();

        silentlyPut(params, "name", habit.optString("name"));
        silentlyPut(params, "text", habit.optString("text"));
        silentlyPut(params, "schedule_type", habit.optInt("schedule_type"));
        silentlyPut(params, "schedule_week_day", habit.optInt("schedule_week_day"));
        silentlyPut(params, "schedule_month_date", habit.optInt("schedule_month_date"));
        silentlyPut(params, "duration_count", habit.optInt("duration_count"));
        silentlyPut(params, "duration_type", habit.optInt("duration_type"));
        // Taken from the Publish or Save As Draft choice in save().
        silentlyPut(params, "is_published", do_publish);
        silentlyPut(params, "video_guid", habit.optString("video_guid"));
        silentlyPut(params, "thumbnail", habit.optString("thumbnail"));

        if (habitType == HabitType.ENGAGEMENT) {
            // The engagement endpoint takes the habit id as "habit_id", while the group and
            // template endpoints take "id".
            silentlyPut(params, "habit_id", habit.optInt("id"));
            silentlyPut(params, "engagement_id", engagement.optInt("id"));
            // The field holds the readable text written by getReadableDate, so it is converted
            // with getServerDate before sending.
            silentlyPut(params, "start_date", getServerDate(habit.optString("start_date")));

            NetworkClient.post(getContext(), Constants.getURL("engagement_habit_edit"), params, result -> {
                activity.hideLoader();
                activity.showToast("Saved Successfully");
                // The fragment leaves before the callbacks run; the listener receives the reply's
                // "data" object.
                goBack();
                if (onSuccess != null) onSuccess.accept();
                if (mListener != null) mListener.onDataUpdate(result.optJSONObject("data"));
            }, error -> {
                activity.hideLoader();
                activity.handleError(error.getErrorBody());
            });
        } else if (habitType == HabitType.GROUP) {
            silentlyPut(params, "id", habit.optInt("id"));
            silentlyPut(params, "group_id", group.optInt("id"));
            // The start date is only sent for treatment cycle 1
            if (group.optInt("group_treatment_cycle") == 1) {
                silentlyPut(params, "start_date", getServerDate(habit.optString("start_date")));
            }

            NetworkClient.post(getContext(), com.selsario.app.group.Constants.getURL("group_habit_post"), params, result -> {
                activity.hideLoader();
                activity.showToast("Saved Successfully");
                goBack();
                if (onSuccess != null) onSuccess.accept();
                if (mListener != null) mListener.onDataUpdate(result.optJSONObject("data"));
            }, error -> {
                activity.hideLoader();
                activity.handleError(error.getErrorBody());
            });
        } else if (habitType == HabitType.TEMPLATE) {
            silentlyPut(params, "id", habit.optInt("id"));

            // Template saves do not leave the screen or notify mListener; when the host is a
            // GroupDashboard its data is reloaded instead.
            NetworkClient.post(getContext(), com.selsario.app.habit.Constants.getURL("habit_template_post"), params, result -> {
                activity.hideLoader();
                activity.showToast("Saved Successfully");
                if (onSuccess != null) onSuccess.accept();
                if (activity instanceof GroupDashboard) {
                    ((GroupDashboard) activity).getData(() -> {
                    });
                }
            }, error -> {
                activity.hideLoader();
                activity.handleError(error.getErrorBody());
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface still works; it just gets no onDataUpdate
        // calls.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    /**
     * Receives the "data" object from the reply after an engagement or group habit is saved.
     */
    public interface OnFragmentInteractionListener {
        void onDataUpdate(JSONObject object);
    }
}
