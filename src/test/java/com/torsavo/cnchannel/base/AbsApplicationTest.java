/*
 * Checks state that is set up when Robolectric creates the application: the channel config values
 * read through DataConfigUtil, and that Crasheye's channel id stays unset.
 */
package com.torsavo.cnchannel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torsavo.cnchannel.base.util.DataConfigUtil;
import com.xsj.crasheye.Crasheye;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbsApplicationTest {

    @Test
    public void appStartLoadsTheChannelConfigWithCrasheyeOff() {
        // No activity is built here, so these values come from application start alone.
        assertEquals("gp", DataConfigUtil.getStringByKey("ChannelName"));
        assertEquals("1", DataConfigUtil.getStringByKey("QueryOrders"));
        assertNull(Crasheye.channelId);
    }
}
