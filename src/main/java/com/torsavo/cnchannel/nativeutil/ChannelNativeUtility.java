/*
 * Connects a Unity game to native channel services: ad loading and display, third-party payment
 * agents, channel configuration flags, display-cutout detection and game exit. One shared instance
 * holds the current Activity and the two Unity GameObject names. ChannelAdsInit sets the ad values
 * and AsyncPayInit sets the pay values, so ad and pay calls expect the matching init to have run
 * first. SDK events come back through IAdListener and IPayCallBack implementations, which forward
 * each event to Unity with UnitySendMessage by naming a handler method on the stored GameObject.
 * The static ChannelTools methods read flags from DataConfigUtil, where only the exact string "1"
 * means enabled, and payment and exit work is handed to the agents held by PayAgentHolder.
 */
package com.torsavo.cnchannel.nativeutil;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.torsavo.cnchannel.base.ad.IAd;
import com.torsavo.cnchannel.base.ad.IAdListener;
import com.torsavo.cnchannel.base.net.HttpUtil;
import com.torsavo.cnchannel.base.pay.AbsPayAgent;
import com.torsavo.cnchannel.base.pay.IExitGame;
import com.torsavo.cnchannel.base.pay.IPayCallBack;
import com.torsavo.cnchannel.base.permission.PermissionCallback;
import com.torsavo.cnchannel.base.permission.PermissonActivity;
import com.torsavo.cnchannel.base.report.IInfocReport;
import com.torsavo.cnchannel.base.util.DataConfigUtil;
import com.torsavo.cnchannel.channel.ad.AdsFactory;
import com.torsavo.cnchannel.channel.pay.PayAgentHolder;
import com.telvevio.gppay.PayContent;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelNativeUtility {
    /**
     * Created in ChannelAdsInit and passed to every AdsFactory lookup. Before that init it is
     * null, so ad lookups made earlier pass a null listener.
     */
    private IAdListener mIAdListener;

    /**
     * Names of the Unity GameObjects that receive ad and pay messages. Both stay empty until
     * ChannelAdsInit or AsyncPayInit stores them, and the pay callbacks skip sending while the pay
     * name is empty.
     */
    private String mGameobjectAd = "";
    private String mGameobjectPay = "";

    private static ChannelNativeUtility sInstance;

    /**
     * Lazy singleton with double-checked locking. The unlocked first test avoids taking the lock
     * once the instance exists. The second test inside the lock stops two threads that both saw
     * null from building two instances.
     */
    public static ChannelNativeUtility getInstance() {
        if (sInstance == null) {
            synchronized (ChannelNativeUtility.class) {
                if (sInstance == null) {
                    sInstance = new ChannelNativeUtility();
                }
            }
        }
        return sInstance;
    }

    /**
     * Activity shared by the ad, pay and exit code. Whichever of ChannelAdsInit or AsyncPayInit
     * ran last decides which Activity is stored here.
     */
    private Activity mActivity;


    /**
     * 广告参数
     */
    private boolean isRewardAd_CompleteAndShouldSendReward = false; //是否完整模式  如果Close的时候 如果是 true 就发奖励  如果是false 就不要发放


    /**
     * Stores the flag in DataConfigUtil and then logs the value read back, so this log line only
     * prints if logging ended up on.
     */
    public  void setLogOpen(boolean isLogOpen){
        DataConfigUtil.setLogOpen(isLogOpen);
        LogInfo("setLogOpen:"+DataConfigUtil.isLogOpen());
    }
    /**
     * Local override: when it is true, LogInfo prints even if DataConfigUtil has logging turned
     * off.
     */
    private static boolean isDebug=false; //调试日志开关

    /**
     * Prints to System.out with a fixed prefix only when either switch is on. Callers still build
     * the message string when both are off; it is then discarded.
     */
    private static void LogInfo(String log) {
        if (isDebug || DataConfigUtil.isLogOpen())
            System.out.println("_______:native ChannelNativeUtility  " + log);
    }


    /**
     * Stores the Activity and the ad GameObject, builds a report hook and the ad listener, then on
     * the UI thread sets up the ad SDK and the type 1 (interstitial) and type 2 (rewarded video)
     * instances. The listener and hook are created first so they already exist when the posted
     * task runs.
     */
    public  void ChannelAdsInit(final Activity activity, String gameobject) {
        LogInfo("ChannelAdsInit");
        this.mActivity = activity;
        this.mGameobjectAd = gameobject;

        // Report hook given to both ad instances. It replaces the incoming adtype with a code
        // chosen from the ChannelId config, then forwards the event to the fixed GameObject
        // CNChannelToolsObj rather than the stored ad GameObject.
        final IInfocReport infocReport = new IInfocReport() {
            @Override
            public void doInfocReport(int scene, int adtype,int action, int failure, int reserve1, String reserve3, String reserve4) {
                // 根据 ChannelId 写定 mediation_type
                String channelID =  DataConfigUtil.getStringByKey("ChannelId");
                // For ChannelId "2" the code is chosen by a channel-name substring, and if neither
                // substring matches, adtype keeps the value the SDK passed in. ChannelIds "3" to
                // "6" each map to one fixed code, and any other id gives 99. For example,
                // ChannelId "4" sends mediation_type=22.
                if(channelID.equals("2")) {
                    if (ChannelToolsGetChannelName(activity).contains("taptap")) {
                        adtype=10;
                    }else if(ChannelToolsGetChannelName(activity).contains("valpub")){
                        adtype = 25; //valpub
                    }

                }else if (channelID.equals("3")){
                    adtype = 21;
                }else if (channelID.equals("4")){
                    adtype = 22;
                }else if (channelID.equals("5")){
                    adtype = 23;
                }else if (channelID.equals("6")){
                    adtype = 24;
                }else {
                    adtype = 99;
                }

                // The payload is a query-style string that ends with '&'. mediation_type and
                // ad_source both carry the same remapped adtype, and every value is concatenated
                // as it is.
                UnityPlayer.UnitySendMessage("CNChannelToolsObj", "HandleReportInfoc",
                        "scene=" + scene + "&action=" + action + "&mediation_type=" + adtype + "&ad_source="+adtype+"&failure=" + failure + "&reserve1=" + reserve1 + "&reserve3=" + reserve3 + "&reserve4=" + reserve4+"&");

            }
        };

        // Each callback logs, then calls the handler named HandleCNChannelAdImpl plus the event
        // name on the ad GameObject and passes the SDK string unchanged. The rewarded-video close
        // and reward callbacks are the only ones that behave differently.
        this.mIAdListener = new IAdListener() {
            @Override
            public void IInterstitialOnAdLoaded(String value) {
                LogInfo("IInterstitialOnAdLoaded");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplInterstitialOnAdLoaded", value);
            }

            @Override
            public void IInterstitialOnAdFailedToLoad(String value) {
                LogInfo("IInterstitialOnAdFailedToLoad");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplInterstitialOnAdFailedToLoad", value);
            }

            @Override
            public void IInterstitialOnAdOpening(String value) {
                LogInfo("IInterstitialOnAdOpening");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplInterstitialOnAdOpening", value);
            }

            @Override
            public void IInterstitialOnAdClosed(String value) {
                LogInfo("IInterstitialOnAdClosed");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplInterstitialOnAdClosed", value);
            }

            @Override
            public void IInterstitialOnAdClick(String value) {
                LogInfo("IInterstitialOnAdClick");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplInterstitialOnAdClick", value);
            }

            @Override
            public void IInterstitialShowFailed(String value) {
                LogInfo("IInterstitialShowFailed");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplInterstitialShowFailed", value);
            }

            @Override
            public void IRewardVideoOnAdLoaded(String value) {
                LogInfo("IRewardVideoOnAdLoaded");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplRewardVideoOnAdLoaded", value);
            }

            @Override
            public void IRewardVideoOnAdFailedToLoad(String value) {
                LogInfo("IRewardVideoOnAdFailedToLoad");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplRewardVideoOnAdFailedToLoad", value);
            }

            @Override
            public void IRewardVideoOnAdOpening(String value) {
                LogInfo("IRewardVideoOnAdOpening");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplRewardVideoOnAdOpening", value);
            }

            @Override
            public void IRewardVideoOnAdClosed(String value) {
                LogInfo("IRewardVideoOnAdClosed  先close后reward  isRewardAd= "+isRewardAd_CompleteAndShouldSendReward);
                // Close and reward are both sent here, close first, and both carry "1" or "0" from
                // the stored flag rather than the SDK value. Unity therefore learns of a reward
                // only when the ad closes. If IRewardVideoOnAdRewarded has not set the flag before
                // close arrives, "0" is sent.
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplRewardVideoOnAdClosed", isRewardAd_CompleteAndShouldSendReward ? "1" : "0");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplRewardVideoOnAdRewarded", isRewardAd_CompleteAndShouldSendReward ? "1" : "0"); //移到这里做close 和 reward 的方法
            }

            @Override
            public void IRewardVideoOnAdRewarded(boolean param) {
                LogInfo("IRewardVideoOnAdRewarded isRewardAd="+param);
                // Only records the result; nothing reaches Unity until the close callback reads
                // it.
                isRewardAd_CompleteAndShouldSendReward = param;

            }

            @Override
            public void IRewardVideoOnAdClick(String value) {
                LogInfo("IRewardVideoOnAdClick");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplRewardVideoOnAdClick", value);
            }

            @Override
            public void IRewardVideoShowFailed(String value) {
                LogInfo("IRewardVideoShowFailed");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplRewardVideoShowFailed", value);
            }
        };

        // SDK set-up is posted to the UI thread, so ChannelAdsInit returns before any ad instance
        // has been initialised.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For one exact ChannelName value the SDK is set up at once. Every other channel
                // first goes through PermissonActivity.request and sets up only in
                // onPermissionOver, whatever info it reports.
                if (DataConfigUtil.getStringByKey("ChannelName").equals("taptap")) {
                    // InitAdSdk receives the Application before the per-type instances are
                    // fetched. Types 1 and 2 match the adType values that AsyncLoadAd,
                    // AsyncCanShowAd and AsyncShowAd pass to the same factory.
                    AdsFactory.getInstance().InitAdSdk(mActivity.getApplication());
                    IAd adInterstitial = AdsFactory.getInstance().getAdInstance(1, mIAdListener);
                    adInterstitial.setIInfocReport(infocReport);
                    adInterstitial.initSdk(activity);

                    IAd adRewardVideo = AdsFactory.getInstance().getAdInstance(2, mIAdListener);
                    adRewardVideo.setIInfocReport(infocReport);
                    adRewardVideo.initSdk(mActivity);
                } else {
                    // The null second argument passes no explicit request data, and the callback
                    // repeats the same set-up as the direct branch above.
                    PermissonActivity.request(mActivity, null, new PermissionCallback() {
                        @Override
                        public void onPermissionOver(String info) {
                            AdsFactory.getInstance().InitAdSdk(mActivity.getApplication());
                            IAd adInterstitial = AdsFactory.getInstance().getAdInstance(1, mIAdListener);
                            adInterstitial.setIInfocReport(infocReport);
                            adInterstitial.initSdk(activity);

                            IAd adRewardVideo = AdsFactory.getInstance().getAdInstance(2, mIAdListener);
                            adRewardVideo.setIInfocReport(infocReport);
                            adRewardVideo.initSdk(mActivity);
                        }
                    });

                }


            }
        });
    }


    /**
     * 预加载广告
     *
     * @param adType int 广告类型 1 插屏 2 激励视频
     */
    public  void AsyncLoadAd(int adType) {
        LogInfo("AsyncLoadAd : params = " + adType);
        // Looks up the instance for adType with the shared listener. If the factory returns null,
        // the call does nothing, and the true flag goes straight to prepareAd.
        IAd ad = AdsFactory.getInstance().getAdInstance(adType, mIAdListener);
        if (ad != null) {
            ad.prepareAd(mActivity, true);
        }
    }


    /**
     * 获取当前广告状态
     *
     * @param adType int 广告类型 1 插屏 2 激励视频
     * @return boolean 该参数类型是否加载完成
     */
    public  boolean AsyncCanShowAd(int adType) {
        boolean isAdOK = false; //默认广告不存在
        IAd ad = AdsFactory.getInstance().getAdInstance(adType, mIAdListener);
        if (ad != null) {
            // Readiness is decided by the ad instance; this method only turns a missing instance
            // into false and logs the answer.
            isAdOK = ad.canAdShow(mActivity);
        }
        LogInfo("AsyncCanShowAd : adtype = " + adType + "  return = " + isAdOK);
        return isAdOK;
    }


    /**
     * 显示广告
     *
     * @param adType int 广告类型 1 插屏 2 激励视频
     * @return boolean 该参数类型是否显示成功
     */
    public  boolean AsyncShowAd(int adType) {

        // Cleared before every show of either type. A rewarded close can then report "1" only if
        // IRewardVideoOnAdRewarded(true) arrives during this show, and an earlier reward cannot
        // carry over.
        isRewardAd_CompleteAndShouldSendReward = false;

        LogInfo("AsyncShowAd : params = " + adType);
        boolean isShow = false;
        IAd ad = AdsFactory.getInstance().getAdInstance(adType, mIAdListener);
        // Returns false without showing when no instance exists or when no init call has stored an
        // Activity yet.
        if (ad != null && mActivity != null) {
            isShow = ad.showAd(mActivity);
        }
        return isShow;
    }


    /**
     * 支付Init
     *
     * @param activity     Activity
     * @param userid       userid
     * @param extraStr     支持:extra
     * @param gameobject   unity的gameobject
     */
    public  void AsyncPayInit(Activity activity, String userid, String extraStr, String gameobject) {
        // Initialises every third-party agent with the user id and extra string. When QueryOrders
        // is "1", it then asks the server for this user's orders and replays each one as a
        // recovered purchase.
        LogInfo("into AsyncPayInit : userID = " + userid);
        // Replaces the Activity stored by ChannelAdsInit. initPayAgent reads this field, so it has
        // to be set before the agent loop runs.
        this.mActivity = activity;
        this.mGameobjectPay = gameobject;

        //三方初始化
        AbsPayAgent[] agents = PayAgentHolder.createInstance().getThirdPartyPay();
        // A null array or an empty one skips initialisation; null entries are skipped inside
        // initPayAgent.
        if (agents != null && agents.length > 0) {
            for (int i = 0; i < agents.length; i++) {
                initPayAgent(agents[i], userid, extraStr);
            }
        }
        if (DataConfigUtil.getStringByKey("QueryOrders").equals("1")) {
            // The OkHttp callback runs on a background thread. onFailure is empty, so a failed
            // request recovers no orders and reports nothing.
            HttpUtil.queryInventoryAsync(userid, DataConfigUtil.getStringByKey("ChannelId")
                    , DataConfigUtil.getStringByKey("GameCode"), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // An OkHttp response body can be read only once, which is why the
                            // success path keeps it in strBody before parsing.
                            if (response.isSuccessful()) {
                                String strBody = response.body().string();
                                LogInfo("queryInventoryAsync response.isSuccessful()" + strBody);
                                try {
                                    JSONObject jsonObject = new JSONObject(strBody);
                                    int code = jsonObject.getInt("code");
                                    // Only response code 0 is handled. Each entry in data needs
                                    // productCode and orderId; a missing key throws JSONException,
                                    // which ends the loop and drops the remaining entries without
                                    // logging.
                                    if (code == 0) {
                                        JSONArray listArr = jsonObject.getJSONArray("data");
                                        if (listArr != null && listArr.length() > 0) {
                                            for (int i = 0; i < listArr.length(); i++) {
                                                JSONObject item = listArr.getJSONObject(i);
                                                String productCode = item.getString("productCode");
                                                String orderId = item.getString("orderId");
                                                // Each order goes to the current agent's pay
                                                // callback with the status PAY_SUCESSED_RECOVERY,
                                                // the fixed message queryInventoryAsync_success and
                                                // the userid from this init call. When no current
                                                // agent is set, the order is skipped.
                                                if (PayAgentHolder.createInstance().getCurPayAgent() != null) {
                                                    PayAgentHolder.createInstance().getCurPayAgent().getPayCallBack()
                                                            .onPayCallBack(PayContent.PAY_SUCESSED_RECOVERY, "queryInventoryAsync_success", userid, productCode, orderId);
                                                }

                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                }
                            } else {
                                // On a non-success HTTP status, only the body is logged.
                                LogInfo(response.body().string());
                            }
                        }
                    });
        }
    }


    /**
     * 初始化三方支付
     *
     * @param agent   支付
     * @param userid  userid
     * @param extraStr 支持:extra
     */
    private void initPayAgent(final AbsPayAgent agent, String userid, String extraStr) {
        // Registers one callback object per agent. Pay results become JSON for Unity, and
        // product-info strings are forwarded unchanged.
        if (agent != null) {
            agent.init(mActivity, userid, extraStr, new IPayCallBack() {
                @Override
                public void onPayCallBack(int status, String message, String userId, String productId, String orderId) {
                    LogInfo("into onPayCallBack : status = " + status);
                    LogInfo("into onPayCallBack : message = " + message);
                    LogInfo("into onPayCallBack : userId = " + userId);
                    LogInfo("into onPayCallBack : productId = " + productId);
                    LogInfo("into onPayCallBack : orderId = " + orderId);

                    try {
                        // Sent to Unity: status, message, userId, productId and orderId, with
                        // count and isSandBox fixed at 0 and originalTransactionId repeating
                        // orderId. For example, orderId "A1" gives both "orderId":"A1" and
                        // "originalTransactionId":"A1".
                        JSONObject infoObj = new JSONObject();

                        infoObj.put("status", status); //int
                        infoObj.put("message", message);//String
                        infoObj.put("count", 0); //int   用于常规的商品不用在乎count
                        infoObj.put("isSandBox", 0); //int

                        infoObj.put("userId", userId);
                        infoObj.put("productId", productId);
                        infoObj.put("orderId", orderId);

                        infoObj.put("originalTransactionId", orderId);
                        //消耗商品 101->100 补单->消耗品商品立即制空   100->消耗品立即制空
                        if (status == PayContent.PAY_SUCESSED || status == PayContent.PAY_SUCESSED_RECOVERY) {
                            // For a success or a recovered success, consumption of the order is
                            // requested from the server. The request is asynchronous, so the Unity
                            // message below does not wait for it, and its result is only logged.
                            HttpUtil.AsyncConsume(userId, DataConfigUtil.getStringByKey("ChannelId")
                                    , orderId, DataConfigUtil.getStringByKey("GameCode"), new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {

                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            LogInfo(response.message() + "/" + response.body().string());
                                        }
                                    });
                        }

                        // When no pay GameObject is set, the JSON is still built and consumption
                        // is still requested; only the Unity message is dropped.
                        if (!TextUtils.isEmpty(mGameobjectPay)) {
                            LogInfo("into onPayCallBack UnitySendMessage success");
                            UnityPlayer.UnitySendMessage(mGameobjectPay, "onPayCallBack", infoObj.toString());
                        } else {
                            LogInfo("into onPayCallBack UnitySendMessage fail");
                        }
                    } catch (JSONException e) {
                        // A JSONException from building the object skips both the consume request
                        // and the Unity message, because both come after the put calls.
                        LogInfo("into onPayCallBack: Exception =" + e.toString());
                    }
                }

                @Override
                public void onSendProductInfo(String productInfoArrayStr) {
                    LogInfo("into onSendProductInfo UnitySendMessage  " + productInfoArrayStr);
                    // Product info is forwarded only when a pay GameObject is set; otherwise it is
                    // dropped after logging.
                    if (!TextUtils.isEmpty(mGameobjectPay)) {
                        UnityPlayer.UnitySendMessage(mGameobjectPay, "onSendProductInfo", productInfoArrayStr);
                    }
                }
            });
        }
    }


    /**
     * 调起三方支付
     *
     * @param userID      用户id
     * @param productID   商品ID
     * @param productName 商品名
     * @param productPrice 价格
     */
    public  void AsyncBuyProduct(String userID, String productID, String productName, String productPrice) {
        LogInfo("into AsyncBuyProduct : userID = " + userID);
        LogInfo("into AsyncBuyProduct : productID = " + productID);
        LogInfo("into AsyncBuyProduct : productName = " + productName);
        LogInfo("into AsyncBuyProduct : price = " + productPrice);

        // Only the current agent from PayAgentHolder handles the purchase. If none is set, the
        // request is ignored and Unity receives no callback from this method.
        AbsPayAgent curPayAgent = PayAgentHolder.createInstance().getCurPayAgent();
        if (curPayAgent != null) {
            curPayAgent.pay(mActivity, userID, productID, productName, productPrice);
        }
    }


    /**
     * 获取商品列表
     *
     * @param productIds 商品ID组
     */
    public  void AsyncRequestProducts(String productIds) {
        LogInfo("into AsyncRequestProducts" + productIds);
        // A null current agent makes this a no-op; the product ids string is passed on unparsed.
        AbsPayAgent curPayAgent = PayAgentHolder.createInstance().getCurPayAgent();
        if (curPayAgent != null) {
            curPayAgent.requestProducts(productIds);
        }
    }


    /**
     * 退出游戏  第三方SDK 提出退出界面出来了
     */
    public  void AsyncGameExit() {
        // Asks every third-party agent to run its exit flow. Each agent that calls onExitGame
        // sends onExitGameCallback to Unity when a pay GameObject is set, then tears down the
        // process. With no agents nothing happens and the game keeps running.
        LogInfo("into AsyncGameExit");
        //第三方退出, 三方退出游戏
        AbsPayAgent[] agents = PayAgentHolder.createInstance().getThirdPartyPay();
        if (agents != null && agents.length > 0) {
            for (int i = 0; i < agents.length; i++) {
                final AbsPayAgent agent = agents[i];
                if (agent != null) {
                    agent.exitGame(new IExitGame() {
                        @Override
                        public void onExitGame() {
                            LogInfo("into AsyncGameExit : onExitGame");
                            if (!TextUtils.isEmpty(mGameobjectPay)) {
                                LogInfo("into onExitGame UnitySendMessage success");
                                // Unity is messaged before exitGameProcess, because that call ends
                                // the process and nothing placed after it would run.
                                UnityPlayer.UnitySendMessage(mGameobjectPay, "onExitGameCallback", "");

                                exitGameProcess(mActivity);

                            } else {
                                LogInfo("into onExitGame UnitySendMessage fail");
                                exitGameProcess(mActivity);
                            }
                        }
                    });
                }
            }
        }
    }


    /****************************************************************************************************************
     * ChannelTools 使用的接口
     ***************************************************************************************************************/

    /**
     * 是否支持广告
     *
     * @param context Context
     * @return boolean
     */
    public static boolean ChannelToolsIsAdAvaiable(Activity context) {
        // The result comes only from the isadavaliable config key and is true only for the exact
        // string "1". Values such as "true" or " 1" read as false.
        boolean isAd = false;
        String adparam = DataConfigUtil.getStringByKey("isadavaliable");
        if (adparam.equals("1")) {
            isAd = true;
        }
        LogInfo("ChannelToolsIsAdAvaiable = " + isAd);
        return isAd;
    }

    /**
     * 是否支持去广告
     *
     * @param context Context
     * @return boolean
     */
    public static boolean ChannelToolsIsSupportRemoveAd(Activity context) {
        // Same rule as the ad flag: only the exact string "1" under issupportremovead gives true.
        boolean isRemoveAd = false;
        String issupportremovead = DataConfigUtil.getStringByKey("issupportremovead");
        if (issupportremovead.equals("1")) {
            isRemoveAd = true;
        }
        LogInfo("ChannelToolsIsSupportRemoveAd = " + isRemoveAd);
        return isRemoveAd;
    }

    /**
     * 获取渠道名字
     *
     * @param context Context
     * @return String 渠道名字
     */
    public static String ChannelToolsGetChannelName(Activity context) {
        // The report hook in ChannelAdsInit also calls this to pick adtype for ChannelId 2, so
        // each ad report logs the channel name as well.
        String channelName = DataConfigUtil.getStringByKey("ChannelName");
        LogInfo("ChannelToolsGetChannelName = " + channelName);
        return channelName;
    }

    /**
     * 配置参数
     *
     * @param context Context
     * @param key 配置键
     * @return String 配置值
     */
    public static String ChannelToolsGetDataConfig(Activity context, String key) {
        // Passes any key straight to DataConfigUtil and returns its value unchanged, logging both.
        String configParam = DataConfigUtil.getStringByKey(key);
        LogInfo("ChannelToolsGetDataConfig  key= " + key + "  value=" + configParam);
        return configParam;
    }

    /**
     * 主动退出游戏
     *
     * @param context Context
     * @param gameobject 返回的对象
     */
    public static void ChannelToolsExitGame(Activity context, final String gameobject) {
        //第三方退出, 三方退出游戏
        AbsPayAgent[] agents = PayAgentHolder.createInstance().getThirdPartyPay();
        // Unlike AsyncGameExit, this only tells the given GameObject through
        // HandleOnExitGameCallback and leaves the process running, so Unity decides how to quit.
        // Each agent that calls onExitGame sends one message.
        if (agents != null && agents.length > 0) {
            for (int i = 0; i < agents.length; i++) {
                final AbsPayAgent agent = agents[i];
                if (agent != null) {
                    agent.exitGame(new IExitGame() {
                        @Override
                        public void onExitGame() {
                            UnityPlayer.UnitySendMessage(gameobject, "HandleOnExitGameCallback", "");
                        }
                    });
                }
            }
        }
    }

    /**
     * 是否支持退出接口
     *
     * @param context Context
     * @return boolean 是否支持
     */
    public static boolean ChannelToolsIsSupportThirdSdkQuit(Activity context) {
        boolean isSupportQuit = false;
        // True only when issupportexit is the exact string "1".
        String configParam = DataConfigUtil.getStringByKey("issupportexit");
        if (configParam.equals("1")) {
            isSupportQuit = true;
        }
        LogInfo("ChannelToolsIsSupportThirdSdkQuit = " + isSupportQuit);
        return isSupportQuit;
    }

    /**
     * 是否支持第三方分享
     *
     * @param context Context
     * @return boolean 是否支持
     */
    public static boolean ChannelToolsIsSupportShared(Activity context) {
        boolean isSupportThird = false;
        // True only when issupportshared is the exact string "1".
        String configParam = DataConfigUtil.getStringByKey("issupportshared");
        if (configParam.equals("1")) {
            isSupportThird = true;
        }
        LogInfo("ChannelToolsIsSupportShared = " + isSupportThird);
        return isSupportThird;
    }

    /**
     * 是否适配刘海屏
     *
     * @param context Context
     * @return boolean 是否支持
     */
    public static boolean ChannelToolsIsHeteromorphismScreen(Activity context) {
        // allowDisplayToCutout caches its result, so the second call here returns the stored value
        // instead of probing again.
        LogInfo("IsHeteromorphismScreen   " + allowDisplayToCutout(context));
        return allowDisplayToCutout(context);
    }

    /**
     * 是否显示第三方的游戏中心
     *
     * @param context Context
     * @return boolean 是否
     */
    public static boolean ChannelToolsIsShowThirdPartGameCenter(Activity context) {
        boolean isShow = false;
        String configParam = DataConfigUtil.getStringByKey("issupportcentericon");
        // True only when issupportcentericon is the exact string "1".
        if (configParam.equals("1")) {
            isShow = true;
        }
        LogInfo("ChannelIsSupportGameCenterIcon = " + isShow);
        return isShow;
    }

    /**
     * 显示三方的游戏中心
     *
     * @param context Context
     */
    public static void ChannelToolsShowThirdPartGameCenter(Activity context) {
        LogInfo("ChannelToolsShowThirdPartGameCenter   ");

        //走Pay的三方通知
        AbsPayAgent[] payArray = PayAgentHolder.createInstance().getThirdPartyPay();
        if (payArray != null && payArray.length > 0) {
            for (int i = 0; i < payArray.length; i++) {
                AbsPayAgent agent = payArray[i];
                if (agent != null) {
                    // The game centre is requested by giving each non-null agent a new Intent
                    // whose action is "gamecenter" through onNewIntent; no result comes back.
                    agent.onNewIntent(context, new Intent().setAction("gamecenter"));
                }
            }
        }
    }


    /**
     * Cached cutout result. It is a Boolean so that null can mean "not checked yet", and after the
     * first check it stays fixed for the life of the process.
     */
    private static Boolean sAllowDisplayToCutout;

    private static boolean allowDisplayToCutout(Activity activity) {

        // The vendor probes run in order and stop at the first one that reports a cutout. If none
        // does, false is cached, so later calls never probe again.
        if (sAllowDisplayToCutout == null) {
            Context context = activity.getApplicationContext();
            if (hasCutout_Huawei(context)) {
                sAllowDisplayToCutout = true;
                return sAllowDisplayToCutout;
            } else if (hasCutout_OPPO(context)) {
                sAllowDisplayToCutout = true;
                return sAllowDisplayToCutout;
            } else if (hasCutout_VIVO(context)) {
                sAllowDisplayToCutout = true;
                return sAllowDisplayToCutout;
            } else if (hasCutout_XIAOMI(context)) {
                sAllowDisplayToCutout = true;
                return sAllowDisplayToCutout;
            } else {
                sAllowDisplayToCutout = false;
                return sAllowDisplayToCutout;
            }

        }
        return sAllowDisplayToCutout;
    }


    //判断刘海屏

    /**
     * 判断是否支持刘海屏
     */
    private static boolean hasCutout_Huawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Loads a vendor utility class by name through reflection. Any failure, including the
            // class being absent on other devices, ends in the empty catch and leaves ret false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    private static boolean hasCutout_OPPO(Context context) {
        //根据厂商名判断
        if (!android.os.Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            return false;
        }
        // The manufacturer check comes first, so the package-manager system-feature query runs
        // only on the matching vendor.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasCutout_VIVO(Context context) {
        if (!android.os.Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            return false;
        }
        // Flag value handed to the vendor's isFeatureSupport method through reflection; any
        // reflection failure leaves ret false.
        final int VIVO_NOTCH = 0x00000020;//是否有刘海
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (Exception e) {
        }
        return ret;
    }

    private static boolean hasCutout_XIAOMI(Context context) {
        if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            return false;
        }
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // SystemProperties is a hidden platform class, so it is reached through reflection.
            // getInt returns the default 0 when the property is absent, and only the value 1
            // counts as a cutout.
            Class systemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("getInt", String.class, int.class);
            if ((int) get.invoke(systemProperties, "ro.miui.notch", 0) == 1)
                ret = true;
        } catch (Exception e) {
        }
        return ret;
    }




    /**
     * 退出应用，防止后再启动
     *
     * @param context Context
     */
    private void exitGameProcess(Activity context) {
        // Collects the pids of running processes whose name equals the package name, finishes the
        // Activity, kills those pids, then calls System.exit(0). Any exception goes straight to
        // System.exit(0).
        try {
            LogInfo("exitGameProcess   ");

            ArrayList<Integer> listPId = new ArrayList();
            Iterator<ActivityManager.RunningAppProcessInfo> runningAppIterator = this.getRunningAppProcessInfo(context);
            String packagename;
            if (runningAppIterator != null) {
                packagename = context.getPackageName();

                while (runningAppIterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo processInfo = runningAppIterator.next();
                    // The exact name match keeps only the process named after the package;
                    // processes with a ":suffix" name are not collected.
                    if (processInfo.processName.equals(packagename)) {
                        listPId.add(processInfo.pid);
                    }
                }
            }

            // The Activity is finished before any kill so it closes first. Pids of 0 are skipped
            // in the loop below.
            if (!context.isFinishing()) {
                context.finish(); //不是进程退出
            }
            Iterator<Integer> pidIterator = listPId.iterator();
            while (pidIterator.hasNext()) {
                int pid = pidIterator.next();
                if (pid != 0) {
                    // Killing this app's own pid ends the process at once, so System.exit below
                    // may never run. It remains the exit path when no pid matched or the list was
                    // null.
                    android.os.Process.killProcess(pid); // 杀掉进程
                }
            }
            System.exit(0);
        } catch (Exception e) {
            System.exit(0);
        }
    }


    private Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
        // Returns null rather than an empty iterator when the list is null or empty, which is why
        // exitGameProcess checks for null.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        if (appProcessList != null && !appProcessList.isEmpty()) {
            return appProcessList.iterator();
        }
        return null;
    }


    public  void setPayType(int payType){
        // Sets the current pay type on PayAgentHolder. The log reads back both the type and
        // getCurPayAgent, which is the agent that AsyncBuyProduct, AsyncRequestProducts and order
        // recovery use.
        PayAgentHolder.createInstance().setCurPayType(payType);
        LogInfo(" pay setPayType:"+PayAgentHolder.createInstance().getCurPayType()+"     getCurPayAgent:"+PayAgentHolder.createInstance().getCurPayAgent());

    }
}
