/*
 * Provides a lazily made, process-wide BaseApplication. Its onCreate passes the given Application
 * on to AbsApplication and adds nothing of its own.
 */
package com.torsavo.cnchannel.channel;

import android.app.Application;

import com.torsavo.cnchannel.base.AbsApplication;

public class BaseApplication extends AbsApplication{
	private static BaseApplication mAbsApplication = null;
	public  static BaseApplication getInstance (){
		if (mAbsApplication == null) {
			mAbsApplication = new BaseApplication();
		}
		return mAbsApplication;
	}
	
	public void onCreate(Application application){
		super.onCreate(application);
	}
}
