/*
 * Process-wide singleton through which SDK code reaches host-supplied logic. The host registers an
 * IPublicMethod delegate and an IListener, and the wrapper methods forward to them, returning ""
 * when none is set. It also stores three exit or expire listeners and a current platform int that
 * getCurrentPlatform returns as last set.
 */
package com.telvevio;

import android.content.Context;

public class PublicMethodUtil {

    public static final String ORDER_ID = "order_id";
    private static final String SHARE_PREF_NAME = "com.telvevio.loginsdk.pay_info";

    private static PublicMethodUtil mInstance = null;

    private IPublicMethod mPublicMethod;
    public ISWTGameExit mSWTListener;
    public IYDGameExit mYDListener;
    public ITencentExipre mExipreListener;
    private IListener mListener;
    /**
     * Starts at 0, which matches none of the PLATFORM_ values (3 to 22). A 0 therefore means
     * setCurrentPlatform has not been called, unless 0 was passed.
     */
    public int mCurrentPlatform = 0;

    /**
     * 这里定义区分不同内嵌平台
     **/
    public static final int PLATFORM_MIDAS = 6;
    public static final int PLATFORM_YYB = 7;
    public static final int PLATFORM_TENCENT = 8;
    public static final int PLATFORM_CMBILLING = 9;
    public static final int PLATFORM_UNICOM = 10;
    public static final int PLATFORM_DIAN_XIN = 11;
    public static final int PLATFORM_OPPO = 12;
    public static final int PLATFORM_LENOVO = 13;
    public static final int PLATFORM_UC = 14;
    public static final int PLATFORM_COOLPAD = 15;
    public static final int PLATFORM_JINLI = 16;
    public static final int PLATFORM_MEIZU = 17;
    public static final int PLATFORM_VIVO = 18;
    public static final int PLATFORM_4399 = 19;
    public static final int PLATFORM_ANZHI = 20;

    public static final int PLATFORM_ALIPLAY_MOBILE = 21;
    public static final int PLATFORM_HUAWEI_NEW = 22;

    @Deprecated
    public static final int PLATFORM_HUAWEI = 3;
    public static final int PLATFORM_XIAOMI = 4;
    public static final int PLATFORM_BAIDU = 5;


    /**
     * Same double-checked creation as the other singletons: an unlocked fast path, then a recheck
     * under the class lock.
     */
    public static PublicMethodUtil getInst() {
        if (mInstance == null) {
            synchronized (PublicMethodUtil.class) {
                if (mInstance == null) {
                    mInstance = new PublicMethodUtil();
                }
            }
        }
        return mInstance;
    }

    private PublicMethodUtil() {
    }

    /**
     * 返回腾讯需要的信息
     **/
    public interface IListener {

        String getYYBInfo();
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    /**
     * Returns "" rather than null when no listener is set. Otherwise the listener's result is
     * passed through, null included.
     */
    public String getYYBInfo() {
        if (mListener != null) {
            return mListener.getYYBInfo();
        }
        return "";
    }

    public interface IPublicMethod {

        /**
         * 检测账号是否抛出过期了
         **/
        void checkTencentUrlLogin();

        /**
         * 保存订单号
         */
        void saveOrderId(String orderId);

        /**
         * 获取FB ID 用于通知登录成功上报
         */
        String getFbId();

        /**
         * 获取订单订单号
         */
        String getOrderId();


        /**
         * 获取渠道ID
         */
        String getChannelId();

        /**
         * 获取用户数据
         */
        String getUserData();

        /**
         * 获取UUID数据
         */
        String getUUID();

        /**
         * 获取用户当前钻石数目
         */
        int getDiamondNum(boolean getRealDMC);

        /**
         * 是否为无wifi状态
         */
        boolean isNoWifiState(Context context);

        /**
         * 检查是否为不同账号
         */
        void checkDiffAccount();

        /**
         * 游戏退出逻辑
         */
        void onGameExit();

        /**
         * 上报4399计费
         */
        void sendOrderInfo4399(String orderNumber, String productId, int payType);

        /**
         * 4399支付失败
         */
        void payfail4399(int position);

        /**
         * 是否Picks阿拉丁 允许点击
         */
        boolean getPicksAdOverClickEnable();

        /**
         * 上报Picks 阿拉丁 点击事件
         */
        void reportAdClick(int id, int type, int clicks, int action);

        /**
         * 设置 price 回调地址
         */
        void setPriceCallback(String url);

    }

    /**
     * Like getOrderId, this falls back to "" until setiPublicMethod has supplied a delegate.
     */
    public String getUserData() {
        if (mPublicMethod != null) {
            return mPublicMethod.getUserData();
        }
        return "";
    }

    /**
     * Clears the order by saving "" through the delegate. Without a delegate it does nothing, and
     * getOrderId also yields "".
     */
    public void cleanOrderId() {
        if (mPublicMethod != null) {
            mPublicMethod.saveOrderId("");
        }
    }


    public String getOrderId() {
        if (mPublicMethod != null) {

            return mPublicMethod.getOrderId();
        }
        return "";
    }

    /**
     * The three exit and expire listeners are public fields set here. This class only stores them
     * and never calls them.
     */
    public void setSWTExitListener(ISWTGameExit listener) {
        mSWTListener = listener;
    }

    public void setYDExitListener(IYDGameExit listener) {
        mYDListener = listener;
    }

    public void setTencentExpireListener(ITencentExipre listener) {
        mExipreListener = listener;
    }

    public void setCurrentPlatform(int platform) {
        mCurrentPlatform = platform;
    }

    public int getCurrentPlatform() {
        return mCurrentPlatform;
    }

    public interface ISWTGameExit {

        public void onSWTExit();
    }

    public interface ITencentExipre {

        public void onTencentExipre();
    }

    public interface IYDGameExit {

        public void onYDExit();
    }

    /**
     * Calls the delegate with no null check, so setiPublicMethod must have been called first.
     * Otherwise this throws NullPointerException.
     */
    public void onGameExit() {
        mPublicMethod.onGameExit();
    }


    /**
     * The new delegate serves every later wrapper call. Passing null returns the wrappers to their
     * "" defaults, except onGameExit.
     */
    public void setiPublicMethod(IPublicMethod iPublicMethod) {
        mPublicMethod = iPublicMethod;
    }

    public IPublicMethod getiPublicMethod() {
        return mPublicMethod;
    }
}
