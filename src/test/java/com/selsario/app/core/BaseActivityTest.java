package com.selsario.app.core;

import android.app.Dialog;
import android.widget.TextView;

import com.selsario.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private BaseActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void loaderShowsMessageAndHides() {
        activity.hideLoader(); // nothing shown yet: no effect
        activity.showLoader("Saving");
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        assertEquals("Saving", ((TextView) loader.findViewById(R.id.message)).getText().toString());

        activity.showLoader(); // a second call keeps the one loader
        assertEquals(loader, ShadowDialog.getLatestDialog());
        activity.hideLoader();
        assertFalse(loader.isShowing());
    }

    @Test
    public void handleErrorShowsServerMessageElseGenericText() {
        activity.handleError("{\"message\":\"Email already taken\"}");
        assertEquals("Email already taken", ShadowToast.getTextOfLatestToast());
        activity.handleError(null);
        assertEquals(BaseActivity.GENERIC_ERROR, ShadowToast.getTextOfLatestToast());
        activity.handleError("<html>502</html>");
        assertEquals(BaseActivity.GENERIC_ERROR, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showToastIgnoresNull() {
        activity.showToast(null);
        assertNull(ShadowToast.getLatestToast());
        activity.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
