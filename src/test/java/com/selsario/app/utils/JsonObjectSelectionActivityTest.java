package com.selsario.app.utils;

import android.content.ComponentName;
import android.content.Intent;

import com.selsario.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static com.selsario.app.testing.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsonObjectSelectionActivityTest {

    private static final String TEMPLATES = "[{\"id\":4,\"text\":\"Walk daily\"},{\"id\":9,\"text\":\"Sleep 8h\"}]";

    private JsonObjectSelectionActivity start(boolean forResult) {
        // the extras GroupGoal sends for its goal templates (request 102)
        Intent intent = new Intent().putExtra("objects", TEMPLATES).putExtra("labelKey", "text")
                .putExtra("valueKey", "id").putExtra("title", "Select a Template");
        ActivityController<JsonObjectSelectionActivity> controller = Robolectric.buildActivity(JsonObjectSelectionActivity.class, intent);
        if (forResult) shadowOf(controller.get()).setCallingActivity(new ComponentName("com.selsario.app", "Caller"));
        return controller.setup().get();
    }

    @Test
    public void tapReturns101WithTheTappedObject() throws Exception {
        JsonObjectSelectionActivity activity = start(true);
        tapRow(activity.findViewById(R.id.json_object_selection_list), 1);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(101, shadow.getResultCode());
        JSONObject selected = new JSONObject(shadow.getResultIntent().getStringExtra("selectedObject"));
        assertEquals(9, selected.getInt("id"));
        assertEquals("Sleep 8h", selected.getString("text"));
    }

    @Test
    public void listStartedOnlyToViewStaysOnTap() {
        JsonObjectSelectionActivity activity = start(false);
        tapRow(activity.findViewById(R.id.json_object_selection_list), 0);
        assertFalse(activity.isFinishing());
    }
}
