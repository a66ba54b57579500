package com.telvevio.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.telvevio.Login.LoginShareHelper;
import com.telvevio.loginUtil.Commons;
import com.telvevio.loginUtil.LogUtil;
import com.telvevio.share.item.SinaPlatform;
import com.telvevio.share.item.TwitterPlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts each share from the entry activity and turns its activity result into an IShareCallback
 * code. The system sheet, Facebook, Messenger and Instagram take a plain ACTION_SEND and give no
 * reliable result, so a return more than VALID_SYSTEM_SHARE_INTERVAL after the start counts as
 * shared and a quicker one as cancelled. Local images go out as content:// URIs of the app's
 * FileProvider, since Android refuses file:// URIs in intents to other apps.
 */
public class ShareHelper {
    private static final String FACEBOOK_PKG = "com.facebook.katana";
    private static final String MESSENGER_PKG = "com.facebook.orca";
    private static final String INSTAGRAM_PKG = "com.instagram.android";

    private final List<IActivityResult> mActivityResults = new ArrayList<>();

    private static final class Holder {
        static final ShareHelper INSTANCE = new ShareHelper();
    }

    public static ShareHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * type 2 is the Facebook feed, 3 Messenger; the image goes only with a photo share.
     */
    public void shareToFacebook(Activity act, ShareContent content, int type, IShareCallback cb) {
        Intent intent = sendIntent(act, content, content.getShareContentType() == ShareContent.SHARE_CONTENT_PHOTO);
        intent.setPackage(type == ShareCommons.TYPE_FB_MESSENGER ? MESSENGER_PKG : FACEBOOK_PKG);
        send(act, intent, IActivityResult.SYSTEM_SHARE_REQUEST, cb);
    }

    public void shareToSystem(Activity act, ShareContent content, IShareCallback cb) {
        send(act, Intent.createChooser(sendIntent(act, content, true), null), IActivityResult.SYSTEM_SHARE_REQUEST, cb);
    }

    public void shareToInstagram(Activity act, ShareContent content, IShareCallback cb) {
        Intent intent = sendIntent(act, content, true);
        intent.setPackage(INSTAGRAM_PKG);
        send(act, intent, IActivityResult.INSTAGRAM_SHARE_REQUEST, cb);
    }

    public void shareToTwitter(Activity act, ShareContent content, IShareCallback cb) {
        TwitterPlatform platform = new TwitterPlatform(act, cb);
        registerActivityResult(platform);
        platform.shareContent(content);
    }

    /**
     * Without the Weibo plug-in nothing would answer a Weibo share, so the system sheet takes it.
     */
    public void shareToSina(Activity act, ShareContent content, IShareCallback cb) {
        if (LoginShareHelper.getInstance().getShareSina() == null) {
            shareToSystem(act, content, cb);
            return;
        }
        SinaPlatform platform = new SinaPlatform(act, cb);
        registerActivityResult(platform);
        platform.shareContent(content);
    }

    /**
     * Every result goes to every registered share; each unregisters itself when its own comes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityResult result : new ArrayList<>(mActivityResults)) {
            result.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void unRegisterActivityResult(IActivityResult result) {
        mActivityResults.remove(result);
    }

    private void registerActivityResult(IActivityResult result) {
        mActivityResults.add(result);
    }

    /**
     * Logs the share step as the app event "share" (action 2 started, 3 shared, 4 not shared).
     */
    public void reportShareData(int tab, int function1, int area1, int action) {
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        bundle.putInt("function1", function1);
        bundle.putInt("area1", area1);
        bundle.putInt("action", action);
        FBInfocClient.getInst().logEvent("share", bundle);
    }

    /**
     * The content:// URI of a local image, or null for no path or a file outside the provider's
     * folders (files, cache and their external twins).
     */
    public static Uri uriFor(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        } catch (IllegalArgumentException e) {
            LogUtil.e("ShareHelper", "not shareable: " + path + " " + e.getMessage());
            return null;
        }
    }

    /**
     * ACTION_SEND with the title as subject, text and link as text, and the local image if asked
     * for and there is one.
     */
    private static Intent sendIntent(Context context, ShareContent content, boolean withImage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri image = withImage ? uriFor(context, content.getImgPath()) : null;
        if (image != null) {
            intent.setType(ShareContentType.IMAGE);
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType(ShareContentType.TEXT);
        }
        if (!TextUtils.isEmpty(content.getTitle())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{content.getDesc(), content.getTargetUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        if (text.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        return intent;
    }

    private void send(Activity act, Intent intent, final int requestCode, final IShareCallback cb) {
        final long start = SystemClock.elapsedRealtime();
        IActivityResult result = new IActivityResult() {
            @Override
            public void onActivityResult(int code, int resultCode, Intent data) {
                if (code != requestCode) {
                    return;
                }
                unRegisterActivityResult(this);
                cb.onShareResult(SystemClock.elapsedRealtime() - start > VALID_SYSTEM_SHARE_INTERVAL ? SUCCESS : CANCEL);
            }
        };
        registerActivityResult(result);
        if (!Commons.startActivityForResult(act, intent, requestCode)) {
            unRegisterActivityResult(result);
            cb.onShareResult(IActivityResult.FAIL);
        }
    }
}
