/*
 * Connects ChatFragment's list, text input and send button to views found in an inflated layout,
 * and removes those links on unbind.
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

public class ChatFragment_ViewBinding implements Unbinder {
	private ChatFragment target;

	private View view2131297085;

	@UiThread
	public ChatFragment_ViewBinding(final ChatFragment target, View source) {
		this.target = target;

		View view;
		target.listView = Utils.findRequiredViewAsType(source, R.id.chatList, "field 'listView'", ListView.class);
		target.chat_input = Utils.findRequiredViewAsType(source, R.id.input_chat_text_id, "field 'chat_input'", TextView.class);
		view = Utils.findRequiredView(source, R.id.send_id, "method 'sendChat'");
		view2131297085 = view;
		// A debouncing listener, so quick repeated taps do not each call sendChat.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.sendChat();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		ChatFragment target = this.target;
		// Calling unbind a second time throws, because the first call cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.listView = null;
		target.chat_input = null;

		view2131297085.setOnClickListener(null);
		view2131297085 = null;
	}
}
