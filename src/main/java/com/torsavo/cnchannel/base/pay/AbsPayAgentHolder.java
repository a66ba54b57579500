/*
 * Fans out each lifecycle hook of the host activity to every pay agent in turn. Each hook calls
 * getThirdPartyPay again and skips null entries, so subclasses may leave slots empty. A null
 * array, though, would throw in every hook and in getCurPayAgent.
 */
package com.torsavo.cnchannel.base.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * Holds the channel's pay agents, hands the host activity's lifecycle to each of them, and keeps
 * the one picked for paying (an index into getThirdPartyPay, -1 until one is picked).
 */
public abstract class AbsPayAgentHolder {

	/**
	 * -1 means no agent has been picked, and getCurPayAgent returns null for it.
	 */
	private int mCurPayType = -1;

	public abstract AbsPayAgent[] getThirdPartyPay();

	public abstract void onExitGame(IExitGame game);

	/**
	 * This does nothing here; it is a hook for subclasses.
	 */
	public void init() {
	}

	public void setCurPayType(int payType) {
		// No range check is done when storing the index; getCurPayAgent checks it when reading.
		mCurPayType = payType;
	}

	public int getCurPayType() {
		return mCurPayType;
	}

	public AbsPayAgent getCurPayAgent() {
		AbsPayAgent[] agents = getThirdPartyPay();
		// For example, with three agents an index of 2 gives the third agent, while 3 or -1 gives
		// null. A picked slot can still hold null.
		if (mCurPayType < 0 || mCurPayType >= agents.length) {
			return null;
		}
		return agents[mCurPayType];
	}

	public void onCreate(Activity act) {
		for (AbsPayAgent agent : getThirdPartyPay()) {
			if (agent != null) agent.onCreate(act);
		}
	}

	public void onStart(Activity act) {
		for (AbsPayAgent agent : getThirdPartyPay()) {
			if (agent != null) agent.onStart(act);
		}
	}

	public void onRestart(Activity act) {
		for (AbsPayAgent agent : getThirdPartyPay()) {
			if (agent != null) agent.onRestart(act);
		}
	}

	public void onResume(Activity act) {
		for (AbsPayAgent agent : getThirdPartyPay()) {
			if (agent != null) agent.onResume(act);
		}
	}

	public void onPause(Activity act) {
		for (AbsPayAgent agent : getThirdPartyPay()) {
			if (agent != null) agent.onPause(act);
		}
	}

	public void onStop(Activity act) {
		for (AbsPayAgent agent : getThirdPartyPay()) {
			if (agent != null) agent.onStop(act);
		}
	}

	public void onDestroy(Activity act) {
		for (AbsPayAgent agent : getThirdPartyPay()) {
			if (agent != null) agent.onDestroy(act);
		}
	}

	/**
	 * Every agent receives every result, so each agent must ignore request codes it did not start.
	 */
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		for (AbsPayAgent agent : getThirdPartyPay()) {
			if (agent != null) agent.onActivityResult(act, requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Activity act, Intent intent) {
		for (AbsPayAgent agent : getThirdPartyPay()) {
			if (agent != null) agent.onNewIntent(act, intent);
		}
	}
}
