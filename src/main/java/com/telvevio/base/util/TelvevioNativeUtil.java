/*
 * Static facade that hands device, SIM, storage, CPU and app details to callers such as Unity,
 * plus a few actions like opening apps, browsers, web views and rate pages. init must run first to
 * store mContext, since nearly every getter passes that shared context on or dereferences it, and
 * before init it is null. Version code and name are cached once fetched, and a generated fallback
 * IMEI is kept in imei_creat so repeat calls in the same process return the same value. The
 * advertising ID is fetched asynchronously and delivered to a listener or to a Unity object, while
 * getABTestType splits devices into two fixed groups from a checksum of the Android ID.
 */
package com.telvevio.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.telvevio.base.util.webview.ui.WebViewActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Random;
import java.util.zip.CRC32;

public class TelvevioNativeUtil {

    /**
     * These two values are the only results getABTestType can return.
     */
    public static final int AB_TEST_TYPE_A = 0;  //AB测试--A
    public static final int AB_TEST_TYPE_B = 1;  //AB测试--B

    /**
     * Request code handed to the Play services error dialog; the activity sees the dialog's
     * outcome in onActivityResult under this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Generated fallback IMEI, created at most once per process by getIMEI and reused by every
     * later call.
     */
    private static String imei_creat;

    /**
     * Context shared by all getters; it is set only by init and stays null until then.
     */
    private static Context mContext;

    /**
     * Cached on first non-empty lookup; an empty or null result is looked up again on the next
     * call.
     */
    private static String sAppVersionCode;
    private static String sAppVersionName;

    /**
     * Stores the application context rather than the activity itself; a null activity is ignored
     * and keeps any earlier context.
     */
    public static void init(Activity activity) {
        if (null != activity) {
            mContext = activity.getApplicationContext();
        }
    }

    /**
     * Unlike the Activity overload, the given context is stored as passed.
     */
    public static void init(Context ctx) {
        if (null != ctx) {
            mContext = ctx;
        }
    }

    //1  包版本号
    public static String getVersionCode() {
        if (TextUtils.isEmpty(sAppVersionCode)) {
            sAppVersionCode = Commons.getVersionCode(mContext);
        }
        return sAppVersionCode;
    }

    //2  包版本名
    public static String getVersionName() {
        if (TextUtils.isEmpty(sAppVersionName)) {
            sAppVersionName = Commons.getVersionName(mContext);
        }
        return sAppVersionName;
    }

    //3  AndroidId
    public static String getAndroidId() {
        return RuntimeCheck.getAndroidID(mContext);
    }

    //4  Device Name
    public static String getModel() {
        return DataCommon.getDeviceInfo(mContext).strModel;
    }

    //5  Device Board Name
    public static String getBoard() {
        return DataCommon.getDeviceInfo(mContext).strBoard;
    }

    //6  Device Branch Name
    public static String getBranch() {
        return DataCommon.getDeviceInfo(mContext).strBrand;
    }

    //7  OS Version
    public static String getOSVersion() {
        // The SDK level is numeric in the device info and is returned as its decimal string.
        return String.valueOf(DataCommon.getDeviceInfo(mContext).sdk);
    }

    //8  ddevice
    public static String getDevice() {
        return DataCommon.getDeviceInfo(mContext).strDevice;
    }

    //9  getDisplay
    public static String getDisplay() {
        return DataCommon.getDeviceInfo(mContext).strDisplay;
    }

    //10 getProduct
    public static String getProduct() {
        return DataCommon.getDeviceInfo(mContext).strProduct;
    }

    //11 getCodeName
    public static String getCodeName() {
        return DataCommon.getDeviceInfo(mContext).strCodeName;
    }

    //12 getBuild ID
    public static String getBuildID() {
        return DataCommon.getDeviceInfo(mContext).strNid;
    }

    //13 getCurrentNetStatue
    public static int getCurrentNetStatue() {
        return NetUtil.getNetworkState(mContext);
    }

