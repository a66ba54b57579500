/*
 * Shows a native ad from NativeAdManager over the activity's content view and reports ad events to
 * a named Unity object through UnitySendMessage. A lazily created singleton owns the activity, a
 * main-looper Handler and an inflated container: its inner FrameLayout receives the ad view and
 * its close button hides it. Callers run initialize to create the manager, then loadNativeAd, then
 * showNativeAd. showNativeAd renders a ready ad, reveals the container and starts a timer that
 * shows the close button. hideNativeAd and destroy undo this, with the view work posted through
 * runOnUiThread.
 */
package com.telvevio.maxnativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnityNativeAdBridge {
    private static final String TAG = "UnityNativeAdBridge";
    /**
     * Cleared by destroy, so the next getInstance builds a fresh bridge with a new container.
     */
    private static UnityNativeAdBridge instance;

    private final Activity unityActivity;
    private NativeAdManager nativeAdManager;
    /**
     * Name of the Unity object that receives messages. It is empty until initialize, and it is
     * static, so destroy does not clear it.
     */
    private static String UNITY_MSG_RECEIVER = "";

    //第一布局
    private int containerLayoutId = R.layout.unity_native_ad_container;
    // 第二布局
    private int containerViewId = R.id.native_ad_layout;
    // 关闭按钮
    private int closeButtonId = R.id.close_ad_button;

    /**
     * Delay in milliseconds before the close button appears after a show; 5000 is five seconds. A
     * change applies to the next timer started.
     */
    private int closeButtonDelay = 5000;


    /**
     * Root of the inflated container. It is attached to android.R.id.content and kept GONE while
     * no ad is shown.
     */
    private ViewGroup containerView;

    /**
     * Bound to the main looper, so the delayed runnable changes closeBtn on the UI thread
     * whichever thread posts it.
     */
    private final Handler handler;
    /**
     * Holds the pending runnable so cancelCloseButtonTimer can remove it; it is null when no timer
     * is pending.
     */
    private Runnable showCloseButtonRunnable;


    private Button installBtn;



    private FrameLayout adContainer;
    private Button closeBtn;

    /**
     * Takes UnityPlayer.currentActivity once and keeps it for the bridge's whole life.
     */
    private UnityNativeAdBridge() {
        this.unityActivity = UnityPlayer.currentActivity;
        handler = new Handler(Looper.getMainLooper());
        initializeAdContainer();
    }

    private UnityNativeAdBridge(Activity activity) {
        this.unityActivity = activity;
        handler = new Handler(Looper.getMainLooper());
        initializeAdContainer();
    }

    public static UnityNativeAdBridge getInstance() {
        if (instance == null) {
            instance = new UnityNativeAdBridge();
        }
        return instance;
    }

    /**
     * The activity argument is used only when no bridge exists yet; an existing bridge ignores it.
     */
    public static UnityNativeAdBridge getInstance(Activity activity) {
        if (instance == null) {
            instance = new UnityNativeAdBridge(activity);
        }
        return instance;
    }

    /**
     * Re-inflates the container at once with the new ids; the earlier container leaves the content
     * view.
     */
    public void setContainerLayout(int layoutId, int containerViewId, int closeButtonId) {
        this.containerLayoutId = layoutId;
        this.containerViewId = containerViewId;
        this.closeButtonId = closeButtonId;

        // The new ids are stored before re-inflation, so the queued inflate reads them.
        if (unityActivity != null) {
            initializeAdContainer();
        }
    }          

    public void setCloseButtonDelay(int delay) {
        this.closeButtonDelay = delay;
        UnityNativeAdInterface.Log(TAG,"Close button delay set to: " + delay + "ms");
    }



    /**
     * Runs on the UI thread. It detaches the previous container before inflating a new one, so
     * repeated calls never stack containers. If closeButtonId is not found in the layout,
     * setOnClickListener throws before the container is added. The catch then only logs, and the
     * new container stays unattached.
     */
    private void initializeAdContainer() {
        unityActivity.runOnUiThread(() -> {
            try {
                if (containerView != null && containerView.getParent() != null) {
                    ((ViewGroup) containerView.getParent()).removeView(containerView);
                }
                // 使用指定的 layoutId
                containerView = (ViewGroup) LayoutInflater.from(unityActivity)
                        .inflate(containerLayoutId, null);
                // 根据指定的containerViewId，找到这个FrameLayout
                adContainer = containerView.findViewById(containerViewId);

                closeBtn = containerView.findViewById(closeButtonId);
                closeBtn.setOnClickListener(v -> hideNativeAd());
                closeBtn.setVisibility(View.GONE);

                ViewGroup rootView = unityActivity.findViewById(android.R.id.content);

                // Added as the last child of the content view, so it draws over the earlier
                // children. It is then hidden until a show.
                rootView.addView(containerView);
                containerView.setVisibility(View.GONE);

                UnityNativeAdInterface.Log(TAG,"Ad container initialized with layout: " + containerLayoutId);
            } catch (Exception e) {
                UnityNativeAdInterface.LogError(TAG,"Error initializing ad container: " + e.getMessage());
            }
        });
    }      
    
    /**
     * Cancels any pending timer first, so only one runnable is ever queued. With the 5000 ms
     * default, a show at 0 s and another at 2 s make the button appear at 7 s, not 5 s.
     */
    private void startCloseButtonTimer() {
        cancelCloseButtonTimer();
        
        showCloseButtonRunnable = new Runnable() {
            @Override
            public void run() {
                if (closeBtn != null) {
                    closeBtn.setVisibility(View.VISIBLE);
                    UnityNativeAdInterface.Log(TAG,"延时显示关闭按钮 " + closeButtonDelay + "ms delay");
                }
            }
        };
        
        handler.postDelayed(showCloseButtonRunnable, closeButtonDelay);
        UnityNativeAdInterface.Log(TAG,"Close button timer started with " + closeButtonDelay + "ms delay");
    }          

    private void cancelCloseButtonTimer() {
        if (showCloseButtonRunnable != null) {
            handler.removeCallbacks(showCloseButtonRunnable);
            showCloseButtonRunnable = null;
        }
    }

    // 初始化广告
    public void initialize(String adUnitId, String msgReceiver) {
        // Set at once on the calling thread, before the manager is created on the UI thread.
        UNITY_MSG_RECEIVER = msgReceiver;
        unityActivity.runOnUiThread(() -> {
            // Until this runnable runs, nativeAdManager is null, so isNativeAdReady, loadNativeAd
            // and showNativeAd act as if initialize had not been called.
            nativeAdManager = new NativeAdManager(unityActivity, adUnitId,new NativeAdManager.NativeAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    UnityNativeAdInterface.Log(TAG, " onAdLoaded");
                    // 广告回调
                    if (ad != null) {
                        try {
                            // The payload carries revenue, network name, unit id, placement and
                            // the SDK's country code, with currency fixed as "USD" and format
                            // fixed as "NATIVE".
                            JSONObject json = new JSONObject();
                            json.put("value", ad.getRevenue());
                            json.put("currency", "USD");
                            json.put("adNetwork", ad.getNetworkName());
                            json.put("adFormat", "NATIVE");
                            json.put("adUnitIdentifier", ad.getAdUnitId());
                            json.put("placement", ad.getPlacement());
                            json.put("countryCode", AppLovinSdk.getInstance(unityActivity).getConfiguration().getCountryCode());

                            if (!TextUtils.isEmpty(UNITY_MSG_RECEIVER)) {
                                UnityNativeAdInterface.Log(TAG, "send msg to OnNativeAdRevenuePaid  msg: " + json.toString());
                                UnityPlayer.UnitySendMessage(UNITY_MSG_RECEIVER, "OnNativeAdLoaded", json.toString());
                            }

                        } catch (Exception e) {
                            // On any exception while building the payload or reading the SDK
                            // configuration, Unity receives an empty string payload instead.
                            UnityPlayer.UnitySendMessage(UNITY_MSG_RECEIVER, "OnNativeAdLoaded", "");
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onAdLoadFailed(MaxError error) {
                    UnityNativeAdInterface.Log(TAG, " onAdLoadFailed  errorCode: " + error.getCode() + "   msg: " + error.getMessage());
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    UnityNativeAdInterface.Log(TAG, " onAdClicked");
                }

                @Override
                public void onAdExpired(MaxAd ad) {
                    UnityNativeAdInterface.Log(TAG, " onAdExpired");
                    // Forwards expiry to Unity with an empty payload.
                    UnityPlayer.UnitySendMessage(UNITY_MSG_RECEIVER, "OnNativeAdExpired","");
                }

                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    UnityNativeAdInterface.Log(TAG, " onAdRevenuePaid");
                    // A paid-revenue event reveals the close button at once, before the delay
                    // timer would.
                    if (closeBtn != null) {
                        closeBtn.setVisibility(View.VISIBLE);
                        UnityNativeAdInterface.Log(TAG," onAdRevenuePaid \u663e\u793a\u5173\u95ed\u6309\u94ae");
                    }

                    // 广告回调
                    if (ad != null) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("value", ad.getRevenue());
                            json.put("currency", "USD");
                            json.put("adNetwork", ad.getNetworkName());
                            json.put("adFormat", "NATIVE");
                            json.put("adUnitIdentifier", ad.getAdUnitId());
                            json.put("placement", ad.getPlacement());
                            json.put("countryCode", AppLovinSdk.getInstance(unityActivity).getConfiguration().getCountryCode());

                            if (!TextUtils.isEmpty(UNITY_MSG_RECEIVER)) {
                                UnityNativeAdInterface.Log(TAG, "send msg to OnNativeAdRevenuePaid  msg: " + json.toString());
                                UnityPlayer.UnitySendMessage(UNITY_MSG_RECEIVER, "OnNativeAdRevenuePaid", json.toString());
                            }

                        } catch (Exception e) {
                            UnityPlayer.UnitySendMessage(UNITY_MSG_RECEIVER, "OnNativeAdRevenuePaid", "");
                            e.printStackTrace();
                        }
                    }

                }

            });
            // Publishes the manager so NativeAdManager.getInstance returns it.
            NativeAdManager.setInstance(nativeAdManager);
            UnityNativeAdInterface.Log(TAG, "NativeAdManager initialized with ad unit: " + adUnitId);
        });
    }

    /**
     * 判断是否有可以显示的广告
     * @return if a valid native ad is available.
     */
    public boolean isNativeAdReady() {
        // Returns false before initialize's UI runnable has run and after destroy.
        if (nativeAdManager != null) {
            return nativeAdManager.isNativeAdReady();
        }
        return false;
    }          


    public void loadNativeAd() {
        UnityNativeAdInterface.Log(TAG,"call loadNativeAd");
        // When the manager does not exist yet, the request is dropped, and only the entry log
        // records the call.
        if (nativeAdManager != null) {
            unityActivity.runOnUiThread(() -> {
                nativeAdManager.loadAd();
            });
        }
    }


    public void showNativeAd() {
        UnityNativeAdInterface.Log(TAG,"call showNativeAd");
        // The container can be missing after a failed inflate. Re-inflation is queued before the
        // show runnable below, so on the UI thread it completes first.
        if (containerView == null || adContainer == null) {
            UnityNativeAdInterface.Log(TAG,"showNativeAd \u91cd\u65b0\u521d\u59cb\u5316\u5bb9\u5668  unityActivity != null\uff1f "
                + (unityActivity != null));
            if (unityActivity != null) {
                initializeAdContainer();
            }
        }
        // Readiness is checked on the calling thread, and the render then happens on the UI
        // thread.
        if (nativeAdManager != null && nativeAdManager.isNativeAdReady()) {
            unityActivity.runOnUiThread(() -> {
                UnityNativeAdInterface.Log(TAG, "Native ad show");


                // A fresh view is built and rendered for each show, and removeAllViews drops the
                // previous one before it is added.
                MaxNativeAdView nativeAdView = nativeAdManager.createDefaultNativeAdView();
                nativeAdManager.renderAd(nativeAdView);
                // 清空容器并添加广告
                adContainer.removeAllViews();
                adContainer.addView(nativeAdView);

                // Finds the call-to-action button inside the rendered ad view to recolor its
                // background.
                installBtn = adContainer.findViewById(R.id.cta_button);
                if(installBtn != null) {
                    installBtn.setBackgroundColor(0xFF0583AA);
                }

                containerView.setVisibility(View.VISIBLE);
                // The close button is hidden again on every show and the timer restarts, so the
                // button reappears closeButtonDelay ms later.
                if (closeBtn != null ){
                    closeBtn.setVisibility(View.GONE);
                }
                startCloseButtonTimer();
                UnityPlayer.UnitySendMessage(UNITY_MSG_RECEIVER, "OnNativeAdShowed", "");
            });
        } else {
            if (nativeAdManager == null) {
                UnityNativeAdInterface.Log(TAG, "nativeAdManager == null");
            }
            if (nativeAdManager != null && !nativeAdManager.isNativeAdReady()) {
                UnityNativeAdInterface.Log(TAG, "没有准备好的native ad");
            }
            UnityNativeAdInterface.Log(TAG,"showNativeAd call hideNativeAd");
            // A show with no ready ad falls back to hideNativeAd, so Unity receives
            // HandleOnNativeAdClosed instead of OnNativeAdShowed.
            hideNativeAd();
        }
    }          

    /**
     * Also bound to the close button. It keeps the manager and its held ad, so a later
     * showNativeAd can render the same ad again while it is still ready.
     */
    public void hideNativeAd() {
        UnityNativeAdInterface.Log(TAG,"call hideNativeAd");
        unityActivity.runOnUiThread(() -> {
            cancelCloseButtonTimer();
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (containerView != null) {
                containerView.setVisibility(View.GONE);
            }
            if (closeBtn != null) {
                closeBtn.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(UNITY_MSG_RECEIVER)) {
                UnityPlayer.UnitySendMessage(UNITY_MSG_RECEIVER, "HandleOnNativeAdClosed", "");
            }
            UnityNativeAdInterface.Log(TAG, "Native ad hidden");
        });
    }

    /**
     * Cancels the timer before dropping views, so no delayed runnable touches a released button.
     * Clearing instance makes the next getInstance build a new bridge.
     */
    public void destroy() {
        unityActivity.runOnUiThread(() -> {
            cancelCloseButtonTimer();
            
            if (nativeAdManager != null) {
                nativeAdManager.destroy();
                nativeAdManager = null;
            }

            // 清理广告容器
            if (adContainer != null) {
                if (containerView != null) {
                    containerView.removeView(adContainer);
                }
                adContainer = null;
            }

            // 清理外部容器
            ViewGroup rootView = unityActivity.findViewById(android.R.id.content);
            // Removes the container only when it is a direct child of the content view. Otherwise
            // the containerView field stays set.
            if (containerView != null && containerView != rootView && containerView.getParent() == rootView) {
                rootView.removeView(containerView);
                containerView = null;
            }
            
            installBtn = null;
            closeBtn = null;
            instance = null;
            UnityNativeAdInterface.Log(TAG, "UnityNativeAdBridge destroyed");
        });
    }
}
