/*
 * Binds MessageView's date, subject and HTML body views from a view hierarchy and clears them on
 * unbind. The one-argument constructor searches the activity window's decor view, and a second
 * unbind throws.
 */
package com.selsario.app.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MessageView_ViewBinding implements Unbinder {
    private MessageView target;

    @UiThread
    public MessageView_ViewBinding(MessageView target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageView_ViewBinding(MessageView target, View source) {
        this.target = target;

        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field \'date\'", TextView.class);
        target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field \'subject\'", TextView.class);
        // body is cast to HtmlTextView, so the layout view with this id must be of that type or
        // binding fails.
        target.body = Utils.findRequiredViewAsType(source, R.id.body, "field \'body\'", HtmlTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageView target = this.target;
        // Clearing target first makes a repeated unbind throw instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.date = null;
        target.subject = null;
        target.body = null;
    }
}
