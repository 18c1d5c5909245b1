package com.selsario.app.testing;

import android.content.Context;
import android.os.Looper;

import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * waitFor(() -> condition): runs the main looper's due tasks (where network replies arrive) and
 * sleeps briefly until the condition holds; AssertionError after 10 s. Delayed posts (e.g. the
 * 10 s polls of NetworkClient.uploadVideoToVimeo) need shadowOf(getMainLooper()).idleFor(...).
 * <p>
 * signIn(context, email, password, roleName): posts authorize/login through NetworkClient, stores
 * the answer with PreferenceHelper.loadAuthData and selects the user's role of that name (as the
 * JSON string under "selectedRole"); returns the login answer. Needs ApiServerRule.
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
}
