/*
 * Activity that starts a Unity-requested purchase from its intent extras and finishes once the SDK
 * handles the returned activity result.
 */
package com.telvevio.gppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnityPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity registers itself on the singleton before the pay call, so the SDK can reach
        // it while the purchase runs.
        PaySdk.getInstance().mUnityPayActivity = this;
        String productId = this.getIntent().getExtras().getString("productId");
        String platformType = this.getIntent().getExtras().getString("platformType");
        String userId = this.getIntent().getExtras().getString("userId");
        // The extras are read as productId, platformType and userId but passed in the order
        // platformType, userId, productId.
        PaySdk.getInstance().asyncUnityPay(this, platformType,userId, productId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity finishes only when handleResult returns true; other results leave it open.
        if (PaySdk.getInstance().handleResult(requestCode,resultCode,data)) {
            // Because this call sits inside the check, the superclass sees only results the SDK
            // handled.
            super.onActivityResult(requestCode, resultCode, data);
            finish();
        }
    }

}
