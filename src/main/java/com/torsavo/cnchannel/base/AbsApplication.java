/*
 * Initializes DataConfigUtil with the application before reading any key from it, then, only when
 * the "issupportcrasheye" value is "1", sets the configured channel name on Crasheye and
 * initializes that SDK.
 */
package com.torsavo.cnchannel.base;

import android.app.Application;

import com.torsavo.cnchannel.base.util.DataConfigUtil;
import com.xsj.crasheye.Crasheye;

public class AbsApplication {

    public void onCreate(Application application) {
        DataConfigUtil.initAssetsConfigDataUtil(application);
        // 判断是否使用crasheye
        String issupportcrasheye = DataConfigUtil.getStringByKey("issupportcrasheye");
        if ("1".equals(issupportcrasheye)) {
            // 初始化crasheye SDK
            String CrasheyeKey = "YOUR_CRASHEYE_APP_KEY" ;
            String ChannelName = DataConfigUtil.getStringByKey("ChannelName");
            // The channel ID is set before init is called.
            Crasheye.setChannelID(ChannelName);
            Crasheye.init(application, CrasheyeKey);
        }
    }
}
