/*
 * Application subclass that hands itself to the shared BaseApplication in onCreate, after the
 * platform's own onCreate has run.
 */
package com.torsavo.cnchannel.nativeutil;

import android.app.Application;
import android.content.Context;

import com.torsavo.cnchannel.channel.BaseApplication;

/***
 * 继承该类，在manifest配置application为该类
 */
public class GameBaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BaseApplication.getInstance().onCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Only delegates to the platform.
        super.attachBaseContext(base);
    }
}
