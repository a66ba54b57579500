/*
 * Each report becomes a form body: the table name, a product id and the shared identity fields,
 * followed by the caller's own params. It is POSTed on one worker thread in call order. The static
 * setters can change the shared fields at any time, and each row takes the values current when
 * reportData runs. The instance methods map game events onto reportData with fixed tables.
 */
package com.telvevio.data.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends statistic rows as form POSTs from a worker thread: tables named "telvevio..." go to the
 * inner URL with the inner product id, the others to the game's URL; a test URL replaces both.
 * Rows are logged and dropped before initReport and while reporting is off. TelvevioReportUtils
 * reaches this class by name.
 */
public class DataReportManager {
    private static final String TAG = "Data_rpt";
    private static final String INNER_TABLE_PREFIX = "telvevio";
    private static final DataReportManager sInstance = new DataReportManager();
    /**
     * A single worker sends posts one at a time, in the order reportData queued them.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private static boolean sInit;
    private static boolean sDoReport;
    private static int sProductId;
    private static int sInnerProductId;
    private static String sUrl = "";
    private static String sInnerUrl = "";
    private static String sTestUrl = "";
    private static String sProductName = "";
    private static String sSdkVer = "";
    private static String sChannel = "";
    private static String sChildChannel = "";
    private static String sAfId = "";
    /** Paths of the report formats; kept, not read. */
    private static String sKfmtPath, sInnerKfmtPath;

    public static DataReportManager getInstance() {
        return sInstance;
    }

    /**
     * sInit is set last, and until then reportData drops every row. Calling this again overwrites
     * every stored value, including an earlier setDoReport.
     */
    public static void initReport(Context context, String path, String innerPath, boolean needReport,
                                  int productId, int innerProductId, int startUpTableProductId, int startUpTableInnerProductId,
                                  String url, String innerUrl) {
        sKfmtPath = path;
        sInnerKfmtPath = innerPath;
        sDoReport = needReport;
        sProductId = productId;
        sInnerProductId = innerProductId;
        sUrl = url;
        sInnerUrl = innerUrl;
        sInit = true;
    }

    public static void reportData(String table, String params) {
        // An empty table is dropped too, because both the body and the inner or outer choice
        // depend on it.
        if (!sInit || !sDoReport || TextUtils.isEmpty(table)) {
            Log.d(TAG, "not reported: " + table + " " + params);
            return;
        }
        // The test is contains, not a prefix check, so a name such as game_telvevio_log also
        // counts as inner.
        boolean inner = table.contains(INNER_TABLE_PREFIX);
        // A non-empty test URL wins for both kinds. Otherwise inner tables use sInnerUrl and the
        // rest use sUrl.
        final String url = !TextUtils.isEmpty(sTestUrl) ? sTestUrl : inner ? sInnerUrl : sUrl;
        // The shared fields are encoded here, but params is appended as given, so the caller must
        // encode its own values. For example, table game_event with params event=3 and product id
        // 7 gives table=game_event&product_id=7&...&af_id=...&event=3.
        final String body = "table=" + Uri.encode(table) + "&product_id=" + (inner ? sInnerProductId : sProductId)
                + "&product_name=" + Uri.encode(sProductName) + "&channel=" + Uri.encode(sChannel)
                + "&child_channel=" + Uri.encode(sChildChannel) + "&sdk_ver=" + Uri.encode(sSdkVer)
                + "&af_id=" + Uri.encode(sAfId) + (TextUtils.isEmpty(params) ? "" : "&" + params);
        // An empty chosen URL drops the row after logging the body, and nothing is queued.
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "no report url: " + body);
            return;
        }
        sExecutor.execute(new Runnable() {
            public void run() {
                post(url, body);
            }
        });
    }

    private static void post(String url, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The response code is only logged. Any failure is caught, so the worker keeps running
            // for later rows.
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            Log.d(TAG, "report " + conn.getResponseCode() + " " + body);
            conn.disconnect();
        } catch (Exception e) {
            Log.d(TAG, "report failed " + url + " " + e);
        }
    }

    public static void forceUpdateChannel(String channel) {
        setmChannel(channel);
    }

    public static void setAppsflyerDeviceId(String deviceId) {
        sAfId = deviceId;
    }

    public static void setTestReportUrl(String url) {
        sTestUrl = url;
    }

    public static void setProductName(String productName) {
        sProductName = productName;
    }

    public static void setSdkVer(String sdkVer) {
        sSdkVer = sdkVer;
    }

    public static void setmChannel(String channel) {
        sChannel = channel;
    }

    public static void setmChildChannel(String childChannel) {
        sChildChannel = childChannel;
    }

    /**
     * Changes the switch without touching sInit, so it works before initReport, but initReport's
     * needReport then overwrites it.
     */
    public static void setDoReport(boolean doReport) {
        sDoReport = doReport;
    }

    /**
     * game_event has no inner prefix, so it goes to the game's URL with the game's product id.
     */
    public void reportEvent(int event) {
        reportData("game_event", "event=" + event);
    }

    public void startReportService() {
    }

    public void onGameResume() {
        reportData("game_state", "state=resume");
    }

    public void onGamePause() {
        reportData("game_state", "state=pause");
    }

    public void onGameStop() {
        reportData("game_state", "state=stop");
    }

    public void onGameExit() {
        reportData("game_state", "state=exit");
    }
}
