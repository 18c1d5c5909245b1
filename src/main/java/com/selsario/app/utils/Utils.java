package com.selsario.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.satsuware.usefulviews.LabelledSpinner;
import com.selsario.app.auth.Login;
import com.selsario.app.utils.activity.MultiSelectActivity;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers shared by every screen: JSON handling, spinners and chips, dates in the server's
 * formats, dialogs and app-wide actions.
 */
public class Utils {

    public static final int REQUEST_CODE_MULTI_SELECT = 100;

    // ---------------------------------------------------------------------------------------------
    // JSON

    /**
     * JSONObject.put without the checked exception. A null value removes the key.
     */
    public static void silentlyPut(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value as text; "" when the key is missing or JSON null.
     */
    public static String stringOrEmpty(JSONObject object, String key) {
        return stringOr(object, key, "");
    }

    /**
     * The value as text; the fallback when the key is missing, JSON null or empty.
     */
    public static String stringOr(JSONObject object, String key, String fallback) {
        if (object == null || object.isNull(key)) return fallback;
        String value = object.optString(key);
        return value.isEmpty() ? fallback : value;
    }

    /**
     * The objects of the array in a new mutable list (empty for a null array).
     */
    public static ArrayList<JSONObject> toArrayList(JSONArray array) {
        ArrayList<JSONObject> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> toGenericArrayList(JSONArray array) {
        ArrayList<T> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            list.add((T) array.opt(i));
        }
        return list;
    }

    /**
     * Parses the text; an empty object when it is null or not a JSON object.
     */
    public static JSONObject toJSONObject(String json) {
        if (json == null) return new JSONObject();
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Parses the text; an empty array when it is null or not a JSON array.
     */
    public static JSONArray toJSONArray(String json) {
        if (json == null) return new JSONArray();
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Puts every key of source into target, replacing values target already has.
     */
    public static void copyOver(JSONObject target, JSONObject source) {
        for (String key : keysOf(source)) {
            silentlyPut(target, key, source.opt(key));
        }
    }

    /**
     * Empties target and copies source into it, so holders of target see the new values.
     */
    public static void clearAndCopy(JSONObject target, JSONObject source) {
        for (String key : keysOf(target)) {
            target.remove(key);
        }
        copyOver(target, source);
    }

    public static void appendItems(JSONArray target, JSONArray source) {
        if (source == null) return;
        for (int i = 0; i < source.length(); i++) {
            target.put(source.opt(i));
        }
    }

    /**
     * A new array with the items of first followed by those of second; null counts as empty.
     */
    public static JSONArray concatJSONArray(JSONArray first, JSONArray second) {
        JSONArray result = new JSONArray();
        appendItems(result, first);
        appendItems(result, second);
        return result;
    }

    /**
     * A copy of the array without the item at index.
     */
    public static JSONArray removeFromJSONArray(int index, JSONArray array) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) result.put(array.opt(i));
        }
        return result;
    }

    public static void sanitizeParams(JSONObject params) {
        sanitizeParams(params, Collections.<String>emptyList());
    }

