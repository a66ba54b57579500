/*
 * Sets up the cloud-config client once per process. It installs the callback that supplies
 * version, package, language and channel, initialises the helper, and adds a receiver that flags
 * each received section in the IPC preferences, then starts a pull. Later, changeLanguage stores
 * the chosen language where getLanParams reads it back, and pulls again in that language.
 */
package com.telvevio.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.telvevio.base.util.Commons;
import com.telvevio.base.util.Configure;
import com.telvevio.cloudconfig.CloudHelper;
import com.telvevio.cloudconfig.callback.InnerCallBack;
import com.telvevio.cloudconfig.callback.InnerCallBackHelper;
import com.telvevio.cloudconfig.deepcloudconfig.CloudConfig;
import com.telvevio.cloudconfig.deepcloudconfig.CloudConfigExtra;
import com.telvevio.cloudconfig.deepcloudconfig.PullCloudConfig;
import com.telvevio.internalpush.ipc.IpcSpHelper;
import com.telvevio.internalpush.utils.SharePreferenceHelper;

import java.util.Locale;

/**
 * Starts the cloud config once per process and asks it again when the game's language changes.
 */
public class CloudHeplerProxy {
    private static boolean sInit = false;

    public static synchronized void initCloud(Context context, final String channel, String product, String hostUrl, boolean isUI, boolean isService) {
        // sInit is checked under the class lock and never reset. So a second call, even with other
        // arguments, returns without re-registering the callback or the receiver.
        if (sInit) {
            return;
        }
        sInit = true;
        // The anonymous callback keeps the application context rather than the passed context, so
        // an activity passed in is not held.
        final Context app = context.getApplicationContext();
        InnerCallBackHelper.initCallBack(new InnerCallBack() {
            public String getApkVersion() {
                return Commons.getVersionCode(app);
            }

            public String getPkgName() {
                // A non-empty CloudHelper.testPkgName replaces the real package name.
                return TextUtils.isEmpty(CloudHelper.testPkgName) ? app.getPackageName() : CloudHelper.testPkgName;
            }

            public String getLanParams() {
                // Uses the device locale's language until changeLanguage has stored one.
                return SharePreferenceHelper.getString(SharePreferenceHelper.KEY_CLOUD_LANGUAGE, Locale.getDefault().getLanguage());
            }

            public String getChannelId() {
                return channel;
            }

            public String getGaid() {
                // The GAID, picks version and IMEI are all sent as empty strings, and reportData
                // does nothing.
                return "";
            }

            public String getPicksVersion() {
                return "";
            }

            public String getImei() {
                return "";
            }

            public void reportData(String type, int eventId, String event, String appversion) {
            }
        });
        CloudHelper.init(app, channel, product, hostUrl);
        // Marks each section received, for IpcSpHelper.sp_getBooleanValue in every process.
        CloudHelper.addReceiver(new CloudHelper.Receiver() {
            public void onCloudDataUpdate() {
                // Every section of the current function type is set to true on each update, not
                // only the sections that changed.
                for (String section : CloudConfig.getInstance().getSectionNames(Configure.getCloudFunctionType())) {
                    IpcSpHelper.getInstance().sp_setBooleanValue(section, true);
                }
            }
        });
        PullCloudConfig.getInstance().getConfig(false);
    }

    /**
     * Pulls the config in the current language (else the fallback) and keeps that language;
     * true when it differs from the one kept before.
     */
    public static boolean changeLanguage(String current, String fallback) {
        // Example: current "" with fallback "en" stores and pulls "en". If "en" was already
        // stored, the method still pulls but returns false.
        String language = TextUtils.isEmpty(current) ? fallback : current;
        // Read before the write below, so the comparison sees the previous value. With no stored
        // value, any non-empty language returns true.
        String old = SharePreferenceHelper.getString(SharePreferenceHelper.KEY_CLOUD_LANGUAGE, "");
        SharePreferenceHelper.setString(SharePreferenceHelper.KEY_CLOUD_LANGUAGE, language);
        PullCloudConfig.getInstance().getConfig(language);
        return !TextUtils.equals(old, language);
    }

    public static int getIntValue(int id, String section, String key, int def) {
        return CloudConfigExtra.getIntValue(id, section, key, def);
    }
}
