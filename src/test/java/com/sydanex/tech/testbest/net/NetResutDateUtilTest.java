/*
 * Feeds isResultError four server replies. A plain reply gives null. A detail inside an errors
 * array, or an error string, gives that message. An errors value that is not an array gives an
 * empty string.
 */
package com.sydanex.tech.testbest.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's error formats, which every interactor reads before it parses an answer. */
@RunWith(RobolectricTestRunner.class)
public class NetResutDateUtilTest {

    @Test
    public void readsTheErrorFormats() throws Exception {
        assertNull(NetResutDateUtil.isResultError(new JSONObject("{\"id\":\"7\"}")));
        assertEquals("Wrong password",
                NetResutDateUtil.isResultError(new JSONObject("{\"errors\":[{\"detail\":\"Wrong password\"}]}")));
        assertEquals("expired", NetResutDateUtil.isResultError(new JSONObject("{\"error\":\"expired\"}")));
        assertEquals("", NetResutDateUtil.isResultError(new JSONObject("{\"errors\":\"x\"}")));
    }
}
