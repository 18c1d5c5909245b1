/*
 * Hosts HabitEditFragment for one habit template, whose id comes from the habit_template_id extra
 * and defaults to -1 when the extra is absent. The callback handed to the fragment backs out of
 * this activity.
 */
package com.selsario.app.habit;

import android.os.Bundle;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.HabitEditFragment;
import com.selsario.app.engagement.HabitType;

public class HabitTemplateEdit extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Edit Habit Template");
        setContentView(R.layout.fragment_holder_plain_activity);

        int template_id = getIntent().getIntExtra("habit_template_id", -1);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, HabitEditFragment.newInstance(template_id, "", HabitType.TEMPLATE, () -> {
                    onBackPressed();
                })).commit();
    }
}
