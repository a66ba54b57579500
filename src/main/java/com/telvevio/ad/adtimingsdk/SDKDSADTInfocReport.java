package com.telvevio.ad.adtimingsdk;

/**
 * Ad event reports. Actions: 101 request, 8 load issued, 103 ready, 104 fail, 102 show asked,
 * 1 shown, 2 click, 7 close. No destination is named: each report is one log line.
 */
public class SDKDSADTInfocReport {
    private static final String TAG = "SDKDSADTInfocReport";

    public static void reportADTInter(int action, int value1, int value2) {
        report("inter", action, value1, value2);
    }

    public static void reportADTBanner(int action, int value1, int value2) {
        report("banner", action, value1, value2);
    }

    public static void reportADTVideo(int action, int value1, int value2) {
        report("video", action, value1, value2);
    }

    private static void report(String type, int action, int value1, int value2) {
        SDKDSADTAdLog.d(TAG, type + " action=" + action + " value1=" + value1 + " value2=" + value2);
    }
}
