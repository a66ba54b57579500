/*
 * Static store of push-SDK settings, each with a default that holds until its setter runs. Setters
 * only overwrite: nothing validates, persists or synchronizes the values, so a reader sees
 * whatever was set last.
 */
package com.telvevio.base.util;

/**
 * Settings the push SDK reads from its configuration file at init, for its other classes.
 */
public class Configure {
    /**
     * Default prefix until configuration overrides it.
     */
    private static String sProductTableNamePrefix = "telvevio";
    /**
     * Empty until set, so readers get "" and not null unless a caller passes null.
     */
    private static String sUnityMsgReceiverName = "";
    private static int sCloudFunctionType = 3;
    /**
     * 0 until the configuration supplies a value.
     */
    private static int sDefaultDelayTime = 0;
    private static boolean sPlayRewardVideoIndependentProcess = true;

    public static void setProductTableNamePrefix(String prefix) {
        sProductTableNamePrefix = prefix;
    }

    public static String getProductTableNamePrefix() {
        return sProductTableNamePrefix;
    }

    public static void setUnityMsgReceiverName(String name) {
        sUnityMsgReceiverName = name;
    }

    public static String getUnityMsgReceiverName() {
        return sUnityMsgReceiverName;
    }

    public static void setCloudFunctionType(int type) {
        sCloudFunctionType = type;
    }

    public static int getCloudFunctionType() {
        return sCloudFunctionType;
    }

    public static void setDefaultDelayTime(int delayTime) {
        sDefaultDelayTime = delayTime;
    }

    public static int getDefaultDelayTime() {
        return sDefaultDelayTime;
    }

    public static void setPlayRewardVideoIndependentProcess(boolean independent) {
        sPlayRewardVideoIndependentProcess = independent;
    }
}
