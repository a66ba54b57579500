package com.telvevio.base.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuntimeCheckTest {

    @Test
    public void theAppRunsInItsUiProcess() {
        RuntimeCheck.init(RuntimeEnvironment.getApplication());
        assertTrue(RuntimeCheck.IsUIProcess());
        assertFalse(RuntimeCheck.IsServiceProcess());
        assertFalse(RuntimeCheck.IsInnerPushProcess());
    }
}
