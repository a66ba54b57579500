/*
 * Bootstraps the SDK from a config asset. init loads the INI asset sdkdscfg.dat, copies the keys
 * of its common section into the public static fields, and pushes the results into Configure,
 * CloudHelper, the feedback web view and the preference helper; in the UI process it also
 * registers a connectivity receiver. The static fields and mContext are shared state that
 * initInnerPush and initData read later, so init must run first. Behaviour splits by process
 * through RuntimeCheck: only the UI process registers the receiver, starts InnerPushService and
 * starts the report service. unInit undoes the UI-process part and sends the service an uninit
 * command.
 */
package com.telvevio.internalpush;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.telvevio.ChannelInfoUtils;
import com.telvevio.base.util.BackgroundThread;
import com.telvevio.base.util.Configure;
import com.telvevio.base.util.IniResolver;
import com.telvevio.base.util.LogUtil;
import com.telvevio.base.util.MarketUtil;
import com.telvevio.base.util.NetWorkChangeReceiver;
import com.telvevio.base.util.RuntimeCheck;
import com.telvevio.base.util.webview.ui.WebViewActivity;
import com.telvevio.base.util.webview.util.FeedbackUtil;
import com.telvevio.cloudconfig.CloudHelper;
import com.telvevio.cloudconfig.util.CloudLog;
import com.telvevio.internalpush.utils.SharePreferenceHelper;
import com.telvevio.internalpush.video.InnerPushVideoManager;
import com.telvevio.internalpush.video.SmallVideoResult;
import com.telvevio.internalpush.video.SmallVideoSetting;
import com.telvevio.internalpush.video.VideoManagerBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * All members are static, so one set of configuration values serves the whole process.
 */
public class TelvevioSDK {
    /**
     * Fixed inner-report path and product id, passed by initData to initReport next to the
     * configurable DATA_KFMT_PATH and DATA_PRODUCT_ID.
     */
    public final static String DATA_INNER_KFMT_PATH = "data/innerkfmt.dat";
    public final static int DATA_INNER_PRODUCT_ID = 430;


/****************        start  配置文件字段使用   ******************/

    public final static String INI_SETTING_FILE_NAME = "sdkdscfg.dat";
    /**
     * Every key read in init comes from this single section of the asset.
     */
    public final static String INI_SECTION_NAME = "common";



    /**
     * Defaults that stay in effect when the asset is missing or a string key is absent or empty;
     * string keys override them only with non-empty values.
     */
    public static String CLOUD_CHANNELID = "gp";
    public static String CLOUD_PRODUCT_NAME = "";
    public static String CLOUD_PACKAGE_NAME = "";
	public static String CLOUD_HOST_URL = "";
    public static int CLOUD_INNER_PUSH_FUNCTION_TYPE = 3;
    public static String UNITY_MSG_RECEIVER = "";
    public static int DEFAULT_DELAY_TIME = 0;
    public static boolean PLAY_REWARD_VIDEO_INDEPENDENT_PROCESS = true;


    /**
     * CHANNELID sets both this and CLOUD_CHANNELID, but initData takes the channel ids it reports
     * from ChannelInfoUtils rather than from these fields.
     */
    public static String DATA_CHANNELID = "gp";
    public static String DATA_CHILD_CHANNELID = "gp";
    public static String DATA_KFMT_PATH = "";
    public static int DATA_PRODUCT_ID = 0;
    public static String DATA_PRODUCT_NAME = "";
    public static String DATA_REPORT_URL = "";
    public static String DATA_REPORT_URL_FOR_TEST = "";
    public static String DATA_INNER_REPORT_URL = "";
    public static String ADS_REPORT_TABLE_NAME = "";


    public static int FEEDBACK_APP_ID = 0;//需要在sdkdscfg.dat 中配置
    public static int FEEDBACK_PRODUCT_ID = 2;//需要在sdkdscfg.dat 中配置
    public static String FEEDBACK_URL = "";//需要在sdkdscfg.dat 中配置


    /***************   end   配置文件字段使用   ******************/

