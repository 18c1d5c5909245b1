/*
 * Hosts a ChatFragment in a plain container, opened by conversation when the intent carries a
 * conversation_id and by target_user_id otherwise.
 */
package com.selsario.app.conversation;

import android.os.Bundle;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;

public class ChatActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Conversations");
		setContentView(R.layout.fragment_holder_plain_activity);
		// -1 marks an absent extra; with neither extra present, the fragment is created for target
		// user -1.
		int conversationId = getIntent().getIntExtra("conversation_id", -1);
		int targetUserId = getIntent().getIntExtra("target_user_id", -1);
		getSupportFragmentManager().beginTransaction()
		                           .replace(R.id.fragment_container,
		                                    conversationId != -1 ? ChatFragment.newInstanceForConversation(conversationId)
		                                                         : ChatFragment.newInstanceForTargetUser(targetUserId))
		                           .commit();
	}
}
