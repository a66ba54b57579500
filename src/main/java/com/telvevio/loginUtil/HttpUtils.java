/*
 * Performs blocking HTTP PUT, GET, POST and DELETE calls and raw file uploads over
 * HttpURLConnection, returning each response body as a String. httpPut, httpPost and UploadFile
 * send a body. They share initHttpConnection for timeouts and headers, which calls getUserAgent
 * for each request. They make up to RETRY_TIME attempts. httpGet and httpDelete make a single
 * attempt with their own shorter read timeout and accept only status 200 or 201. Request failures
 * are caught and end as "", while an empty path in the body-sending methods ends as null, so
 * callers must tell the two apart.
 */
package com.telvevio.loginUtil;

import android.text.TextUtils;

import com.telvevio.Login.LoginSDK;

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

public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /**
     * In milliseconds; used as the connect timeout everywhere and also as the read timeout in
     * httpGet and httpDelete.
     */
    private static final int SOCKET_TIMEOUT = 10000;
    /**
     * Read timeout in milliseconds, set only through initHttpConnection, so the body-sending
     * methods wait up to 20 s for response data.
     */
    private static final int SOCKET_READ_TIMEOUT = 20000;
    /**
     * Counts total attempts, not extra retries: the counter reaches 3 on the third failure and the
     * loop stops, so at most two sleeps happen.
     */
    private static final int RETRY_TIME = 3;

    /**
     * Sends strJson as the UTF-8 body of a PUT and returns the raw response body. A null or empty
     * path or body returns null before any connection is opened.
     */
    public static String httpPut(String path, String strJson) {
        LogUtil.d(TAG, "httpPut  url:" + path + "   jsonString:" + strJson);
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(strJson)) {
            return null;
        }
        String result = "";
        int number = 0;
        HttpURLConnection httpConnection = null;
        DataOutputStream outStream;
        InputStream iStream;
        // Tries up to RETRY_TIME (3) times with a one second pause between attempts, so a dead
        // server costs at most about 3 x (10 s connect + 20 s read) plus 2 s of sleep. After the
        // last failure, or an interrupt during a pause, the method returns "", not null.
        while (true) {
            try {
                // A new connection is opened on each attempt because the finally block disconnects
                // and clears the previous one.
                httpConnection = (HttpURLConnection) new URL(path).openConnection();
                initHttpConnection(httpConnection, SignUtil.EHttpMethod.PUT, "7d51e5840296");
                outStream = new DataOutputStream(httpConnection.getOutputStream());
                byte[] bytes = strJson.getBytes("UTF-8");
                outStream.write(bytes);
                outStream.flush();
                // getInputStream throws for HTTP statuses of 400 and above, so such responses land
                // in the catch block and are retried like network errors; result stays "" if every
                // attempt gets one.
                iStream = httpConnection.getInputStream();
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                byte[] chunk = new byte[1024];
                int len;
                while ((len = iStream.read(chunk, 0, 1024)) != -1) {
                    bOut.write(chunk, 0, len);
                }
                outStream.close();
                iStream.close();
                // toString() decodes with the platform default charset, which is UTF-8 on Android,
                // whatever charset the response declares.
                result = bOut.toString();
                int responseCode = httpConnection.getResponseCode();
                LogUtil.d(TAG, "httpPut  success");
                break;
            } catch (Exception e) {
                e.printStackTrace();
                number++;
                if (number >= RETRY_TIME) {
                    break;
                }
                LogUtil.d(TAG, "httpPut  retry   time:" + number + "  e:" + e.getMessage());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag so the caller can still see it, and stops
                    // retrying at once; result is still "" here because a successful attempt would
                    // already have left the loop.
                    Thread.currentThread().interrupt();
                    break;
                }
            } finally {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                    httpConnection = null;
                }
            }
            if (number >= RETRY_TIME) {
                break;
            }
        }
        LogUtil.d(TAG, "httpPut  responseBody:" + result);
        return result;
    }

    /**
     * Makes a single GET with no retry and none of the headers from initHttpConnection, using 10 s
     * for both connect and read timeouts. Any exception, including one from a malformed or null
     * path, is caught and yields "".
     */
    public static String httpGet(String path) {
        String result = "";
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(path);
            LogUtil.d(TAG, "httpGet  url:" + url.toString());
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setReadTimeout(SOCKET_TIMEOUT);
            httpURLConnection.setConnectTimeout(SOCKET_TIMEOUT);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            // Any other status, for example 204 or 404, skips the read and leaves result as "".
            if (200 == responseCode
                    || 201 == responseCode) {
                StringBuffer sb = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        httpURLConnection.getInputStream(), "UTF-8"), 10240);
                String buf = "";
                // Reads to the end of the stream, blank lines included. Every line gets a trailing
                // "\n".
                while ((buf = reader.readLine()) != null) {
                    sb.append(buf).append("\n");
                }
                reader.close();
                LogUtil.d(TAG, "httpGet success");
                // Because readLine strips line endings, a body "ok" with no final newline comes
                // back as "ok\n", and "\r\n" endings come back as "\n".
                result = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        LogUtil.d(TAG, "httpGet  responseBody:" + result);
        return result;
    }

    /**
     * url post stringjson 参数
     *
     * @param path
     * @param strJson
     * @return
     */
    public static String httpPost(String path, String strJson) {
        LogUtil.d(TAG, "httpPut  url:" + path + "   jsonString:" + strJson);
        // Unlike httpPut, only an empty path returns null; a null body becomes "" on the next
        // lines, so an empty POST is still sent.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String result = "";
        if (strJson == null) {
            strJson = "";
        }
        int number = 0;
        HttpURLConnection httpConnection = null;
        DataOutputStream outStream;
        InputStream iStream;
        while (true) {
            try {
                // Same attempt loop as httpPut: up to three attempts with one second pauses, with
                // error statuses retried through the catch block, and "" after the last failure.
                httpConnection = (HttpURLConnection) new URL(path).openConnection();
                initHttpConnection(httpConnection, SignUtil.EHttpMethod.POST, "7d51e5840296");

                outStream = new DataOutputStream(httpConnection.getOutputStream());
                byte[] bytes = strJson.getBytes("UTF-8");
                outStream.write(bytes);
                outStream.flush();
                iStream = httpConnection.getInputStream();
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                byte[] chunk = new byte[1024];
                int len;
                while ((len = iStream.read(chunk, 0, 1024)) != -1) {
                    bOut.write(chunk, 0, len);
                }
                outStream.close();
                iStream.close();
                result = bOut.toString();
                int responseCode = httpConnection.getResponseCode();
                LogUtil.d(TAG, "httpPut  success");
                break;
            } catch (Exception e) {
                e.printStackTrace();
                number++;
                if (number >= RETRY_TIME) {
                    break;
                }
                LogUtil.d(TAG, "httpPut  retry   time:" + number + "  e:" + e.getMessage());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    break;
                }
            } finally {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                    httpConnection = null;
                }
            }
            if (number >= RETRY_TIME) {
                break;
            }
        }
        LogUtil.d(TAG, "httpPut  responseBody:" + result);
        return result;
    }

    /**
     * Same single-attempt flow as httpGet, with the DELETE method and no body sent: 10 s timeouts,
     * no retry, and "" unless the status is 200 or 201 or when anything throws.
     */
    public static String httpDelete(String path) {
        String result = "";
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(path);
            LogUtil.d(TAG, "httpDelete  url:" + url.toString());
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setReadTimeout(SOCKET_TIMEOUT);
            httpURLConnection.setConnectTimeout(SOCKET_TIMEOUT);
            httpURLConnection.setRequestMethod("DELETE");
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            if (200 == responseCode
                    || 201 == responseCode) {
                StringBuffer sb = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        httpURLConnection.getInputStream(), "UTF-8"), 10240);
                String buf = "";
                while ((buf = reader.readLine()) != null) {
                    sb.append(buf).append("\n");
                }
                reader.close();
                LogUtil.d(TAG, "httpDelete success");
                result = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        LogUtil.d(TAG, "httpDelete  responseBody:" + result);
        return result;
    }

    /**
     * Streams the file at filePath as the raw body of a PUT and returns the response body. Only an
     * empty path returns null. An empty filePath or a file that does not exist sends an empty body
     * instead of failing.
     */
    public static String UploadFile(String path, String  filePath) {
        LogUtil.d(TAG, "UploadFile  url:" + path + "   filePath:" + filePath);
        if(TextUtils.isEmpty(path)){
            return null;
        }
        String result = "";

        int number = 0;
        HttpURLConnection httpConnection = null;
        DataOutputStream outStream;
        InputStream iStream;
        while (true) {
            try {
                // chunk and len serve both the file copy and the response read; they are declared
                // inside the loop, so each attempt starts with fresh ones.
                byte[] chunk = new byte[1024];
               int len;
                httpConnection = (HttpURLConnection) new URL(path).openConnection();
                initHttpConnection(httpConnection, SignUtil.EHttpMethod.PUT, "7d51e5840296");
                outStream = new DataOutputStream(httpConnection.getOutputStream());
                if(!TextUtils.isEmpty(filePath)){
                File f = new File(filePath);
                if (f.exists()) {
                    // Closed even if a write throws; the next retry opens it again from the start.
                    FileInputStream inStream = new FileInputStream(f);
                    try {
                        while ((len = inStream.read(chunk, 0, 1024)) > 0) {
                            outStream.write(chunk, 0, len);
                        }
                    } finally {
                        inStream.close();
                    }
                } }

                outStream.flush();
                // As in httpPut, an error status throws here and triggers a retry, so it costs
                // another full upload of the file.
                iStream = httpConnection.getInputStream();
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();

                while ((len = iStream.read(chunk, 0, 1024)) != -1) {
                    bOut.write(chunk, 0, len);
                }
                outStream.close();
                iStream.close();
                result = bOut.toString();
                int responseCode = httpConnection.getResponseCode();
                LogUtil.d(TAG, "UploadFile  success");
                break;
            } catch (Exception e) {
                e.printStackTrace();
                number++;
                if (number >= RETRY_TIME) {
                    break;
                }
                LogUtil.d(TAG, "UploadFile  retry   time:" + number + "  e:" + e.getMessage());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    break;
                }
            } finally {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                    httpConnection = null;
                }
            }
            if (number >= RETRY_TIME) {
                break;
            }
        }
        LogUtil.d(TAG, "UploadFile  responseBody:" + result);
        return result;
    }


    /**
     * Must run before getOutputStream, because the method and request headers cannot be changed
     * once the connection is open. setRequestMethod throws ProtocolException for a method name
     * HttpURLConnection does not accept, and each caller catches that as a failed attempt.
     */
    private static void initHttpConnection(HttpURLConnection httpConnection, SignUtil.EHttpMethod method, String boundary) throws ProtocolException {
        httpConnection.setConnectTimeout(SOCKET_TIMEOUT);
        httpConnection.setReadTimeout(SOCKET_READ_TIMEOUT);
        httpConnection.setDoInput(true);
        httpConnection.setDoOutput(true);
        httpConnection.setUseCaches(false);
        httpConnection.setRequestMethod(method.getMethodName());
        httpConnection.setRequestProperty("Connection", "Keep-Alive");
        // This value is overwritten by the later Content-Type call, since setRequestProperty
        // replaces an existing key. Requests therefore go out with Content-Type application/json.
        httpConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        httpConnection.setRequestProperty("User-Agent", getUserAgent());
        // Example: with the default locale en_US the header is "en-US,en;q=0.8". A locale with no
        // country gives an empty middle part, as in "fr-,fr;q=0.8".
        httpConnection.setRequestProperty("Accept-Language", String.format("%s-%s,%s;q=0.8", Locale.getDefault().getLanguage(),
                Locale.getDefault().getCountry(), Locale.getDefault().getLanguage())
        );
        httpConnection.setRequestProperty("Content-Type", "application/json");
    }

    /**
     * Builds the User-Agent from the device info for LoginSDK.mContext and looks it up again on
     * every request. Example: model X1, SDK 33 and version code 12 give "mt=X1;os=33;cv=12".
     */
    private static String getUserAgent() {
        DeviceInfo info = KInfocCommon.getDeviceInfo(LoginSDK.mContext);
        return String.format("mt=%s;os=%s;cv=%s", info.strModel, String.valueOf(info.sdk), info.strVersionCode);
    }
}
