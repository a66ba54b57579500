/*
 * Keeps the application context and the game's callback in any process. Only in the UI process
 * does it create the card parsers, add one to two launch counters and register a single cloud
 * receiver. Each cloud update, and init itself when cloud data is already stored, runs preload.
 * preload hands ImagePathUtil.runAllPreLoad a runnable that reports every update type in turn to
 * the callback. unInit drops the receiver and the callback.
 */
package com.telvevio.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.telvevio.base.util.RuntimeCheck;
import com.telvevio.cloudconfig.CloudHelper;
import com.telvevio.cloudconfig.common.CommonConfig;
import com.telvevio.internalpush.data.BannerParseCloudData;
import com.telvevio.internalpush.data.ExitGameParseCloudData;
import com.telvevio.internalpush.data.FamilyParseCloudData;
import com.telvevio.internalpush.data.InsertScreenParseCloudData;
import com.telvevio.internalpush.data.OpenScreenParseCloudData;
import com.telvevio.internalpush.data.ResultPageParseCloudData;
import com.telvevio.internalpush.data.SettingParseCloudData;
import com.telvevio.internalpush.utils.SharePreferenceHelper;
import com.telvevio.internalpush.utils.imgutil.ImagePathUtil;

/**
 * Sets up the cards of the UI process: builds their parsers, counts the launch, and after each
 * cloud config re-parses every card, loads its images and then tells the callback, for each
 * kind of update (0 cloud, 1 open screen, 3 settings, 7 family, 10 banner).
 */
public class InternalPushManager {
    /**
     * Set on every init call, even outside the UI process.
     */
    public static Context mContext;
    /**
     * Set once the parsers exist; unInit does not reset them.
     */
    public static boolean isFamilyGameInit = false;
    public static boolean isSettingInit = false;
    /**
     * preload notifies in this order. These are the codes TelvevioPromotionCallBack maps to its
     * listeners.
     */
    private static final int[] UPDATE_TYPES = {0, 1, 3, 7, 10};
    private static IInternalPushCallBack sCallBack;
    private static CloudHelper.Receiver sReceiver;

    public static void init(Context context, IInternalPushCallBack callBack) {
        mContext = context.getApplicationContext();
        sCallBack = callBack;
        // Other processes, such as the service's, keep only the context and the callback.
        if (!RuntimeCheck.IsUIProcess()) {
            return;
        }
        // Each getInstance here is called only for its effect; the results are discarded.
        SettingParseCloudData.getInstance(mContext);
        FamilyParseCloudData.getInstance(mContext);
        BannerParseCloudData.getInstance(mContext);
        InsertScreenParseCloudData.getInstance(mContext);
        ExitGameParseCloudData.getInstance(mContext);
        OpenScreenParseCloudData.getInstance(mContext);
        ResultPageParseCloudData.getInstance(mContext);
        isFamilyGameInit = true;
        isSettingInit = true;
        // Each UI-process init adds one to both LAUNCH_TIME and HIT_TOP_LAUNCH_TIME, e.g. 4
        // becomes 5. Calling init again in the same process counts again.
        SharePreferenceHelper.setInt(SharePreferenceHelper.LAUNCH_TIME, SharePreferenceHelper.getInt(SharePreferenceHelper.LAUNCH_TIME, 0) + 1);
        SharePreferenceHelper.setInt(SharePreferenceHelper.HIT_TOP_LAUNCH_TIME, SharePreferenceHelper.getInt(SharePreferenceHelper.HIT_TOP_LAUNCH_TIME, 0) + 1);
        // The null check stops a repeated init from adding a second receiver, which would run
        // preload twice per update. unInit clears the field, so the next init registers again.
        if (sReceiver == null) {
            sReceiver = new CloudHelper.Receiver() {
                public void onCloudDataUpdate() {
                    preload();
                }
            };
            CloudHelper.addReceiver(sReceiver);
        }
        // When cloud data is already stored under "cloud_data", the cards are prepared now instead
        // of waiting for the next update.
        if (!TextUtils.isEmpty(CommonConfig.getInstanse().getString("cloud_data", ""))) {
            preload();
        }
    }

    private static void preload() {
        ImagePathUtil.getInstance().runAllPreLoad(new Runnable() {
            public void run() {
                // Read when the runnable runs, so a callback replaced or cleared by unInit in the
                // meantime is the one used. If it is null, nothing is reported.
                IInternalPushCallBack callBack = sCallBack;
                for (int type : UPDATE_TYPES) {
                    if (callBack != null) {
                        callBack.onDataUpdate(type);
                    }
                }
            }
        });
    }

    public static void unInit() {
        // After this, cloud updates no longer trigger preload. The context and the init flags stay
        // set.
        CloudHelper.removeReceiver(sReceiver);
        sReceiver = null;
        sCallBack = null;
    }

    public static IInternalPushCallBack getInnerPushCallBack() {
        return sCallBack;
    }
}
