package com.telvevio.internalpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telvevio.base.util.LogUtil;

/**
 * The push SDK's service process: "pull_cloud_config" starts the cloud config and push manager
 * there (its answers reach the UI process through the IPC helpers), "uninit" stops it.
 */
public class InnerPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String command = intent == null ? null : intent.getStringExtra("command_key");
        LogUtil.d("internal_push", "InnerPushService command:" + command);
        if ("pull_cloud_config".equals(command)) {
            TelvevioSDK.initInnerPush(getApplicationContext());
        } else if ("uninit".equals(command)) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
