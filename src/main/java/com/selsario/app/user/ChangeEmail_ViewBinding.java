/*
 * Finds the password field, both email inputs and the current-email label under a root view and
 * assigns them to the activity's fields, then sets them to null on unbind. If a view is missing or
 * has the wrong type, findRequiredViewAsType throws, and the description string names the field in
 * the error.
 */
package com.selsario.app.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ChangeEmail_ViewBinding implements Unbinder {
    private ChangeEmail target;

    @UiThread
    public ChangeEmail_ViewBinding(ChangeEmail target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangeEmail_ViewBinding(ChangeEmail target, View source) {
        this.target = target;

        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
        target.email_confirm = Utils.findRequiredViewAsType(source, R.id.email_confirm, "field 'email_confirm'", EditText.class);
        target.current_email = Utils.findRequiredViewAsType(source, R.id.current_email, "field 'current_email'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeEmail target = this.target;
        // A second unbind call is rejected, because target was already set to null by the first
        // one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.password = null;
        target.email = null;
        target.email_confirm = null;
        target.current_email = null;
    }
}
