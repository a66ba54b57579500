/*
 * Forwards reporting calls to a data-report manager that is named by the class string in
 * DATAREPORTMANAGER_PATH and invoked through Reflection.MethodBuilder, so this class has no
 * compile-time reference to that manager. The configuration setters, initReport and the channel
 * setters call static methods on the manager. reportEvent, startReportService and the lifecycle
 * hooks first fetch an instance through its static getInstance and then call an instance method on
 * it. Every wrapper catches Exception and only logs it under TAG, so callers never see an
 * Exception from these calls. TelvevioSDK.initData drives the setters and initReport.
 */
package com.telvevio.internalpush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telvevio.base.util.NetUtil;
import com.telvevio.base.util.Reflection;
import com.telvevio.base.util.RuntimeCheck;

public class TelvevioReportUtils {
    /**
     * Public so that TelvevioSDK logs its own report messages under the same tag.
     */
    public static final String TAG = "Data_rpt";
    /**
     * Fully qualified name of the target manager. Every reflective call here resolves it by this
     * string, so renaming or moving that class turns each wrapper into a debug log line and
     * nothing more.
     */
    private static final String DATAREPORTMANAGER_PATH="com.telvevio.data.report.DataReportManager";

    /**
     * Hands the work to RuntimeCheck.runOnMainThread with a delay of 0 and returns without
     * waiting. The table name and the possibly extended params reach the manager's static
     * reportData(String, String).
     */
    public static void reportData(final String strTableName, final String strParams){
        RuntimeCheck.runOnMainThread(new Runnable() {
            public void run() {
                try {
                    String finalParams = strParams;
                    // A network field is added only when the params are non-empty and contain no
                    // "network" substring anywhere, so a key or value that merely contains that
                    // word also suppresses it. Example: "act=2" becomes "act=2&network=" followed
                    // by the state from NetUtil.getNetworkState. Null or empty params pass through
                    // unchanged.
                    if (!TextUtils.isEmpty(finalParams) && !finalParams.contains("network")) {
                        // Uses InternalPushManager.mContext rather than a parameter, so the result
                        // depends on that field being set when the task runs.
                        finalParams += "&network=" + String.valueOf(NetUtil.getNetworkState(InternalPushManager.mContext));
                    }

                    new Reflection.MethodBuilder(null, "reportData").setStatic(DATAREPORTMANAGER_PATH)
                            .addParam(String.class, strTableName)
                            .addParam(String.class, finalParams)
                            .execute();
                }
                catch (Exception e) {
                    Log.d(TAG, "Unable to execute data reportData : "+ e.getMessage());
                }
            }
        }, 0L);
    }

    /**
     * Also scheduled through runOnMainThread, but unlike reportData it calls an instance method,
     * fetched through the static getInstance inside the same task.
     */
    public static void reportEvent(final int nAction) {
        RuntimeCheck.runOnMainThread(new Runnable() {
            public void run() {
                try {
                    Object obj = new Reflection.MethodBuilder(null, "getInstance").setStatic(DATAREPORTMANAGER_PATH).execute();

                    // The declared type is int.class, so the parameter list names a primitive int
                    // rather than Integer.
                    new Reflection.MethodBuilder(obj, "reportEvent").addParam(int.class, nAction).execute();
                }
                catch (Exception e) {
                    Log.d(TAG, "Unable to execute data reportEvent : "+ e.getMessage());
                }
            }
        }, 0L);
    }

    /**
     * This wrapper and the ones after it run synchronously on the calling thread, unlike
     * reportData and reportEvent.
     */
    public static void forceUpdateChannel(String channel) {
        try {
            new Reflection.MethodBuilder(null, "forceUpdateChannel").setStatic(DATAREPORTMANAGER_PATH)
                    .addParam(String.class, channel)
                    .execute();
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to execute data forceUpdateChannel : "+ e.getMessage());
        }
    }

    public static void setAppsflyerDeviceId(String deviceId) {
        try {
            new Reflection.MethodBuilder(null, "setAppsflyerDeviceId").setStatic(DATAREPORTMANAGER_PATH)
                    .addParam(String.class, deviceId)
                    .execute();
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to execute data setAppsflyerDeviceId : "+ e.getMessage());
        }
    }

    public static void setTestReportUrl(String url) {
        try {
            new Reflection.MethodBuilder(null, "setTestReportUrl").setStatic(DATAREPORTMANAGER_PATH)
                    .addParam(String.class, url)
                    .execute();
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to execute data setTestReportUrl : "+ e.getMessage());
        }
    }


    public static void setProductName(String productName) {
        try {
            new Reflection.MethodBuilder(null, "setProductName").setStatic(DATAREPORTMANAGER_PATH)
                    .addParam(String.class, productName)
                    .execute();
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to execute data setProductName : "+ e.getMessage());
        }
    }


