package com.selsario.app.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void serverDatesTurnReadableAndBack() {
        // date pickers hand over unpadded "y-M-d"
        assertEquals("Mar 7, 2024", Utils.getReadableDate("2024-3-7"));
        assertEquals("Mar 7, 2024", Utils.getReadableDateFromDateTime("2024-03-07 14:30:00"));
        assertEquals("2024-03-07", Utils.getServerDate(Utils.getReadableDate("2024-03-07")));
        assertEquals("2:30 PM", Utils.getReadableTime("14:30:00"));
    }

    @Test
    public void unreadableDatesPassThrough() {
        assertEquals("", Utils.getReadableDate(""));
        assertEquals("", Utils.getReadableDate(null));
        assertEquals("2024-03-07", Utils.getServerDate("2024-03-07"));
    }

    @Test
    public void jsonHelpers() throws Exception {
        JSONObject o = new JSONObject("{\"a\":null,\"b\":\"\",\"c\":\"x\"}");
        assertEquals("", Utils.stringOrEmpty(o, "a"));
        assertEquals("-", Utils.stringOr(o, "b", "-"));
        assertEquals("x", Utils.stringOr(o, "c", "-"));
        Utils.silentlyPut(o, "c", null);
        assertFalse(o.has("c"));
        assertEquals(0, Utils.toJSONObject("not json").length());
        assertNull(Utils.safeInteger("12a"));
        assertEquals(Integer.valueOf(12), Utils.safeInteger(" 12"));
        JSONArray arr = new JSONArray("[1,2,3]");
        assertEquals("[1,3]", Utils.removeFromJSONArray(1, arr).toString());
        assertEquals("[1,2,3,1,2,3]", Utils.concatJSONArray(arr, arr).toString());
    }

    @Test
    public void sanitizeParamsTurnsOptionsIntoValues() throws Exception {
        JSONObject body = new JSONObject("{\"gender\":{\"value\":\"f\",\"label\":\"Female\"},"
                + "\"group\":{\"id\":4,\"name\":\"G\"},\"sports\":[{\"id\":1,\"name\":\"A\"},{\"id\":2}],"
                + "\"exercises\":[{\"id\":9}],\"note\":{\"text\":\"t\"},\"name\":\"n\"}");
        Utils.sanitizeParams(body, Collections.singletonList("exercises"));
        assertEquals("f", body.get("gender"));
        assertEquals(4, body.get("group"));
        assertEquals("[1,2]", body.get("sports").toString());
        assertEquals("[{\"id\":9}]", body.get("exercises").toString());
        assertEquals("t", body.getJSONObject("note").get("text"));
        assertEquals("n", body.get("name"));
    }

    @Test
    public void copyOverMergesAndClearAndCopyKeepsReference() throws Exception {
        JSONObject target = new JSONObject("{\"a\":1,\"b\":2}");
        Utils.copyOver(target, new JSONObject("{\"b\":3,\"c\":4}"));
        assertEquals("{\"a\":1,\"b\":3,\"c\":4}", target.toString());

        JSONObject held = target;
        Utils.clearAndCopy(target, new JSONObject("{\"d\":5}"));
        assertSame(held, target);
        assertEquals("{\"d\":5}", target.toString());
    }

    @Test
    public void selectedOptionAndItsIndex() throws Exception {
        JSONArray options = new JSONArray("[{\"value\":1},{\"value\":2},{\"value\":\"3\"}]");
        // values match as text, whatever their JSON type
        JSONObject second = Utils.getSelectedOption(options, "2", "value");
        assertSame(options.get(1), second);
        assertEquals(2, Utils.indexOfJSONObject(options, Utils.getSelectedOption(options, 3, "value")));
        assertNull(Utils.getSelectedOption(options, JSONObject.NULL, "value"));
        // an equal but different object is not in the array
        assertEquals(-1, Utils.indexOfJSONObject(options, new JSONObject("{\"value\":1}")));
        assertEquals(-1, Utils.indexOfJSONObject(options, null));
    }
}
