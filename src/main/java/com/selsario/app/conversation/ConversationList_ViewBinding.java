/*
 * Attaches ConversationList's list field to the view with id list, and detaches it on unbind.
 */
package com.selsario.app.conversation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class ConversationList_ViewBinding implements Unbinder {
	private ConversationList target;

	@UiThread
	public ConversationList_ViewBinding(ConversationList target) {
		// Searches the whole activity window, from its decor view, for the view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ConversationList_ViewBinding(ConversationList target, View source) {
		this.target = target;

		// Throws if the id is absent or the view found is not a ListView.
		target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ConversationList target = this.target;
		// A second unbind throws IllegalStateException, because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.list = null;
	}
}
