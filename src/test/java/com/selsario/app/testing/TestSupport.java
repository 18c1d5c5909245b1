package com.selsario.app.testing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.engagement.Engagement;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * waitFor(() -> condition): runs the main looper's due tasks (where network replies arrive) and
 * sleeps briefly until the condition holds; AssertionError after 10 s. Delayed posts (e.g. the
 * 10 s polls of NetworkClient.uploadVideoToVimeo) need shadowOf(getMainLooper()).idleFor(...).
 * <p>
 * signIn(context, email, password, roleName): posts authorize/login through NetworkClient, stores
 * the answer with PreferenceHelper.loadAuthData and selects the user's role of that name (as the
 * JSON string under "selectedRole"); returns the login answer. Needs ApiServerRule.
 * signInAs("practitioner" or "client"): signIn as that seed user in the role of that name.
 * <p>
 * The rest drive the app's screens as a user would: tap a list row, confirm a dialog, wait for a
 * toast, a list's rows or the loader, find a view by its text, open the screen another one started.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10000);
    }

    /** waitFor with another limit, for replies from slower parts (e.g. a library's own request). */
    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within " + millis / 1000 + " s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static JSONObject signIn(Context context, String email, String password, String roleName) throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        JSONObject body = new JSONObject().put("email", email).put("password", password);
        NetworkClient.post(context, "1/authorize/login", body, reply::set,
                error -> reply.set(error));
        waitFor(() -> reply.get() != null);
        if (!(reply.get() instanceof JSONObject)) {
            throw new AssertionError("sign-in failed: " + ((com.androidnetworking.error.ANError) reply.get()).getErrorBody());
        }
        JSONObject answer = (JSONObject) reply.get();
        PreferenceHelper preference = new PreferenceHelper(context);
        JSONArray roles = preference.loadAuthData(context, answer);
        for (int i = 0; i < roles.length(); i++) {
            if (roles.getJSONObject(i).getJSONObject("role").getString("name").equals(roleName)) {
                preference.setStringValue("selectedRole", roles.getJSONObject(i).toString());
            }
        }
        return answer;
    }

    public static JSONObject signInAs(String who) throws Exception {
        return signIn(RuntimeEnvironment.getApplication(), who + "@example.com", who + "1", who);
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the list has its adapter with that many rows (headers included). */
    public static void waitForRows(ListView list, int rows) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /** Waits until the screen's loader (the latest dialog) is gone. */
    public static void loaded() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the row at position of a list or grid (the row the adapter makes, its position as id). */
    public static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Presses the positive button of the latest dialog and lets the click through the main looper. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The TextView under view (or view itself) that shows exactly text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the view showing text in the latest dialog (e.g. a MultiOptionDialog's buttons). */
    public static void clickInDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** The list row (made by its adapter) that shows the text somewhere inside, or null. */
    public static View row(ListView list, String text) {
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (find(row, text) != null) return row;
        }
        return null;
    }

    /** The fragment of that type in the manager whose view is up, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return (T) fragment;
        }
        return null;
    }

    /** The class name of the next screen that from started. */
    public static String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Waits for the next screen that from starts, checks it is that screen, and sets it up from its intent. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent[0]).setup().get();
    }

    /** The next screen that from starts is that screen, and it stays open once set up. */
    @SuppressWarnings("unchecked")
    public static void opens(Activity from, Class<?> screen) {
        assertFalse(screen.getSimpleName(), started(from, (Class<? extends Activity>) screen).isFinishing());
    }

    /** Clicks each tile of a grid menu in turn; each must start that screen, which then sets up; gives the intents. */
    @SuppressWarnings("unchecked")
    public static List<Intent> tilesOpen(Activity menu, AdapterView<?> grid, Class<?>... screens) {
        assertEquals(screens.length, grid.getAdapter().getCount());
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < screens.length; i++) {
            tapRow(grid, i);
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup();
            started.add(intent);
        }
        return started;
    }

    /** Game plan 1 (the seed client's "Knee rehab") at that tab, once the tab's fragment is in. */
    public static Engagement openEngagement(boolean forClient, int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Engagement.class)
                .putExtra("engagement_id", "1").putExtra("for_client", forClient).putExtra("tab_position", tab);
        Engagement screen = Robolectric.buildActivity(Engagement.class, intent).setup().get();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.engagement_content) != null);
        return screen;
    }
}
