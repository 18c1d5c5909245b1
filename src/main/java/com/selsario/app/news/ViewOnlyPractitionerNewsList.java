/*
 * Shows the news list read-only inside the practitioner role activity. It fills the role content
 * stub with a plain fragment holder layout, places NewsList.newInstance(false) in its fragment
 * container and titles the bar News.
 */
package com.selsario.app.news;

import android.os.Bundle;
import android.view.ViewStub;

import com.selsario.app.R;
import com.selsario.app.practitioner.PractitionerBaseActivity;

public class ViewOnlyPractitionerNewsList extends PractitionerBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("News");
        ViewStub viewStub = findViewById(R.id.role_base_content);
        viewStub.setLayoutResource(R.layout.fragment_holder_plain_activity);
        viewStub.inflate();
        viewStub.setInflatedId(R.id.fragment_container);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, NewsList.newInstance(false)).commit();
    }
}