    //14 getTotalDiskSpace
    public static long getTotalDiskSpace() {
        return Commons.getMaxSDCardMemory();
    }

    //15 getFreeDiskSpace
    public static long getFreeDiskSpace() {
        return Commons.getAvailableSDCardMemory();
    }

    //16 getTotalRamSpace
    public static long getTotalRamSpace() {
        return Commons.getMaxRamMemory();
    }

    //17 getFreeRamSpace
    public static long getFreeRamSpace() {
        return Commons.getAvailableMemory(mContext);
    }

    public static String getLanguage() {
        return Commons.getLanguage(mContext);
    }

    public static String getCountry() {
        return Commons.getCountry(mContext);
    }

    //获取MNC
    public static String getMnc() {
        // Without a context there is nothing to query; otherwise null is also returned when the
        // SIM operator is missing or shorter than five digits.
        if (mContext == null) return null;
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getSimOperator();
        if (operator != null) {
            // The SIM operator string is the MCC (3 digits) followed by the MNC, so "46001" gives
            // "01" here and "310410" gives "410".
            if (operator.length() >= 5) {
                return operator.substring(3);
            }
        }
        return null;
    }

    //获取MCC
    public static String getMcc() {
        if (mContext == null) return null;
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getSimOperator();
        if (operator != null) {
            // The first three digits of the SIM operator are the MCC, so "46001" gives "460".
            if (operator.length() >= 3) {
                return operator.substring(0, 3);
            }
        }
        return null;
    }


