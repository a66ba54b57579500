/*
 * Static entry points that each forward to the UnityNativeAdBridge singleton and share one debug
 * flag for logging. Only initialize(Activity, ...) can choose the activity, and only if no bridge
 * exists yet. The other methods create the bridge from UnityPlayer.currentActivity when needed.
 * After destroy clears the singleton, the next call builds a new bridge and container.
 */
package com.telvevio.maxnativead;

import android.app.Activity;
import android.util.Log;

public class UnityNativeAdInterface {
    /**
     * Defaults to false, so Log and LogError print nothing until setDebug(true).
     */
    public static boolean isOpenDebugLog; // 是否开启日志

    public static void initialize(String adUnitId, String msgReceiver) {
        UnityNativeAdBridge.getInstance().initialize(adUnitId, msgReceiver);
    }

    public static void initialize(Activity activity, String adUnitId, String msgReceiver) {
        UnityNativeAdBridge.getInstance(activity).initialize(adUnitId, msgReceiver);
    }

    public static void setDebug(boolean isDebug) {
        isOpenDebugLog = isDebug;
        // This line logs whatever the flag's value.
        Log.d("", "Max native Ad isOpenDebugLog:" + isOpenDebugLog);
    }
    public static void setContainerLayout(int layoutId, int containerViewId, int closeButtonId) {
        UnityNativeAdBridge.getInstance().setContainerLayout(layoutId, containerViewId, closeButtonId);
    }          

    public static void setCloseButtonDelay(int delay) {
        UnityNativeAdBridge.getInstance().setCloseButtonDelay(delay);
    }          
    
    public static boolean isNativeAdReady() {
        return UnityNativeAdBridge.getInstance().isNativeAdReady();
    }          
    
    public static void loadNativeAd() {
        UnityNativeAdBridge.getInstance().loadNativeAd();
    }          
    
    public static void showNativeAd() {
        UnityNativeAdBridge.getInstance().showNativeAd();
    }          
    
    public static void hideNativeAd() {
        UnityNativeAdBridge.getInstance().hideNativeAd();
    }

    /**
     * getInstance runs first, so if no bridge exists, one is created, with its container inflated,
     * before it is torn down.
     */
    public static void destroy() {
        UnityNativeAdBridge.getInstance().destroy();
    }

    public static void Log(String tag, String msg) {
        if (isOpenDebugLog) {
            Log.d(tag, "[MaxNativeAd]  " + msg);
        }
    }

    public static void LogError(String tag, String msg) {
        if (isOpenDebugLog) {
            Log.e(tag, "[MaxNativeAd]  " + msg);
        }
    }
    
}
