/*
 * Listens for system broadcasts and, when the device locale changes, asks PullCloudConfig to fetch
 * configuration again. The package name comes from the host callback and falls back to the Context
 * when that callback gives an empty value.
 */
package com.telvevio.cloudconfig.deepcloudconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telvevio.cloudconfig.callback.InnerCallBackHelper;
import com.telvevio.cloudconfig.util.UtilsHelper;

public class EnvChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.contentEquals(Intent.ACTION_LOCALE_CHANGED)){//语言更换监听
            //更新数据
            String pkgName = InnerCallBackHelper.getPkgName();
            if(TextUtils.isEmpty(pkgName)){
                pkgName = UtilsHelper.getPkgName(context);
            }
            // These two packages call the String overload of getConfig; every other package calls
            // the boolean overload with false.
            if ("com.telvevio.mguard_cn".equals(pkgName)||"com.telvevio.mguard".equals(pkgName)) {
                PullCloudConfig.getInstance().getConfig("");
            } else {
                PullCloudConfig.getInstance().getConfig(false);
            }
        }
    }
}
