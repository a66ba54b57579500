/*
 * Opens a promotion card's target, checks installed packages, tests whether a time is today, and
 * names and downloads cached files. JumpByType tries the card's app stores before any URL and
 * sends every external launch through startActivity. getFileName supplies the file names that
 * ImagePathUtil builds image paths from. download writes through a temporary file and is shared by
 * the image loader and VideoDownloaderTask.
 */
package com.telvevio.internalpush.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.telvevio.base.util.AppStoreInfo;
import com.telvevio.base.util.LogUtil;
import com.telvevio.base.util.webview.ui.WebViewActivity;
import com.telvevio.internalpush.data.InfoForShow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Calendar;

public class CommonUtil {
    /** jump_type that opens jump_url in the in-app web view. */
    public static final int JUMP_TYPE_WEBVIEW = 3;

    /**
     * Opens a card's target: its app in the first installed store of its appstore list, else
     * jump_url (in the web view for JUMP_TYPE_WEBVIEW), else default_jump_url.
     */
    public static void JumpByType(Context context, InfoForShow info, Object extra) {
        // List order decides the store: the first entry with an app package whose market app is
        // installed wins, and the return means at most one store is opened.
        for (AppStoreInfo store : info.getAppStoreInfoList()) {
            if (store != null && !TextUtils.isEmpty(store.appPkg) && isApplicationExsit(context, store.marketPkg)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + store.appPkg));
                intent.setPackage(store.marketPkg);
                startActivity(context, intent);
                return;
            }
        }
        // An empty jump_url falls back to default_jump_url; when both are empty nothing opens.
        String url = TextUtils.isEmpty(info.getJumpUrl()) ? info.getDefaultJumpUrl() : info.getJumpUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only type 3 uses the in-app web view; any other type, 0 included, goes to whatever app
        // handles ACTION_VIEW for the URL.
        if (info.getJumpType() == JUMP_TYPE_WEBVIEW) {
            WebViewActivity.StartWebViewActivity(context, url, 0);
        } else {
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private static void startActivity(Context context, Intent intent) {
        // Android refuses to start an activity from a non-Activity context, such as the
        // application context, without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.d("internal_push", "no activity for " + intent);
        }
    }

    public static boolean isApplicationExsit(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the card's app, or any app of its appstore list, is installed. */
    public static boolean isInnerPushAppInstalled(Context context, InfoForShow info) {
        // The card's own package is checked first, then each store's app package; market packages
        // do not count here.
        if (isApplicationExsit(context, info.getPkgName())) {
            return true;
        }
        for (AppStoreInfo store : info.getAppStoreInfoList()) {
            if (store != null && isApplicationExsit(context, store.appPkg)) {
                return true;
            }
        }
        return false;
    }

    /** True when the time (ms) falls on today, local time; false for 0 or less. */
    public static boolean isToday(long timeMs) {
        if (timeMs <= 0) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMs);
        Calendar now = Calendar.getInstance();
        // Year and day-of-year are compared in the default time zone, so 23:59 and 00:01 the next
        // day differ, and the same day number in different years also differs.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** section_md5(url) plus the URL's file extension. */
    public static String getFileName(String url, String section) {
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // The last path segment is used, so a query string is ignored: ".../b.png?x=1" gives
        // ".png", a name without a dot gives "", and "a.tar.gz" gives ".gz".
        String ext = dot < 0 ? "" : name.substring(dot);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // BigInteger(1, …) makes the digest non-negative and %032x pads it to 32 hex digits,
            // so section "banner" gives "banner_" plus 32 hex digits plus ".png".
            return section + "_" + String.format("%032x", new BigInteger(1, md5)) + ext;
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the name falls back to the URL's hash code in hex,
            // which is shorter and can collide.
            return section + "_" + Integer.toHexString(url.hashCode()) + ext;
        }
    }

    /**
     * Downloads url into dest through a temporary file, so dest exists only when complete.
     */
    public static boolean download(String url, File dest) {
        // The temporary file sits beside dest, so ".../x.mp4" downloads into ".../x.mp4.tmp".
        File tmp = new File(dest.getPath() + ".tmp");
        try {
            dest.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are 10 s to connect and 30 s per read; a timeout throws into the catch
            // below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // Any status other than 200 counts as a failure before the temporary file is opened.
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            conn.disconnect();
            // The result is whether the rename succeeded, so a finished download can still return
            // false.
            return tmp.renameTo(dest);
        } catch (Exception e) {
            LogUtil.d("internal_push", "download failed " + url + " " + e);
            // Any exception deletes the partial temporary file so the next call starts afresh.
            tmp.delete();
            return false;
        }
    }
}
