/*
 * Static facade that lets Unity or Java code start the ad network SDK and drive interstitial and
 * rewarded video ads. initForUnity stores the receiving GameObject name and calls initForJava with
 * a listener that forwards ad events to Unity through sendUnityMessage. initForJava stores the
 * IDs, context and listener in static state and starts the asynchronous AdtAds.init. Request calls
 * made before init succeeds only set a pending flag, and the success callback replays them. The
 * interstitial and video wrappers are created on the first request after init and are shared by
 * the readiness, show and onDestroy calls until onDestroy clears them.
 */
package com.telvevio.ad.adtimingsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.telvevio.ad.adtimingsdk.ad.TELVEVIOAdtimingBanner;
import com.telvevio.ad.adtimingsdk.ad.TELVEVIOAdtimingInterstitial;
import com.telvevio.ad.adtimingsdk.ad.TELVEVIOAdtimingRewardedVideo;
import com.unity3d.player.UnityPlayer;

public class TELVEVIOAdtimingSDK {
    private static final String TAG = "TELVEVIOAdtimingSDK";

    /**
     * Name of the Unity GameObject that receives ad events. It stays empty when only initForJava
     * is used, which makes sendUnityMessage skip every send.
     */
    private static String UNITY_MSG_RECEIVER = "";

    /**
     * Set only by the AdtAds init success callback. Until then, requestInterstitial and
     * requestVideo defer their work through the doRequest flags.
     */
    private static boolean isInit = false;
    /**
     * Context given to initForJava. onDestroy casts it to Activity, so it must be an Activity
     * whenever a wrapper exists.
     */
    public static Context mcontext;
    private static TELVEVIOAdtimingBanner mBanner;
    private static TELVEVIOAdtimingInterstitial mInter;
    private static TELVEVIOAdtimingRewardedVideo mVideo;
    private static IAdListener mlistener;

    /**
     * Pending-request flags, set by request calls made before init completes. onSuccess replays
     * each flag that is set and then clears it.
     */
    private static boolean doRequestBanner = false;
    private static boolean doRequestInter = false;
    private static boolean doRequestVideo = false;

    /**
     * 供unity调用的初始化
     *
     * @param context             上下文
     * @param appKey              appKey
     * @param bannerId            bannerId
     * @param interId             interId
     * @param videoId             videoId
     * @param unity_msg_receiver  unity接收事件的GameObject Name
     */
    public static void initForUnity(Context context, String appKey, String bannerId, String interId, String videoId, String unity_msg_receiver) {
        SDKDSADTAdLog.d(TAG, "into " + "initForUnity");

        SDKDSADTAdLog.d(TAG, "into " + "initForUnity:appKey = " + appKey);
        SDKDSADTAdLog.d(TAG, "into " + "initForUnity:bannerId = " + bannerId);
        SDKDSADTAdLog.d(TAG, "into " + "initForUnity:interId = " + interId);
        SDKDSADTAdLog.d(TAG, "into " + "initForUnity:videoId = " + videoId);
        SDKDSADTAdLog.d(TAG, "into " + "initForUnity:unity_msg_receiver = " + unity_msg_receiver);

        UNITY_MSG_RECEIVER = unity_msg_receiver;

        // Listener that forwards events to Unity. Video start and interstitial show events are
        // only logged. Loaded, failed, clicked and close events become UnitySendMessage calls, so
        // the receiver must have methods with these names.
        initForJava(context, appKey, bannerId, interId, videoId, new IAdListener() {
            @Override
            public void onVideoAdLoaded() {
                SDKDSADTAdLog.d(TAG, "into " + "onVideoAdLoaded");

                TELVEVIOAdtimingSDK.sendUnityMessage("TELVEVIOAdtmingVideoAdLoaded", "");
            }

            @Override
            public void onVideoAdLoadFailed(String msg) {
                SDKDSADTAdLog.d(TAG, "into " + "onVideoAdLoadFailed:" + msg);

                TELVEVIOAdtimingSDK.sendUnityMessage("TELVEVIOAdtmingVideoAdLoadFailed", msg);
            }

            @Override
            public void onVideoStarted() {
                SDKDSADTAdLog.d(TAG, "into " + "onVideoStarted");

            }

            @Override
            public void onVideoCompleted(boolean rewarded) {
                SDKDSADTAdLog.d(TAG, "into " + "onVideoCompleted:isFullyWatched = " + rewarded);

                // A rewarded completion sends Finish and then Close. An unrewarded one sends only
                // Close.
                if (rewarded) {
                    TELVEVIOAdtimingSDK.sendUnityMessage("TELVEVIOAdtmingVideoFinish", "");
                }
                TELVEVIOAdtimingSDK.sendUnityMessage("TELVEVIOAdtmingVideoClose", "");
            }

            @Override
            public void onVideoClicked() {
                SDKDSADTAdLog.d(TAG, "into " + "onVideoClicked");
                TELVEVIOAdtimingSDK.sendUnityMessage("TELVEVIOAdtmingVideoClicked", "");
            }

            @Override
            public void onInterstitialAdLoaded() {
                SDKDSADTAdLog.d(TAG, "into " + "onInterstitialAdLoaded");
                TELVEVIOAdtimingSDK.sendUnityMessage("TELVEVIOAdtmingInterstitialAdLoaded", "");
            }

            @Override
            public void onInterstitialAdLoadFailed(String msg) {
                SDKDSADTAdLog.d(TAG, "into " + "onInterstitialAdLoadFailed:" + msg);
                TELVEVIOAdtimingSDK.sendUnityMessage("TELVEVIOAdtmingInterstitialAdLoadFailed", msg);
            }

            @Override
            public void onInterstitialShow() {
                SDKDSADTAdLog.d(TAG, "into " + "onInterstitialShow");

            }

            @Override
            public void onInterstitialClose() {
                SDKDSADTAdLog.d(TAG, "into " + "onInterstitialClose");
                TELVEVIOAdtimingSDK.sendUnityMessage("TELVEVIOAdtmingInterstitialClose", "");
            }

            @Override
            public void onInterstitialClicked() {
                SDKDSADTAdLog.d(TAG, "into " + "onInterstitialClicked");
                TELVEVIOAdtimingSDK.sendUnityMessage("TELVEVIOAdtmingInterstitialClicked", "");
            }
        });
    }

