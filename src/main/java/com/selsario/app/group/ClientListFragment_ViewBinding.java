/*
 * Connects ClientListFragment's bound fields and its add-button handler to views in the inflated
 * layout, and undoes that in unbind. The constructor looks up the list and add views, failing if
 * either is missing, and routes add clicks to addClient through a debouncing listener.
 */
package com.selsario.app.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ClientListFragment_ViewBinding implements Unbinder {
    private ClientListFragment target;

    /**
     * Kept so unbind can remove the click listener from the add view.
     */
    private View view2131296308;

    @UiThread
    public ClientListFragment_ViewBinding(final ClientListFragment target, View source) {
        this.target = target;

        View view;
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.add, "field 'addClient' and method 'addClient'");
        target.addClient = view;
        view2131296308 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addClient();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClientListFragment target = this.target;
        // Because target is cleared next, a second unbind call throws here instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.addClient = null;

        view2131296308.setOnClickListener(null);
        view2131296308 = null;
    }
}