    /**
     * Turns chosen options into plain values, in place: a JSONObject value (a spinner's selected
     * item) becomes its "value", or its "id" when it has no "value"; a JSONArray (chips) has each
     * of its objects turned the same way. Objects with neither key stay as they are. Keys in
     * keysToSkip are left untouched.
     */
    public static void sanitizeParams(JSONObject params, List<String> keysToSkip) {
        for (String key : keysOf(params)) {
            if (keysToSkip.contains(key)) continue;
            Object value = params.opt(key);
            if (value instanceof JSONObject) {
                silentlyPut(params, key, plainValue((JSONObject) value));
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                JSONArray plain = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.opt(i);
                    plain.put(item instanceof JSONObject ? plainValue((JSONObject) item) : item);
                }
                silentlyPut(params, key, plain);
            }
        }
    }

    private static Object plainValue(JSONObject option) {
        if (option.has("value")) return option.opt("value");
        if (option.has("id")) return option.opt("id");
        return option;
    }

    /**
     * The first option whose key holds value (compared as text; a value that is an object, such as
     * a stored option, by its own key), or null.
     */
    public static JSONObject getSelectedOption(JSONArray options, Object value, String key) {
        if (value instanceof JSONObject) value = ((JSONObject) value).opt(key);
        if (options == null || value == null || value == JSONObject.NULL) return null;
        String wanted = String.valueOf(value);
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.optJSONObject(i);
            if (option != null && option.has(key) && String.valueOf(option.opt(key)).equals(wanted)) {
                return option;
            }
        }
        return null;
    }

    /**
     * The index of that very object in the array, or -1.
     */
    public static int indexOfJSONObject(JSONArray array, JSONObject object) {
        if (array == null || object == null) return -1;
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i) == object) return i;
        }
        return -1;
    }

    /**
     * The number in the text, or null when it is not a whole number.
     */
    public static Integer safeInteger(String text) {
        if (text == null) return null;
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<String> keysOf(JSONObject object) {
        List<String> keys = new ArrayList<>();
        if (object == null) return keys;
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    // ---------------------------------------------------------------------------------------------
    // Spinners, chips, multi-select

    public static void fillSpinner(Context context, LabelledSpinner spinner, JSONArray options, Object selectedValue, String valueKey, String labelKey) {
        fillSpinner(context, spinner, options, selectedValue, valueKey, labelKey, false, null);
    }

    public static void fillSpinner(Context context, LabelledSpinner spinner, JSONArray options, Object selectedValue, String valueKey, String labelKey, boolean compulsory) {
        fillSpinner(context, spinner, options, selectedValue, valueKey, labelKey, compulsory, null);
    }

    /**
     * Fills the spinner with the options and selects the one whose valueKey holds selectedValue.
     * Unless compulsory, position 0 is the adapter's "Select..." placeholder, chosen when nothing
     * matches. chipInfoKey, when given, shows that key of each option as a count badge.
     */
    public static void fillSpinner(Context context, LabelledSpinner spinner, JSONArray options, Object selectedValue, String valueKey, String labelKey, boolean compulsory, String chipInfoKey) {
        JsonObjectLabelledSpinnerAdapter adapter = new JsonObjectLabelledSpinnerAdapter(context, toArrayList(options), labelKey, compulsory);
        if (chipInfoKey != null) {
            adapter.setDisplayChipInfo(chipInfoKey);
        }
        spinner.setCustomAdapter(adapter);
        int index = indexOfJSONObject(options, getSelectedOption(options, selectedValue, valueKey));
        spinner.setSelection(compulsory ? Math.max(index, 0) : index + 1);
    }

    public static void fillMultiSelect(Context context, Activity launcher, RecyclerView view, JSONArray options, JSONArray selected, String valueKey, String labelKey, boolean singleLine, String chipInfoKey) {
        fillMultiSelect(context, intent -> launcher.startActivityForResult(intent, REQUEST_CODE_MULTI_SELECT), view, options, selected, valueKey, labelKey, singleLine, chipInfoKey, true);
    }

    public static void fillMultiSelect(Context context, Fragment launcher, RecyclerView view, JSONArray options, JSONArray selected, String valueKey, String labelKey, boolean singleLine, String chipInfoKey, boolean enabled) {
        fillMultiSelect(context, intent -> launcher.startActivityForResult(intent, REQUEST_CODE_MULTI_SELECT), view, options, selected, valueKey, labelKey, singleLine, chipInfoKey, enabled);
    }

    /**
     * Shows the selected items as chips. When enabled, a tap on the chips' container opens the
     * multi-select screen (request 100) with the options; its result goes back through
     * handleMultiSelectResult, which finds this RecyclerView by target_view_id.
     */
    private static void fillMultiSelect(Context context, FunctionalInterfaces.Consumer<Intent> launcher, RecyclerView view, JSONArray options, JSONArray selected, String valueKey, String labelKey, boolean singleLine, String chipInfoKey, boolean enabled) {
        setAdapter(context, view, options, selected, valueKey, labelKey, singleLine);
        if (!enabled) return;
        ((View) view.getParent()).setOnClickListener(v -> {
            ChipDisplayAdapter adapter = (ChipDisplayAdapter) view.getAdapter();
            Intent intent = new Intent(context, MultiSelectActivity.class);
            intent.putExtra("labelKey", labelKey);
            intent.putExtra("valueKey", valueKey);
            intent.putExtra("title", "Select");
            intent.putExtra("selected", new JSONArray(adapter.getList()).toString());
            intent.putExtra("options", options == null ? "[]" : options.toString());
            if (chipInfoKey != null) intent.putExtra("chipInfoKey", chipInfoKey);
            intent.putExtra("target_view_id", view.getId());
            launcher.accept(intent);
        });
    }

    /**
     * Shows the selected items as chips (options are not offered for choosing here).
     */
    public static void setAdapter(Context context, RecyclerView view, JSONArray options, JSONArray selected, String valueKey, String labelKey, boolean singleLine) {
        view.setAdapter(new ChipDisplayAdapter(context, toArrayList(selected), labelKey, valueKey, singleLine));
        view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Replaces the chips with the items ({value, label}).
     */
    public static void updateMultiSelect(RecyclerView view, JSONArray items) {
        ChipDisplayAdapter adapter = (ChipDisplayAdapter) view.getAdapter();
        if (adapter == null) {
            setAdapter(view.getContext(), view, null, items, "value", "label", false);
            return;
        }
        adapter.getList().clear();
        adapter.getList().addAll(toArrayList(items));
        adapter.notifyDataSetChanged();
    }

    public static void handleMultiSelectResult(View root, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_MULTI_SELECT && resultCode == Activity.RESULT_OK) {
            handleMultiSelectionActivityResult(root, data);
        }
    }

    /**
     * Puts the multi-select screen's "selected" items into the RecyclerView named by
     * target_view_id under root.
     */
    public static void handleMultiSelectionActivityResult(View root, Intent data) {
        if (root == null || data == null) return;
        View target = root.findViewById(data.getIntExtra("target_view_id", View.NO_ID));
        if (target instanceof RecyclerView) {
            updateMultiSelect((RecyclerView) target, toJSONArray(data.getStringExtra("selected")));
        }
    }

    /**
     * Detaches a view bound inside a layout so it can be given to ListView.addHeaderView, with the
     * list's kind of LayoutParams (ListView casts a header's params even before it shows it).
     */
    public static void prepareForList(View header) {
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        header.setLayoutParams(new AbsListView.LayoutParams(header.getLayoutParams()));
    }

    // ---------------------------------------------------------------------------------------------
    // Dates and times

    public static DateTimeFormatter getServerDateFormat() {
        return DateTimeFormat.forPattern("yyyy-MM-dd");
    }

    public static DateTimeFormatter getServerDateTimeFormat() {
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    }

    public static DateTimeFormatter getReadableDateFormat() {
        return DateTimeFormat.forPattern("MMM d, yyyy");
    }

    public static DateTimeFormatter getHourMinuteFormatter() {
        return DateTimeFormat.forPattern("HH:mm");
    }

    /**
     * A server date ("2024-03-07", also unpadded "2024-3-7") or date-time as display text, e.g.
     * "Mar 7, 2024". Empty or unreadable text is returned as it is.
     */
    public static String getReadableDate(String serverDate) {
        DateTime date = parse(serverDate, getServerDateFormat());
        if (date == null) date = parse(serverDate, getServerDateTimeFormat());
        return date == null ? emptyIfNull(serverDate) : getReadableDateFormat().print(date);
    }

    /**
     * Display text ("Mar 7, 2024") back to the server's date; other text is returned as it is.
     */
    public static String getServerDate(String readableDate) {
        DateTime date = parse(readableDate, getReadableDateFormat());
        return date == null ? emptyIfNull(readableDate) : getServerDateFormat().print(date);
    }

    public static String getReadableDateFromDateTime(String serverDateTime) {
        DateTime date = parse(serverDateTime, getServerDateTimeFormat());
        return date == null ? emptyIfNull(serverDateTime) : getReadableDateFormat().print(date);
    }

    /**
     * A time of day ("14:30" or "14:30:00") as "2:30 PM".
     */
    public static String getReadableTime(String time) {
        DateTime date = parse(time, DateTimeFormat.forPattern("HH:mm:ss"));
        if (date == null) date = parse(time, getHourMinuteFormatter());
        return date == null ? emptyIfNull(time) : DateTimeFormat.forPattern("h:mm a").print(date);
    }

    /**
     * The time for today, "Yesterday", the month and day within this year, else the full date.
     */
    public static String getSmartDate(DateTime dateTime) {
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        if (!dateTime.isBefore(today)) return DateTimeFormat.forPattern("h:mm a").print(dateTime);
        if (!dateTime.isBefore(today.minusDays(1))) return "Yesterday";
        if (dateTime.getYear() == today.getYear()) return DateTimeFormat.forPattern("MMM d").print(dateTime);
        return getReadableDateFormat().print(dateTime);
    }

    /**
     * A server date-time as relative text, e.g. "5 minutes ago".
     */
    public static String getSmartDateTimeFromString(String serverDateTime) {
        DateTime date = parse(serverDateTime, getServerDateTimeFormat());
        if (date == null) return emptyIfNull(serverDateTime);
        return DateUtils.getRelativeTimeSpanString(date.getMillis(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    private static DateTime parse(String text, DateTimeFormatter formatter) {
        if (text == null || text.isEmpty()) return null;
        try {
            return formatter.parseDateTime(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * A date picker opened on today.
     */
    public static DatePickerDialog createDatePickerDialog(DatePickerDialog.OnDateSetListener listener) {
        return createDatePickerDialog(listener, null);
    }

    /**
     * A date picker opened on today; when selectableDays is given only those days can be picked.
     */
    public static DatePickerDialog createDatePickerDialog(DatePickerDialog.OnDateSetListener listener, Calendar[] selectableDays) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = DatePickerDialog.newInstance(listener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.setVersion(DatePickerDialog.Version.VERSION_2);
        if (selectableDays != null) {
            dialog.setSelectableDays(selectableDays);
        }
        return dialog;
    }

    /**
     * A 24-hour time picker opened on the current time.
     */
    public static TimePickerDialog createTimePickerDialog(TimePickerDialog.OnTimeSetListener listener) {
        Calendar now = Calendar.getInstance();
        return TimePickerDialog.newInstance(listener, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
    }

    // ---------------------------------------------------------------------------------------------
    // UI and app

    /**
     * A Yes/No confirmation; onConfirm runs on Yes.
     */
    public static void showOptionDialog(Context context, String title, String message, FunctionalInterfaces.VoidConsumer onConfirm) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", (dialog, which) -> onConfirm.accept())
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * A two-choice dialog: firstLabel runs first, secondLabel runs second.
     */
    public static void showOptionDialog(Context context, String title, String message, FunctionalInterfaces.VoidConsumer first, FunctionalInterfaces.VoidConsumer second, String firstLabel, String secondLabel) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(firstLabel, (dialog, which) -> first.accept())
                .setNegativeButton(secondLabel, (dialog, which) -> second.accept())
                .show();
    }

    public static float pxFromDp(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Errors where no answer came from the server get a connection message; server answers are
     * left to the caller's handleError.
     */
    public static void handleNetworkErrors(Context context, ANError error) {
        if (error != null && "connectionError".equals(error.getErrorDetail())) {
            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forgets the signed-in user and goes back to the login screen.
     */
    public static void logout(Activity activity) {
        new PreferenceHelper(activity).emptyPreference();
        Intent intent = new Intent(activity, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * True when the signed-in account belongs to the DHF app (app_type "dhf").
     */
    public static boolean isDHFApp(Context context) {
        return "dhf".equals(new PreferenceHelper(context).getAppType());
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUserAgreementURL() {
        return Constants.getBaseUrl() + "/user-agreement";
    }

    public static String getPrivacyPolicy() {
        return Constants.getBaseUrl() + "/privacy-policy";
    }

    public static String getTextTutorial() {
        return Constants.getBaseUrl() + "/text-tutorial";
    }

    public static String getPractitionerAgreementURL() {
        return Constants.getBaseUrl() + "/practitioner-agreement";
    }

    public static String getClientAgreementURL() {
        return Constants.getBaseUrl() + "/client-agreement";
    }
}
