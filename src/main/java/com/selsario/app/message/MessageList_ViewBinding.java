/*
 * Binds MessageList's ListView from a view hierarchy and clears it on unbind, and the one-argument
 * constructor uses the activity window's decor view.
 */
package com.selsario.app.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class MessageList_ViewBinding implements Unbinder {
    private MessageList target;

    @UiThread
    public MessageList_ViewBinding(MessageList target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageList_ViewBinding(MessageList target, View source) {
        this.target = target;

        // Binding fails if the source has no ListView with this id.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field \'list\'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageList target = this.target;
        // Clearing target first makes a repeated unbind throw instead of clearing the field again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
    }
}
