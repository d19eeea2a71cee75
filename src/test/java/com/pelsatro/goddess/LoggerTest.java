/*
 * Tests Logger's level gating, the caller prefix it adds and how it formats arrays, throwables and
 * JSON. Output is read back from ShadowLog under this class's simple name as tag, and the static
 * switches are reset after every test.
 */
package com.pelsatro.goddess;

import static org.junit.Assert.*;

import android.util.Log;

import app.log.Logger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @After
    public void reset() {
        // levelMask and enabled are static, so they are restored after each test; 31 has all five
        // low bits set, which lets every level through.
        Logger.levelMask = 31;
        Logger.enabled = true;
    }

    private static List<LogItem> logs() {
        return ShadowLog.getLogsForTag("LoggerTest");
    }

    @Test
    public void levelMaskAndEnabledGateLevels() {
        // With mask 4 only info gets through, so of the four calls exactly one entry, at INFO, is
        // logged.
        Logger.levelMask = 4;
        Logger.debug("d");
        Logger.info("i");
        Logger.warn("w");
        Logger.error("e");
        assertEquals(1, logs().size());
        assertEquals(Log.INFO, logs().get(0).type);
        assertTrue(logs().get(0).msg.endsWith(" i"));
        Logger.levelMask = 31;
        // Disabling stops output even with every level bit set.
        Logger.enabled = false;
        Logger.error("e");
        assertEquals(1, logs().size());
    }

    @Test
    public void messageNamesCallerMethodAndLine() {
        // The expected line is taken on the same source line as the call, so "Line:N" must match
        // the caller's line exactly.
        Logger.warn("hello"); int line = new Throwable().getStackTrace()[0].getLineNumber();
        new Runnable() {
            public void run() {
                // Inside the anonymous Runnable the caller method is reported as "run", not the
                // enclosing test method.
                Logger.error("inner");
            }
        }.run();
        // infoEmpty logs just the prefix with its trailing space and no message.
        Logger.infoEmpty(); int emptyLine = new Throwable().getStackTrace()[0].getLineNumber();
        LogItem empty = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertEquals("LoggerTest", empty.tag);
        assertEquals("Line:" + emptyLine + ", Method:messageNamesCallerMethodAndLine ", empty.msg);
        List<LogItem> logs = logs();
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("Line:" + line + ", Method:messageNamesCallerMethodAndLine hello", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertTrue(logs.get(1).msg.endsWith(", Method:run inner"));
    }

    @Test
    public void formatsArraysThrowablesAndJson() throws Exception {
        // Arrays are logged with their element type and length, an empty String array as
        // "String[0]", a throwable as a newline plus its stack trace, and a JSONObject as its JSON
        // text.
        Logger.info(new int[]{1, 2, 3});
        Logger.info(new String[0]);
        Logger.error(new IllegalStateException("boom"));
        Logger.debug(new JSONObject().put("a", 1));
        List<LogItem> logs = logs();
        assertTrue(logs.get(0).msg.endsWith(" int[3]: 1"));
        assertTrue(logs.get(1).msg.endsWith(" String[0]"));
        assertTrue(logs.get(2).msg.contains(" \njava.lang.IllegalStateException: boom\n\tat "));
        assertTrue(logs.get(3).msg.endsWith(" {\"a\":1}"));
    }
}