    /**
     * Maps the SIM's ISO country code to an entry of R.array.CountryCodes: each entry is split on
     * commas, its second field is trimmed and compared with the upper-cased ISO code, and its
     * first field is returned on a match, or an empty string if none match. Needs init to have
     * run, as mContext is used without a null check.
     */
    public static String getSimCountry() {
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String cc = manager.getSimCountryIso().toUpperCase();
        String[] countryCodes = mContext.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            String[] country = countryCodes[i].split(",");
            if (country[1].trim().equals(cc.trim())) {
                return country[0];
            }
        }
        return "";
    }

    public static boolean openApp(String appPkgName) {
        return PackageUtils.openApp(mContext, appPkgName);
    }

    public static boolean isAppExist(String appPkgName) {
        return Commons.isApplicationExsit(mContext, appPkgName);
    }

    public interface onGetGAIDListener {
        void onGetGAID(String googleAdId);
    }

    //获取googleadid
    public static void getDeviceAdId(final Context context, final onGetGAIDListener listener) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Starting from an empty string means any caught failure below still reports a
                // value to the listener.
                String result = "";
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (adInfo != null) {
                        result = adInfo.getId();
                    }
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String googleAdId) {
                if (null != listener) {
                    listener.onGetGAID(googleAdId);
                }
            }
        };
        task.execute();
    }

    //回调调用函数"onAndroidGAIDCallBack"
    public static void getDeviceAdIdFromUnity(Context context, final String unity_callback_name) {
        getDeviceAdId(context, new onGetGAIDListener() {
            @Override
            public void onGetGAID(String googleAdId) {
                if (!TextUtils.isEmpty(unity_callback_name))
                    UnityPlayer.UnitySendMessage(unity_callback_name, "onAndroidGAIDCallBack", googleAdId);
            }
        });
    }

    /**
     * Returns true only when Play services report SUCCESS; for any other code it may show the
     * platform's repair dialog, but only when pShowDialog is set and the error is one the user can
     * resolve, and it returns false either way.
     */
    public static boolean isHasGooglePlayServices(Activity activity, boolean pShowDialog) {
        GoogleApiAvailability gac = GoogleApiAvailability.getInstance();
        int resultCode = gac.isGooglePlayServicesAvailable(activity.getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (pShowDialog && gac.isUserResolvableError(resultCode)) {
                Dialog dialog = gac
                        .getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
                dialog.show();
            }
            return false;
        } else {
            return true;
        }

    }

    public static boolean isGPAvailable(Context ctx) {
        return PackageUtils.isGPAvailable(ctx);
    }

    public static long getMaxCpuFreq() {
        return CPUInfoUtil.getMaxCpuFreq();
    }

    public static long getMinCpuFreq() {
        return CPUInfoUtil.getMinCpuFreq();
    }

    public static long getCurCpuFreq() {
        return CPUInfoUtil.getCurCpuFreq();
    }

    public static long getNumberOfCPUCores() {
        return CPUInfoUtil.getNumberOfCPUCores();
    }

    public static void doRateUsAtGP() {
        Commons.doRateUsAtGP(mContext);
    }

    public static void doRateUsAtAmazon() {
        Commons.doRateUsAtAmazon(mContext);
    }

    /**
     * Returns the unique device ID. for example, the IMEI for GSM and the MEID
     * or ESN for CDMA phones. Falls back to a generated IMEI when none is available.
     *
     * @return The unique device ID
     */
    public static String getIMEI() {
        String imei = "";
        String imei_creat_temp = "";
        try {
            TelephonyManager manager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the READ_PHONE_STATE permission and throws a SecurityException
            // when it is refused, which sends control to the catch block below.
            imei = manager.getDeviceId();
            // With no real device ID, reuse the generated one if this process has already made
            // one, otherwise create one and remember it.
            if (TextUtils.isEmpty(imei) || imei == null) {
                if (!TextUtils.isEmpty(imei_creat) && imei_creat != null) {
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, imei_creat = " + imei);
                } else {
                    imei = creatIMEI();
                    imei_creat = imei;
                    imei_creat_temp = imei;
                    Log.v("toutiaotest", "imei == null, creat imei = " + imei);
                }
            }
            return imei;
        } catch (Exception e) {
            Log.v("toutiaotest", "Exception e = " + e.getMessage());
            e.printStackTrace();
            if (TextUtils.isEmpty(imei_creat_temp) || imei_creat_temp == null) {
                if (!TextUtils.isEmpty(imei_creat) && imei_creat != null) {
                    imei_creat_temp = imei_creat;
                    Log.v("toutiaotest", "imei == null, imei_creat = " + imei_creat);
                } else {
                    imei_creat = creatIMEI();
                    imei_creat_temp = imei_creat;
                    Log.v("toutiaotest", "imei == null, creat imei = " + imei_creat);
                }
            }

        }
        imei = imei_creat_temp;
        return imei;
    }

    //创建15位imei（末位为Luhn校验位）
    private static String creatIMEI() {
        Random ran1 = new Random();
        // nextInt(9000000) + 1000000 lies in 1000000..9999999, always seven digits, so the two
        // parts join into exactly 14 digits.
        int part1 = ran1.nextInt(9000000) + 1000000;
        Random ran2 = new Random();
        int part2 = ran2.nextInt(9000000) + 1000000;

        String random = part1 + "" + part2;
        //生成IMEI号
        char[] randomArry = random.toCharArray();
        int luhmSum = 0;
        for (int i = 0; i < randomArry.length; i++) {

            int k = Integer.parseInt(randomArry[i] + "");

            // Digits at even indexes keep their value, since k / 10 + k % 10 leaves a single digit
            // unchanged; odd indexes are doubled and their digits summed, e.g. 7 becomes 14 and
            // then 1 + 4 = 5.
            if (i % 2 == 0) {
                k = k * 1;
                k = k / 10 + k % 10;
                luhmSum += k;
            } else {
                k = k * 2;
                k = k / 10 + k % 10;
                luhmSum += k;

            }

        }
        // Picks the digit that brings the sum to a multiple of ten: a sum of 67 gives (10 - 7) %
        // 10 = 3, and a sum of 70 gives (10 - 0) % 10 = 0 rather than 10.
        int checkNum = (10 - luhmSum % 10) % 10;
        return random + checkNum;
    }

    //广告测试 AB类型
    //从android-id CRC32结果判断测试类型，确保每个设备测试类型固定
    //@Return   0---测试A类   1----测试B类
    public static int getABTestType() {
        int type = 0;
        String androidId = getAndroidId();
        if (TextUtils.isEmpty(androidId)) {
            //没有AndroidId  默认为0
            return type;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(androidId.getBytes());
        // getValue returns the unsigned 32-bit checksum in a long, so it is never negative and % 2
        // is always 0 or 1; an even checksum gives AB_TEST_TYPE_A and an odd one AB_TEST_TYPE_B.
        type = (int) (crc32.getValue() % 2);
        return type;
    }

    /**
     * 震动一段时间
     *
     * @param milliseconds
     */
    public static void startVibrator(Activity pActivity, long milliseconds) {
        Commons.startVibrator(pActivity, milliseconds);
    }

    /**
     * 震动规律的震动
     *
     * @param pattern
     * @param repeat
     */
    public static void startVibrator(Activity pActivity, long[] pattern, int repeat) {
        Commons.startVibrator(pActivity, pattern, repeat);
    }

    /**
     * 取消震动
     */
    public static void cancelVibrator(Activity pActivity) {
        Commons.cancelVibrator(pActivity);
    }

    /**
     * 是否有刘海
     *
     * @param pActivity
     */
    public static boolean hasNotch(Activity pActivity) {
        return NotchUtil.hasNotch(pActivity);
    }

    /**
     * 获取开机到现在的秒数（包括休眠时间）
     */
    public static long getBootUpTime() {
        // Integer division truncates, so 12,345 ms since boot gives 12 seconds.
        return SystemClock.elapsedRealtime() / 1000;
    }

    /**
     * 判断通知开关
     *
     * @param activity
     * @return
     */
    public static boolean isNotificationsEnabled(Activity activity) {
        // Reads the notification setting through the application context, so the activity must not
        // be null.
        NotificationManagerCompat manager = NotificationManagerCompat.from(activity.getApplicationContext());
        boolean isOpened = manager.areNotificationsEnabled();
        Log.d("isNotificationsEnabled", "SDK_INT >= 24     areNotificationsEnabled:" + isOpened);
        return isOpened;
    }

    /**
     * 直接打开手机默认浏览器
     * url
     */
    public static void openBrowserByUrl(Activity activity, String url) {
        MarketUtil.openBrowserByUrl(activity, url);
    }

    /**
     * 打开webview
     * url
     */
    public static void openWebviewByUrl(Activity activity, String url) {
        WebViewActivity.StartWebViewActivity(activity, url, 0);
    }


    /**
     * 获取指定文件夹路径剩余空间 单位：字节byte
     */
    public static long getPathMemory(String path) {
        Log.d("getPathMemory", "path:" + path);
        long availableSize = -1;
        StatFs statfs = null;
        try {
            // Paths under /data/data/ are on internal storage, so their filesystem space is read
            // whether or not external storage is mounted.
            if (path.contains("/data/data/")) {
                statfs = new StatFs(path);
                // The size is block size times available blocks, e.g. 4096 bytes × 1000 blocks =
                // 4,096,000 bytes.
                availableSize = statfs.getBlockSizeLong() * statfs.getAvailableBlocksLong();
                Log.d("getPathMemory", "getPathMemory 111   availableSize:" + availableSize);
            } else {
                // For any other path the space is read only when external storage reports
                // MEDIA_MOUNTED, whether or not the path is actually on external storage; any
                // other state leaves the result at -1.
                if (Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)) {
                    statfs = new StatFs(path);
                    long blockSize = statfs.getBlockSizeLong();// 每个block的字节数
                    long availableCount = statfs.getAvailableBlocksLong();// 可用的block数
                    availableSize = blockSize * availableCount;
                    Log.d("getPathMemory", "getPathMemory 222    availableSize:" + availableSize);
                }
            }
        } catch (Exception e) {

        }
        return availableSize;
    }

    //跳转到淘宝
    public static void openTaobao(Context pContext,String pTaobao){
        Commons.openTaobao(pContext,pTaobao);
    }
}
