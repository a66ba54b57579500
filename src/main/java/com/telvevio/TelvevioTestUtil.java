/*
 * Puts a test panel over a Unity activity and relays its button presses to a Unity object through
 * UnitySendMessage, to initialise an ad SDK and request or show interstitial and rewarded video
 * ads. showAdTestUI must run first: it stores the activity and receiver name, opens the
 * preferences, inflates the layout into the first child of the content view and wires the buttons
 * in initView. The entered IDs and the widget references live in static fields shared by the
 * listeners and the load callbacks, which relabel the show buttons on the UI thread.
 */
package com.telvevio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.telvevio.libadtestforunity.R;
import com.unity3d.player.UnityPlayer;

public class TelvevioTestUtil {
    private final static String TAG = "is-test-log";
    /**
     * Name of the Unity object that receives every UnitySendMessage call from the buttons; set
     * only when showAdTestUI's posted runnable runs.
     */
    private static String mMsgReceiverName;
    /**
     * Preferences key under which the app ID last submitted with the set button is kept, so it
     * survives restarts.
     */
    private static String KEY_APP_ID = "key_app_id";

    /**
     * Replaced by the showAdTestUI argument, then by a non-empty saved value in initView, then by
     * the text field when the set button is pressed.
     */
    private static String appId = "YOUR_APP_KEY";
    /**
     * The ad unit IDs start empty and change only on the set button; unlike the app ID they are
     * not saved, though as static fields they refill the text fields if the panel is built again
     * in the same process.
     */
    private static String mInterstitialAdUnitId = "";
    private static EditText et_set_iron_app_id;
    private static EditText et_set_iron_interstitial_ad_unit_id;
    private static EditText et_set_iron_rw_ad_unit_id;
    private static EditText et_set_iron_banner_ad_unit_id;
    private static String mBannerAdUnitId = "";
    private static Button btnShowMediationTestSuite;
    private static Button btnSetAdid;
    private static Button btnInterstitialAd;
    private static Button btnVideoAd;
    private static SharedPreferences mSp;
    private static Button btnRequestInterstitialAd;
    private static Button btnRequestVideoAd;
    private static String mRewardedVideoAdUnitId = "";
    private static ViewGroup mBannerAdContainer;
    /**
     * Kept so the load callbacks can post label changes to the UI thread.
     */
    private static Activity unityActivity;

    /**
     * Stores the app ID and activity at once but posts the view work to the UI thread, where views
     * must be touched; mSp and mMsgReceiverName stay unset until that runnable runs.
     */
    public static void showAdTestUI(Activity activity, final String msgReceiverName,String appid){
        appId = appid;
        unityActivity = activity;//获取unity的activity对象
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "startAdTestActivity 1  activity:" + activity + "   msgReceiverName:" + msgReceiverName);
                mSp = activity.getSharedPreferences("save_ad_set", Context.MODE_PRIVATE);

