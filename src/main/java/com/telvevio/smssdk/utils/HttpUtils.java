/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the response body as a
 * string. PUT, POST and UploadFile share initHttpConnection for timeouts and headers, write a
 * body, read the whole reply, and make up to three attempts with a one-second pause between them.
 * GET and DELETE make one attempt and keep the body only on status 200 or 201. httpPost also works
 * out an action from its URL and reports the HTTP status, the JSON code and whether data is
 * present through SmsLoginHelp.reportData. Each call blocks the calling thread for up to its
 * timeouts plus any retry pauses.
 */
package com.telvevio.smssdk.utils;

import android.text.TextUtils;

import com.telvevio.Login.LoginSDK;
import com.telvevio.loginUtil.DeviceInfo;
import com.telvevio.loginUtil.KInfocCommon;
import com.telvevio.loginUtil.LogUtil;
import com.telvevio.base.util.NetUtil;
import com.telvevio.loginUtil.SignUtil;
import com.telvevio.smssdk.SmsLoginHelp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Holds no mutable state: every method is static and each call opens its own connection, so calls
 * made at the same time share nothing but constants.
 */
public class HttpUtils {
    
    private static final String TAG = "HttpUtils";
    
    //重试次数
    private static final int RETRY_TIME = 3;
    /**
     * Connect timeout for every request, and also the read timeout for httpGet and httpDelete: 10
     * * 1000 ms is 10 seconds.
     */
    private static final int SOCKET_TIMEOUT = 10 * 1000;
    /**
     * Read timeout applied only through initHttpConnection, so it covers PUT, POST and UploadFile:
     * 20 seconds.
     */
    private static final int SOCKET_READ_TIMEOUT = 20 * 1000;
    
