/*
 * Home screen with three entries. HomeFit always opens. WorkFit is shown only when a stored role
 * has a WorkFit practice name; tapping it saves that role as selectedRole before starting. The
 * studio entry is shown only when the user has any role, and it opens the router asking it to
 * choose a role.
 */
package com.selsario.app.dhf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.dhf.homefit.HomeFit;
import com.selsario.app.dhf.workfit.WorkFit;
import com.selsario.app.home.RouterView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The DHF app's home, opened with no selected role: HomeFit; WorkFit, with the first role that
 * carries a WorkFit practice as the selected role; and the role router for the user's studio roles.
 */
public class DhfHome extends BaseActivity {

    private JSONObject workfitRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhf_home);
        actionBar.setTitle("Digital Health & Fitness");
        JSONArray roles = preference.getAllRoles();
        // The loop condition stops at the first role with a non-empty WorkFit practice name, so
        // later matches are ignored.
        for (int i = 0; i < roles.length() && workfitRole == null; i++) {
            if (!roles.optJSONObject(i).optString("workfit_practice_name").isEmpty()) {
                workfitRole = roles.optJSONObject(i);
            }
        }
        findViewById(R.id.homefit).setOnClickListener(v -> startActivity(new Intent(this, HomeFit.class)));
        View workfit = findViewById(R.id.workfit);
        // The entry is hidden when no role matched, so its listener only runs with workfitRole
        // set.
        workfit.setVisibility(workfitRole != null ? View.VISIBLE : View.GONE);
        workfit.setOnClickListener(v -> {
            // The role is stored as a JSON string before WorkFit starts.
            preference.setStringValue("selectedRole", workfitRole.toString());
            startActivity(new Intent(this, WorkFit.class));
        });
        View studio = findViewById(R.id.studio);
        // With an empty role list the studio entry is hidden.
        studio.setVisibility(roles.length() > 0 ? View.VISIBLE : View.GONE);
        studio.setOnClickListener(v -> {
            Intent intent = new Intent(this, RouterView.class);
            intent.putExtra("choose_role", true);
            startActivity(intent);
        });
    }
}
