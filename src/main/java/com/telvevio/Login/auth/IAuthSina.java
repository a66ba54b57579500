/*
 * Sina Weibo sign-in: start auth, query login state, and pass back activity results.
 */
package com.telvevio.Login.auth;

import android.content.Context;
import android.content.Intent;

/**
* 新浪微博帐号登录抽象接口类
*/
public interface IAuthSina {

    void auth(Context context);

    boolean isLogin();

    void onActivityResultForAuth(int requestCode, int resultCode, Intent data);
}
