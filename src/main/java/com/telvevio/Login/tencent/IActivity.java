/*
 * Activity lifecycle hooks a login module receives, from creation and resume through destruction,
 * plus new intents and activity results.
 */
package com.telvevio.Login.tencent;

public interface IActivity {
    boolean IsDifferentActivity(android.app.Activity activity);

    void onCreate(android.app.Activity activity);

    void onRestart();

    void onStop();

    void onDestroy(android.app.Activity activity);

    void onPause();

    void onResume();

    void onNewIntent(android.content.Intent intent);

    void onActivityResult(int requestCode, int resultCode, android.content.Intent data);
}
