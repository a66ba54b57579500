/*
 * Supplies the channel's pay agents through a lazily built holder singleton. Its third-party list
 * holds only the Google Play agent, and its exit hook does nothing.
 */
package com.torsavo.cnchannel.channel.pay;

import com.torsavo.cnchannel.base.pay.AbsPayAgent;
import com.torsavo.cnchannel.base.pay.AbsPayAgentHolder;
import com.torsavo.cnchannel.base.pay.IExitGame;

public class PayAgentHolder extends AbsPayAgentHolder {

	// Holder模式的单例方式
	static final class Holder {
		public static final AbsPayAgentHolder Instance = new PayAgentHolder();
	}

	public static AbsPayAgentHolder createInstance() {
		return Holder.Instance;
	}

	@Override
	public AbsPayAgent[] getThirdPartyPay() {
		// Each call builds a new array that wraps the same agent.
		return new AbsPayAgent[] {GpPayAgent.getInstance()};
	}

	@Override
	public void onExitGame(IExitGame game) {

	}
}
