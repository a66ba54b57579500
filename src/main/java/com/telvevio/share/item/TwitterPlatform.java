/*
 * Shares text and an optional image to Twitter by starting an ACTION_SEND intent aimed at the
 * platform's package and class, then maps the returned result code to success or failure.
 * shareContent fills the fields that createTwitterIntent reads, so they are set before the intent
 * is built. onActivityResult reports RESULT_OK as success and any other code as failure, then
 * unregisters and closes the entry activity.
 */
package com.telvevio.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telvevio.Login.EPlatform;
import com.telvevio.loginUtil.Commons;
import com.telvevio.share.IActivityResult;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.ShareCommons;
import com.telvevio.share.ShareContent;
import com.telvevio.share.ShareHelper;

public class TwitterPlatform extends SharePlatform implements
		IActivityResult {

	private ShareContent mShareContent;
	private Uri mImageUri;
	private String mText;
	private String mTargetUrl;
	

	public TwitterPlatform(Context context,IShareCallback cb) {
		super(context,EPlatform.Twitter,cb);
	}

	@Override
	public void shareContent(ShareContent shareContent) {
		mShareContent = shareContent;
		mText = shareContent.getDesc();
		mTargetUrl = shareContent.getTargetUrl();
		if(!TextUtils.isEmpty(shareContent.getImgPath())){
			// Left from an earlier call when the new content has no image, so an old image can be
			// attached again.
			// content:// from the app's FileProvider: Android refuses a file:// URI sent to another app.
			mImageUri = ShareHelper.uriFor(mContext, shareContent.getImgPath());
		}
		Intent intent = createIntent();
		Commons.startActivityForResult((Activity) mContext, intent,
				TWITTER_SHARE_REQUEST);

	}

	public Intent createIntent(){
		return createTwitterIntent();
	}
	/**
	 * The text is the description, then "->", then the link, so "Hi" with link L gives "Hi->L". A
	 * null link is left out, but an empty non-null link still adds the arrow after the text.
	 */
	Intent createTwitterIntent() {
		Intent i = new Intent(Intent.ACTION_SEND);
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(mText)) {
			sb.append(mText);
		}
		if (mTargetUrl != null) {
			if (sb.length() > 0) {
				sb.append("->");
			}
			sb.append(mTargetUrl);
		}
		i.putExtra(Intent.EXTRA_TEXT, sb.toString());
		i.setType("text/plain");
		if(mImageUri != null){
			i.putExtra(Intent.EXTRA_STREAM, mImageUri);
			// lets Twitter read the content:// image
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.setType("image/*");
		}
		i.setClassName(platform.getPkgName(), platform.getClassName());
		return i;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored.
		if (requestCode == TWITTER_SHARE_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				shareResultNotifyJNI(ShareCommons.TYPE_TWITTER_SHARE, ShareCommons.RESULT_SUCCESS);
			}
			else {
				shareResultNotifyJNI(ShareCommons.TYPE_TWITTER_SHARE, ShareCommons.RESULT_FAIL);
			}
			ShareHelper.getInstance().unRegisterActivityResult(this);
			finish();
		}
	}


}
