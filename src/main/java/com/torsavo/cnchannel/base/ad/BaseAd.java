/*
 * Base for ad implementations. It gives empty lifecycle callbacks, so subclasses override only
 * those they need. It stores an ad listener and an optional report sink, and it offers logging and
 * reporting helpers for subclasses to call.
 */
package com.torsavo.cnchannel.base.ad;

import android.app.Activity;
import android.content.Intent;

import com.torsavo.cnchannel.base.IActivity;
import com.torsavo.cnchannel.base.report.IInfocReport;
import com.torsavo.cnchannel.base.util.DataConfigUtil;

public abstract class BaseAd implements IAd, IActivity {

	@Override
	public void onCreate(Activity act) {
	}

	@Override
	public void onStart(Activity act) {
	}

	@Override
	public void onResume(Activity act) {
	}

	@Override
	public void onPause(Activity act) {
	}

	@Override
	public void onStop(Activity act) {
	}

	@Override
	public void onRestart(Activity act) {
	}

	@Override
	public void onDestroy(Activity act) {
	}

	@Override
	public void onActivityResult(Activity act, int requestCode,
			int resultCode, Intent data) {
	}

	@Override
	public boolean onBackPressed(Activity act) {
		return false;
	}

	@Override
	public void onNewIntent(Activity act, Intent intent) {

	}

	public static final int TYPE_AD_IMAGE = 1;// 图片广告
	public static final int TYPE_AD_VIDEO = 2;// 视频广告
	public static final int TYPE_AD_BANNER = 3;// banner广告

	/**
	 * This flag is private and never changed here, so showLog prints only when
	 * DataConfigUtil.isLogOpen() is true.
	 */
	private boolean isLog = false;
	private IAdListener mIAdListener;
	private IInfocReport mIInfocReport;

	public void setIInfocReport(IInfocReport report) {
		mIInfocReport = report;
	}

	public IInfocReport getIInfocReport() {
		return mIInfocReport;
	}

	@Override
	public void setIAdListener(IAdListener listener) {
		mIAdListener = listener;
	}

	public IAdListener getIAdListener() {
		return mIAdListener;
	}

	public void showLog(String msg) {
		if (isLog || DataConfigUtil.isLogOpen()) {
			// The message is prefixed with the concrete subclass name from getClass(), so logs
			// from different ad types can be told apart.
			System.out.println("_______:ad " + getClass().getName() + "  " + msg);
		}
	}

	public void doIInfocReport(int actiontype, int value1, int value2, int value3, int value4, String value5, String value6) {
		showLog("doIInfocReport ");
		// Without a report sink set through setIInfocReport, the call only logs; otherwise all
		// seven arguments pass through unchanged.
		if (getIInfocReport() != null) {
			showLog("doIInfocReport != null");
			getIInfocReport().doInfocReport(actiontype, value1, value2, value3, value4, value5,value6);
		}
	}
}
