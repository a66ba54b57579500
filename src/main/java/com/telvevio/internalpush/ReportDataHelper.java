package com.telvevio.internalpush;

import android.net.Uri;

/**
 * Rows of the promotion statistics: one per event of a card (module) and one per cloud section
 * read. Both tables carry the "telvevio" prefix, so they go out through reportNeituiSdkApp.
 */
public class ReportDataHelper {
    public static final String TABLE_INNER_PUSH = "telvevio_innerpush";
    public static final String TABLE_INNER_PUSH_CLOUD = "telvevio_innerpush_cloud";
    private static final ReportDataHelper sInst = new ReportDataHelper();

    public static ReportDataHelper getInst() {
        return sInst;
    }

    public void reportNeituiApp(int module, int action, String pkg, long proId, String extra, int scene, int x, long priority) {
        TelvevioSDK.reportNeituiSdkApp(TABLE_INNER_PUSH, "module=" + module + "&action=" + action
                + "&pkg=" + encode(pkg) + "&pro_id=" + proId + "&extra=" + encode(extra)
                + "&scene=" + scene + "&x=" + x + "&priority=" + priority, true);
    }

    public void reportMagicData(String cloudVer, int status, String module, String extra) {
        TelvevioSDK.reportNeituiSdkApp(TABLE_INNER_PUSH_CLOUD, "cloud_ver=" + encode(cloudVer) + "&status=" + status
                + "&section=" + encode(module) + "&extra=" + encode(extra), true);
    }

    private static String encode(String s) {
        return s == null ? "" : Uri.encode(s);
    }
}
