/*
 * onCreate takes one of three paths: a jump to the DHF home, an immediate pick when exactly one
 * role exists, or a list of labelled roles. selectRole is the single exit for the last two. It
 * saves the chosen role's JSON under "selectedRole", opens the matching home in a fresh task and
 * finishes this screen. The roles field is shared by onCreate and the click listener, which reads
 * it later by list position.
 */
package com.selsario.app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.client.ClientHome;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.dhf.DhfHome;
import com.selsario.app.practitioner.PractitionerHome;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chooses the role to work in (taken at once when there is only one), stores it as
 * "selectedRole" and opens that role's home. In the DHF app the DHF home comes first; it sends
 * the user back here with "choose_role" to pick a studio role.
 */
public class RouterView extends BaseActivity {

    /**
     * Labels are built from this array in index order, so a list position is also an index into
     * it.
     */
    private JSONArray roles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the "choose_role" extra the DHF app skips role choice entirely; finish keeps
        // Back from returning here.
        if (Utils.isDHFApp(this) && !getIntent().getBooleanExtra("choose_role", false)) {
            startActivity(new Intent(this, DhfHome.class));
            finish();
            return;
        }
        roles = preference.getAllRoles();
        // With exactly one role no layout is set, because selectRole finishes the activity at
        // once. Zero roles fall through to an empty list with the no-roles message shown.
        if (roles.length() == 1) {
            selectRole(roles.optJSONObject(0));
            return;
        }
        setContentView(R.layout.activity_router_view);
        actionBar.setTitle("Choose Role");
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < roles.length(); i++) {
            labels.add(label(roles.optJSONObject(i)));
        }
        findViewById(R.id.no_roles).setVisibility(roles.length() == 0 ? View.VISIBLE : View.GONE);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> selectRole(roles.optJSONObject(position)));
    }

    /**
     * For example "Practice Admin - Example Physio".
     */
    private String label(JSONObject role) {
        String name = role.optJSONObject("role").optString("name");
        StringBuilder label = new StringBuilder();
        // Empty pieces from doubled or edge underscores are skipped, so "practice_admin" and
        // "practice__admin" both become "Practice Admin".
        for (String word : name.split("_")) {
            if (word.isEmpty()) continue;
            if (label.length() > 0) label.append(' ');
            label.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        // The " - practice" suffix is added only when the role has a "practice" object.
        JSONObject practice = role.optJSONObject("practice");
        if (practice != null) {
            label.append(" - ").append(practice.optString("name"));
        }
        return label.toString();
    }

    private void selectRole(JSONObject role) {
        preference.setStringValue("selectedRole", role.toString());
        String name = role.optJSONObject("role").optString("name");
        // Only "practitioner" and "practice_admin" open PractitionerHome; every other name,
        // including an empty one, opens ClientHome.
        Class<?> home = name.equals("practitioner") || name.equals("practice_admin") ? PractitionerHome.class : ClientHome.class;
        Intent intent = new Intent(this, home);
        // NEW_TASK with TASK_ON_HOME starts the home in its own task, and Back from it returns to
        // the launcher; finish removes the router.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        startActivity(intent);
        finish();
    }
}
