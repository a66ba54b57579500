/*
 * Reports a token refresh outcome as one of the three error codes declared here.
 */
package com.telvevio.Login.tencent;

public interface IRefreshTokenCallback {
    static final int ERR_OK = 0;                      //回调，返回成功
    static final int ERR_USER_CANCEL = 1;     //用户取消
    static final int ERR_FAILED = 2;                  //回调，返回失败

    void onRefreshTokenResult(int errCode);
}
