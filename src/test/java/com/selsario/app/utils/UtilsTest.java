/*
 * Robolectric tests for static Utils helpers: date and time formatting, JSON field readers,
 * sanitizeParams, clearAndCopy, and lookup of a selected option in a JSON array.
 */
package com.selsario.app.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void serverDateTimesTurnReadable() {
        // A server date-time "2024-03-07 14:30:00" is shown as "Mar 7, 2024", and the time
        // "14:30:00" in 12-hour form as "2:30 PM".
        assertEquals("Mar 7, 2024", Utils.getReadableDateFromDateTime("2024-03-07 14:30:00"));
        assertEquals("2:30 PM", Utils.getReadableTime("14:30:00"));
    }

    @Test
    public void unreadableDatesPassThrough() {
        // Empty and null input both give "", and a date already in server form comes back
        // unchanged.
        assertEquals("", Utils.getReadableDate(""));
        assertEquals("", Utils.getReadableDate(null));
        assertEquals("2024-03-07", Utils.getServerDate("2024-03-07"));
    }

    @Test
    public void jsonHelpers() throws Exception {
        JSONObject o = new JSONObject("{\"a\":null,\"b\":\"\"}");
        // A JSON null reads as "", and an empty string falls back to the given default.
        assertEquals("", Utils.stringOrEmpty(o, "a"));
        assertEquals("-", Utils.stringOr(o, "b", "-"));
        // Text that is not JSON gives an empty object rather than an exception.
        assertEquals(0, Utils.toJSONObject("not json").length());
        // A leading space is tolerated, but trailing letters give null instead of a partial
        // number.
        assertNull(Utils.safeInteger("12a"));
        assertEquals(Integer.valueOf(12), Utils.safeInteger(" 12"));
    }

    @Test
    public void sanitizeParamsLeavesSkippedKeysAndPlainObjects() throws Exception {
        JSONObject body = new JSONObject("{\"exercises\":[{\"id\":9}],\"note\":{\"text\":\"t\"}}");
        // A key in the skip list keeps its array as is, and a nested plain object keeps its text.
        Utils.sanitizeParams(body, Collections.singletonList("exercises"));
        assertEquals("[{\"id\":9}]", body.get("exercises").toString());
        assertEquals("t", body.getJSONObject("note").get("text"));
    }

    @Test
    public void clearAndCopyReplacesTheContent() throws Exception {
        JSONObject target = new JSONObject("{\"a\":1}");
        // The target loses its old key "a" rather than having "d" merged in.
        Utils.clearAndCopy(target, new JSONObject("{\"d\":5}"));
        assertEquals("{\"d\":5}", target.toString());
    }

    @Test
    public void selectedOptionAndItsIndex() throws Exception {
        JSONArray options = new JSONArray("[{\"value\":1},{\"value\":2},{\"value\":\"3\"}]");
        // values match as text, whatever their JSON type
        JSONObject second = Utils.getSelectedOption(options, "2", "value");
        assertSame(options.get(1), second);
        // The number 3 matches the string "3" in the third option, so the index is 2.
        assertEquals(2, Utils.indexOfJSONObject(options, Utils.getSelectedOption(options, 3, "value")));
        // JSONObject.NULL matches no option's value, so the result is null.
        assertNull(Utils.getSelectedOption(options, JSONObject.NULL, "value"));
        // an equal but different object is not in the array
        assertEquals(-1, Utils.indexOfJSONObject(options, new JSONObject("{\"value\":1}")));
    }
}
