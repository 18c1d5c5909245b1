/*
 * Hosts the goal-selection fragment for an engagement id taken from the launching intent.
 */
package com.selsario.app.client;

import android.os.Bundle;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;

public class EngagementGoalSelectionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Goal Selection");
        setContentView(R.layout.fragment_holder_plain_activity);
        // The id defaults to -1 when the intent carries no "engagement_id" int extra.
        int engagementID = getIntent().getIntExtra("engagement_id", -1);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the earlier one, and adding again would stack a duplicate.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, EngagementGoalSelection.newInstance(engagementID))
                .commit();
    }

}
