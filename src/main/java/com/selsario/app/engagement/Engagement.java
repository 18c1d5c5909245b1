package com.selsario.app.engagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.client.ClientTreatmentFragment;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.practitioner.PractitionerHome;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import org.json.JSONObject;

/**
 * One game plan (engagement) in tabs, for a practitioner or (for_client) for its client: the goal,
 * the intake forms, the assessments, the treatment and the results, in the order of a game plan's
 * stages. Callers pass engagement_id as a String; tab_position picks the tab shown first (3 is the
 * treatment); go_home_on_back makes Back lead to the practitioner's home.
 */
public class Engagement extends BaseActivity implements AssessmentEditFragment.OnFragmentInteractionListener,
        IntakeInviteFragment.OnFragmentInteractionListener, IntakeEditFragment.OnFragmentInteractionListener,
        HabitEditFragment.OnFragmentInteractionListener {

    private static final String[] TABS = {"Goal", "Intake Forms", "Assessments", "Treatment", "Results"};

    private String engagementId;
    private boolean forClient;
    private boolean goHomeOnBack;
    private JSONObject engagement;
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engagement);
        engagementId = getIntent().getStringExtra("engagement_id");
        forClient = getIntent().getBooleanExtra("for_client", false);
        goHomeOnBack = getIntent().getBooleanExtra("go_home_on_back", false);

        tabs = findViewById(R.id.engagement_tabs);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (String tab : TABS) {
            tabs.addTab(tabs.newTab().setText(tab));
        }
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

    /**
     * A habit saved in the treatment tab: its answer is the engagement.
     */
    @Override
    public void onDataUpdate(JSONObject updated) {
        onEngagementDataUpdate(updated);
    }

    private void showTab() {
        if (engagement == null) return;
        String json = engagement.toString();
        Fragment fragment;
        switch (tabs.getSelectedTabPosition()) {
            case 1:
                fragment = IntakeListFragment.newInstance(json, forClient);
                break;
            case 2:
                fragment = AssessmentListFragment.newInstance(json, forClient);
                break;
            case 3:
                fragment = forClient ? ClientTreatmentFragment.newInstance(1, engagement.optInt("id")) : TreatmentFragment.newInstance(json);
                break;
            case 4:
                fragment = ResultsFragment.newInstance(json, forClient);
                break;
            default:
                fragment = GoalListFragment.newInstance(json, forClient);
        }
        // Answers can arrive while another screen is in front, after the state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.engagement_content, fragment).commitAllowingStateLoss();
    }

    /**
     * Hosted fragments get their own results through super; 101 is a workout saved in ProgramEdit,
     * started by the treatment tab through this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            getData(() -> {
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (goHomeOnBack) {
            Intent home = new Intent(this, PractitionerHome.class);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
