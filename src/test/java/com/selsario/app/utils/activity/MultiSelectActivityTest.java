package com.selsario.app.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.selsario.app.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.selsario.app.testing.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectActivityTest {

    @Test
    public void doneReturnsTheCheckedOptions() throws Exception {
        // the extras ProgramBuild sends to pick a progression's days (request 102)
        Intent intent = new Intent()
                .putExtra("identifier", "31")
                .putExtra("selected", "[{\"label\":\"Day 3\",\"value\":3}]")
                .putExtra("options", "[{\"label\":\"Day 1\",\"value\":1},{\"label\":\"Day 2\",\"value\":2},{\"label\":\"Day 3\",\"value\":3}]")
                .putExtra("labelKey", "label").putExtra("valueKey", "value").putExtra("title", "Select days")
                .putExtra("selectionDisabled", false);
        MultiSelectActivity activity = Robolectric.buildActivity(MultiSelectActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.multi_select_list);
        tapRow(list, 0);
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.menu_done);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("31", result.getStringExtra("identifier"));
        JSONArray selected = new JSONArray(result.getStringExtra("selected"));
        assertEquals(2, selected.length());
        assertEquals(1, selected.getJSONObject(0).getInt("value"));
        assertEquals(3, selected.getJSONObject(1).getInt("value"));
        assertFalse(selected.getJSONObject(0).has("selected"));
    }
}
