package com.telvevio.loginUtil;

import android.content.Context;

import com.telvevio.base.util.DataCommon;

/**
 * Device description for the account API's User-Agent; the same function as the base SDK's
 * DataCommon.getDeviceInfo (a null context gives no version fields).
 */
public class KInfocCommon {

    public static DeviceInfo getDeviceInfo(Context context) {
        return DataCommon.getDeviceInfo(context);
    }
}
