/*
 * Keeps app settings and the signed-in user's session in one private SharedPreferences file,
 * writing through a single editor made in the constructor. loadAuthData spreads a login or profile
 * JSON response over string and boolean keys, and the getters parse those strings back into JSON
 * or numbers. An empty string marks "nothing stored", so getters treat "" and a missing key the
 * same way.
 */
package com.selsario.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferenceHelper {

    private Context mContext;

    private static final String SELSARIO_PREFERENCE = "Selsario Preference";

    private SharedPreferences preferences;
    /**
     * One editor is reused for every write, and each setter commits at once, so the value is on
     * disk when the call returns.
     */
    private SharedPreferences.Editor editor;

    public PreferenceHelper(Context mContext) {
        this.mContext = mContext;
        preferences = mContext.getSharedPreferences(SELSARIO_PREFERENCE, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void setStringValue(String key, String value) {

        editor.putString(key, value);
        editor.commit();

    }

    public void setBooleanValue(String key, Boolean value) {

        editor.putBoolean(key, value);
        editor.commit();

    }

    public String getStringValue(String key) {
        // A missing key comes back as "" rather than null, which the JSON getters and
        // isTokenAvailable depend on.
        return preferences.getString(key, "");
    }

    public Boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public void removeValue(String key) {
        editor.remove(key);
        editor.apply();
        editor.commit();
    }

    /**
     * Clears every key in the file, including the token, so isTokenAvailable returns false
     * afterwards.
     */
    public void emptyPreference() {
        editor.clear();
        editor.commit();
    }

    public boolean isTokenAvailable() {
        // getString throws ClassCastException if "token" was stored as another type, and that case
        // counts as no token.
        try {
            return !getStringValue("token").equals("");
        } catch (Exception ex) {
            return false;
        }
    }

    public JSONArray loadAuthData(Context context, JSONObject profileJSON) {

        // The old selected role is blanked first, so getSelectedRole returns null until a role
        // from the new list is stored.
        try {

            // Set Empty
            setStringValue("selectedRole", "");

            // A response without "token" keeps the token already stored.
            if (profileJSON.has("token")) {
                setStringValue("token", profileJSON.optString("token"));
            }

            // If "user" or "roles" is missing, the opt call returns null and toString throws; the
            // catch then returns null, and keys written before that point stay changed.
            setStringValue("user", profileJSON.optJSONObject("user").toString());

            JSONArray roles = profileJSON.optJSONArray("roles");
            setStringValue("roles", roles.toString());
            setStringValue("app_type", profileJSON.optString("app_type"));
            // A JSON null id is stored as "", which getPrivatePracticeID turns into -1.
            setStringValue("private_practice_id", profileJSON.isNull("private_practice_id") ? "" : profileJSON.optString("private_practice_id"));
            setBooleanValue("allow_partner_signup", profileJSON.optBoolean("allow_partner_signup", false));
            setBooleanValue("allow_client_signup", profileJSON.optBoolean("allow_client_signup", false));

            return roles;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    public JSONObject getSelectedRole() {
        try {
            // Nothing stored gives null, but a stored string that is not valid JSON gives an empty
            // object, so callers can get two different "no role" results.
            if (getStringValue("selectedRole").equals("")) {
                return null;
            } else {
                return new JSONObject(getStringValue("selectedRole"));
            }

        } catch (Exception ex) {
            return new JSONObject();
        }

    }

    public JSONObject getUser() {
        try {
            if (getStringValue("user").equals("")) {
                return null;
            } else {
                return new JSONObject(getStringValue("user"));
            }

        } catch (Exception ex) {
            return new JSONObject();
        }

    }

    /**
     * Both an empty value and an unparseable one give an empty array, so this never returns null.
     */
    public JSONArray getAllRoles() {
        try {
            if (getStringValue("roles").equals("")) {
                return new JSONArray();
            } else {
                return new JSONArray(getStringValue("roles"));
            }

        } catch (Exception ex) {
            return new JSONArray();
        }

    }


    /**
     * Counts up a stored counter to give each call a new id: with nothing stored it saves and
     * returns 1, and later calls return 2, 3 and so on, across restarts too.
     */
    public int getNotificationId() {
        int current_id = preferences.getInt("notification_id", 0);
        current_id = current_id == 0 ? 1 : current_id + 1;
        editor.putInt("notification_id", current_id);
        editor.commit();
        return current_id;
    }

    public int getPrivatePracticeID() {
        String id = getStringValue("private_practice_id");
        if (id.isEmpty()) {
            return -1;
        }
        // A stored value that is not a plain integer makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(id);
    }

    public String getAppType() {
        return getStringValue("app_type");
    }
}
