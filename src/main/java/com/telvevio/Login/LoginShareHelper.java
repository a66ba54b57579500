/*
 * Acts as a process-wide registry that links the login and share front ends to the platform
 * implementations for Wechat, Sina and QQ. Each platform module stores its listener or callback
 * here with a set or add method. The other side fetches it with the matching getter when it needs
 * to act or report a result. Every slot holds a single reference, so a later registration replaces
 * the earlier one, and a getter returns null until something is stored. onActivityResult passes an
 * activity result on to the registered Wechat and QQ share listeners.
 */
package com.telvevio.Login;

import android.content.Intent;

import com.telvevio.Login.auth.IAuthCallback;
import com.telvevio.Login.auth.IAuthQQ;
import com.telvevio.Login.auth.IAuthSina;
import com.telvevio.Login.auth.IAuthWechat;
import com.telvevio.Login.auth.IWechatLogin;
import com.telvevio.Login.tencent.ITencentLogin;
import com.telvevio.loginUtil.LogUtil;
import com.telvevio.share.IShareQQ;
import com.telvevio.share.IShareRespCallback;
import com.telvevio.share.IShareSina;
import com.telvevio.share.IShareWechat;
import com.telvevio.share.ISinaRespCallback;

public class LoginShareHelper {

    /**
     * Holder idiom: the JVM creates INSTANCE when this nested class is first loaded, which happens
     * on the first getInstance call. Class initialization runs once even when several threads call
     * at the same time.
     */
    static final class ShareBaseHolder {
        static final LoginShareHelper INSTANCE = new LoginShareHelper();
    }

    public static LoginShareHelper getInstance() {
        return ShareBaseHolder.INSTANCE;
    }

    /**
     * All slots below start empty and are written only through their setters. This class never
     * clears one itself, so a stored object stays reachable until a caller passes null or a
     * replacement.
     */
    private IShareWechat mIShareWechat = null;
    private IShareRespCallback mWechatRespCallback = null;
    private IAuthWechat mIAuthWechat = null;
    private IWechatLogin iWechatLogin = null;
    private ITencentLogin mWechatLogin = null;
    private IShareSina mIShareSina = null;
    private IAuthSina mIAuthSina;
    private ISinaRespCallback mISinaRespCallback;
    private IShareQQ iShareQQ = null;
    private IShareRespCallback mQQIShareRespCallback = null;

    /**
     * Wechat and QQ auth results use separate IAuthCallback slots, so registering one platform's
     * callback does not replace the other's.
     */
    private IAuthCallback mWechatAuthCallback;

    private IAuthCallback mQQAuthCallback = null;
    private IAuthQQ iAuthQQ = null;
    private LoginMgrBase mLoginMgrBase = null;

    public void setOnShareWechat(IShareWechat iShareWechat) {
        this.mIShareWechat = iShareWechat;
    }

    public IShareWechat getShareWechatListener() {
        return mIShareWechat;
    }


    /**
     * Despite the add prefix, this replaces the stored callback rather than keeping a list;
     * getWechatRespCallback returns only the most recent one.
     */
    public void addWechatRespCallback(IShareRespCallback iWechatRespCallback) {
        this.mWechatRespCallback = iWechatRespCallback;
    }

    public IShareRespCallback getWechatRespCallback() {
        return this.mWechatRespCallback;
    }

    public void setOnAuthWechat(IAuthWechat iAuthWechat) {
        this.mIAuthWechat = iAuthWechat;
    }


    public IAuthWechat getAuthWechat() {
        return mIAuthWechat;
    }

    public IWechatLogin getWechatLogin() {
        return iWechatLogin;
    }

    public void addWechatLoginListener(IWechatLogin iWechatLogin) {
        this.iWechatLogin = iWechatLogin;
    }

    public void addWechatAuthCallback(IAuthCallback iAuthCallback) {
        this.mWechatAuthCallback = iAuthCallback;
    }

    public IAuthCallback getWechatAuthCallback() {
        return mWechatAuthCallback;
    }

    public void setWechatLoginImpl(ITencentLogin iTencentLogin) {
        this.mWechatLogin = iTencentLogin;
    }

    public ITencentLogin getWechatLoginImpl() {
        return mWechatLogin;
    }


    public void setOnShareSina(IShareSina iShareSina) {
        this.mIShareSina = iShareSina;
    }


    public IShareSina getShareSina() {
        return mIShareSina;
    }


    public void setOnAuthSina(IAuthSina iAuthSina) {
        this.mIAuthSina = iAuthSina;
    }

    public IAuthSina getAuthSina() {
        return mIAuthSina;
    }


    public void addSinaRespCallback(ISinaRespCallback sinaRespCallback) {
        this.mISinaRespCallback = sinaRespCallback;
    }

    public ISinaRespCallback getSinaRespCallback() {
        return mISinaRespCallback;
    }

    public IShareQQ getShareQQListener() {
        return iShareQQ;
    }

    public void setShareToQQListener(IShareQQ listener) {
        iShareQQ = listener;
    }

    public IShareRespCallback getQQShareRespCallback() {
        return mQQIShareRespCallback;
    }

    public void addQQShareRespCallback(IShareRespCallback iQQShareRespCallback) {
        this.mQQIShareRespCallback = iQQShareRespCallback;
    }

    public void addQQAuthCallback(IAuthCallback callback) {
        this.mQQAuthCallback = callback;
    }

    public IAuthCallback getQQAuthCallback() {
        return mQQAuthCallback;
    }

    public IAuthQQ getAuthQQCallback() {
        return iAuthQQ;
    }

    public void addAuthQQCallback(IAuthQQ authQQCallback) {
        this.iAuthQQ = authQQCallback;
    }


    /**
     * Holds the LoginMgrBase reference for callers that ask for it; this class does not use it
     * itself.
     */
    public void setLoginMgr(LoginMgrBase mgrBase) {
        this.mLoginMgrBase = mgrBase;
    }

    public LoginMgrBase getLoginMgr() {
        return mLoginMgrBase;
    }


    /**
     * Passes the result first to the Wechat share listener and then to the QQ share listener,
     * skipping any that is not registered; the auth objects are not called from here. It goes
     * through getInstance, which returns this same singleton.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("LoginShareHelper.onActivityResult   start");
        IShareWechat shareWechat = LoginShareHelper.getInstance().getShareWechatListener();
        if (shareWechat != null) {
            shareWechat.onActivityResult(requestCode, resultCode, data);
        }

        IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
        if (shareQQ != null) {
            shareQQ.onActivityResult(requestCode, resultCode, data);
        }
        LogUtil.d("LoginShareHelper.onActivityResult   end");
    }
}
