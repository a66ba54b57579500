/*
 * Checks that MyCrashHandler, once the default uncaught-exception handler, drops finalizer
 * timeouts and hands every other throwable to the handler that was default before it. A recording
 * handler is installed first. The private registration flag is reset by reflection so register
 * installs again. The finally block restores the original default for later tests.
 */
package com.puzzle.miniworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class MyCrashHandlerTest {

    @Test
    public void finalizerTimeoutsAreDroppedAndAllElseIsHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            MyCrashHandler handler = MyCrashHandler.getInstance();
            // GameApp registered it at app start: register it again, over this test's handler
            Field registered = MyCrashHandler.class.getDeclaredField("mRegisted");
            registered.setAccessible(true);
            registered.set(null, false);
            handler.register(RuntimeEnvironment.getApplication());
            Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
            // Both are dropped, so the count stays 0: a TimeoutException on the thread named
            // FinalizerWatchdogDaemon, and one whose message says finalize() timed out.
            installed.uncaughtException(new Thread("FinalizerWatchdogDaemon"), new TimeoutException());
            installed.uncaughtException(new Thread("main"), new TimeoutException("x.finalize() timed out after 10 seconds"));
            assertEquals(0, handedOn.size());
            installed.uncaughtException(new Thread("main"), new TimeoutException("other"));
            assertEquals(1, handedOn.size());
            // throwOne also hands its throwable on. With true it additionally throws, yet the
            // count still reaches 3 before the catch.
            handler.throwOne(new IllegalStateException(), false);
            assertEquals(2, handedOn.size());
            try {
                handler.throwOne(new IllegalStateException(), true);
                fail();
            } catch (RuntimeException expected) {
                assertEquals(3, handedOn.size());
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
