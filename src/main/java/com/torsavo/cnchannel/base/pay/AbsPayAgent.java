/*
 * The base class for a channel's pay agent, which AbsPayAgentHolder drives through the host
 * activity's lifecycle. onBackPressed returns false unless a subclass overrides it.
 */
package com.torsavo.cnchannel.base.pay;

import android.app.Activity;

import com.torsavo.cnchannel.base.IActivity;
import com.torsavo.cnchannel.base.Login.ILogIn;
import com.torsavo.cnchannel.base.Login.ILogOut;

/**
 * A channel's pay agent: lifecycle hooks of the host activity plus pay, login and exit.
 */
public abstract class AbsPayAgent implements IActivity {

	/**
	 * Nothing in this class sets it, so getPayCallBack returns null until a subclass assigns it.
	 */
	protected IPayCallBack mPayCallBack;

	public IPayCallBack getPayCallBack() {
		return mPayCallBack;
	}

	@Override
	public boolean onBackPressed(Activity act) {
		return false;
	}

	public abstract void init(Activity activity, String userId, String extraStr, IPayCallBack call);

	public abstract void pay(Activity activity, String userId, String productId, String productName, String productPrice);

	public abstract void exitGame(IExitGame callBack);

	public abstract void login(Activity activity, ILogIn call);

	public abstract boolean isAccountLogin();

	public abstract void logout(Activity activity, ILogOut call);

	/**
	 * The product ids arrive as one string and are passed on unparsed.
	 */
	public abstract void requestProducts(String productIds);
}
