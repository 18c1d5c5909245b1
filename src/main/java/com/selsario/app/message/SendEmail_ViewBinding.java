/*
 * Binds SendEmail's subject and body views from a view hierarchy and sets them to null on unbind,
 * which may run only once. The one-argument constructor uses the activity window's decor view as
 * the source.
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

public class SendEmail_ViewBinding implements Unbinder {
    private SendEmail target;

    @UiThread
    public SendEmail_ViewBinding(SendEmail target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendEmail_ViewBinding(SendEmail target, View source) {
        this.target = target;

        target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field \'subject\'", TextView.class);
        // body must be a RichTextEditor in the layout, or the lookup fails with the field name in
        // its message.
        target.body = Utils.findRequiredViewAsType(source, R.id.body, "field \'body\'", RichTextEditor.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendEmail target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.subject = null;
        target.body = null;
    }
}
