/*
 * Classifies the device's current connection into the integer NETWORK_TYPE_* codes, using
 * ConnectivityManager. It also offers related checks: whether Wi-Fi or any network is connected,
 * the SIM's country code, a URL's host and a host's resolved IP. getNetworkState is the main path:
 * it reads the active network, passes Wi-Fi to isWiFiActive and sorts mobile subtypes through the
 * private 2G, 3G and 4G tests. The methods keep no state between calls; each one queries the
 * system services afresh.
 */
package com.telvevio.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class NetUtil {
    private static final String TAG = "NetUtil";
    /**
     * These are the codes returned by getNetworkState. The numbers do not follow connection speed
     * (4G is 5 while NONE is 4), so compare them for equality and never by range.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_2G = 1;
    public static final int NETWORK_TYPE_3G = 2;
    public static final int NETWORK_TYPE_WIFI = 3;
    public static final int NETWORK_TYPE_NONE = 4;
    public static final int NETWORK_TYPE_4G = 5;
    /**
     * This code means connected over a mobile network whose subtype matches none of the 2G, 3G or
     * 4G tests.
     */
    public static final int NETWORK_TYPE_REACHABLEVIAWWAN = 6;

    /**
     * A null context gives UNKNOWN. If a system call throws, the exception is swallowed and the
     * value set so far, still UNKNOWN, is returned. No active network, or one that is not
     * connected, gives NONE.
     */
    public static int getNetworkState(Context context) {
        if (context == null) {
            return NETWORK_TYPE_UNKNOWN;
        }
        int netWorkState = NETWORK_TYPE_UNKNOWN;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        // The Wi-Fi type is confirmed by a second query of the active network; if
                        // that query no longer reports connected Wi-Fi, the result is NONE.
                        if (isWiFiActive(context)) {
                            netWorkState = NETWORK_TYPE_WIFI;
                        } else {
                            netWorkState = NETWORK_TYPE_NONE;
                        }
                    } else {
                        // Mobile subtypes are tried as 2G, then 3G, then 4G. For example, an LTE
                        // subtype fails the first two tests and yields NETWORK_TYPE_4G (5), while
                        // a subtype in no list yields NETWORK_TYPE_REACHABLEVIAWWAN (6).
                        int networkType = networkInfo.getSubtype();
                        if (isMobile2G(networkType)) {
                            netWorkState = NETWORK_TYPE_2G;
                        } else if (isMobile3G(networkType)) {
                            netWorkState = NETWORK_TYPE_3G;
                        } else if (isMobile4G(networkType)) {
                            netWorkState = NETWORK_TYPE_4G;
                        } else {
                            netWorkState = NETWORK_TYPE_REACHABLEVIAWWAN;
                        }
                    }
                } else {
                    netWorkState = NETWORK_TYPE_NONE;
                }
            } else {
                netWorkState = NETWORK_TYPE_NONE;
            }
        } catch (Exception e) {
        }
        return netWorkState;
    }

    //获取wifi 是否可用
    public static boolean isWiFiActive(Context context) {
        // Returns true only when the active network is both connected and of Wi-Fi type; a null
        // context, no active network or any exception gives false.
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(TAG, e);
        }
        return false;
    }

    /**
     * Unlike getNetworkState, this also requires isAvailable() and checks the ConnectivityManager
     * for null; both outcomes are logged.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    LogUtil.info(TAG, "isNetworkAvailable");
                    return true;
                } else {
                    LogUtil.info(TAG, "isNetworkAvailable fail");
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(TAG, e);
        }
        return false;
    }

    /**
     * Returns Build.VERSION.SDK_INT; the default of 0 remains only if reading it throws.
     */
    public static int getPhoneSDKByInt() {
        int sdkVersion = 0;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
        }
        return sdkVersion;
    }

    private static final String CMWAP = "cmwap";
    private static final String CTWAP = "ctwap";
    private static final String UNIWAP = "uniwap";
    private static final String THREEGWap = "3gwap";

    private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    private static boolean isMobile2G(int netWorkType) {
        return (netWorkType == TelephonyManager.NETWORK_TYPE_GPRS
                || netWorkType == TelephonyManager.NETWORK_TYPE_CDMA
                || netWorkType == TelephonyManager.NETWORK_TYPE_EDGE
                || netWorkType == TelephonyManager.NETWORK_TYPE_IDEN || netWorkType == TelephonyManager.NETWORK_TYPE_1xRTT);
    }

    private static boolean isMobile3G(int netWorkType) {
        boolean is3G;
        switch (netWorkType) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                is3G = true;
                break;
            default:
                is3G = false;
        }
        return is3G;
    }

    /**
     * Only LTE counts as 4G here, so any other subtype that reaches this test falls through to
     * REACHABLEVIAWWAN in getNetworkState.
     */
    private static boolean isMobile4G(int networkType) {
        return (networkType == TelephonyManager.NETWORK_TYPE_LTE);
    }

    /**
     * The country code is the first three characters of the SIM operator string, e.g. "12345"
     * gives "123"; a null or shorter string gives null. There is no try block, so errors from the
     * telephony service reach the caller.
     */
    public static String getMCC(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = telephonyManager.getSimOperator();

        String mcc = null;
        if (networkOperator != null && networkOperator.length() >= 3) {
            mcc = networkOperator.substring(0, 3);
        }
        return mcc;
    }

    /**
     * Returns only the host part of the parsed URL, without scheme, port or path; an empty input
     * or a MalformedURLException gives null.
     */
    public static String getHostNameByUrl(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        String hostName = null;
        try {
            URL url = new URL(urlStr); // 取得资源对象
            hostName = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return hostName;
    }

    /**
     * The name is resolved to its textual IP only when isNetworkAvailable passes, so a null
     * context, an unavailable network, an empty name or a failed lookup all give null.
     * InetAddress.getByName can block while it performs a DNS lookup.
     */
    public static String getServerIP(Context context, String serverName) {
        if (TextUtils.isEmpty(serverName)) {
            return null;
        }
        String ip = null;
        if (isNetworkAvailable(context)) {
            try {
                InetAddress in = InetAddress.getByName(serverName);
                if (in != null) {
                    ip = in.getHostAddress();
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ip;
    }

    /**
     * Scans every network the ConnectivityManager lists, not only the active one, and returns true
     * at the first one that is connected and whose type name equals WIFI, ignoring case.
     */
    public static boolean isWifiNetworkUp(Context context) {
        final ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo[] nis = conMgr.getAllNetworkInfo();
        for (final NetworkInfo ni : nis) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same scan as isWifiNetworkUp, but a connected network whose type name equals MOBILE
     * also counts; networks with any other type name are ignored.
     */
    public static boolean isNetworkUp(Context context) {
        final ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo[] nis = conMgr.getAllNetworkInfo();
        for (final NetworkInfo ni : nis) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    return true;
                }
            } else if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

}
