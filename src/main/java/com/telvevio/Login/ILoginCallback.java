package com.telvevio.Login;

/**
 * Error codes passed as err to the login result callbacks.
 */
public interface ILoginCallback {
    // 成功
    int ERR_OK = 0;
    // 用户主动退出
    int ERR_USER_CANCEL = 1;
    // 登录失败
    int ERR_FAILED = 2;
    // 本地登录状态过期
    int ERR_LOCAL_EXPIRED = 3;

    /**
     * 处理登录返回结果
     *
     * @param type    which login.(type refs LoginType)
     * @param errCode 错误码
     */
    void onLoginResult(int type, int errCode);

    void callAppAuth();
}
