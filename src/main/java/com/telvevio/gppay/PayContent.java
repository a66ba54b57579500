/*
 * Static constants only: numeric report and result codes, a request code, Play Store subscription
 * links, JSON keys and two server paths. The public constructor builds an instance with no state.
 */
package com.telvevio.gppay;

public class PayContent {
    public static final String SAVE_ORDERID = "save_orderid";
    public static final String SP_NAME = "save_gp";
    /**
     * These report codes form their own range, 1 to 6, separate from the result codes below.
     */
    public static final int REPORT_GPPAY_SUCESSED = 1;
    public static final int REPORT_GPPAY_FAILED = 2;
    public static final int REPORT_VERIFY_SUCESSED = 3;
    public static final int REPORT_VERIFY_FAILED = 4;
    public static final int REPORT_RECOVERY_ACTION = 5;
    public static final int REPORT_RECOVERY_NOCONSUME = 6;
    public static final int ACTIVITY_REQUEST_CODE = 1001;
    /**
     * The result codes sit in hundred-blocks (100s, 200s, 400s, 900s) plus outliers 290, 292, 303
     * and 910. No two result codes share a value, so a change must keep them apart.
     */
    public static final int PAY_INIT_FAILED_NOGP = 900;
    public static final int PAY_INIT_FAILED_EXCEPTION = 901;
    public static final int PAY_INIT_GETPRODUCT_FAILED = 902;
    public static final int PAY_NOT_INITED = 903;
    public static final int PAY_FAILED_OTHER = 904;
    public static final int PAY_SUCESSED = 100;
    public static final int PAY_SUCESSED_RECOVERY = 101;
    public static final int PAY_SUCESSED_NOCONSUME = 102;
    public static final int PAY_FAILED = 200;
    public static final int PAY_FAILED_NETERROR = 201;
    public static final int PAY_FAILED_SEVERERROR = 202;
    public static final int PAY_FAILED_DATAERROR = 203;
    public static final int PAY_FAILED_CANCEL = 204;
    public static final int PAY_FAILED_ONEPAYING = 205;
    /**
     * PurchasesQueryListener passes 400 and 401 as literals, so changing these constants does not
     * change what it sends.
     */
    public static final int QUERY_SUCESSED = 400;
    public static final int QUERY_FAIL = 401;
    public static final int QUERY_NETWORK_ERROR = 402;
    public static final int QUERY_SERVICE_ERROR = 403;
    public static final int QUERY_DATA_ERROR = 404;
    public static final int QUERY_TOKEN_ERROR = 405;
    public static final int QUERY_ID_ERROR = 406;
    public static final int PAY_SERVICE_ORDEREXISTED = 303;
    public static final int PAY_INIT_FAILED_NO_CONNECT = 910;
    public static final int PAY_FAILED_GPEXCIPTION = 290;
    public static final int PAY_FAILED_REPEAT = 292;
    public static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    /**
     * Format string with two %s slots, filled in order: product id first, then package name.
     */
    public static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
    public static final String PRICE_COUNT_KEY = "count";
    public static final String DATA_KEY = "data";
    public static final String ORDER_JSON_KEY = "orderJson";
    public static final String QUERY_SUBS_PATH = "/globalpay/gpSubcription";
    public static final String QUERY_SUBS_PATH_NEW = "/platformPay/gpSubcription";
    public PayContent() {
    }
}
