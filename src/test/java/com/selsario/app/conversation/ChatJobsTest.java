/*
 * Tests sending chat messages between the practitioner and the client, and the refusal of a
 * conversation the user is not part of. openChat builds the chat activity, waits for its loading
 * dialog to close and returns the chat fragment; send types a message, clicks send and runs the
 * main looper. One test starts a conversation as the practitioner, then signs in as the client and
 * replies from the conversation list.
 */
package com.selsario.app.conversation;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.testing.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    private ChatFragment openChat(Intent intent) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The latest dialog is taken to be the loading dialog, so the fragment's data is ready
        // once it stops showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return (ChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void send(ChatFragment chat, String text) {
        chat.chat_input.setText(text);
        chat.getView().findViewById(R.id.send_id).performClick();
        // Runs the main looper tasks the send queued, so the list and input reflect the send
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startChatThenReplyFromConversationList() throws Exception {
        signInAs("practitioner");
        ChatFragment chat = openChat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("target_user_id", 2));
        // A message of spaces only is not sent, so no chat is stored.
        send(chat, "   ");
        assertTrue(api.store().all("chats").isEmpty());
        send(chat, "Hello Casey");
        waitFor(() -> chat.listView.getAdapter().getCount() == 1);
        // Sending a message also clears the input.
        assertEquals("", chat.chat_input.getText().toString());

        signInAs("client");
        // The client sees the new conversation, named after the practitioner, with the last
        // message as its preview.
        ConversationList conversations = Robolectric.buildActivity(ConversationList.class).setup().get();
        waitForRows(conversations.list, 1);
        ListView list = conversations.list;
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Pat Practitioner", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Hello Casey", ((TextView) row.findViewById(R.id.last_message)).getText().toString());
        list.performItemClick(row, 0, 0);

        // The intent from tapping the row opens the existing conversation, which already holds the
        // first message.
        ChatFragment reply = openChat(shadowOf(conversations).getNextStartedActivity());
        assertEquals(1, reply.listView.getAdapter().getCount());
        send(reply, "Hi Pat");
        waitFor(() -> reply.listView.getAdapter().getCount() == 2);
        // The reply is the second stored chat, after the practitioner's first message.
        assertEquals("Hi Pat", api.store().all("chats").get(1).optString("message"));
    }

    @Test
    public void someoneElsesConversationIsRefused() throws Exception {
        signInAs("client");
        // Conversation 99 is not one of this client's conversations, so the screen refuses it with
        // a toast.
        openChat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("conversation_id", 99));
        assertEquals("Conversation not found", ShadowToast.getTextOfLatestToast());
    }
}
