package com.selsario.app.engagement;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import org.json.JSONObject;

/**
 * One game plan (engagement) in tabs, for a practitioner or (for_client) for its client. Callers
 * pass engagement_id as a String; tab_position picks the tab shown first. The tabs are those whose
 * fragments are in the build so far: the assessments and the intake forms.
 */
public class Engagement extends BaseActivity implements AssessmentEditFragment.OnFragmentInteractionListener,
        IntakeInviteFragment.OnFragmentInteractionListener, IntakeEditFragment.OnFragmentInteractionListener {

    private String engagementId;
    private boolean forClient;
    private JSONObject engagement;
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engagement);
        engagementId = getIntent().getStringExtra("engagement_id");
        forClient = getIntent().getBooleanExtra("for_client", false);

        tabs = findViewById(R.id.engagement_tabs);
        tabs.addTab(tabs.newTab().setText("Assessments"));
        tabs.addTab(tabs.newTab().setText("Intake Forms"));
        TabLayout.Tab first = tabs.getTabAt(getIntent().getIntExtra("tab_position", 0));
        if (first != null) first.select();
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        getData(() -> {
        });
    }

    /**
     * Fetches the engagement again, redraws the tab shown, then runs onDone.
     */
    public void getData(FunctionalInterfaces.VoidConsumer onDone) {
        showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "id", engagementId);
        NetworkClient.post(this, Constants.getURL("engagement_get"), params, response -> {
            hideLoader();
            onEngagementDataUpdate(response.optJSONObject("data"));
            onDone.accept();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    /**
     * The engagement as a save answered it; the tab shown is drawn again from it.
     */
    @Override
    public void onEngagementDataUpdate(JSONObject updated) {
        if (updated == null) return;
        engagement = updated;
        setTitle(engagement.optString("name"));
        showTab();
    }

    private void showTab() {
        if (engagement == null) return;
        Fragment fragment = tabs.getSelectedTabPosition() == 0
                ? AssessmentListFragment.newInstance(engagement.toString(), forClient)
                : IntakeListFragment.newInstance(engagement.toString(), forClient);
        getSupportFragmentManager().beginTransaction().replace(R.id.engagement_content, fragment).commit();
    }
}
