/*
 * Checks the round trip from an IpcHandler subclass through IpcProvider and back. EchoHandler
 * packs a method id and its arguments with createParams and sends them with invoke, and its
 * handler override builds the answer from the "method_id", "arg_0" and "arg_1" values. A class tag
 * that does not name an IpcHandler subclass, or names no class, is answered with "".
 */
package com.telvevio.base.util.ipc;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.telvevio.base.util.RuntimeCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IpcProviderTest {

    /** A handler as the push SDK writes them: the caller packs, the provider side answers. */
    public static class EchoHandler extends IpcHandler {
        /**
         * A single shared instance, which getInstance returns.
         */
        private static final EchoHandler INSTANCE = new EchoHandler();

        public static EchoHandler getInstance() {
            return INSTANCE;
        }

        String echo(int times, String text) {
            return invoke(createParams(7, times, text));
        }

        @Override
        public String handler(ContentValues values) {
            // Trace for echo(2, "hi"): method_id "7", arg_0 "2" and arg_1 "hi" give "7-hi-hi". A
            // non-numeric arg_0 would make parseInt throw.
            StringBuilder sb = new StringBuilder(values.getAsString("method_id"));
            int n = Integer.parseInt(values.getAsString("arg_0"));
            for (int i = 0; i < n; i++) {
                sb.append('-').append(values.getAsString("arg_1"));
            }
            return sb.toString();
        }
    }

    @Before
    public void setUp() {
        // RuntimeCheck is initialised with the application before every test, ahead of any IPC
        // call.
        RuntimeCheck.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void callCrossesTheProvider() {
        assertEquals("7-hi-hi", EchoHandler.getInstance().echo(2, "hi"));
    }

    @Test
    public void unknownOrForeignClassTagsAnswerEmpty() {
        ContentValues values = new ContentValues();
        // String exists but is not an IpcHandler, and it is answered with "". A name that cannot
        // be loaded is answered the same way.
        values.put("class_tag", String.class.getName());
        assertEquals("", IpcProvider.invoke(values));
        values.put("class_tag", "com.example.Absent");
        assertEquals("", IpcProvider.invoke(values));
        // A call through IpcTest also yields the empty answer.
        assertEquals("", IpcTest.getInstance().ipc_Test(3, "hello"));
    }
}
