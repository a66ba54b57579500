/*
 * Base for each share target. It holds the context, the target platform and the caller's callback,
 * and declares shareContent for subclasses. It also gives them shareResultNotifyJNI to pass a
 * result to the callback and finish to close the entry activity once a share ends.
 */
package com.telvevio.share.item;

import android.app.Activity;
import android.content.Context;

import com.telvevio.Login.EPlatform;
import com.telvevio.LoginShareEntryActivity;
import com.telvevio.loginUtil.LogUtil;
import com.telvevio.share.IActivityResult;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.ShareContent;

public abstract class SharePlatform implements IActivityResult{


	protected Context mContext;
	protected IShareCallback mIShareCallback;
	protected EPlatform platform;
	
	public String getDestAppPkgName(){
		return platform.getPkgName();
	}
	
	/**
	 * Only this constructor sets platform, which getDestAppPkgName and intent-building subclasses
	 * read.
	 */
	public SharePlatform(Context context, EPlatform platform,IShareCallback callback){
		this.platform=platform;
		this.mContext = context;
		this.mIShareCallback=callback;	
	}
	
	public SharePlatform(Context context,IShareCallback callback) {
		this.mContext = context;
		this.mIShareCallback=callback;
	}
	
	public SharePlatform(Context context) {
		this.mContext = context;
	}
	
	public abstract void shareContent(ShareContent shareContent);
	
	
	protected void shareResultNotifyJNI(int type, int result) {
	    LogUtil.d("LoginSDK","shareResultNotifyJNI  type:" + type+"  result:"+result);
	    // The type is only logged; the callback gets the result alone, and with a null callback
	    // the result is dropped.
	    if(mIShareCallback!=null)
	    	mIShareCallback.onShareResult(result);
	    
	}
	protected void finish() {
		if((Activity)mContext instanceof LoginShareEntryActivity){
			((Activity)mContext).finish();
		}
	}
}