    /**
     * 供java调用的初始化
     *
     * @param context  上下文
     * @param appKey   appKey
     * @param bannerId bannerId
     * @param interId  interId
     * @param videoId  videoId
     * @param listener 广告回调
     */
    public static void initForJava(Context context, String appKey, String bannerId, String interId, String videoId, IAdListener listener) {
        SDKDSADTAdLog.d(TAG, "into " + "initForJava：" + "appKey = " + appKey);
        SDKDSADTAdLog.d(TAG, "into " + "initForJava：" + "bannerId = " + bannerId);
        SDKDSADTAdLog.d(TAG, "into " + "initForJava：" + "interId = " + interId);
        SDKDSADTAdLog.d(TAG, "into " + "initForJava：" + "videoId = " + videoId);

        // The IDs are kept in the shared constants so the wrappers, which are created after the
        // asynchronous init finishes, can read them.
        TELVEVIOAdtimingConstants.adt_appKey = appKey;
        TELVEVIOAdtimingConstants.adt_bannerId = bannerId;
        TELVEVIOAdtimingConstants.adt_interId = interId;
        TELVEVIOAdtimingConstants.adt_videoId = videoId;

        mcontext = context;
        mlistener = listener;

        // mcontext and mlistener are assigned before this call so that requests replayed in
        // onSuccess find them set.
        AdtAds.init(context, appKey, new Callback() {
            @Override
            public void onSuccess() {
                SDKDSADTAdLog.d(TAG, "into " + "AdtAds.init onSuccess");
                isInit = true;

                // Each flag is cleared after its replay. Because isInit is already true, the
                // replayed call does not set the flag again, so each pending request runs once.
                if (doRequestBanner) {
                    requestBanner();
                    doRequestBanner = false;
                }

                if (doRequestInter) {
                    requestInterstitial();
                    doRequestInter = false;
                }

                if (doRequestVideo) {
                    requestVideo();
                    doRequestVideo = false;
                }
            }

            // On failure isInit stays false, so later requests keep setting pending flags and
            // nothing is loaded.
            @Override
            public void onError(String msg) {
                SDKDSADTAdLog.d(TAG, "into " + "AdtAds.init onError:" + msg);

            }
        });
    }

    /**
     * 设置是否开启日志打印
     *
     * @param canShow 是否开启日志打印
     */
    public static void setLogCanShow(boolean canShow) {
        SDKDSADTAdLog.setDebug(canShow);
    }

