/*
 * Tests the messaging screens against the fake API server. The tests cover an email sent by the
 * practitioner and read by the client, a send refused by the server, the MailComposer that returns
 * a composed mail to its caller, and editing email templates. The sendEmail helper fills and
 * submits SendEmail for user 2 and returns at once, so each caller decides whether to wait for the
 * screen to finish or for an error toast. Signing in again in the middle of a test changes the
 * role while the same store keeps the sent message.
 */
package com.selsario.app.message;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.utils.GenericListAdapter;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static com.selsario.app.testing.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * Only the subject varies, and an empty one makes the server refuse the send.
     */
    private SendEmail sendEmail(String subject) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendEmail.class).putExtra("target_user_id", 2);
        SendEmail screen = Robolectric.buildActivity(SendEmail.class, intent).setup().get();
        screen.subject.setText(subject);
        screen.body.setText("<p>See you on Monday</p>");
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        return screen;
    }

    @Test
    public void emailedUserReadsItInInboxAndMessageView() throws Exception {
        signInAs("practitioner");
        SendEmail send = sendEmail("Your plan");
        // Waiting for the screen to finish keeps the client sign-in after the send has completed.
        waitFor(send::isFinishing);

        signInAs("client");
        MessageList inbox = Robolectric.buildActivity(MessageList.class).setup().get();
        waitForRows(inbox.list, 1);
        ListView list = inbox.list;
        tapRow(list, 0);
        // The inbox starts MessageView directly, and its id extra is used below to find the stored
        // message.
        Intent open = shadowOf(inbox).getNextStartedActivity();

        MessageView view = Robolectric.buildActivity(MessageView.class, open).setup().get();
        waitFor(() -> view.subject.getText().length() > 0);
        assertEquals("Your plan", view.subject.getText().toString());
        // Opening the message sets read_datetime on the stored row.
        assertFalse(api.store().find("messages", open.getIntExtra("id", -1)).isNull("read_datetime"));
    }

    @Test
    public void emailWithoutSubjectShowsServerError() throws Exception {
        signInAs("practitioner");
        SendEmail send = sendEmail("");
        // The toast text comes from the server's error; the screen stays open and no message is
        // stored.
        waitForToast("subject is required");
        assertFalse(send.isFinishing());
        assertTrue(api.store().all("messages").isEmpty());
    }

    @Test
    public void mailComposerReturnsTheMailToItsCaller() {
        // identifier comes back unchanged in the result, and show_email lets the address field be
        // filled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailComposer.class)
                .putExtra("identifier", "7").putExtra("show_email", true);
        MailComposer composer = Robolectric.buildActivity(MailComposer.class, intent).setup().get();
        composer.email.setText("team@example.com");
        composer.subject.setText("Class moved");
        composer.body.setText("<p>Tuesday 6pm</p>");
        // The result is checked right after done with no waiting: all four fields return as string
        // extras with RESULT_OK.
        shadowOf(composer).clickMenuItem(R.id.menu_done);

        ShadowActivity shadow = shadowOf(composer);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Class moved", shadow.getResultIntent().getStringExtra("subject"));
        assertEquals("<p>Tuesday 6pm</p>", shadow.getResultIntent().getStringExtra("body"));
        assertEquals("7", shadow.getResultIntent().getStringExtra("identifier"));
        assertEquals("team@example.com", shadow.getResultIntent().getStringExtra("email"));
    }

    @Test
    public void savedTemplateShowsAsCustomInTheList() throws Exception {
        signInAs("practitioner");
        EmailTemplates templates = Robolectric.buildActivity(EmailTemplates.class).setup().get();
        waitFor(() -> templates.listView.getAdapter() != null);
        ListView list = templates.listView;
        // Row 1 opens the editor for a result, and the same row is expected to show as custom
        // after the save.
        tapRow(list, 1);
        Intent edit = shadowOf(templates).getNextStartedActivityForResult().intent;

        EmailTemplateEdit editor = Robolectric.buildActivity(EmailTemplateEdit.class, edit).setup().get();
        // The editor loads the template's text after setup, so the test waits for it before
        // clearing the subject.
        waitFor(() -> editor.subject.getText().length() > 0);
        editor.subject.setText("");
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        // An empty subject is refused in the editor with the toast "Validation Errors".
        assertEquals("Validation Errors", ShadowToast.getTextOfLatestToast());

        editor.subject.setText("Come and train with us");
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        waitFor(editor::isFinishing);
        // A successful save returns EmailTemplateEdit's own result code, not RESULT_OK.
        assertEquals(EmailTemplateEdit.RESULT_EDIT_SUCCESS, shadowOf(editor).getResultCode());

        // After the result is delivered, the wait below needs the reloaded objects to be non-empty
        // and row 1 marked is_custom.
        shadowOf(templates).receiveResult(edit, EmailTemplateEdit.RESULT_EDIT_SUCCESS, null);
        waitFor(() -> !((GenericListAdapter) templates.listView.getAdapter()).getObjects().isEmpty()
                && ((JSONObject) templates.listView.getAdapter().getItem(1)).optBoolean("is_custom"));
        // The row view renders is_custom as the label "Custom".
        TextView label = templates.listView.getAdapter().getView(1, null, list).findViewById(R.id.is_default);
        assertEquals("Custom", label.getText().toString());
        assertEquals("Come and train with us", ((JSONObject) templates.listView.getAdapter().getItem(1)).optString("subject"));
    }

    @Test
    public void templateTappedWhileTheListReloadsOpensIt() throws Exception {
        signInAs("practitioner");
        EmailTemplates templates = Robolectric.buildActivity(EmailTemplates.class).setup().get();
        waitFor(() -> templates.listView.getAdapter() != null);
        int rows = templates.listView.getAdapter().getCount();
        tapRow(templates.listView, 0);
        Intent edit = shadowOf(templates).getNextStartedActivityForResult().intent;
        // The result starts a reload, and the second tap lands during it; it must open the same
        // message_type as the first tap.
        shadowOf(templates).receiveResult(edit, EmailTemplateEdit.RESULT_EDIT_SUCCESS, null);
        tapRow(templates.listView, 0);
        assertEquals(edit.getIntExtra("message_type", -1), shadowOf(templates).getNextStartedActivityForResult().intent.getIntExtra("message_type", -1));
        // The row count settles back to its value before the reload.
        waitForRows(templates.listView, rows);
    }
}
