/*
 * Application entry point that, when the process starts, registers a crash handler and then
 * initialises two SDKs in a fixed order, passing this application to each.
 */
package com.dravorio.miniworld;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDexApplication;

import com.torsavo.cnchannel.channel.BaseApplication;
import com.telvevio.internalpush.TelvevioSDK;

import com.puzzle.miniworld.MyCrashHandler;

public class GameApp extends MultiDexApplication{

    @Override
    public void onCreate() {
        super.onCreate();

        // The anonymous Runnable is invoked directly with run(), so the crash handler is
        // registered synchronously on this thread before either SDK starts.
        new Runnable() {
            @Override
            public void run() {
                MyCrashHandler.getInstance().register(GameApp.this);
            }
        }.run();
        BaseApplication.getInstance().onCreate(this);
        TelvevioSDK.init(this);

    }

    private String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;

        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }

        // Returns the label the package manager reports for this app's ApplicationInfo, cast to
        // String.
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }
}
