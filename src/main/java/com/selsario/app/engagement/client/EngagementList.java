/*
 * Hosts EngagementListFragment inside the client base layout: it inflates the plain fragment
 * holder into the role_base_content stub and titles the screen.
 */
package com.selsario.app.engagement.client;

import android.os.Bundle;
import android.view.ViewStub;

import com.selsario.app.R;
import com.selsario.app.client.ClientBaseActivity;
import com.selsario.app.practitioner.client.EngagementListFragment;

public class EngagementList extends ClientBaseActivity {
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ViewStub stub = findViewById(R.id.role_base_content);
        stub.setLayoutResource(R.layout.fragment_holder_plain_activity);
        stub.inflate();
        getSupportActionBar().setTitle("Game Plans");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replacing on every resume puts a new fragment instance in the container each time the
        // screen returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, EngagementListFragment.newInstance())
                .commit();
    }
}
