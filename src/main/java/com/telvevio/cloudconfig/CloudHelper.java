package com.telvevio.cloudconfig;

import android.content.Context;

import com.telvevio.cloudconfig.init.CloudConfigEnv;
import com.telvevio.cloudconfig.util.CloudLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the cloud config is pulled from, and who hears of each new config.
 */
public class CloudHelper {
    /** The package name the config is asked for; the app's own when empty. */
    public static String testPkgName = "";

    private static String sChannel = "";
    private static String sProduct = "";
    private static String sHostUrl = "";
    private static final List<Receiver> sReceivers = new CopyOnWriteArrayList<>();

    /** Told after each new config is in place, on the thread that pulled it. */
    public interface Receiver {
        void onCloudDataUpdate();
    }

    public static void init(Context context, String channel, String product, String hostUrl) {
        CloudConfigEnv.setApplicationContext(context);
        sChannel = channel;
        sProduct = product;
        sHostUrl = hostUrl;
        CloudLog.d("zzb_cloud", "CloudHelper.init  host:" + hostUrl);
    }

    public static String getChannel() {
        return sChannel;
    }

    public static String getProduct() {
        return sProduct;
    }

    public static String getHostUrl() {
        return sHostUrl;
    }

    public static void addReceiver(Receiver receiver) {
        if (receiver != null && !sReceivers.contains(receiver)) {
            sReceivers.add(receiver);
        }
    }

    public static void removeReceiver(Receiver receiver) {
        sReceivers.remove(receiver);
    }

    public static void notifyReceivers() {
        for (Receiver receiver : sReceivers) {
            receiver.onCloudDataUpdate();
        }
    }
}
