package com.telvevio.base.util;

import android.content.Context;

public class PhoneModelUtils {

    /**
     * MIUI V5 closes overlay windows, so views are shown in a Toast there.
     */
    public static boolean isWindowAlterCloseByMIUIV5(Context context) {
        return "V5".equals(SystemProperty.get(context, "ro.miui.ui.version.name"));
    }
}