    public static void requestBanner() {
        SDKDSADTAdLog.d(TAG, "into " + "requestInterstitial");
    }

    public static void bannerShow() {
        SDKDSADTAdLog.d(TAG, "into " + "bannerShow");
    }

    public static void bannerHide() {
        SDKDSADTAdLog.d(TAG, "into " + "bannerHide");
    }

    /**
     * 请求插屏广告
     */
    public static void requestInterstitial() {
        SDKDSADTAdLog.d(TAG, "into " + "requestInterstitial");

        // Example: a call made before init sets doRequestInter. After onSuccess, the replayed call
        // builds the wrapper, whose constructor already starts a load. Only later calls invoke
        // requestAd directly.
        if (!isInit) {
            doRequestInter = true;
        } else {
            if (mInter == null) {
                mInter = new TELVEVIOAdtimingInterstitial(mcontext, TELVEVIOAdtimingConstants.adt_interId);
                mInter.setListener(mlistener);
            } else {
                mInter.requestAd();
            }
        }
    }

    /**
     * 插屏广告是否可以显示
     *
     * @return 是否可以显示插屏广告
     */
    public static boolean interstitialCanShow() {
        // Returns false until the wrapper exists. The wrapper's isCanShow also starts a new load
        // when no ad is ready.
        SDKDSADTAdLog.d(TAG, "into " + "interstitialCanShow");
        boolean ret = false;

        if (mInter != null) {
            ret = mInter.isCanShow();
        }

        return ret;
    }

    /**
     * 显示
     */
    public static void interstitialShow() {
        SDKDSADTAdLog.d(TAG, "into " + "interstitialShow");
        // Does nothing before the wrapper exists. The wrapper itself shows only an ad that reports
        // ready.
        if (mInter != null) {
            mInter.show();
        }
    }

    /**
     * 请求视频广告
     */
    public static void requestVideo() {
        SDKDSADTAdLog.d(TAG, "into " + "requestVideo");

        // Follows the same deferral and lazy-creation path as requestInterstitial, using the video
        // placement ID.
        if (!isInit) {
            doRequestVideo = true;
        } else {
            if (mVideo == null) {
                mVideo = new TELVEVIOAdtimingRewardedVideo(mcontext, TELVEVIOAdtimingConstants.adt_videoId);
                mVideo.setListener(mlistener);
            } else {
                mVideo.requestAd();
            }
        }
    }

    /**
     * 视频广告是否可以显示
     *
     * @return 是否可以显示视频广告
     */
    public static boolean videoCanShow() {
        SDKDSADTAdLog.d(TAG, "into " + "videoCanShow");
        boolean ret = false;

        // Returns false until the first request after init has created the video wrapper.
        if (mVideo != null) {
            ret = mVideo.isCanShow();
        }

        return ret;
    }

    /**
     * 显示
     */
    public static void videoShow() {
        SDKDSADTAdLog.d(TAG, "into " + "videoShow");

        if (mVideo != null) {
            mVideo.show();
        }
    }

    /**
     * 各广告的OnDestroy()方法需要在使用该广告的Activity类的OnDestroy()中进行调用
     */
    public static void onDestroy() {
        SDKDSADTAdLog.d(TAG, "into " + "onDestroy");

        // Each wrapper is destroyed and then set to null, so the next request after this builds a
        // fresh one with a new load.
        if (mInter != null) {
            mInter.onDestroy((Activity) mcontext);
            mInter = null;
        }

        if (mVideo != null) {
            mVideo.onDestroy((Activity) mcontext);
            mVideo = null;
        }
    }

    /**
     * 发送Unity消息
     *
     * @param callbackName Unity中的回调方法名
     * @param jsonInfo     json格式的参数
     */
    private static void sendUnityMessage(String callbackName, String jsonInfo) {
        SDKDSADTAdLog.d(TAG, "into " + "sendUnityMessage:callbackName = " + callbackName);
        SDKDSADTAdLog.d(TAG, "into " + "sendUnityMessage:jsonInfo = " + jsonInfo);

        // An empty or null receiver name skips the send, so setups that use only initForJava never
        // reach UnityPlayer.
        if (!TextUtils.isEmpty(UNITY_MSG_RECEIVER)) {
            UnityPlayer.UnitySendMessage(UNITY_MSG_RECEIVER, callbackName, jsonInfo);
        }
    }
}
