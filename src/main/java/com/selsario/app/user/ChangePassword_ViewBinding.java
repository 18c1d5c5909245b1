/*
 * Binds the three password inputs under a root view to the activity's fields, and sets them to
 * null on unbind. findRequiredViewAsType throws when an id is missing or the view has the wrong
 * type, naming the field in the message.
 */
package com.selsario.app.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ChangePassword_ViewBinding implements Unbinder {
    private ChangePassword target;

    @UiThread
    public ChangePassword_ViewBinding(ChangePassword target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePassword_ViewBinding(ChangePassword target, View source) {
        this.target = target;

        target.current_password = Utils.findRequiredViewAsType(source, R.id.current_password, "field 'current_password'", EditText.class);
        target.new_password = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'new_password'", EditText.class);
        target.new_password_confirm = Utils.findRequiredViewAsType(source, R.id.new_password_confirm, "field 'new_password_confirm'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePassword target = this.target;
        // Because target is set to null on the first unbind, calling unbind again throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.current_password = null;
        target.new_password = null;
        target.new_password_confirm = null;
    }
}
