/*
 * Reads values from the meta-data entries declared for the running app, looked up through the
 * PackageManager with GET_META_DATA. getStringObject first asks isContainedKey whether the key
 * exists, so each string read queries the package manager twice. Both methods print and swallow
 * any exception instead of throwing it.
 */
package com.telvevio.sdkdsmaincfgutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TELVEVIOMainCfgUtils {

    public static String getStringObject(Context context, String itemName) {
        if (!isContainedKey(context, itemName)){
            return "";
        }
        String keyValue = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // Bundle.getString returns null when the key maps to a value that is not a string,
            // such as a number in the manifest, so callers can get null as well as an empty
            // string.
            keyValue = metaData.getString(itemName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyValue;
    }

    public static boolean isContainedKey(Context context, String itemName) {
        boolean isContained = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // A failure lands in the catch and leaves the result false. This includes an app with
            // no meta-data, where metaData is null.
            isContained = metaData.containsKey(itemName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isContained;
    }
}
