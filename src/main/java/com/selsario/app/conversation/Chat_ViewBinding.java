/*
 * Binds Chat's list, text input and send button to views by id, sends clicks on the send button to
 * send_chat, and clears those links on unbind.
 */
package com.selsario.app.conversation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class Chat_ViewBinding implements Unbinder {
	private Chat target;

	private View view2131297085;

	@UiThread
	public Chat_ViewBinding(Chat target) {
		// Looks the views up under the activity window's decor view, which holds the content set
		// by setContentView.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public Chat_ViewBinding(final Chat target, View source) {
		this.target = target;

		View view;
		// Throws if a required id is missing or its view is not of the expected type.
		target.listView = Utils.findRequiredViewAsType(source, R.id.chatList, "field 'listView'", ListView.class);
		target.chat_input = Utils.findRequiredViewAsType(source, R.id.input_chat_text_id, "field 'chat_input'", TextView.class);
		view = Utils.findRequiredView(source, R.id.send_id, "method 'send_chat'");
		view2131297085 = view;
		// A debouncing listener, so quick repeated taps do not each post the message again.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.send_chat();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		Chat target = this.target;
		// A second unbind fails with IllegalStateException because the first one nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.listView = null;
		target.chat_input = null;

		view2131297085.setOnClickListener(null);
		view2131297085 = null;
	}
}
