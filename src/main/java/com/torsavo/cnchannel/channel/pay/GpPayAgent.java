/*
 * Bridges the game's pay interface to the Google Play billing SDK (PaySdk) as one process-wide
 * agent. init registers the game's callback and a PaySdk listener that turns billing answers into
 * the callback's five-argument form. pay records the product id and opens UnityPayActivity to run
 * the purchase. The lifecycle, login and logout hooks do nothing. exitGame confirms at once, and
 * isAccountLogin reports true.
 */
package com.torsavo.cnchannel.channel.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torsavo.cnchannel.base.Login.ILogIn;
import com.torsavo.cnchannel.base.Login.ILogOut;
import com.torsavo.cnchannel.base.pay.AbsPayAgent;
import com.torsavo.cnchannel.base.pay.IExitGame;
import com.torsavo.cnchannel.base.pay.IPayCallBack;
import com.torsavo.cnchannel.base.util.LogUtil;
import com.telvevio.gppay.PayContent;
import com.telvevio.gppay.PaySdk;
import com.telvevio.gppay.UnityPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GpPayAgent extends AbsPayAgent {
	
	private final static String TAG = "WXPayAgent";
	private static GpPayAgent sInstance = null;
	/** The product id of the last pay, for answers that carry no purchase. */
	private String mProductId = "";

	public static GpPayAgent getInstance() {
		if (sInstance == null) {
			// Locks on AbsPayAgent.class rather than this class.
			synchronized (AbsPayAgent.class) {
				if (sInstance == null) {
					sInstance = new GpPayAgent();
				}
			}
		}
		return sInstance;
	}
	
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
	 * Keeps the callback, so getPayCallBack() answers it (the order replay reports through it), and
	 * connects Google Play billing (PaySdk) for the user userId, whose answers reach the callback.
	 */
	@Override
	public void init(Activity activity, String userId, String extraStr,
			final IPayCallBack call) {
		LogUtil.LogInfo(TAG, "into init");
		mPayCallBack = call;
		PaySdk.getInstance().init(activity, userId, new com.telvevio.gppay.IPayCallBack() {
			@Override
			public void onPayCallback(int code, String message) {
				// Starts from the id that pay last stored, so a failure code without purchase JSON
				// still names the product.
				String productId = mProductId;
				String orderId = "";
				// 100, 101 and 102 carry the purchase's JSON
				if (code >= PayContent.PAY_SUCESSED && code <= PayContent.PAY_SUCESSED_NOCONSUME) {
					// For example, {"orderId":"A1"} gives order A1 and keeps the stored product
					// id. Unparsable JSON is only logged and leaves both defaults.
					try {
						JSONObject purchase = new JSONObject(message);
						orderId = purchase.optString("orderId");
						productId = purchase.optString("productId", productId);
					} catch (JSONException e) {
						LogUtil.LogInfo(TAG, "purchase json " + e.getMessage());
					}
				}
				// userId is the one captured in init, not the one later passed to pay.
				call.onPayCallBack(code, message, userId, productId, orderId);
			}

			@Override
			public void onPayProductInfos(String productInfos) {
				// The product info string goes to the game unchanged.
				call.onSendProductInfo(productInfos);
			}

			@Override
			public void reportPurchase(String productId, String orderId, String token) {
				// Purchase reports are only logged, and only while logging is on.
				LogUtil.LogInfo(TAG, "reportPurchase " + productId + " " + orderId);
			}

			@Override
			public void reportData(String data, boolean success) {
				LogUtil.LogInfo(TAG, "reportData " + success + " " + data);
			}

			@Override
			public void onQuerySubsTimeInfos(int code, String message, String subsInfos) {
				// Subscription results reuse onPayCallBack with empty product and order ids.
				// subsInfos replaces the message unless it is null or empty.
				call.onPayCallBack(code, TextUtils.isEmpty(subsInfos) ? message : subsInfos, userId, "", "");
			}
		});
	}

	/**
	 * The purchase runs in UnityPayActivity.
	 */
	@Override
	public void pay(Activity activity, String userId, String productId,
			String productName, String productPrice) {
		LogUtil.LogInfo(TAG, "into pay");
		// Stored so that later answers with no purchase JSON can still name the product.
		mProductId = productId;
		// The platformType extra is sent empty.
		activity.startActivity(new Intent(activity, UnityPayActivity.class)
				.putExtra("productId", productId).putExtra("platformType", "").putExtra("userId", userId));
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
		return true;
	}

	@Override
	public void logout(Activity activity, ILogOut call) {
		
	}

	@Override
	public void requestProducts(String productIds) {
		// Passes the id string to PaySdk unchanged.
		PaySdk.getInstance().requestProducts(productIds);
	}

}