                mMsgReceiverName = msgReceiverName;
                View layoutView = activity.getLayoutInflater().inflate(R.layout.activity_main, null);
                // Assumes the first child of the content view is a FrameLayout; the panel is added
                // as its last child, so it draws over the Unity view.
                final FrameLayout ui = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);//将测试界面添加到Unity的ui界面上
                ui.addView(layoutView);
                // Must come after mSp is assigned, since initView reads it.
                initView(layoutView);
            }
        });
    }

    private static void initView(View view) {
        String appIdFromPre = mSp.getString(KEY_APP_ID, "");

        btnShowMediationTestSuite = view.findViewById(R.id.show_mediation_test_suite);
        btnShowMediationTestSuite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 暂无操作
            }
        });

        // A saved app ID wins: called with A while B is saved, the field shows B.
        if(!TextUtils.isEmpty(appIdFromPre)){
            appId = appIdFromPre;
        }

        et_set_iron_app_id = view.findViewById(R.id.et_set_iron_app_id);
        et_set_iron_app_id.setText(appId);
        et_set_iron_interstitial_ad_unit_id = view.findViewById(R.id.et_set_iron_interstitial_ad_unit_id);
        et_set_iron_interstitial_ad_unit_id.setText(mInterstitialAdUnitId);
        et_set_iron_rw_ad_unit_id = view.findViewById(R.id.et_set_iron_rw_ad_unit_id);
        et_set_iron_rw_ad_unit_id.setText(mRewardedVideoAdUnitId);
        et_set_iron_banner_ad_unit_id = view.findViewById(R.id.et_set_iron_banner_ad_unit_id);
        et_set_iron_banner_ad_unit_id.setText(mBannerAdUnitId);
        mBannerAdContainer = view.findViewById(R.id.ironView);
        //修改正式appid
        btnSetAdid = view.findViewById(R.id.set_ad_id);
        // Commits all four text fields to the static IDs but saves only the app ID, then asks
        // Unity to initialise the SDK with it.
        btnSetAdid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "adtestsdk goto init");
                appId = et_set_iron_app_id.getText().toString();
                mInterstitialAdUnitId = et_set_iron_interstitial_ad_unit_id.getText().toString();
                mRewardedVideoAdUnitId = et_set_iron_rw_ad_unit_id.getText().toString();
                mBannerAdUnitId = et_set_iron_banner_ad_unit_id.getText().toString();
                mSp.edit().putString(KEY_APP_ID, appId).apply();
                // A failing send is logged instead of escaping the click handler.
                try {
                    UnityPlayer.UnitySendMessage(mMsgReceiverName, "InitAdSDK", appId);
                    Log.d(TAG, "do InitAdSDK-----ok");
                } catch (Exception e) {
                    Log.d(TAG, "do InitAdSDK-----Exception = " + e.getMessage());
                }
            }
        });
        //加载、播放Unity的测试广告
        btnInterstitialAd = view.findViewById(R.id.interstitial_ad);
        btnInterstitialAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the unit ID captured by the last set press, not the current field text, so
                // edits have no effect until set is pressed; before any press it sends an empty
                // string.
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "ShowInterstitialAd", mInterstitialAdUnitId);
            }
        });
        btnVideoAd = view.findViewById(R.id.reward_video_ad);
        btnVideoAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "ShowRewardVideoAd", mRewardedVideoAdUnitId);
            }
        });
        //直接发请求拉广告
        btnRequestInterstitialAd = view.findViewById(R.id.request_interstitial_ad);
        btnRequestInterstitialAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading label stays until onInterstitialAdLoaded or
                // onInterstitialAdFailedToLoad replaces it.
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "RequestInterstitialAd", mInterstitialAdUnitId);
                btnInterstitialAd.setText(R.string.loading_interstitial_ad);
            }
        });
        btnRequestVideoAd = view.findViewById(R.id.request_video_ad);
        btnRequestVideoAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onVideoAdLoaded or onRewardedVideoAdFailedToLoad later replaces the loading
                // label set below.
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "RequestRewardVideoAd", mRewardedVideoAdUnitId);
                btnVideoAd.setText(R.string.loading_reward_video_ad);

            }
        });
    }

    /**
     * Called from outside after a load attempt. unityActivity must already be set by showAdTestUI,
     * or this throws a NullPointerException. The null check only covers the panel not having been
     * built yet.
     */
    public static void onInterstitialAdLoaded() {
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(btnInterstitialAd != null){
                    btnInterstitialAd.setText(R.string.show_interstitial_ad);
                }
            }
        });
    }

    /**
     * Like the loaded callback, needs unityActivity set and does nothing to the label if the panel
     * is not built.
     */
    public static void onInterstitialAdFailedToLoad() {
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(btnInterstitialAd != null){
                    btnInterstitialAd.setText(R.string.fail_load_interstitial_ad);
                }
            }
        });
    }

    /**
     * Unlike the other callbacks this is an instance method, so it needs an TelvevioTestUtil object
     * to be called.
     */
    public void onVideoAdLoading() {
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(btnVideoAd != null){
                    btnVideoAd.setText(R.string.loading_reward_video_ad);
                }
            }
        });
    }

    /**
     * Restores the show label on the video button once a rewarded ad has loaded.
     */
    public static void onVideoAdLoaded() {
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(btnVideoAd != null){
                    btnVideoAd.setText(R.string.show_reward_video_ad);
                }
            }
        });
    }

    /**
     * Marks the video button as failed; the next request press sets it back to loading.
     */
    public static void onRewardedVideoAdFailedToLoad() {
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(btnVideoAd != null){
                    btnVideoAd.setText(R.string.fail_load_reward_video_ad);
                }
            }
        });
    }

}
