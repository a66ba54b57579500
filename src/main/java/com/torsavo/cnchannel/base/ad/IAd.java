/*
 * Adds listener and report setters, SDK init, a readiness check, loading via prepareAd and display
 * via showAd to the lifecycle callbacks.
 */
package com.torsavo.cnchannel.base.ad;

import android.app.Activity;

import com.torsavo.cnchannel.base.IActivity;
import com.torsavo.cnchannel.base.report.IInfocReport;

public interface IAd extends IActivity {
	public void setIAdListener(IAdListener listener);
	public void setIInfocReport(IInfocReport report);


	public void initSdk(Activity act);
	public boolean canAdShow(Activity act) ;

	public void prepareAd(Activity act,boolean flag) ;
	public boolean showAd(Activity act) ;
}
