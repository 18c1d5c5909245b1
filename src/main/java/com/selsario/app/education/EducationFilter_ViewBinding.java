/*
 * ButterKnife binding that sets the filter activity's category spinner from the view with id
 * education_category_list and clears it again on unbind.
 */
package com.selsario.app.education;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.satsuware.usefulviews.LabelledSpinner;

public class EducationFilter_ViewBinding implements Unbinder {
    private EducationFilter target;

    @UiThread
    public EducationFilter_ViewBinding(EducationFilter target) {
        // With no source view given, lookups search the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EducationFilter_ViewBinding(EducationFilter target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the view is missing or is not a
        // LabelledSpinner.
        target.educationCategoryListSpinner = Utils.findRequiredViewAsType(source, R.id.education_category_list, "field 'educationCategoryListSpinner'", LabelledSpinner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EducationFilter target = this.target;
        // Clearing target makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.educationCategoryListSpinner = null;
    }
}
