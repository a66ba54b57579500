/*
 * Shares content to a WeChat chat the way WeChatMomentPlatform shares to the timeline, differing
 * in calling onShareWechat and in the result type. shareContent fills a WXShareContent, registers
 * this object for WeChat responses and passes it to the listener. onResponse relays the response
 * code through onActivityResult under request code -1, which reports the result, unregisters and
 * finishes.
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

public class WeChatPlatform extends SharePlatform implements IShareRespCallback{


	private ShareContent mShareContent;
	public WeChatPlatform(Context context,IShareCallback callback) {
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
		// As with the timeline share, the title repeats the description.
		wxc.setTitle(shareContent.getDesc());
		LoginShareHelper loginShareHelper = LoginShareHelper.getInstance();
		loginShareHelper.addWechatRespCallback(this);
		IShareWechat shareWechat = loginShareHelper.getShareWechatListener();
		if(shareWechat != null){
			shareWechat.onShareWechat(mContext,wxc,mIShareCallback);
		}
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code -1 marks a response relayed through onResponse
		if(requestCode == -1){
			// The literal 7 is passed as the type, which shareResultNotifyJNI only logs.
			if(resultCode==IShareRespCallback.SUCCESS){
				shareResultNotifyJNI(7, ShareCommons.RESULT_SUCCESS);	
			}
			else if(resultCode ==IShareRespCallback.CANCEL){
				shareResultNotifyJNI(7, ShareCommons.RESULT_CANCEL);
			}else if(resultCode ==IShareRespCallback.FAIL){
				shareResultNotifyJNI(7, ShareCommons.RESULT_FAIL);
			}
			// Runs for any code, even one that matched no branch above; request codes other than
			// -1 do nothing.
			ShareHelper.getInstance().unRegisterActivityResult(this);
			finish();
		}

	}

	@Override
	public void onResponse(int errCode) {
			onActivityResult(-1, errCode, null);			
	}








}
