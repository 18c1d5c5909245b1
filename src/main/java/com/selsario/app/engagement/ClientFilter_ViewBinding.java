/*
 * Looks up the seven views that ClientFilter uses by id under a root view and assigns them to its
 * public fields. The one-argument constructor uses the activity window's decor view as that root.
 * No listeners are set here, because ClientFilter attaches its own after loading data. unbind
 * nulls every field and may run only once.
 */
package com.selsario.app.engagement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;
import com.satsuware.usefulviews.LabelledSpinner;

public class ClientFilter_ViewBinding implements Unbinder {
    private ClientFilter target;

    @UiThread
    public ClientFilter_ViewBinding(ClientFilter target) {
        // The decor view is the window's top view, so any view in the activity's content can be
        // found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClientFilter_ViewBinding(ClientFilter target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class; the description text names the field in that error.
        target.allPracticeClients = Utils.findRequiredViewAsType(source, R.id.all_practice, "field 'allPracticeClients'", Switch.class);
        target.hiddenClients = Utils.findRequiredViewAsType(source, R.id.hidden, "field 'hiddenClients'", Switch.class);
        target.my_clients = Utils.findRequiredViewAsType(source, R.id.my_clients, "field 'my_clients'", LabelledSpinner.class);
        target.practitioner_spinner = Utils.findRequiredViewAsType(source, R.id.practitioner_list, "field 'practitioner_spinner'", LabelledSpinner.class);
        target.consultant_spinner = Utils.findRequiredViewAsType(source, R.id.consultant_list, "field 'consultant_spinner'", LabelledSpinner.class);
        target.all_practice_container = Utils.findRequiredViewAsType(source, R.id.all_practice_container, "field 'all_practice_container'", RelativeLayout.class);
        target.hidden_practice_container = Utils.findRequiredViewAsType(source, R.id.hidden_practice_container, "field 'hidden_practice_container'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClientFilter target = this.target;
        // Guards against a second unbind, which would otherwise act on a target that was already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.allPracticeClients = null;
        target.hiddenClients = null;
        target.my_clients = null;
        target.practitioner_spinner = null;
        target.consultant_spinner = null;
        target.all_practice_container = null;
        target.hidden_practice_container = null;
    }
}
