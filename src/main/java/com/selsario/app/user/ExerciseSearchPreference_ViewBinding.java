/*
 * Finds the three preference switches and the partner container under a root view, assigns them to
 * the activity's fields, and clears them on unbind. A missing id or a view of the wrong type makes
 * findRequiredViewAsType throw with the field named in its message.
 */
package com.selsario.app.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ExerciseSearchPreference_ViewBinding implements Unbinder {
    private ExerciseSearchPreference target;

    @UiThread
    public ExerciseSearchPreference_ViewBinding(ExerciseSearchPreference target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExerciseSearchPreference_ViewBinding(ExerciseSearchPreference target, View source) {
        this.target = target;

        target.isFavorite = Utils.findRequiredViewAsType(source, R.id.is_favorite, "field 'isFavorite'", Switch.class);
        target.myExercises = Utils.findRequiredViewAsType(source, R.id.my_exercises, "field 'myExercises'", Switch.class);
        target.myPracticeExercises = Utils.findRequiredViewAsType(source, R.id.my_practice_exercises, "field 'myPracticeExercises'", Switch.class);
        target.partnerContainer = Utils.findRequiredViewAsType(source, R.id.partner_container, "field 'partnerContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExerciseSearchPreference target = this.target;
        // target is set to null on the first unbind, so a repeated call ends here with an
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.isFavorite = null;
        target.myExercises = null;
        target.myPracticeExercises = null;
        target.partnerContainer = null;
    }
}
