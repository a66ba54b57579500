/*
 * Process-wide singleton holding pluggable providers for two kinds of logged-in info and for the
 * logged-in platform type. Other code registers providers with the setters and reads through the
 * getters. The getters return null or -1 when no provider is set.
 */
package com.telvevio;

import java.util.HashMap;

public class LoginedInfoCatcher {
    /**
     * getLoginedPlatformType passes through whatever the provider returns and does not check it
     * against these constants.
     */
    public static final int TYPE_LOGIN_PLATFORM_WECHAT = 1001;
    public static final int TYPE_LOGIN_PLATFORM_QQ = 1003;

    public static LoginedInfoCatcher sInstance = null;

    /**
     * The first, unlocked test skips locking once the instance exists. The second test inside the
     * lock keeps two racing threads from each creating one.
     */
    public static LoginedInfoCatcher getInstance() {
        if (sInstance == null) {
            synchronized (LoginedInfoCatcher.class) {
                if (sInstance == null) {
                    sInstance = new LoginedInfoCatcher();
                }
            }
        }
        return sInstance;
    }

    private IWechatLoginedInfoProvider mWechatLoginedInfoProvider;
    private IQQLoginedInfoProvider mQQLoginedInfoProvider;
    private ILoginedPlatformTypeProvider mLoginedPlatformTypeProvider;

    private LoginedInfoCatcher() {

    }

    public void setWechatLoginedInfoProvider(IWechatLoginedInfoProvider wechatLoginedInfoProvider) {
        mWechatLoginedInfoProvider = wechatLoginedInfoProvider;
    }

    public void setQQLoginedInfoProvider(IQQLoginedInfoProvider qqLoginedInfoProvider) {
        this.mQQLoginedInfoProvider = qqLoginedInfoProvider;
    }

    public void setLoginedPlatformtypeProvider(ILoginedPlatformTypeProvider loginedPlatformtypeProvider) {
        this.mLoginedPlatformTypeProvider = loginedPlatformtypeProvider;
    }

    public interface IWechatLoginedInfoProvider {
        HashMap<String, String> getWechatLoginedInfo();
    }

    public interface IQQLoginedInfoProvider {
        HashMap<String, String> getQQLoginedInfo();
    }

    public interface ILoginedPlatformTypeProvider {
        int getPlatformType();
    }

    /**
     * Returns null when no provider is set, otherwise the provider's map unchanged, so callers
     * must handle null.
     */
    public HashMap<String, String> getWechatLoginedInfo() {
        if (mWechatLoginedInfoProvider == null) {
            return null;
        }
        return mWechatLoginedInfoProvider.getWechatLoginedInfo();

    }

    public HashMap<String, String> getQQLoginedInfo() {
        if (mQQLoginedInfoProvider == null) {
            return null;
        }
        return mQQLoginedInfoProvider.getQQLoginedInfo();
    }

    public int getLoginedPlatformType() {
        if (mLoginedPlatformTypeProvider == null) {
            // -1 means no provider is registered. It differs from both TYPE_ constants.
            return -1;
        }
        return mLoginedPlatformTypeProvider.getPlatformType();
    }
}
