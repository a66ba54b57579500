/*
 * Shares content to QQ Zone the same way QQPlatform shares to QQ. shareContent builds a
 * WXShareContent, registers this object for QQ responses and calls shareToQzone. onResponse relays
 * the code into onActivityResult under request code -1, which reports it to the callback as a QQ
 * Zone result, unregisters from ShareHelper and closes the entry activity.
 */
package com.telvevio.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telvevio.Login.EPlatform;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.IShareQQ;
import com.telvevio.share.IShareRespCallback;
import com.telvevio.share.ShareCommons;
import com.telvevio.share.ShareContent;
import com.telvevio.share.ShareHelper;
import com.telvevio.share.WXShareContent;

public class QQZonePlatform extends SharePlatform implements IShareRespCallback{


	
	private ShareContent mShareContent;
	public QQZonePlatform(Context context, IShareCallback callback) {
		// Built with EPlatform.QQ, so getDestAppPkgName gives the same package as QQPlatform.
		super(context, EPlatform.QQ, callback);
	}
	
	@Override
	public void shareContent(ShareContent shareContent) {
		mShareContent = shareContent;
		
		IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
		// Without a QQ listener the share is dropped and the callback never hears a result.
		if(shareQQ != null){
			LoginShareHelper.getInstance().addQQShareRespCallback(this);
			WXShareContent wxc = new WXShareContent();
			wxc.setTargetUrl(shareContent.getTargetUrl());
			wxc.setTitle(shareContent.getTitle());
			wxc.setDesc(shareContent.getDesc());
			wxc.setBtIcon(shareContent.getBtIcon());

			wxc.setImageUrl(QQPlatform.SHARE_ICON_URL);
			shareQQ.shareToQzone((Activity)mContext, wxc,mIShareCallback);

			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code -1 marks a response relayed through onResponse
		if(requestCode == -1){
			// An unknown code sends no result, but the unregister and finish below still run.
			if(resultCode==IShareRespCallback.SUCCESS){
				shareResultNotifyJNI(ShareCommons.TYPE_QQZONE, ShareCommons.RESULT_SUCCESS);	
			}
			else if(resultCode ==IShareRespCallback.CANCEL){
				shareResultNotifyJNI(ShareCommons.TYPE_QQZONE, ShareCommons.RESULT_CANCEL);
			}else if(resultCode ==IShareRespCallback.FAIL){
				shareResultNotifyJNI(ShareCommons.TYPE_QQZONE, ShareCommons.RESULT_FAIL);
			}
			ShareHelper.getInstance().unRegisterActivityResult(this);
			finish();
		}else{
			// Other request codes go to the QQ listener untouched.
			IShareQQ shareQQListener = LoginShareHelper.getInstance().getShareQQListener();
			if(shareQQListener != null){
				shareQQListener.onActivityResultForShare(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onResponse(int errCode) {
			onActivityResult(-1, errCode, null);			
	}
	


	
	
	



}
