/*
 * Connects ClientProgressFragment's list, client-name and header fields to views in the inflated
 * layout. Taps on the go-back view are routed to goBack through a debouncing listener. Each lookup
 * fails if its view is missing from the layout. unbind clears the fields and the click listener
 * and can run only once.
 */
package com.selsario.app.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ClientProgressFragment_ViewBinding implements Unbinder {
    private ClientProgressFragment target;

    /**
     * The go-back view has no field on the fragment, so it is held here for unbind to detach its
     * listener.
     */
    private View view2131296655;

    @UiThread
    public ClientProgressFragment_ViewBinding(final ClientProgressFragment target, View source) {
        this.target = target;

        View view;
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
        target.clientName = Utils.findRequiredViewAsType(source, R.id.client_name, "field 'clientName'", TextView.class);
        target.nameHeader = Utils.findRequiredView(source, R.id.list_header, "field 'nameHeader'");
        view = Utils.findRequiredView(source, R.id.go_back, "method 'goBack'");
        view2131296655 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClientProgressFragment target = this.target;
        // Because target is cleared next, a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.clientName = null;
        target.nameHeader = null;

        view2131296655.setOnClickListener(null);
        view2131296655 = null;
    }
}
