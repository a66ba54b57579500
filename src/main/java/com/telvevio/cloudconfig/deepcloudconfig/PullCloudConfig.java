/*
 * Each pull builds a query URL and queues it on a single worker thread, so pulls run one at a time
 * in call order. The worker writes local_version and cloud_data. The next URL's cv parameter and
 * CloudConfig's first read depend on those two values.
 */
package com.telvevio.cloudconfig.deepcloudconfig;

import android.net.Uri;
import android.text.TextUtils;

import com.telvevio.cloudconfig.CloudHelper;
import com.telvevio.cloudconfig.callback.InnerCallBackHelper;
import com.telvevio.cloudconfig.common.CommonConfig;
import com.telvevio.cloudconfig.util.CloudLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Pulls the cloud config from CloudHelper's host on a background thread. A good answer replaces
 * the config and is kept in the "cloudconfig" preferences, then the receivers are told; a failed
 * one keeps the old config.
 */
public class PullCloudConfig {
    private static final String TAG = "zzb_cloud";
    private static final PullCloudConfig sInstance = new PullCloudConfig();
    /**
     * Because there is one thread, queued pulls finish in order, and a later answer overwrites an
     * earlier one.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Written on the calling thread before the request is queued; it is volatile so other threads
     * read the latest URL.
     */
    private volatile String mLastUrl = "";

    public static PullCloudConfig getInstance() {
        return sInstance;
    }

    /** The URL of the last request, "" before the first. */
    public String getLastUrl() {
        return mLastUrl;
    }

    public void getConfig(boolean force) {
        pull(InnerCallBackHelper.getLanParams());
    }

    /** Pulls for the given language; an empty one means the current language. */
    public void getConfig(String lan) {
        pull(TextUtils.isEmpty(lan) ? InnerCallBackHelper.getLanParams() : lan);
    }

    private void pull(String lan) {
        String host = CloudHelper.getHostUrl();
        if (TextUtils.isEmpty(host)) {
            CloudLog.d(TAG, "PullCloudConfig: no host, CloudHelper.init not called");
            return;
        }
        // cv sends the local_version saved by the last good answer, or "" before there is one.
        // appendQueryParameter encodes every value.
        final String url = Uri.parse(host).buildUpon()
                .appendQueryParameter("pkg", InnerCallBackHelper.getPkgName())
                .appendQueryParameter("product", CloudHelper.getProduct())
                .appendQueryParameter("channel", InnerCallBackHelper.getChannelId())
                .appendQueryParameter("lan", lan)
                .appendQueryParameter("apkver", InnerCallBackHelper.getApkVersion())
                .appendQueryParameter("cv", CommonConfig.getInstanse().getString("local_version", ""))
                .build().toString();
        mLastUrl = url;
        mExecutor.execute(new Runnable() {
            public void run() {
                load(url);
            }
        });
    }

    private void load(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200, including other 2xx codes, counts as a failure and leaves
            // the stored config untouched.
            if (conn.getResponseCode() != 200) {
                CloudLog.d(TAG, "PullCloudConfig: answer " + conn.getResponseCode() + " from " + url);
                conn.disconnect();
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                // read returns -1 at end of stream, so the whole body is gathered before parsing.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            conn.disconnect();
            String text = out.toString("UTF-8");
            // Parsing happens before any write, so a body that is not a JSON object throws into
            // the catch and nothing is saved or announced.
            JSONObject answer = new JSONObject(text);
            // A missing version is stored as "none", and that value is sent as cv on the next
            // pull.
            CommonConfig.getInstanse().putString("local_version", answer.optString("version", "none"));
            CommonConfig.getInstanse().putString("cloud_data", text);
            CloudConfig.getInstance().setData(answer);
            // Receivers are told only after CloudConfig and CloudConfigExtra both hold the new
            // data, and they run on this worker thread.
            CloudConfigExtra.updateData();
            CloudLog.d(TAG, "PullCloudConfig: new config from " + url);
            CloudHelper.notifyReceivers();
        } catch (Exception e) {
            CloudLog.d(TAG, "PullCloudConfig: failed " + url + " " + e);
        }
    }
}
