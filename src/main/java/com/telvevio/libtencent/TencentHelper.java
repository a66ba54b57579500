package com.telvevio.libtencent;

/**
 * Tencent plug-in of the login SDK: LoginSDK.init looks for it by reflection (isSupportTencent).
 * The WeChat and QQ plug-ins do the work; this one registers nothing.
 */
public class TencentHelper {

    static final class Holder {
        static final TencentHelper INSTANCE = new TencentHelper();
    }

    public static TencentHelper getInstance() {
        return Holder.INSTANCE;
    }
}
