/*
 * Writes info logs with a fixed tag prefix, only while DataConfigUtil reports logging on.
 */
package com.torsavo.cnchannel.base.util;

import android.util.Log;

public class LogUtil {
	
	private static final String TAG = "cmplay";
	
	public static void LogInfo(String sub_tag,String msg){
		if (DataConfigUtil.isLogOpen()) {
			Log.i(sub_tag, TAG +" "+msg);
		}
	}

}
