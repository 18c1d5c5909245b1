/*
 * Opens the guidance document list as a practitioner and then opens its first document. It checks
 * that tapping an attachment starts the document viewer with that attachment's title and PDF
 * address.
 */
package com.selsario.app.document;

import android.content.Intent;
import android.widget.ListView;

import com.selsario.app.testing.ApiServerRule;
import com.selsario.app.utils.activity.DocumentViewer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.selsario.app.testing.TestSupport.signInAs;
import static com.selsario.app.testing.TestSupport.started;
import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static com.selsario.app.testing.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void guidanceDocumentOpensItsAttachment() throws Exception {
        signInAs("practitioner");
        // The type extra selects guidance documents, which is also reflected in the action bar
        // title checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentList.class)
                .putExtra("document_type", DocumentList.DOC_TYPE_GUIDANCE);
        DocumentList documents = Robolectric.buildActivity(DocumentList.class, intent).setup().get();
        waitForRows(documents.listView, 1);
        assertEquals("Guidance Documents", documents.getSupportActionBar().getTitle().toString());
        ListView list = documents.listView;
        tapRow(list, 0);

        DocumentView view = started(documents, DocumentView.class);
        // The document's name loads asynchronously, so the test waits for it before checking it.
        waitFor(() -> view.name.getText().length() > 0);
        assertEquals("Safe lifting", view.name.getText().toString());
        ListView attachments = view.attachments;
        // Attachment row 1 opens the viewer, and the title and URL extras come from that
        // attachment.
        tapRow(attachments, 1);
        Intent viewer = shadowOf(view).getNextStartedActivity();
        assertEquals(DocumentViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Lifting checklist", viewer.getStringExtra("title"));
        assertTrue(viewer.getStringExtra("url").endsWith("/docs/lifting-checklist.pdf"));
    }
}
