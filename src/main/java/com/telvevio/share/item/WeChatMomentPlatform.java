/*
 * Shares content to the WeChat timeline through LoginShareHelper's WeChat listener and reports the
 * listener's response code as a timeline result. shareContent builds a WXShareContent with the
 * WeChat app id and the shared image, link, icon and description, registers this object for WeChat
 * responses and hands it to the listener. onResponse relays the code to onActivityResult under
 * request code -1, which reports it, unregisters and closes the entry activity.
 */
package com.telvevio.share.item;

import android.content.Context;
import android.content.Intent;

import com.telvevio.Login.AppKeys;
import com.telvevio.Login.EPlatform;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.IShareRespCallback;
import com.telvevio.share.IShareWechat;
import com.telvevio.share.ShareCommons;
import com.telvevio.share.ShareContent;
import com.telvevio.share.ShareHelper;
import com.telvevio.share.WXShareContent;

public class WeChatMomentPlatform extends SharePlatform implements IShareRespCallback{


	private ShareContent mShareContent;
	public WeChatMomentPlatform(Context context,IShareCallback callback) {
		super(context,EPlatform.WeChat,callback);
	}

	@Override
	public void shareContent(ShareContent shareContent) {
		mShareContent = shareContent;
		WXShareContent wxc = new WXShareContent();
 		wxc.setAppKey(AppKeys.getWechatAppId());
		wxc.setImgPath(shareContent.getImgPath());
		wxc.setTargetUrl(shareContent.getTargetUrl());
		wxc.setBtIcon(shareContent.getBtIcon());
		wxc.setDesc(shareContent.getDesc());
		// The title also takes the description; the shared content's title is not read.
		wxc.setTitle(shareContent.getDesc());
		LoginShareHelper loginShareHelper = LoginShareHelper.getInstance();
		// Registered even when no listener exists, in which case nothing is sent.
		loginShareHelper.addWechatRespCallback(this);
		IShareWechat shareWechat = loginShareHelper.getShareWechatListener();
		if(shareWechat != null){
			shareWechat.onShareWechatTimeline(mContext,wxc,mIShareCallback);
		}
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code -1 marks a response relayed through onResponse
		if(requestCode == -1){
			// Unknown codes report nothing but still unregister and finish; request codes other
			// than -1 are ignored.
			if(resultCode==IShareRespCallback.SUCCESS){
				shareResultNotifyJNI(ShareCommons.TYPE_WECHAT_TIMELINE, ShareCommons.RESULT_SUCCESS);	
			}
			else if(resultCode ==IShareRespCallback.CANCEL){
				shareResultNotifyJNI(ShareCommons.TYPE_WECHAT_TIMELINE, ShareCommons.RESULT_CANCEL);
			}else if(resultCode ==IShareRespCallback.FAIL){
				shareResultNotifyJNI(ShareCommons.TYPE_WECHAT_TIMELINE, ShareCommons.RESULT_FAIL);
			}
			ShareHelper.getInstance().unRegisterActivityResult(this);
			finish();
		}

	}

	@Override
	public void onResponse(int errCode) {
			onActivityResult(-1, errCode, null);			
	}








}
