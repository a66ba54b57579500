/*
 * Static Android helpers used across the login code: launching activities and store pages,
 * checking installed packages and permissions, reading device and process details, showing toasts
 * and hashing strings. Most methods catch failures themselves and report them through a boolean,
 * -1 or null instead of throwing. The package checks all go through isHasPackage or
 * getPackageInfo, and the two store-page methods fall back through startActivity. The toast
 * helpers depend on LoginSDK holding a current Activity, and the hash methods share one pipeline
 * that turns a digest into lowercase hex.
 */
package com.telvevio.loginUtil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telvevio.Login.EPlatform;
import com.telvevio.Login.LoginSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Commons {

    /**
     * 执行命令
     * @param command
     * @return true on success, false if the command failed to run
     */
    public static boolean runCommand(String command) {
        // If exec throws, process stays null, so the destroy call in finally throws a
        // NullPointerException that the inner catch absorbs; the result is still false.
        boolean ret = true;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            try {
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns false instead of throwing when the launch fails for any reason, for example when no
     * activity matches, which lets callers try a fallback intent.
     */
    public static boolean startActivity(Context context, Intent intent) {
        boolean ret = false;
        try {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * startActivityForResult启动
     *
     * @param activity
     * @param intent   Intent
     * @param request  请求码
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int request) {
        // Only the three caught exception types become false; any other runtime exception reaches
        // the caller. The result comes back later through the activity's onActivityResult with the
        // same request code.
        boolean ret = false;
        try {
            LogUtil.debug("camera", "startActivityForResult  request code is " + request);
            activity.startActivityForResult(intent, request);
            ret = true;
        } catch (ActivityNotFoundException e) {
            LogUtil.debug("camera", "startActivityForResult  ActivityNotFoundException request code is " + request);
        } catch (SecurityException e) {
            LogUtil.debug("camera", "startActivityForResult  SecurityException request code is " + request);
            LogUtil.debug("camera", e.getMessage());
        } catch (NullPointerException e) {
            LogUtil.debug("camera", "startActivityForResult  NullPointerException request code is " + request);
            LogUtil.debug("camera", e.getMessage());

        }
        return ret;
    }

    /**
     * @param context
     * @param packagename
     * @return true exist, false not exist
     */
    public static boolean isHasPackage(Context context, String packagename) {
        // Any lookup failure, including a package that is not installed, gives false, as does a
        // null context or package name.
        boolean ret = false;
        if (context != null && packagename != null) {
            try {
                context.getPackageManager().getPackageInfo(packagename,
                        PackageManager.GET_GIDS);
                ret = true;
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * @param context
     * @param packageName
     * @return -1 not exist, other is versioncode
     */
    public static int getVersionCode(Context context, String packageName) {
        // Null or empty input and a lookup failure both give -1, so -1 means "not available"
        // rather than a real version.
        if (context == null || packageName == null || packageName.length() <= 0) {
            return -1;
        }
        PackageManager pkgMgt = context.getPackageManager();
        try {
            PackageInfo packageInfo = pkgMgt.getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取ANDROID_ID
     *
     * @param context
     * @return ANDROID_ID
     */
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * First targets the Play Store app's activity directly with a market URI for this app's own
     * package; if that launch fails, it opens the web details page for the same package in
     * whatever handles the https link.
     */
    public static void showTile2InPlayStore(Context context) {
        String pkg = context.getPackageName();
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        myIntent.setData(Uri.parse("market://details?id=" + pkg));
        boolean ret = startActivity(context, myIntent);
        if (!ret) {
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(context, intent1);
        }
    }

    /**
     * Like showTile2InPlayStore, but the caller supplies the full URI; the fallback sends that
     * same URI to any handler without the Play Store class name. Empty or null input does nothing.
     */
    public static void showCMInPlayStore(Context context, String strUri) {
        if (TextUtils.isEmpty(strUri)) {
            return;
        }
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        myIntent.setData(Uri.parse(strUri));
        boolean ret = startActivity(context, myIntent);
        if (!ret) {
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(context, intent1);
        }
    }

    /**
     * 判断google play是否可用
     *
     * @param context
     * @return
     */
    public static boolean isGPAvailable(Context context) {
        boolean ret = false;
        // True only when the Play Store package is installed and the services framework package is
        // present with the system-app flag set. FLAG_SYSTEM has the value 1, so the comparison
        // with 1 tests that bit.
        if (isHasPackage(context, "com.android.vending")) {
            PackageInfo info = getPackageInfo(context, "com.google.android.gsf");
            if (null != info) {
                ret = ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1);
            }

        }
        return ret;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        // Returns null rather than throwing when the package is missing or the lookup fails.
        PackageInfo ret = null;
        if (context != null && packageName != null) {
            try {
                ret = context.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_GIDS);
            } catch (Exception e) {

            }
        }

        return ret;
    }

    /**
     * Changes the locale on the Configuration object held by these Resources and applies it, so
     * strings loaded later through this context use the new language and country.
     */
    public static void setLanguage(Context context, String language, String country) {
        LogUtil.debug("deep_link", "Commons.setLanguage " + "  language:" + language + "  country:" + country);
        Resources res = context.getResources();
        if (res == null) {
            return;
        }
        Configuration conf = res.getConfiguration();
        if (conf == null) {
            return;
        }
        conf.locale = new Locale(language, country);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Translate dp value to equivalent pixel value
     *
     * @param dp    dp value
     * @return pixel value
     */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: with density 2.75, 10 dp
        // gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * get screen size
     *
     * @param context
     * @return width and height in pixels
     */
    public static int[] getScreenSize(Context context) {
        // Index 0 holds the width and index 1 the height, in pixels, as reported by the current
        // display metrics.
        int[] size = new int[2];
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        size[0] = displayMetrics.widthPixels;
        size[1] = displayMetrics.heightPixels;
        return size;
    }

    public static void toastTip(final String content) {
        // If LoginSDK holds no current activity, no toast is shown. Posting through runOnUiThread
        // lets callers on any thread use this.
        final Activity activity = LoginSDK.getActivityRef();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, content, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static void toastTipAtCenter(final String content, final boolean isLongTime) {
        final Activity activity = LoginSDK.getActivityRef();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isLongTime picks LENGTH_LONG, otherwise LENGTH_SHORT; the gravity call
                    // centres the toast with no offset.
                    Toast toastTip = Toast.makeText(activity, content, isLongTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    toastTip.setGravity(Gravity.CENTER, 0, 0);
                    toastTip.show();
                }
            });
        }
    }

    public static boolean isFacebookInstalled(Context context) {
        return isHasPackage(context, "com.facebook.katana");
    }

    public static boolean isMessengerInstalled(Context context) {
        return isHasPackage(context, "com.facebook.orca");
    }

    public static boolean isTwitterInstalled(Context context) {
        return isHasPackage(context, "com.twitter.android");
    }

    public static boolean isInstagramInstalled(Context context) {
        return isHasPackage(context, "com.instagram.android");
    }

    public static boolean isWechatInstalled(Context context) {
        return isHasPackage(context, "com.tencent.mm");
    }

    public static boolean isQQInstalled(Context context) {
        // Counts as installed if either of the two QQ package names from EPlatform is present.
        return isHasPackage(context, EPlatform.QQ.getPkgName()) || isHasPackage(context, EPlatform.QQI.getPkgName());
    }

    public static boolean isSinaWeiboInstalled(Context context) {
        return isHasPackage(context, "com.sina.weibo");
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        boolean hasPermission = false;
        // A null or empty permission name gives false without asking the system.
        if (!TextUtils.isEmpty(permission)) {
            hasPermission = ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    // 权限
    public static void requestPermissions(Activity activity, String permission, int type) {
        // Asks only when the permission is not yet granted; the answer arrives through the
        // activity's onRequestPermissionsResult with type as the request code.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, type);
        }
    }

    public static String getProcessName(Context context) {
        // /proc/self/cmdline holds the process arguments separated by NUL bytes; readLine reads up
        // to a newline, and trim then strips the trailing NULs, because trim removes every
        // character at or below the space character.
        File cmdline = new File("/proc/self/cmdline");
        if (cmdline.exists() && !cmdline.isDirectory()) {
            BufferedReader input = null;
            try {
                input = new BufferedReader(new InputStreamReader(new FileInputStream(cmdline)));
                String processName = input.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    return processName.trim();
                }
            } catch (Exception readError) {
                readError.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }

            }
        }

        // Used when the file is missing or unreadable, or its first line is empty.
        return context.getApplicationInfo().processName;
    }

    public static String md5hash(String data) {
        final String HASH_ALGORITHM_MD5 = "MD5";
        return hashWithAlgorithm(HASH_ALGORITHM_MD5, data);
    }

    public static String sha1hash(String data) {
        final String HASH_ALGORITHM_SHA1 = "SHA-1";
        return hashWithAlgorithm(HASH_ALGORITHM_SHA1, data);
    }

    public static String sha1hash(byte[] data) {
        final String HASH_ALGORITHM_SHA1 = "SHA-1";
        return hashWithAlgorithm(HASH_ALGORITHM_SHA1, data);
    }

    private static String hashWithAlgorithm(String algorithm, String data) {
        if (data == null) {
            data = "";
        }

        // Bytes come from the platform default charset; null input is hashed as the empty string.
        return hashWithAlgorithm(algorithm, data.getBytes());
    }

    private static String hashWithAlgorithm(String algorithm, byte[] data) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e1) {
            // An unsupported algorithm name gives null instead of throwing.
            return null;
        }
        return hashBytes(messageDigest, data);
    }

    private static String hashBytes(MessageDigest algorithm, byte[] data) {
        algorithm.update(data);
        byte[] digest = algorithm.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Each byte becomes exactly two lowercase hex digits, high nibble first: byte 0xA3
            // gives "a" then "3". The mask with 15 discards the sign extension of negative bytes,
            // so the output has no "ff" prefixes and is 32 characters for MD5 and 40 for SHA-1.
            sb.append(Integer.toHexString((b >> 4) & 15));
            sb.append(Integer.toHexString((b >> 0) & 15));
        }
        return sb.toString();
    }

}
