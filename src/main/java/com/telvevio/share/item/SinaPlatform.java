/*
 * Shares content to Sina Weibo through LoginShareHelper's Sina listener and judges the outcome by
 * how long the user stayed away. shareContent passes the description, link, icon and image path to
 * the listener, records the start time and reports usage data. When a result with REQUEST_CODE
 * returns, a gap longer than VALID_SYSTEM_SHARE_INTERVAL counts as success and a shorter one as
 * cancel. Each outcome goes to the callback and to ShareHelper before this object unregisters and
 * closes the entry activity.
 */
package com.telvevio.share.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.telvevio.Login.EPlatform;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.share.FBInfocClient;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.IShareSina;
import com.telvevio.share.ShareCommons;
import com.telvevio.share.ShareContent;
import com.telvevio.share.ShareHelper;
import com.telvevio.share.WXShareContent;

import java.io.File;

public class SinaPlatform extends SharePlatform{


	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String APP_SECRET = "YOUR_WEIBO_APP_SECRET";
	public static final String CALLBACK_ACTION = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

	
	private static final String TAG = "SinaPlatform";
    private static final int REQUEST_CODE = 765;
    /**
     * Milliseconds, compared with differences of System.currentTimeMillis.
     */
    public static final int VALID_SYSTEM_SHARE_INTERVAL = 4000;
   
    private ShareContent mShareContent;
    
    /**
     * Set only after a share is handed to the listener, so it stays 0 when no Sina listener was
     * found.
     */
    private long mStartShareTime;
    
	public SinaPlatform(Context context,IShareCallback callback) {
		super(context, EPlatform.SinaWeiBo,callback);
	}


	@Override
	public void shareContent(ShareContent shareContent) {
		mShareContent = shareContent;
		 
		
		IShareSina shareSina = LoginShareHelper.getInstance().getShareSina();
		if(shareSina != null){
			
			WXShareContent wbsc = new WXShareContent();
			wbsc.setDesc(shareContent.getDesc());
			wbsc.setTargetUrl(shareContent.getTargetUrl());
			wbsc.setBtIcon(shareContent.getBtIcon());
			wbsc.setImgPath(shareContent.getImgPath());
			shareSina.shareToSina(mContext, wbsc);
			mStartShareTime = System.currentTimeMillis();
		}
		
		// Usage data is reported whether or not a listener existed; the last argument is 2 here, 3
		// after a success and 4 after a cancel.
		int tab = FBInfocClient.getTabByScene(mShareContent.getScene());
		int area1 = FBInfocClient.getArea1BySceneAndType(mShareContent.getScene(), mShareContent.getShareType());
		int function1 = FBInfocClient.getFunction1();
		ShareHelper.getInstance().reportShareData(tab, function1, area1, 2);
		
	}


	
	/**
	 * Returns null for an empty path or a missing file, otherwise whatever
	 * BitmapFactory.decodeFile returns.
	 */
	private Bitmap getShareLocalBitmap(String imagePath) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(imagePath)) {
			File f = new File(imagePath);
			if (f != null && f.exists()) {
				bitmap = BitmapFactory.decodeFile(imagePath);
			}

		}
		return bitmap;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 switch (requestCode) {
	        // Only REQUEST_CODE results are handled. Started at 10000 ms and back at 15000 gives
	        // 5000 > 4000, a success; back at 14000 gives exactly 4000, which is not greater, so a
	        // cancel.
	        case REQUEST_CODE:
	            // returning after the interval counts as a completed share
	            if (System.currentTimeMillis() - mStartShareTime > VALID_SYSTEM_SHARE_INTERVAL) {
	                shareResultNotifyJNI(ShareCommons.TYPE_SINA, ShareCommons.RESULT_SUCCESS);
	                // Both branches read mShareContent, so shareContent must have run before this
	                // result arrives.
	                int tab = FBInfocClient.getTabByScene( mShareContent.getScene() );
	                int area1 = FBInfocClient.getArea1BySceneAndType(mShareContent.getScene(), mShareContent.getShareType() );
	                int function1 = FBInfocClient.getFunction1();
	                ShareHelper.getInstance().reportShareData(tab, function1, area1, 3);
	            } else {
	                shareResultNotifyJNI(ShareCommons.TYPE_SINA, ShareCommons.RESULT_CANCEL);
	                int tab = FBInfocClient.getTabByScene( mShareContent.getScene() );
	                int area1 = FBInfocClient.getArea1BySceneAndType(mShareContent.getScene(), mShareContent.getShareType() );
	                int function1 = FBInfocClient.getFunction1();
	                ShareHelper.getInstance().reportShareData(tab, function1, area1, 4);
	            }
	            ShareHelper.getInstance().unRegisterActivityResult(this);
            	finish();
	            
	            
	            break;
	        default:
	            break;
	    }
	}

}
