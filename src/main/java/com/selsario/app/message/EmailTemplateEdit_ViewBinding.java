/*
 * Binds the subject and body views of EmailTemplateEdit from a view hierarchy and clears them
 * again on unbind. The one-argument constructor uses the activity window's decor view as the
 * source, and unbind may run only once.
 */
package com.selsario.app.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.selsario.app.utils.RichTextEditor;

public class EmailTemplateEdit_ViewBinding implements Unbinder {
    private EmailTemplateEdit target;

    @UiThread
    public EmailTemplateEdit_ViewBinding(EmailTemplateEdit target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EmailTemplateEdit_ViewBinding(EmailTemplateEdit target, View source) {
        this.target = target;

        // findRequiredViewAsType looks the view up by id and casts it to the given class, and the
        // quoted field name appears in its failure message.
        target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field \'subject\'", EditText.class);
        target.body = Utils.findRequiredViewAsType(source, R.id.body, "field \'body\'", RichTextEditor.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmailTemplateEdit target = this.target;
        // Clearing target first makes any later call to unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.subject = null;
        target.body = null;
    }
}
