package com.torsavo.cnchannel.base.pay;

import android.app.Activity;

import com.torsavo.cnchannel.base.IActivity;
import com.torsavo.cnchannel.base.Login.ILogIn;
import com.torsavo.cnchannel.base.Login.ILogOut;

/**
 * A channel's pay agent: lifecycle hooks of the host activity plus pay, login and exit.
 */
public abstract class AbsPayAgent implements IActivity {

	protected IPayCallBack mPayCallBack;

	public IPayCallBack getPayCallBack() {
		return mPayCallBack;
	}

	@Override
	public boolean onBackPressed(Activity act) {
		return false;
	}

	public abstract void init(Activity activity, String cpId, String cpKey, IPayCallBack call);

	public abstract void pay(Activity activity, String orderId, String fee, String callBackUrl, String cpId);

	public abstract void exitGame(IExitGame callBack);

	public abstract void login(Activity activity, ILogIn call);

	public abstract boolean isAccountLogin();

	public abstract void logout(Activity activity, ILogOut call);

	public abstract void requestProducts(String productIds);
}
