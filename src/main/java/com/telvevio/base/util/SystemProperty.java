/*
 * Reads Android system properties through reflection and derives two test flags from them and from
 * the device: whether ad testing is on, and an MD5-based test device ID. isOpenAdTest turns
 * testing on through a static manual switch or through the debug.telvevio.ad.test property when it
 * names the current package. getOrThrow makes the reflective call, get turns any failure into
 * null, and getTestDevice hashes the Android ID into an uppercase hex string.
 */
package com.telvevio.base.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.NoSuchPropertyException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;

public class SystemProperty {

    /**
     * Manual switch shared by all callers; while true, isOpenAdTest returns true for every context
     * no matter what the property says.
     */
    public static boolean m_OpenAdTestManual = false;

    public static void setOpenAdTestManual(boolean pOpenAdTestManual){
        m_OpenAdTestManual = pOpenAdTestManual;
    }

    //广告测试开关
    public static boolean isOpenAdTest(Context pContext){
        if(null == pContext) return false;
        String ad_test_package = get(pContext, "debug.telvevio.ad.test");
        boolean ad_test_by_getprop = false;
        String cur_package_name = pContext.getPackageName();
        Log.d("getprop", "\ndebug.telvevio.ad.test:  " + ad_test_package + "\ncur package name:" + cur_package_name);
        // get returns null when the property cannot be read, and equalsIgnoreCase(null) is false,
        // so a missing property leaves testing off; a value equal to this app's package name in
        // any letter case turns it on.
        if (cur_package_name.equalsIgnoreCase(ad_test_package)) {
            ad_test_by_getprop = true;
            Log.d("getprop", "广告测试开关被打开了 by adb");
        }

        if(m_OpenAdTestManual){
            Log.d("getprop", "广告测试开关被打开了 by Manual");
        }

        return m_OpenAdTestManual || ad_test_by_getprop;
    }

    /**
     * Uses the application context, so pActivity must not be null.
     */
    public static boolean isOpenAdTest(Activity pActivity){
        return isOpenAdTest(pActivity.getApplicationContext());
    }

    public static String getOrThrow(Context pContext, String pKey) throws NoSuchPropertyException {
        try {
            Class<?> clazz = pContext.getClassLoader().loadClass("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", new Class<?>[] { String.class });
            // SystemProperties.get is static, so the class object passed as receiver is ignored by
            // invoke.
            return (String)getMethod.invoke(clazz, new Object[] { pKey });
        } catch (ClassNotFoundException e) {
            // Each reflection failure is rethrown carrying only its message, so the original cause
            // is not attached.
            throw new NoSuchPropertyException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new NoSuchPropertyException(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new NoSuchPropertyException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new NoSuchPropertyException(e.getMessage());
        }
    }

    public static String get(Context pContext, String pKey) {
        try {
            return getOrThrow(pContext,pKey);
        } catch (NoSuchPropertyException ignored) {}
        return null;
    }

    /**
     * An empty Android ID makes MD5 return null, which TextUtils.isEmpty treats as empty, so the
     * result is an empty string rather than null; otherwise it is 32 uppercase hex characters.
     */
    public static String getTestDevice(Activity activity) {
        String androidId = RuntimeCheck.getAndroidID(activity);
        String deviceId = MD5(androidId);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId.toUpperCase();
        }
        return "";
    }

    private static String MD5(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bs = digest.digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bs) {
                // Setting bit 0x100 forces three hex digits so substring(1, 3) keeps a leading
                // zero, e.g. byte 0x0A gives 0x10A, "10a", then "0a".
                sb.append(Integer.toHexString((0x100 | (b & 0xFF))).substring(1, 3));
            }
            result = sb.toString();
        } catch (Exception e) {
            return null;
        }
        return result;
    }
}