    public static void setSdkVer(String sdkVer) {
        try {
            new Reflection.MethodBuilder(null, "setSdkVer").setStatic(DATAREPORTMANAGER_PATH)
                    .addParam(String.class, sdkVer)
                    .execute();
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to execute data setSdkVer : "+ e.getMessage());
        }
    }

    /**
     * Targets the manager method spelled setmChannel, not setChannel; the log text uses the same
     * name.
     */
    public static void setChannel(String channel) {
        try {
            new Reflection.MethodBuilder(null, "setmChannel").setStatic(DATAREPORTMANAGER_PATH)
                    .addParam(String.class, channel)
                    .execute();
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to execute data setmChannel : "+ e.getMessage());
        }
    }


    /**
     * Same pattern as setChannel, targeting setmChildChannel.
     */
    public static void setChildChannel(String childChannel) {
        try {
            new Reflection.MethodBuilder(null, "setmChildChannel").setStatic(DATAREPORTMANAGER_PATH)
                    .addParam(String.class, childChannel).execute();
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to execute data setmChildChannel : "+ e.getMessage());
        }
    }



    /**
     * Passes ten arguments whose declared types, in this order, make up the parameter list sent
     * for initReport; boolean and int use the primitive classes. TelvevioSDK.initData supplies the
     * same ids for the main pair and the startup-table pair.
     */
    public static void initReport(Context context, String path, String innerPath, boolean needReport,
                                  int productId, int innerProductId, int startUpTableProductId, int startUpTableInnerProductId,
                                  String url, String innerUrl) {
        try {
            new Reflection.MethodBuilder(null, "initReport").setStatic(DATAREPORTMANAGER_PATH)
                    .addParam(Context.class, context)
                    .addParam(String.class, path)
                    .addParam(String.class, innerPath)
                    .addParam(boolean.class, needReport)
                    .addParam(int.class, productId)
                    .addParam(int.class, innerProductId)
                    .addParam(int.class, startUpTableProductId)
                    .addParam(int.class, startUpTableInnerProductId)
                    .addParam(String.class, url)
                    .addParam(String.class, innerUrl)
                    .execute();
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to execute data initReport : "+ e.getMessage());
        }
    }

    /**
     * The instance is resolved again on every call; nothing is cached between this and the
     * lifecycle hooks.
     */
    public static void startReportService() {
        try {
            Object obj = new Reflection.MethodBuilder(null, "getInstance").setStatic(DATAREPORTMANAGER_PATH)
                    .execute();

            new Reflection.MethodBuilder(obj, "startReportService")
                    .execute();
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to execute data startReportService : "+ e.getMessage());
        }
    }

    public static void setDoReport(boolean doReport) {
        try {
            new Reflection.MethodBuilder(null, "setDoReport").setStatic(DATAREPORTMANAGER_PATH)
                    .addParam(boolean.class, doReport)
                    .execute();
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to execute data setDoReport : "+ e.getMessage());
        }
    }

    /**
     * onResume, onPause and onStop map to the instance methods onGameResume, onGamePause and
     * onGameStop; only onGameExit keeps its own name.
     */
    public static void onResume(){
        try {
            Object obj = new Reflection.MethodBuilder(null, "getInstance").setStatic(DATAREPORTMANAGER_PATH)
                    .execute();

            new Reflection.MethodBuilder(obj, "onGameResume")
                    .execute();
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to execute data onGameResume : "+ e.getMessage());
        }
    }

    public static void onPause(){
        try {
            Object obj = new Reflection.MethodBuilder(null, "getInstance").setStatic(DATAREPORTMANAGER_PATH)
                    .execute();
            new Reflection.MethodBuilder(obj, "onGamePause")
                    .execute();
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to execute data onGamePause : "+ e.getMessage());
        }
    }

    public static void onStop(){
        try {
            Object obj = new Reflection.MethodBuilder(null, "getInstance").setStatic(DATAREPORTMANAGER_PATH)
                    .execute();

            new Reflection.MethodBuilder(obj, "onGameStop")
                    .execute();
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to execute data onGameStop : "+ e.getMessage());
        }
    }

    public static void onGameExit(){
        try {
            Object obj = new Reflection.MethodBuilder(null, "getInstance").setStatic(DATAREPORTMANAGER_PATH)
                    .execute();

            new Reflection.MethodBuilder(obj, "onGameExit")
                    .execute();
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to execute data onGameExit : "+ e.getMessage());
        }
    }


    /**
     * Returns TelvevioSDK.ADS_REPORT_TABLE_NAME, which stays an empty string unless
     * TelvevioSDK.init read a non-empty ADS_REPORT_TABLE_NAME from its config asset.
     */
    public static String getAdsReportTableName() {
        return TelvevioSDK.ADS_REPORT_TABLE_NAME;
    }
}