    /**
     * 描述：Http发送PUT请求.
     * 
     * @param url
     *            the url
     * @param jsonString
     *            the json string
     * @return the string
     */
    public static String httpPut(String url, String jsonString) {
        LogUtil.d(TAG, "httpPut  url:" + url + "   jsonString:" + jsonString);
        // Returns null, not the empty string that failed requests give, when either the URL or the
        // body is null or empty, so callers must handle both values.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(jsonString)) {
            return null;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        DataOutputStream dos = null;
        String result = "";
        // Counts failed attempts; with RETRY_TIME at 3 the loop makes at most three attempts in
        // total, not three retries after the first.
        int retryTime = 0;
        while (true) {
            try {
                // A fresh URL and connection are built on each pass, because the previous
                // attempt's connection has already been disconnected.
                final URL mUrl = new URL(url);
                conn = (HttpURLConnection) mUrl.openConnection();
                initHttpConnection(conn, SignUtil.EHttpMethod.PUT, "7d51e5840296");

                // getOutputStream opens the connection and sends the headers; the body then goes
                // out as UTF-8 bytes.
                dos = new DataOutputStream(conn.getOutputStream());
                dos.write(jsonString.getBytes("UTF-8"));
                dos.flush();
                is = conn.getInputStream();

                // The reply is gathered in memory in 1 KB chunks until end of stream.
                // HttpURLConnection throws from getInputStream on error statuses such as 404 or
                // 500, so those land in the catch and are retried.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer, 0, 1024)) != -1) {
                    baos.write(buffer, 0, len);
                }
                dos.close();
                is.close();
                // toString decodes with the platform default charset, not the explicit UTF-8 used
                // for the request body.
                result = baos.toString();
                // The status is read only after the body and its value is dropped; error statuses
                // have already thrown from getInputStream.
                conn.getResponseCode();
                    LogUtil.d(TAG, "httpPut  success");
                        // break leaves the loop, but the finally block still runs and disconnects.
                        break;
                } catch (final Exception e) {
                    e.printStackTrace();
                    retryTime++;
                    // On the third failure the loop gives up and returns result as it stands,
                    // which is the empty string.
                    if (retryTime >= RETRY_TIME) {
                        if (null != conn) {
                            conn.disconnect();
                            conn = null;
                        }
                        break;
                    }
                    LogUtil.d(TAG, "httpPut  retry   time:" + retryTime + "  e:" + e.getMessage());
                try {
                    // One-second pause between attempts, so a call that fails every time takes
                    // about three timeouts plus two seconds.
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag and abandons the remaining attempts, returning
                    // the empty result.
                    Thread.currentThread().interrupt();
                    break;
                }
                if (null != conn) {
                    conn.disconnect();
                    conn = null;
                }
            } finally {
                // Runs on success, before a retry and after the last failure, so each attempt's
                // connection is released before the next opens; setting conn to null stops the
                // later checks from disconnecting twice.
                if (null != conn) {
                    conn.disconnect();
                    conn = null;
                }
            }
            if (retryTime >= RETRY_TIME) {
                break;
            }
        }
        LogUtil.d(TAG, "httpPut  responseBody:" + result);
        return result;
    }


    /**
      * Sends a GET request to the url.
      *
      * @param url the url string.
      * @return the result string. if result is empty, the request error.
      */
    public static String httpGet(String url) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        String result = "";
        try {
            final URL mUrl = new URL(url);
            LogUtil.d(TAG, "httpGet  url:" + mUrl.toString());
            conn = (HttpURLConnection) mUrl.openConnection();
            conn.setDoOutput(false); // 设置该连接 是否打开输出流 true表示打开 false表示关闭
            conn.setDoInput(true); // 设置该连接 是否打开输入流 true表示打开 false表示关闭
            conn.setUseCaches(false);
            conn.setReadTimeout(SOCKET_TIMEOUT); // 设置读取超时时间
            conn.setConnectTimeout(SOCKET_TIMEOUT); // 设置连接超时时间
            conn.setRequestMethod("GET");// 设置提交方式为get
            // 提交请求并用conn 来接受
            conn.connect();

            // Only 200 and 201 keep the body; any other status, or any exception, including one
            // from a null or malformed url, leaves result as the empty string.
            int code = conn.getResponseCode();
            if (code == 200 || code == 201) {
                // 读取到结尾为止，每行以"\n"拼接
                StringBuffer tempStr = new StringBuffer();
                // The 10 * 1024 argument is the reader's buffer size in chars; readLine drops
                // "\r\n" or "\r" line ends, and the loop below rewrites them as "\n".
                reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(), "UTF-8"), 10 * 1024);
                String line;
                // Every line gets a trailing "\n", e.g. "a" and "b" give "a\nb\n".
                while ((line = reader.readLine()) != null) {
                    tempStr.append(line).append("\n");
                }
                reader.close();
                LogUtil.d(TAG, "httpGet success");
                result = tempStr.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // There is no retry here: one attempt, and the connection is released whatever
            // happened.
            if (null != conn) {
                conn.disconnect();
            }
        }
        LogUtil.d(TAG, "httpGet  responseBody:" + result);
        return result;
    }


    /**
     * 描述：Http发送POST请求.
     * 
     * @param url
     *            the url
     * @param jsonString
     *            the json string
     * @return the string
     */
    public static String httpPost(String url, String jsonString) {
        // Unlike httpPut, an empty url gives the empty string and a null body is sent as an empty
        // body, so a POST with no payload is allowed.
        LogUtil.d(TAG, "httpPut  url:" + url + "   jsonString:" + jsonString);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (jsonString == null) {
            jsonString = "";
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        DataOutputStream dos = null;
        String result = "";
        int retryTime = 0;
        // Stays 0 if no attempt gets a response, and that 0 is what gets reported below.
        int httpStatus = 0;
        while (true) {
            try {
                final URL mUrl = new URL(url);
                conn = (HttpURLConnection) mUrl.openConnection();
                initHttpConnection(conn, SignUtil.EHttpMethod.POST, "7d51e5840296");
                dos = new DataOutputStream(conn.getOutputStream());
                dos.write(jsonString.getBytes("UTF-8"));
                dos.flush();
                is = conn.getInputStream();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer, 0, 1024)) != -1) {
                    baos.write(buffer, 0, len);
                }
                dos.close();
                is.close();
                result = baos.toString();
                // Unlike httpPut, the status is kept for the report; it is below 400 here, because
                // error statuses throw from getInputStream first.
                httpStatus = conn.getResponseCode();
                
                LogUtil.d(TAG, "httpPut  success");
                break;
            } catch (final Exception e) {
                e.printStackTrace();
                retryTime++;
                if (retryTime >= RETRY_TIME) {
                    if (null != conn) {
                        conn.disconnect();
                        conn = null;
                    }
                    break;
                }
                LogUtil.d(TAG, "httpPut  retry   time:" + retryTime + "  e:" + e.getMessage());
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    break;
                }
                if (null != conn) {
                    conn.disconnect();
                    conn = null;
                }
            } finally {
                if (null != conn) {
                    conn.disconnect();
                    conn = null;
                }
            }
            if (retryTime >= RETRY_TIME) {
                break;
            }
        }
        LogUtil.d(TAG, "httpPut  responseBody:" + result);
        
        //解析jsonobject  获得json串中的code值和data值
        
        try {
            // code stays 0 unless a response body is parsed, and act stays 0 for URLs that match
            // none of the keywords below; the report is sent whether or not the request succeeded.
            int code = 0 ;
            int act = 0;
            // 0: 未检查, 1: data为空, 2: data不为空
            int dataEmpty = 0;

            // The URL is classified only on status 200; any other status reports action 0,
            // json_code 0 and data_empty 0.
            if (200 == httpStatus) {
                // parseResponse: 解析返回结果; parseRequestBody: 解析请求内容
                boolean parseResponse = false;
                boolean parseRequestBody = false;
                if (!TextUtils.isEmpty(url)) {
                    // Keywords are tested in order and the first match wins, so a URL holding both
                    // sendcode and verification is act 1. verification and getuserdata judge the
                    // response, savedata and savename judge the request body, and sendcode judges
                    // neither, so it reports data_empty 0.
                    if (url.contains("sendcode")) {
                        act = 1;
                        parseRequestBody = false;
                        parseResponse = false;
                    } else if (url.contains("verification")) {
                        act = 2;
                        parseRequestBody = false;
                        parseResponse = true;
                    } else if (url.contains("savedata")) {
                        act = 3;
                        parseRequestBody = true;
                        parseResponse = false;
                    } else if (url.contains("savename")) {
                        act = 4;
                        parseRequestBody = true;
                        parseResponse = false;
                    } else if (url.contains("getuserdata")) {
                        act = 5;
                        parseRequestBody = false;
                        parseResponse = true;
                    }
                }
                
                int responseDataEmpty = 0;
                if (parseResponse) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        code = jsonObject.optInt("code");
                        // isNull covers both a missing key and JSON null, and getJSONObject throws
                        // when data is not an object, which the catch counts as empty. So
                        // {"code":0,"data":{}} gives code 0 and 2, while {"code":5,"data":null}
                        // gives code 5 and 1.
                        if (!jsonObject.isNull("data") && jsonObject.getJSONObject("data") != null) {
                            responseDataEmpty = 2;
                        } else {
                            responseDataEmpty = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Response text that is not JSON, or an empty result after failed
                        // attempts, is reported as empty data.
                        responseDataEmpty = 1;
                    }
                }
                if (parseRequestBody) {
                    // Starts as present and drops to 1 if the request body has no data object or
                    // is not JSON, including the empty body sent for a null jsonString.
                    dataEmpty = 2;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        if (jsonObject.isNull("data") || jsonObject.getJSONObject("data") == null) {
                            dataEmpty = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dataEmpty = 1;
                    }
                } else {
                    // For act 1 and for unmatched URLs responseDataEmpty is still 0, meaning not
                    // checked.
                    dataEmpty = responseDataEmpty;
                }
            }
               
            // uptime is Unix time in seconds through integer division, e.g. 12345678 ms becomes
            // 12345; any exception while building or sending the report is caught, so result is
            // still returned.
            SmsLoginHelp.reportData("telvevio_sms_login", "uptime=" + String.valueOf(System.currentTimeMillis()/1000) + "&network=" + String.valueOf(NetUtil.getNetworkState(SmsLoginHelp.mContext)) + "&action=" + act + "&http_rsp_code=" + httpStatus + "&json_code=" + code + "&data_empty=" + dataEmpty);
        } catch (Exception e) {
            e.printStackTrace();
        }

        
        
        return result;
    }
    
    /** 
     * Http发送DELETE请求 */
    public static String httpDelete(String url) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        String results = "";
        try {
            final URL mUrl = new URL(url);
            LogUtil.d(TAG, "httpDelete  url:" + mUrl.toString());
            conn = (HttpURLConnection) mUrl.openConnection();
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setReadTimeout(SOCKET_TIMEOUT); // 设置读取超时
            conn.setConnectTimeout(SOCKET_TIMEOUT);// 设置连接超时
            conn.setRequestMethod("DELETE");// 设置提交方式为Delete
            // 提交请求并用conn 来接受
            conn.connect();

            // Same as httpGet except for the method: one attempt, the body kept only for 200 or
            // 201, and the empty string otherwise.
            int code = conn.getResponseCode();
            if (code == 200 || code == 201) {
                StringBuffer tempStr = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(), "UTF-8"), 10 * 1024);
                String line;
                // Same rule as in httpGet: each line is followed by "\n".
                while ((line = reader.readLine()) != null) {
                    tempStr.append(line).append("\n");
                }
                reader.close();
                LogUtil.d(TAG, "httpDelete success");

                results = tempStr.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        LogUtil.d(TAG, "httpDelete  responseBody:" + results);
        return results;
    }

    
    /** 
     * 向服务器端上传文件 */
    public static String UploadFile(String urlStr, String fileStr) {
        LogUtil.d(TAG, "UploadFile  url:" + urlStr + "   filePath:" + fileStr);
        if (TextUtils.isEmpty(urlStr)) {
            // An empty URL returns null as in httpPut, while a failed upload returns the empty
            // string.
            return null;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        DataOutputStream dos = null;
        String result = "";
        int retryTime = 0;
        while (true) {
            try {
                int len_file = 0;
                byte[] buffer = new byte[1024];
                final URL mUrl = new URL(urlStr);
                conn = (HttpURLConnection) mUrl.openConnection();
                // Sent as a PUT with the same headers as httpPut, so the raw file bytes go out
                // under the final Content-Type of application/json.
                initHttpConnection(conn, SignUtil.EHttpMethod.PUT, "7d51e5840296");
                dos = new DataOutputStream(conn.getOutputStream());
                // An empty path or a missing file does not stop the request; it is then sent with
                // an empty body.
                if (!TextUtils.isEmpty(fileStr)) {
                    File file = new File(fileStr);
                    if (file.exists()) {
                        // try-with-resources closes the file on every attempt, and each retry
                        // reads it again from the start.
                        try (FileInputStream fis = new FileInputStream(file)) {
                            while ((len_file = fis.read(buffer, 0, 1024)) > 0) {
                                dos.write(buffer, 0, len_file);
                            }
                        }
                    }
                }
                dos.flush();
                is = conn.getInputStream();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                len_file = 0;
                buffer = new byte[1024];
                while ((len_file = is.read(buffer, 0, 1024)) != -1) {
                    baos.write(buffer, 0, len_file);
                }
                dos.close();
                is.close();
                result = baos.toString();
                // The status value is unused here, as in httpPut.
                conn.getResponseCode();
                
                LogUtil.d(TAG, "UploadFile  success");
                break;
            } catch (Exception e) {
                e.printStackTrace();
                retryTime++;
                if (retryTime >= RETRY_TIME) {
                	if (null != conn) {
                		conn.disconnect();
                		conn = null;
                	}
                    break;
                }
                LogUtil.d(TAG, "UploadFile  retry   time:" + retryTime + "  e:" + e.getMessage());
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    break;
                }
                if (null != conn) {
                    conn.disconnect();
                    conn = null;
                }
            } finally {
                if (null != conn) {
                    conn.disconnect();
                    conn = null;
                }
            }
            if (retryTime >= RETRY_TIME) {
                break;
            }
        }
        LogUtil.d(TAG, "UploadFile  responseBody:" + result);
        return result;


    }
    
    /**
     * 描述：初始化Http链接.
     * 
     * @param conn
     *            the conn
     * @throws ProtocolException
     *             the protocol exception
     */
    private static void initHttpConnection(HttpURLConnection conn, SignUtil.EHttpMethod method, String boundary) throws ProtocolException {
        // Configures every retrying request. If method.getMethodName() is not a method
        // HttpURLConnection accepts, setRequestMethod throws ProtocolException into the caller's
        // catch, which counts it as a failed attempt.
        conn.setConnectTimeout(SOCKET_TIMEOUT);
        conn.setReadTimeout(SOCKET_READ_TIMEOUT);
        conn.setDoInput(true);
        // setDoOutput(true) lets the callers obtain getOutputStream and write a body.
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod(method.getMethodName());
        conn.setRequestProperty("Connection", "Keep-Alive");
        // The later Content-Type call replaces this value, because setRequestProperty overwrites
        // an existing key, so the header sent is application/json and the boundary argument does
        // not reach the request.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setRequestProperty("User-Agent", getUserAgent());
        // Built from the default locale, e.g. en_US gives "en-US,en;q=0.8", and a locale with no
        // country gives "en-,en;q=0.8".
        conn.setRequestProperty("Accept-Language", String.format("%s-%s,%s;q=0.8", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(), Locale.getDefault().getLanguage()));
        conn.setRequestProperty("Content-Type", "application/json");
    }
    
    /**
     * 描述：获取UserAgent.
     * 
     * @return the user agent
     */
    private static String getUserAgent() {
    	// Device info comes from LoginSDK.mContext rather than SmsLoginHelp.mContext; e.g. model
    	// X1, sdk 30 and version code 100 give "mt=X1;os=30;cv=100".
    	DeviceInfo deviceInfo = KInfocCommon.getDeviceInfo(LoginSDK.mContext);
        return String.format("mt=%s;os=%s;cv=%s", deviceInfo.strModel,
                String.valueOf(deviceInfo.sdk), deviceInfo.strVersionCode);
    }
    
}
