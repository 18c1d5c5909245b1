/*
 * Opens the intake editor for a client by placing IntakeEditFragment in a plain fragment holder.
 */
package com.selsario.app.client;

import android.os.Bundle;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.IntakeEditFragment;

public class IntakeEdit extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Intake");
        setContentView(R.layout.fragment_holder_plain_activity);

        // The engagement and intake strings are passed straight from the intent extras. replace is
        // used rather than add, so a fragment restored after recreation is swapped for a new
        // instance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, IntakeEditFragment.newInstance(
                        getIntent().getStringExtra("engagement"),
                        getIntent().getStringExtra("intake"),
                        true
                )).commit();
    }
}
