/*
 * Base activity for game screens that passes each Android lifecycle callback on to the payment
 * agent and the ad objects. onCreate first initializes the pay agent and builds the ad list. Every
 * callback then calls the superclass, then the agent from PayAgentHolder.createInstance(), then
 * each ad in list order, passing this activity along.
 */
package com.torsavo.cnchannel.nativeutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torsavo.cnchannel.base.ad.IAd;
import com.torsavo.cnchannel.channel.ad.AdsFactory;
import com.torsavo.cnchannel.channel.pay.PayAgentHolder;

import java.util.ArrayList;
import java.util.List;

public class GameBaseActivity extends Activity {
    /**
     * Holds up to two ads and is filled once in onCreate. Ads the factory returned as null are
     * left out, so the forwarding loops never see null.
     */
    private List<IAd> mAdsList = new ArrayList<IAd>();
    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Both init steps run before the onCreate forwarding below, so the agent and the ads exist
        // when they receive it.
        initPayAgent();
        initAd();
        PayAgentHolder.createInstance().onCreate(this);
        for (IAd ad : mAdsList){
            ad.onCreate(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PayAgentHolder.createInstance().onStart(this);
        for (IAd ad : mAdsList){
            ad.onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PayAgentHolder.createInstance().onRestart(this);
        for (IAd ad : mAdsList){
            ad.onRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayAgentHolder.createInstance().onResume(this);
        for (IAd ad : mAdsList){
            ad.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayAgentHolder.createInstance().onPause(this);
        for (IAd ad : mAdsList){
            ad.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PayAgentHolder.createInstance().onStop(this);
        for (IAd ad : mAdsList){
            ad.onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown is passed on after super.onDestroy, in the same agent-then-ads order as the
        // other callbacks.
        super.onDestroy();
        PayAgentHolder.createInstance().onDestroy(this);
        for (IAd ad : mAdsList){
            ad.onDestroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayAgentHolder.createInstance().onActivityResult(this, requestCode, resultCode, data);
        for (IAd ad : mAdsList){
            ad.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PayAgentHolder.createInstance().onNewIntent(this, intent);
        for (IAd ad : mAdsList){
            ad.onNewIntent(this, intent);
        }
    }

    private void initPayAgent(){
        PayAgentHolder.createInstance().init();

    }

    private void initAd(){
        // The two kinds are requested as 1 and 2 with a null second argument, and either result
        // may be null, which the checks below skip.
        IAd interstitialAd = AdsFactory.getInstance().getAdInstance(1, null);
        IAd rewardVideoAd = AdsFactory.getInstance().getAdInstance(2, null);
        if (interstitialAd != null){
            mAdsList.add(interstitialAd);
        }
        if (rewardVideoAd != null){
            mAdsList.add(rewardVideoAd);
        }
    }
}
