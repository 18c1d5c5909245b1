/*
 * Butter Knife binding for EmailTemplates. The one-argument constructor uses the activity window's
 * decor view as the source. The lookup fills listView, and unbind sets the field back to null.
 */
package com.selsario.app.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

/**
 * Binds EmailTemplates's list view from the source view.
 */
public class EmailTemplates_ViewBinding implements Unbinder {
    private EmailTemplates target;

    @UiThread
    public EmailTemplates_ViewBinding(EmailTemplates target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EmailTemplates_ViewBinding(EmailTemplates target, View source) {
        this.target = target;

        // Throws if the source has no R.id.list view or it is not a ListView; the "field
        // 'listView'" text names it in the error.
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmailTemplates target = this.target;
        // Unbinding twice throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}
