/*
 * Client screen that lists groups: it inflates a plain fragment holder into the base stub and
 * titles the bar from the "title" extra, or "Groups" by default. On first creation it shows a
 * GroupListFragment built from the "groups" extra.
 */
package com.selsario.app.engagement.client;

import android.os.Bundle;
import android.view.ViewStub;

import com.selsario.app.R;
import com.selsario.app.client.ClientBaseActivity;
import com.selsario.app.practitioner.client.GroupListFragment;

public class GroupList extends ClientBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewStub baseContent = findViewById(R.id.role_base_content);
        baseContent.setLayoutResource(R.layout.fragment_holder_plain_activity);
        baseContent.inflate();
        if (getIntent().hasExtra("title"))
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        else
            getSupportActionBar().setTitle("Groups");
        // After recreation the fragment manager restores the existing fragment, so replacing it
        // again would discard that restored instance.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.fragment_container, GroupListFragment.newInstance(getIntent().getStringExtra("groups"), true)).commit();
    }
}
