package com.telvevio.internalpush.ipc;

import android.content.ContentValues;
import android.text.TextUtils;

import com.telvevio.base.util.RuntimeCheck;
import com.telvevio.base.util.ipc.IpcHandler;
import com.telvevio.cloudconfig.deepcloudconfig.PullCloudConfig;

/**
 * The cloud config as the service process pulls it, read from other processes through
 * IpcProvider.
 */
public class IpcCloudHelper extends IpcHandler {
    private static final int GET_URL = 1;
    private static final IpcCloudHelper sInstance = new IpcCloudHelper();

    public static IpcCloudHelper getInstance() {
        return sInstance;
    }

    /** The URL of the last cloud config request, def when there is none. */
    public String innpush_getUrl(String def) {
        String answer = RuntimeCheck.IsServiceProcess() ? PullCloudConfig.getInstance().getLastUrl()
                : invoke(createParams(GET_URL, def));
        return TextUtils.isEmpty(answer) ? def : answer;
    }

    @Override
    public String handler(ContentValues values) {
        if (values.getAsInteger(KEY_METHOD_ID) == GET_URL) {
            return PullCloudConfig.getInstance().getLastUrl();
        }
        return "";
    }
}
