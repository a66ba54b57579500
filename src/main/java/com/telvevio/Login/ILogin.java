/*
 * Contract each login platform implements, such as FBLogin and GPLogin: Activity lifecycle hooks
 * and result forwarding, login and logout, token checks, and profile, friend and picture requests
 * whose data is delivered later through callbacks.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.content.Intent;

public interface ILogin {
    void onCreate(Activity act);

    void onStart(Activity act);

    void onResume(Activity act);

    void onPaused(Activity act);

    void onStop(Activity act);

    void onDestroy(Activity act);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void loginIn(Activity act);

    void justRefreshAccesstoken();

    void loginOut();

    boolean isLogin();

    String getToken();

    void reqMeInfo();
    void reqMeFriends();
    void reqInviteAbleFriends();

    String getUserPictureById(String id);
}
