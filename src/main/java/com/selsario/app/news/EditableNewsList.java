package com.selsario.app.news;

import android.os.Bundle;
import android.view.ViewStub;

import com.selsario.app.R;
import com.selsario.app.practitioner.PractitionerBaseActivity;

/**
 * Practitioner host that shows NewsList in edit mode (add, edit, delete) inside the base layout's
 * view stub.
 */
public class EditableNewsList extends PractitionerBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("News");
        ViewStub viewStub = findViewById(R.id.role_base_content);
        viewStub.setLayoutResource(R.layout.fragment_holder_plain_activity);
        viewStub.inflate();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, NewsList.newInstance(true)).commit();
    }
}