    public static Context mContext;
    /**
     * Handed to Configure.setProductTableNamePrefix during init.
     */
    public static final String DATA_TABLE_NAME_PREFIX = "telvevio";
    public static boolean isVideoCanshow = false;
    /**
     * Manifest meta-data key that switches on debug logging in init.
     */
    public final static String SET_LOG = "SET_PROMOTION_LOG";
    /**
     * Non-null only in the UI process between init and unInit; unInit tests it to know whether a
     * receiver needs unregistering.
     */
    private static NetWorkChangeReceiver mNetWorkChangeReceiver = null;


    /**
     * Runs at most once per process: a non-null mContext marks an earlier call. unInit never
     * clears mContext, so calling init again after unInit returns at this guard.
     */
    public static void init(Context context){
        if(mContext != null)
        {
            LogUtil.d("internal_push", "TelvevioSDK.init return  ##have init before##\nUI 进程:"+ RuntimeCheck.IsUIProcess()+"\nservice 进程:"+RuntimeCheck.IsServiceProcess()+ "\ninner 进程:"+RuntimeCheck.IsInnerPushProcess());
            return;
        }

        long current = System.currentTimeMillis();
        // Stores the application context, so the static field never holds the component passed in;
        // setting it here also arms the guard above.
        mContext = context.getApplicationContext();
        // 初始化日志
        try {
            // If the manifest has no meta-data bundle, metaData is null and the resulting
            // NullPointerException lands in the catch below, leaving debug off; a missing key
            // reads as false.
            boolean isDebug = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean(SET_LOG);
            Log.d("zzb_log", "isDebug =" + isDebug);
            if (isDebug) {
                LogUtil.setDebugModel(true);
                CloudLog.isDebug = true;
            }
        } catch (Exception e) {
            Log.d("zzb_log", "isDebug =" + e.getMessage());
            e.printStackTrace();
        }
        InputStream inputStream = null;
        InputStreamReader reader =  null;

        IniResolver iniResolver = new IniResolver();
        AssetManager asset = mContext.getAssets();

        try {
            // If the asset is absent, open throws an IOException, the catch below prints it, and
            // every field keeps its default while init carries on.
            inputStream = asset.open(INI_SETTING_FILE_NAME);
            reader = new InputStreamReader(inputStream, "utf-8");
            iniResolver.load(reader);

            String strTmp = iniResolver.getStringValue(INI_SECTION_NAME, "CHANNELID");
            if (!TextUtils.isEmpty(strTmp)) {
                CLOUD_CHANNELID = strTmp;
                DATA_CHANNELID = strTmp;
            }
            strTmp = iniResolver.getStringValue(INI_SECTION_NAME, "CHILD_CHANNELID");

            if (!TextUtils.isEmpty(strTmp)) {
                DATA_CHILD_CHANNELID = strTmp;
            }

            strTmp = iniResolver.getStringValue(INI_SECTION_NAME, "CLOUD_PRODUCT_NAME");
            if (!TextUtils.isEmpty(strTmp)) {
                CLOUD_PRODUCT_NAME = strTmp;
            }

            strTmp = iniResolver.getStringValue(INI_SECTION_NAME, "CLOUD_PACKAGE_NAME");
            if (!TextUtils.isEmpty(strTmp)) {
                CLOUD_PACKAGE_NAME = strTmp;
            }


            strTmp = iniResolver.getStringValue(INI_SECTION_NAME, "CLOUD_HOST_URL");
            if (!TextUtils.isEmpty(strTmp)) {
                CLOUD_HOST_URL = strTmp;
            }

            int nTmp = iniResolver.getIntValue(INI_SECTION_NAME, "CLOUD_INNER_PUSH_FUNCTION_TYPE");
            // Values of zero or below keep the default of 3; getIntValue gives 0 for a missing key.
            if(nTmp > 0) {
                CLOUD_INNER_PUSH_FUNCTION_TYPE = nTmp;
            }

            strTmp = iniResolver.getStringValue(INI_SECTION_NAME, "DATA_KFMT_PATH");
            if (!TextUtils.isEmpty(strTmp)) {
                DATA_KFMT_PATH = strTmp;
            }

            strTmp = iniResolver.getStringValue(INI_SECTION_NAME, "DATA_PRODUCT_NAME");
            if (!TextUtils.isEmpty(strTmp)) {
                DATA_PRODUCT_NAME = strTmp;
            }

            strTmp = iniResolver.getStringValue(INI_SECTION_NAME, "DATA_REPORT_URL");
            if (!TextUtils.isEmpty(strTmp)) {
                DATA_REPORT_URL = strTmp;
            }
            strTmp = iniResolver.getStringValue(INI_SECTION_NAME, "DATA_REPORT_URL_FOR_TEST");
            if (!TextUtils.isEmpty(strTmp)) {
                DATA_REPORT_URL_FOR_TEST = strTmp;
            }
            strTmp = iniResolver.getStringValue(INI_SECTION_NAME, "DATA_INNER_REPORT_URL");
            if (!TextUtils.isEmpty(strTmp)) {
                DATA_INNER_REPORT_URL = strTmp;
            }

            // Assigned even when the key is absent, so DATA_PRODUCT_ID takes whatever getIntValue
            // returns. FEEDBACK_APP_ID and DEFAULT_DELAY_TIME below behave the same way, unlike
            // the guarded FEEDBACK_PRODUCT_ID.
            DATA_PRODUCT_ID = iniResolver.getIntValue(INI_SECTION_NAME, "DATA_PRODUCT_ID");


            strTmp = iniResolver.getStringValue(INI_SECTION_NAME, "UNITY_MSG_RECEIVER");
            if (!TextUtils.isEmpty(strTmp)) {
                UNITY_MSG_RECEIVER = strTmp;
            }

            FEEDBACK_APP_ID = iniResolver.getIntValue(INI_SECTION_NAME, "FEEDBACK_APP_ID");

            nTmp = iniResolver.getIntValue(INI_SECTION_NAME, "FEEDBACK_PRODUCT_ID");
            // Zero or a negative value keeps the default of 2.
            if(nTmp > 0) {
                FEEDBACK_PRODUCT_ID = nTmp;
            }

            strTmp = iniResolver.getStringValue(INI_SECTION_NAME, "FEEDBACK_URL");
            if (!TextUtils.isEmpty(strTmp)) {
                FEEDBACK_URL = strTmp;
            }

            DEFAULT_DELAY_TIME = iniResolver.getIntValue(INI_SECTION_NAME, "DEFAULT_DELAY_TIME");


            nTmp = iniResolver.getIntValue(INI_SECTION_NAME, "PLAY_REWARD_VIDEO_INDEPENDENT_PROCESS");
            // Only an exact 1 enables this. Any other value sets it to false; a missing key keeps
            // the default of true.
            if(1 ==  nTmp) {
                PLAY_REWARD_VIDEO_INDEPENDENT_PROCESS= true;
            }else if (iniResolver.getStringValue(INI_SECTION_NAME, "PLAY_REWARD_VIDEO_INDEPENDENT_PROCESS") != null) {
                PLAY_REWARD_VIDEO_INDEPENDENT_PROCESS = false;
            }


            strTmp = iniResolver.getStringValue(INI_SECTION_NAME, "ADS_REPORT_TABLE_NAME");
            if (!TextUtils.isEmpty(strTmp)) {
                ADS_REPORT_TABLE_NAME = strTmp;
            }

        }
        catch (IOException e)
        {
            // Only IOException is caught; if anything else escapes, the finally block still closes
            // both objects before it propagates.
            e.printStackTrace();
        }
        finally {
            // Closes the reader first, then the stream; each close swallows its own failure so
            // that one failure cannot skip the other close.
            if(reader != null)
            {
                try {
                    reader.close();
                }
                catch (Exception e)
                {}
            }
            if(inputStream != null)
            {
                try {
                    inputStream.close();
                }
                catch (Exception e)
                {}
            }
        }

        // Runs after parsing, so this and the Configure setters see either the asset values or the
        // defaults; an unconfigured package name passes an empty string.
        CloudHelper.testPkgName = CLOUD_PACKAGE_NAME;

        Configure.setProductTableNamePrefix(DATA_TABLE_NAME_PREFIX);

        Configure.setUnityMsgReceiverName(UNITY_MSG_RECEIVER);
        Configure.setCloudFunctionType(CLOUD_INNER_PUSH_FUNCTION_TYPE);
        Configure.setDefaultDelayTime(DEFAULT_DELAY_TIME);
        Configure.setPlayRewardVideoIndependentProcess(PLAY_REWARD_VIDEO_INDEPENDENT_PROCESS);


        // RuntimeCheck is initialised here, before the IsUIProcess test below.
        RuntimeCheck.init(context);
        SharePreferenceHelper.init(context);
        // The feedback ids come from the asset, or 0 and 2 by default.
        WebViewActivity.init(context, FEEDBACK_APP_ID, FEEDBACK_PRODUCT_ID);
        FeedbackUtil.setFeedbackUrl(FEEDBACK_URL);

        // Set up in every process, unlike the connectivity receiver below.
        WifiStateReceiver.getInstance().initWifiReceiver(context);


        if(RuntimeCheck.IsUIProcess()) {
            MarketUtil.initUserAgent(mContext);
            mNetWorkChangeReceiver = new NetWorkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The RECEIVER_EXPORTED constant exists only from API 33, so older versions use the
            // two-argument registerReceiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mNetWorkChangeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mNetWorkChangeReceiver, intentFilter);
            }
            // Hooks the static listener into the receiver; unInit removes this same instance
            // before unregistering the receiver.
            NetWorkChangeReceiver.registerNetworkListener(listener);
        }

    }
    /**
     * 网络监听回调
     */
    private static NetWorkChangeReceiver.NetworkListener listener = new NetWorkChangeReceiver.NetworkListener() {
        /**
         * 网络改变回调
         */
        @Override
        public void NetworkChangeNotify(int type) {
            // Each connectivity change type is logged and passed on unchanged to
            // TelvevioPromotionUtils.
            LogUtil.d("internal_push", "NetworkChangeNotify  type:" + type);
            TelvevioPromotionUtils.onNetworkChangeNotify(type);
        }
    };


    /**
     * Cloud config and InternalPushManager start only in the UI, service or inner-push process,
     * and any other process gets nothing; only the UI process also starts InnerPushService. Call
     * it after init, since it passes the CLOUD_* fields read there.
     */
    public static void initInnerPush(Context context)
    {

        if (RuntimeCheck.IsUIProcess() || RuntimeCheck.IsServiceProcess() || RuntimeCheck.IsInnerPushProcess())
        {
            CloudHeplerProxy.initCloud(context, CLOUD_CHANNELID, CLOUD_PRODUCT_NAME, CLOUD_HOST_URL, RuntimeCheck.IsUIProcess(), RuntimeCheck.IsServiceProcess());
            InternalPushManager.init(context, new TelvevioPromotionCallBack());
        }

        if(RuntimeCheck.IsUIProcess()) {
            startService(context);
        }
    }


    /**
     * Sends InnerPushService the command_key "pull_cloud_config"; from a non-UI process it builds
     * the intent and returns without sending it.
     */
    public static void startService(Context context)
    {
        Intent intentService = new Intent(context, InnerPushService.class);
        intentService.putExtra("command_key", "pull_cloud_config");

        if(RuntimeCheck.IsUIProcess()) {
            try{

                // startService can throw IllegalStateException when a background start is refused,
                // or SecurityException; each is printed and dropped, so the caller continues.
                context.startService(intentService);
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as startService but with command_key "uninit"; unInit calls it only from the UI
     * process.
     */
    public static void startServiceForUninit(Context context)
    {
        Intent intentService = new Intent(context, InnerPushService.class);
        intentService.putExtra("command_key", "uninit");

        if(RuntimeCheck.IsUIProcess()) {
            try{

                context.startService(intentService);
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }






    /**
     * One singleton callback object is passed as both callback arguments to each of the three
     * video managers, so they all share it; only the UI process also gets initUIVideo.
     */
    public static void initVideo(Context context){
        TelvevioPromotionVideoCallBack promotionVideoCallBack = TelvevioPromotionVideoCallBack.getInstance();
        InnerPushVideoManager.init(context,true,promotionVideoCallBack, promotionVideoCallBack);
        SmallVideoResult.init(context,true,promotionVideoCallBack, promotionVideoCallBack);
        SmallVideoSetting.init(context,true,promotionVideoCallBack, promotionVideoCallBack);

        // Registers the video receiver with CloudHelper in every process that calls this.
        CloudHelper.addReceiver(VideoManagerBase.getCloudVieoReceiver());
        if(RuntimeCheck.IsUIProcess()) {
            TelvevioPromotionVideoCallBack.getInstance().initUIVideo(context);
        }

    }



    /**
     * Must follow init, because it reads the DATA_* fields and passes mContext to
     * ChannelInfoUtils. The setters run before initReport, and the report service starts only in
     * the UI process.
     */
    public static void initData(Context context) {


        // When no test URL is configured, setTestReportUrl is not called at all.
        if(!TextUtils.isEmpty(DATA_REPORT_URL_FOR_TEST)) {
            TelvevioReportUtils.setTestReportUrl(DATA_REPORT_URL_FOR_TEST);
        }

        TelvevioReportUtils.setProductName(DATA_PRODUCT_NAME);
        // The version code becomes a string by concatenation; for example, a code of 12 is sent as
        // "12".
        TelvevioReportUtils.setSdkVer("" + SdkVersion.VERSION_CODE);

        TelvevioReportUtils.setChannel(ChannelInfoUtils.getChannelId(mContext));
        TelvevioReportUtils.setChildChannel(ChannelInfoUtils.getChildChannelId(mContext));
        // needReport is fixed to true, and the startup-table ids repeat the main and inner ids;
        // for example, a DATA_PRODUCT_ID of 7 yields 7, 430, 7, 430.
        TelvevioReportUtils.initReport(context, DATA_KFMT_PATH , DATA_INNER_KFMT_PATH, true,
                DATA_PRODUCT_ID, DATA_INNER_PRODUCT_ID, DATA_PRODUCT_ID, DATA_INNER_PRODUCT_ID,
                DATA_REPORT_URL, DATA_INNER_REPORT_URL);

        if(RuntimeCheck.IsUIProcess()) {
            try {
                TelvevioReportUtils.startReportService();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }






    /**
     * The isReportData parameter is ignored. The report is posted to a background thread, and from
     * there TelvevioReportUtils moves it to the main thread.
     */
    public static void reportNeituiSdkApp(final String strTableName, final String strParams, final boolean isReportData)
    {
        BackgroundThread.post(new Runnable() {
            public void run() {

                try{
                    TelvevioReportUtils.reportData(strTableName,strParams);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 上报客户端统计点
     * @param strTableName 数据表名
     * @param strParams 上报参数
     */
    public static void reportData(String strTableName, String strParams)
    {

            // Unlike reportNeituiSdkApp, this calls TelvevioReportUtils.reportData on the caller's
            // thread, which then schedules the report on the main thread.
            try {
                TelvevioReportUtils.reportData(strTableName, strParams);

                // Logs the params as given, without the network field that TelvevioReportUtils may
                // append.
                LogUtil.d(TelvevioReportUtils.TAG, "TelvevioSDK.reportData  strTableName:"+strTableName+"  data:"+strParams);

            }catch (Exception e)
            {
                e.printStackTrace();
            }

    }



    /**
     * Only the UI process does anything here; other processes return unchanged.
     */
    public  static void unInit(){


        if(RuntimeCheck.IsUIProcess())
        {
            if(mNetWorkChangeReceiver != null)
            {
                try{
                    // Removes the listener added in init, then unregisters the receiver;
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered, and the catch absorbs it.
                    NetWorkChangeReceiver.unregisterNetworkListener(listener);
                    mContext.unregisterReceiver(mNetWorkChangeReceiver);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }


                // Cleared even when unregistering failed, so a second unInit skips this block.
                mNetWorkChangeReceiver = null;
            }

            InternalPushManager.unInit();  //只在UI进程执行
            // Runs after InternalPushManager is shut down and uses the stored application context,
            // so it works whichever context the caller holds.
            startServiceForUninit(mContext);
        }
    }



}
