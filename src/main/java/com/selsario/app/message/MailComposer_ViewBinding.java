/*
 * Binds MailComposer's subject, body and email views from a view hierarchy and sets them to null
 * on unbind. The one-argument constructor searches the activity window's decor view.
 */
package com.selsario.app.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.selsario.app.utils.RichTextEditor;

public class MailComposer_ViewBinding implements Unbinder {
    private MailComposer target;

    @UiThread
    public MailComposer_ViewBinding(MailComposer target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MailComposer_ViewBinding(MailComposer target, View source) {
        this.target = target;

        target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field \'subject\'", TextView.class);
        target.body = Utils.findRequiredViewAsType(source, R.id.body, "field \'body\'", RichTextEditor.class);
        // email is bound even when MailComposer hides it, because hiding only changes the view's
        // visibility.
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field \'email\'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MailComposer target = this.target;
        // A second unbind throws, because the first unbind already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.subject = null;
        target.body = null;
        target.email = null;
    }
}
