package com.torsavo.cnchannel.channel.pay;

import android.app.Activity;
import android.content.Intent;

import com.torsavo.cnchannel.base.Login.ILogIn;
import com.torsavo.cnchannel.base.Login.ILogOut;
import com.torsavo.cnchannel.base.pay.AbsPayAgent;
import com.torsavo.cnchannel.base.pay.IExitGame;
import com.torsavo.cnchannel.base.pay.IPayCallBack;
import com.torsavo.cnchannel.base.util.LogUtil;

public class GpPayAgent extends AbsPayAgent {
	
	private final static String TAG = "WXPayAgent";
	private static GpPayAgent sInstance = null;

	public static GpPayAgent getInstance() {
		if (sInstance == null) {
			// Locks on AbsPayAgent.class rather than this class, so it shares the lock with other
			// code that synchronizes on the base class.
			synchronized (AbsPayAgent.class) {
				if (sInstance == null) {
					sInstance = new GpPayAgent();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * Lifecycle hooks do nothing in this channel.
	 */
	@Override
	public void onStart(Activity activity) {
		
	}

	@Override
	public void onStop(Activity activity) {
		
	}

	@Override
	public void onRestart(Activity activity) {
		
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		
	}

	@Override
	public void onCreate(Activity activity) {
		
	}

	@Override
	public void onResume(Activity activity) {
		
	}

	@Override
	public void onPause(Activity activity) {
		
	}

	@Override
	public void onDestroy(Activity activity) {
		
	}

	/**
	 * Keeps the callback, so getPayCallBack() answers it (the order replay reports through it).
	 */
	@Override
	public void init(Activity activity, String cpId, String cpKey,
			IPayCallBack call) {
		LogUtil.LogInfo(TAG, "into init");
		mPayCallBack = call;
	}

	@Override
	public void pay(Activity activity, String orderId, String fee,
			String callBackUrl, String cpId) {
		LogUtil.LogInfo(TAG, "into pay");
	}

	/**
	 * Google Play has no exit screen of its own: the exit is confirmed at once.
	 */
	@Override
	public void exitGame(IExitGame callBack) {
		LogUtil.LogInfo(TAG, "into exitGame");
		callBack.onExitGame();
	}

	@Override
	public void login(Activity activity, ILogIn call) {
		
	}

	@Override
	public boolean isAccountLogin() {
		// Always reports logged in, without any login having happened.
		return true;
	}

	@Override
	public void logout(Activity activity, ILogOut call) {
		
	}

	@Override
	public void requestProducts(String productIds) {
		
	}

}
