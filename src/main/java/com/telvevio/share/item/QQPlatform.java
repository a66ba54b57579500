/*
 * Shares content to QQ through the QQ listener held by LoginShareHelper and turns the listener's
 * response code into a result for the share callback. shareContent copies title, description, link
 * and icon into a WXShareContent and registers this object for responses. onResponse relays each
 * code into onActivityResult under request code -1, which reports the result, unregisters from
 * ShareHelper and closes the entry activity, while other request codes go on to the listener.
 */
package com.telvevio.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telvevio.Login.EPlatform;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.loginUtil.LogUtil;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.IShareQQ;
import com.telvevio.share.IShareRespCallback;
import com.telvevio.share.ShareCommons;
import com.telvevio.share.ShareContent;
import com.telvevio.share.ShareHelper;
import com.telvevio.share.WXShareContent;

public class QQPlatform extends SharePlatform implements IShareRespCallback{


	/**
	 * Image URL for both the QQ and the QQ Zone share.
	 */
	static final String SHARE_ICON_URL = "";

	
	private ShareContent mShareContent;
	public QQPlatform(Context context, IShareCallback callback) {
		super(context, EPlatform.QQ, callback);
	}
	
	@Override
	public void shareContent(ShareContent shareContent) {
		mShareContent = shareContent;
		
		// With no QQ listener set, nothing is sent and the callback never receives a result.
		IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
		if(shareQQ != null){
			// Registered before the share starts so the listener's response can reach onResponse.
			LoginShareHelper.getInstance().addQQShareRespCallback(this);
			WXShareContent wxc = new WXShareContent();
			wxc.setTargetUrl(shareContent.getTargetUrl());
			wxc.setTitle(shareContent.getTitle());
			wxc.setDesc(shareContent.getDesc());
			wxc.setBtIcon(shareContent.getBtIcon());

			wxc.setImageUrl(SHARE_ICON_URL);
			// mContext must be an Activity here, or the cast throws ClassCastException.
			shareQQ.shareToQQ((Activity)mContext, wxc,mIShareCallback);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("QQPlatform onActivityResult "+requestCode+"..."+resultCode);
		// request code -1 marks a response relayed through onResponse
		if(requestCode == -1){
			
			// A code matching none of SUCCESS, CANCEL or FAIL reports nothing, yet the cleanup
			// below still runs.
			if(resultCode==IShareRespCallback.SUCCESS){
				shareResultNotifyJNI(ShareCommons.TYPE_QQ, ShareCommons.RESULT_SUCCESS);	
			}
			else if(resultCode ==IShareRespCallback.CANCEL){
				shareResultNotifyJNI(ShareCommons.TYPE_QQ, ShareCommons.RESULT_CANCEL);
			}else if(resultCode ==IShareRespCallback.FAIL){
				shareResultNotifyJNI(ShareCommons.TYPE_QQ, ShareCommons.RESULT_FAIL);
			}
			ShareHelper.getInstance().unRegisterActivityResult(this);
			finish();
		}else{
			// Any request code other than -1 goes to the QQ listener unchanged, and no result is
			// reported here.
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
