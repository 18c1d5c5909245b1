/*
 * Connects each annotated view field of TemplateFilter to the view with its ID, and later clears
 * those fields. The constructor searches under the source view, looking up each ID as a required
 * view of the given type. unbind nulls every field it set, and it can do so only once.
 */
package com.selsario.app.program;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.selsario.app.utils.DisabledRecycleView;
import com.satsuware.usefulviews.LabelledSpinner;

public class TemplateFilter_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null and uses that to refuse a second call.
     */
    private TemplateFilter target;

    @UiThread
    public TemplateFilter_ViewBinding(TemplateFilter target) {
        // With no source given, the lookups search the window's decor view, which holds the
        // activity's content views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TemplateFilter_ViewBinding(TemplateFilter target, View source) {
        this.target = target;

        // The string names the field in the error raised when a view is missing or of another
        // type. Fields assigned here cannot be private, since this class writes them directly.
        // favoriteCount and the two fields after it are package-private, which works because both
        // classes share a package.
        target.isFavorite = Utils.findRequiredViewAsType(source, R.id.is_favorite, "field 'isFavorite'", Switch.class);
        target.myTemplates = Utils.findRequiredViewAsType(source, R.id.my_templates, "field 'myTemplates'", Switch.class);
        target.myPracticeTemplates = Utils.findRequiredViewAsType(source, R.id.my_practice_templates, "field 'myPracticeTemplates'", Switch.class);
        target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", LabelledSpinner.class);
        target.sports = Utils.findRequiredViewAsType(source, R.id.sports, "field 'sports'", DisabledRecycleView.class);
        target.sports_exercise_type = Utils.findRequiredViewAsType(source, R.id.sports_exercise_type, "field 'sports_exercise_type'", DisabledRecycleView.class);
        target.search_text = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'search_text'", TextView.class);
        target.partnerContainer = Utils.findRequiredViewAsType(source, R.id.partner_container, "field 'partnerContainer'", LinearLayout.class);
        target.sportsContainer = Utils.findRequiredViewAsType(source, R.id.sports_container, "field 'sportsContainer'", LinearLayout.class);
        target.sportsExerciseTypeContainer = Utils.findRequiredViewAsType(source, R.id.sports_exercise_type_container, "field 'sportsExerciseTypeContainer'", LinearLayout.class);
        target.favoriteCount = Utils.findRequiredViewAsType(source, R.id.favorite_count, "field 'favoriteCount'", TextView.class);
        target.myTemplatesCount = Utils.findRequiredViewAsType(source, R.id.my_templates_count, "field 'myTemplatesCount'", TextView.class);
        target.myPracticeTemplatesCount = Utils.findRequiredViewAsType(source, R.id.my_practice_templates_count, "field 'myPracticeTemplatesCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TemplateFilter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind throws.
        this.target = null;

        // Nulling each field drops the activity's references to these views.
        target.isFavorite = null;
        target.myTemplates = null;
        target.myPracticeTemplates = null;
        target.category = null;
        target.sports = null;
        target.sports_exercise_type = null;
        target.search_text = null;
        target.partnerContainer = null;
        target.sportsContainer = null;
        target.sportsExerciseTypeContainer = null;
        target.favoriteCount = null;
        target.myTemplatesCount = null;
        target.myPracticeTemplatesCount = null;
    }
}
