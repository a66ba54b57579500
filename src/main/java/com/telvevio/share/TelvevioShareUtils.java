/*
 * Routes share requests, typically from a Unity game, to Facebook, Messenger, Twitter, Instagram,
 * WeChat, QQ, Sina Weibo or the system share sheet. Most methods first launch
 * LoginShareEntryActivity and do the work in its startup callback: they fill a ShareContent, pick
 * the native app when it is installed or fall back to the system share, and hand the content to
 * ShareHelper. Every result goes to the static mShareCallback and to Unity's "shareCallBack"
 * message; flows hosted by the entry activity then finish it. WeChat shares instead use a
 * registered listener with the caller's activity directly. The host must forward activity results
 * through onActivityResult.
 */
package com.telvevio.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.telvevio.Login.LoginMgr;
import com.telvevio.Login.LoginSDK;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.LoginShareEntryActivity;
import com.telvevio.loginUtil.Commons;
import com.telvevio.loginUtil.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

/**
 * SDK分享工具类
 */
public class TelvevioShareUtils
{
    /**
     * 系统分享的请求码
     */
    public static final int SYSTEM_SHARE_REQUEST = IActivityResult.SYSTEM_SHARE_REQUEST;

    /**
     * Application context taken from the activity in initContext; it outlives that activity and
     * stays null until initContext has run.
     */
    public static Context mContext;

    /**
     * Weak reference, so this static field does not keep the caller's activity alive after the
     * system destroys it.
     */
    private static WeakReference<Activity> mActRef;

    /**
     * One app-wide listener shared by every share method; each result is passed to whatever
     * callback is set when the result arrives, not when the share began, and null turns forwarding
     * off because each use checks for null.
     */
    private static IShareCallback mShareCallback;

    /**
     * Side length in pixels of the square thumbnail built for the Sina Weibo image and web-page
     * shares.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * Precondition: act must be non-null, since its application context is read straight away;
     * calling again replaces both the stored context and the stored reference.
     */
    public static void initContext(Activity act)
    {
        // The application context is kept rather than the activity so this static field does not
        // pin the activity in memory.
        mContext = act.getApplicationContext();
        mActRef = new WeakReference<>(act);
    }

    /**
     * Replaces any earlier listener; passing null is allowed and simply stops results reaching the
     * app side.
     */
    public static void setShareCallback(IShareCallback shareCallback)
    {
        mShareCallback = shareCallback;
    }

    /**
     * 是否安装Messenger
     */
    public static boolean isMessengerInstalled()
    {
        // Like the other install checks below, this reads LoginSDK.mContext rather than the
        // mContext set by initContext, so LoginSDK's context must be set before any share that
        // depends on it runs.
        return Commons.isMessengerInstalled(LoginSDK.mContext);
    }

    /**
     * 是否安装Facebook
     */
    public static boolean isFacebookInstalled()
    {
        // The two Facebook timeline shares use this result to choose between the Facebook app and
        // the system share sheet.
        return Commons.isFacebookInstalled(LoginSDK.mContext);
    }

    /**
     * 是否安装tw
     */
    public static boolean isTwitterInstalled()
    {
        // shareToTwitter uses this to choose between the Twitter path and the system share sheet.
        return Commons.isTwitterInstalled(LoginSDK.mContext);
    }


    /**
     * 是否安装wechat
     */
    public static boolean isWechatInstalled()
    {
        // The WeChat share methods in this class do not call this check; whether they proceed
        // depends only on a WeChat listener being registered.
        return Commons.isWechatInstalled(LoginSDK.mContext);
    }

    /**
     * 是否安装qq
     */
    public static boolean isQQInstalled()
    {
        // The QQ share methods gate on LoginSDK.isPlatformSupport and a registered QQ listener
        // instead of this install check.
        return Commons.isQQInstalled(LoginSDK.mContext);
    }

    /**
     * 是否安装新浪微博
     */
    public static boolean isSinaWeiboInstalled()
    {
        // All three Sina Weibo shares use this to choose between the Weibo path and the system
        // share sheet.
        return Commons.isSinaWeiboInstalled(LoginSDK.mContext);
    }


    /**
     * 分享内容到FB的共享新鲜事(网页)
     *
     * @param activity    调用FB分享的Activity
     * @param sceneType   场景类型
     * @param webPageUrl  分享网页的url地址
     * @param title       标题
     * @param description 描述
     * @param imageUrl    网络图片的url地址
     */
    public static void shareWebPageUrlToFacebookTimeLine(final Activity activity, final int sceneType, final String webPageUrl, final String title
            , final String description, final String imageUrl)
    {
        // Logs the caller's activity before the null check, so a null activity still shows up in
        // the log.
        LogUtil.d("TelvevioShareUtils.shareWebPageUrlToFacebookTimeLine  activity:" + activity);
        // A null activity ends the call silently: no share starts and neither the app callback nor
        // Unity receives a result.
        if (activity == null)
        {
            return;
        }
        // The share itself runs inside onStartUp, hosted by the entry activity instead of the
        // caller's activity, so nothing below executes until that activity has started.
        LoginShareEntryActivity.startLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback()
        {
            @Override
            public void onStartUp()
            {
                // The entry activity is read back from its static reference; if it is null the
                // share is dropped and no result is reported.
                final Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null)
                {
                    /**
                     * 分享回调接口
                     */
                    IShareCallback callback = new IShareCallback()
                    {
                        @Override
                        public void onShareResult(int result)
                        {
                            // The app-side listener is read at result time, so a callback swapped
                            // in while the share is open receives this result.
                            if (mShareCallback != null)
                            {
                                mShareCallback.onShareResult(result);
                            }
                            // Unity receives the numeric result as a string, e.g. a result of 1
                            // becomes "1", delivered to the "shareCallBack" method of the receiver
                            // object; no message is sent when no receiver name is set.
                            if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                            {
                                UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                            }
                            // Closes the entry activity once the result is reported, after both
                            // listeners have been told.
                            eEntryActivity.finish();
                        }
                    };

                    //设置分享内容类型
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    //自定义分享内容,根据需求设定
                    ShareContent content = new ShareContent();
                    // sceneType is stored unchanged on the content; this method does not interpret
                    // it.
                    content.setScene(sceneType);
                    //标题
                    content.setTitle(title);
                    //内容描述
                    content.setDesc(description);
                    //网页分享需要设置
                    content.setTargetUrl(webPageUrl);
                    //网络图片URL地址
                    content.setImageUrl(imageUrl);

                    //是否安装FB
                    if (isFacebookInstalled())
                    {
                        // The Facebook path marks the content as a link share, so the title,
                        // description, target URL and image URL set above travel as one link post.
                        content.setShareType(ShareCommons.TYPE_FB_TIMELINE);
                        content.setShareContentType(ShareContent.SHARE_CONTENT_LINKS);
                        // The timeline target is given twice, once on the content and once as an
                        // argument, and both name the same type here.
                        ShareHelper.getInstance().shareToFacebook(eEntryActivity, content, ShareCommons.TYPE_FB_TIMELINE, callback);
                    } else
                    {
                        // Without the Facebook app the same filled content goes to the system
                        // share sheet; only the share type changes, and no link content type is
                        // set on this path.
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, content, callback);
                    }
                }
            }
        });
    }

    /**
     * 分享内容到FB的共享新鲜事(图片)
     *
     * @param activity  调用FB分享的Activity
     * @param sceneType 场景类型
     * @param imagePath 本地图片的路径
     */
    public static void shareImageToFacebookTimeLine(final Activity activity, final int sceneType, final String imagePath)
    {
        // Same launch-then-share pattern as the web-page timeline share; only the content differs.
        LogUtil.d("TelvevioShareUtils.shareImageToFacebookTimeLine  activity:" + activity);
        // Null activity again means an early return with no result delivered anywhere.
        if (activity == null)
        {
            return;
        }
        // Content is built only after the entry activity has started, inside the callback below.
        LoginShareEntryActivity.startLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback()
        {
            @Override
            public void onStartUp()
            {
                final Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null)
                {
                    /**
                     * 分享回调接口
                     */
                    IShareCallback callback = new IShareCallback()
                    {
                        @Override
                        public void onShareResult(int result)
                        {
                            if (mShareCallback != null)
                            {
                                mShareCallback.onShareResult(result);
                            }
                            if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                            {
                                UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                            }
                            eEntryActivity.finish();
                        }
                    };

                    //设置分享内容类型
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    //自定义分享内容,根据需求设定
                    ShareContent content = new ShareContent();
                    // Only the scene and a local image path are set; there is no title,
                    // description or URL for this share.
                    content.setScene(sceneType);
                    //本地图片路径
                    content.setImgPath(imagePath);

                    //是否安装FB
                    if (isFacebookInstalled())
                    {
                        // The photo content type tells the Facebook path to send the local image
                        // at imgPath rather than a link.
                        content.setShareType(ShareCommons.TYPE_FB_TIMELINE);
                        content.setShareContentType(ShareContent.SHARE_CONTENT_PHOTO);
                        ShareHelper.getInstance().shareToFacebook(eEntryActivity, content, ShareCommons.TYPE_FB_TIMELINE, callback);
                    } else
                    {
                        // The system share fallback receives the same image path through the
                        // content object.
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, content, callback);
                    }
                }
            }
        });
    }


    /**
     * 分享内容到FB的Messenger(网页)
     *
     * @param activity    调用FB分享的Activity
     * @param sceneType   场景类型
     * @param webPageUrl  分享网页的url地址
     * @param title       标题
     * @param description 描述
     * @param imageUrl    网络图片的url地址
     */
    public static void shareWebPageUrlToFacebookMessenger(final Activity activity, final int sceneType, final String webPageUrl, final String title
            , final String description, final String imageUrl)
    {
        // Mirrors the web-page timeline share, except the install check and target are Messenger.
        LogUtil.d("TelvevioShareUtils.shareWebPageUrlToFacebookMessenger  activity:" + activity);
        if (activity == null)
        {
            return;
        }
        // The entry activity hosts the Messenger or system share and is finished by the callback
        // below.
        LoginShareEntryActivity.startLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback()
        {
            @Override
            public void onStartUp()
            {
                final Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null)
                {
                    /**
                     * 分享回调接口
                     */
                    IShareCallback callback = new IShareCallback()
                    {
                        @Override
                        public void onShareResult(int result)
                        {
                            if (mShareCallback != null)
                            {
                                mShareCallback.onShareResult(result);
                            }
                            if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                            {
                                UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                            }
                            eEntryActivity.finish();
                        }
                    };

                    //设置分享内容类型
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    //自定义分享内容,根据需求设定
                    ShareContent content = new ShareContent();
                    content.setScene(sceneType);
                    //标题
                    content.setTitle(title);
                    //内容描述
                    content.setDesc(description);
                    //网页分享需要设置
                    content.setTargetUrl(webPageUrl);
                    //网络图片URL地址
                    content.setImageUrl(imageUrl);

                    //是否安装Messenger
                    if (isMessengerInstalled())
                    {
                        // The gate here is the Messenger install check, so a phone with Facebook
                        // but without Messenger falls back to the system share.
                        content.setShareType(ShareCommons.TYPE_FB_MESSENGER);
                        content.setShareContentType(ShareContent.SHARE_CONTENT_LINKS);
                        // Messenger shares still go through shareToFacebook; the TYPE_FB_MESSENGER
                        // argument selects Messenger as the destination.
                        ShareHelper.getInstance().shareToFacebook(eEntryActivity, content, ShareCommons.TYPE_FB_MESSENGER, callback);
                    } else
                    {
                        // Fallback keeps the title, description, URL and image URL already set on
                        // the content.
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, content, callback);
                    }
                }
            }
        });
    }

    /**
     * 分享内容到FB的Messenger(图片)
     *
     * @param activity  调用FB分享的Activity
     * @param sceneType 场景类型
     * @param imagePath 本地图片的路径
     */
    public static void shareImageToFacebookMessenger(final Activity activity, final int sceneType, final String imagePath)
    {
        // Image variant of the Messenger share: same flow, photo content instead of link content.
        LogUtil.d("TelvevioShareUtils.shareImageToFacebookMessenger  activity:" + activity);
        if (activity == null)
        {
            return;
        }
        LoginShareEntryActivity.startLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback()
        {
            @Override
            public void onStartUp()
            {
                final Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null)
                {
                    /**
                     * 分享回调接口
                     */
                    IShareCallback callback = new IShareCallback()
                    {
                        @Override
                        public void onShareResult(int result)
                        {
                            if (mShareCallback != null)
                            {
                                mShareCallback.onShareResult(result);
                            }
                            if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                            {
                                UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                            }
                            eEntryActivity.finish();
                        }
                    };

                    //设置分享内容类型
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    //自定义分享内容,根据需求设定
                    ShareContent content = new ShareContent();
                    // Scene first, then the local image path; no text fields are set for an image
                    // share.
                    content.setScene(sceneType);
                    //本地图片路径
                    content.setImgPath(imagePath);

                    //是否安装Messenger
                    if (isMessengerInstalled())
                    {
                        // Messenger share type combined with photo content, so the local file at
                        // imgPath is what gets sent.
                        content.setShareType(ShareCommons.TYPE_FB_MESSENGER);
                        content.setShareContentType(ShareContent.SHARE_CONTENT_PHOTO);
                        ShareHelper.getInstance().shareToFacebook(eEntryActivity, content, ShareCommons.TYPE_FB_MESSENGER, callback);
                    } else
                    {
                        // Without Messenger the local image goes to the system share sheet
                        // instead.
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, content, callback);
                    }
                }
            }
        });
    }


    /**
     * 分享内容到twitter
     *
     * @param activity  调用twitter分享的Activity
     * @param sceneType 场景类型
     * @param text      描述
     * @param url       网络地址
     * @param imagePath 本地图片地址
     */
    public static void shareToTwitter(final Activity activity, final int sceneType, final String text, final String url, final String imagePath)
    {
        // Twitter takes text, URL and a local image in one call, unlike the split Facebook
        // methods.
        LogUtil.d("TelvevioShareUtils.shareToTwitter  activity:" + activity);
        if (activity == null)
        {
            return;
        }
        // Same entry-activity startup flow; the Twitter or system share runs once that activity
        // exists.
        LoginShareEntryActivity.startLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback()
        {
            @Override
            public void onStartUp()
            {
                final Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null)
                {
                    /**
                     * 分享回调接口
                     */
                    IShareCallback callback = new IShareCallback()
                    {
                        @Override
                        public void onShareResult(int result)
                        {
                            if (mShareCallback != null)
                            {
                                mShareCallback.onShareResult(result);
                            }
                            if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                            {
                                UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                            }
                            eEntryActivity.finish();
                        }
                    };

                    //设置分享内容类型
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    //自定义分享内容,根据需求设定
                    ShareContent content = new ShareContent();
                    // The text is stored as the description field of the content.
                    content.setDesc(text);
                    // The link is stored as the target URL, the same field the web-page shares
                    // use.
                    content.setTargetUrl(url);
                    // The local image path is set even when null; the content is built the same
                    // way on both branches.
                    content.setImgPath(imagePath);

                    //是否安装twitter
                    if (isTwitterInstalled())
                    {
                        // With Twitter installed the content is marked as a Twitter share and
                        // passed to ShareHelper's Twitter path.
                        content.setShareType(ShareCommons.TYPE_TWITTER_SHARE);
                        content.setScene(sceneType);
                        ShareHelper.getInstance().shareToTwitter(eEntryActivity, content, callback);
                    } else
                    {
                        // Without Twitter the same text, URL and image go to the system share
                        // sheet; the scene is set on both branches.
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        content.setScene(sceneType);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, content, callback);
                    }
                }
            }
        });
    }


    /**
     * 分享内容到Instagram(图片)
     *
     * @param activity  调用Instagram分享的Activity
     * @param sceneType 场景类型
     * @param imgPath   本地图片的路径(图片地址)
     */
    public static void shareImageInstagram(final Activity activity, final int sceneType, final String imgPath)
    {
        // Instagram variant: image only, with no text or link fields.
        LogUtil.d("TelvevioShareUtils.shareImageInstagram  activity:" + activity);
        if (activity == null)
        {
            return;
        }
        // The Instagram or system share is hosted by the entry activity, which the callback below
        // finishes.
        LoginShareEntryActivity.startLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback()
        {
            @Override
            public void onStartUp()
            {
                final Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null)
                {
                    /**
                     * 分享回调接口
                     */
                    IShareCallback callback = new IShareCallback()
                    {
                        @Override
                        public void onShareResult(int result)
                        {
                            if (mShareCallback != null)
                            {
                                mShareCallback.onShareResult(result);
                            }
                            if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                            {
                                UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                            }
                            eEntryActivity.finish();
                        }
                    };

                    //设置分享内容类型
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    //自定义分享内容,根据需求设定
                    ShareContent content = new ShareContent();
                    // Only the local image path is put into the content for this share.
                    content.setImgPath(imgPath);

                    //是否安装Instagram
                    if (Commons.isInstagramInstalled(LoginSDK.mContext))
                    {
                        // The install check calls Commons directly with LoginSDK's context, the
                        // same context the other install helpers in this class use.
                        content.setShareType(ShareCommons.TYPE_INSTAGRAM_SHARE);
                        content.setScene(sceneType);
                        // Instagram-typed content goes to ShareHelper's Instagram path with the
                        // scene set beforehand.
                        ShareHelper.getInstance().shareToInstagram(eEntryActivity, content, callback);
                    } else
                    {
                        // The system share fallback sends the same image path with the system
                        // share type.
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        content.setScene(sceneType);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, content, callback);
                    }
                }
            }
        });
    }


    /**
     * 微信文字分享接口
     *
     * @param activity    分享微信的act
     * @param sceneType   场景类型
     * @param text        分享的文字（必填，自定义）
     * @param targetScene 微信分享场景
     */
    public static void shareTextToWechat(final Activity activity, final int sceneType, final String text, final int targetScene)
    {
        // The log line records the text and WeChat target scene along with the activity.
        LogUtil.d("TelvevioShareUtils.shareTextToWechat  activity:" + activity + "  text:" + text + "  targetScene:" + targetScene);
        if (activity == null)
        {
            return;
        }
        // Looks up the WeChat listener registered with LoginShareHelper; when none is registered
        // the method ends without a share or a result.
        IShareWechat shareWechatListener = LoginShareHelper.getInstance().getShareWechatListener();
        if (shareWechatListener != null)
        {
            // The caller's own activity is passed, since no entry activity is started here, so the
            // callback below has no activity to finish.
            shareWechatListener.shareTextToWechat(activity, text, targetScene, new IShareCallback()
            {
                @Override
                public void onShareResult(int result)
                {
                    // Each WeChat result goes to the app listener first, then to Unity, as in the
                    // other shares.
                    if (mShareCallback != null)
                    {
                        mShareCallback.onShareResult(result);
                    }
                    // The Unity message is skipped when no receiver name is configured; the app
                    // listener is still told.
                    if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                    {
                        UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                    }
                }
            });
        }
    }

    /**
     * 微信图片分享接口
     *
     * @param activity    分享微信的act
     * @param sceneType   场景类型
     * @param imagePath   分享的图片其路径不能为空（必填，自定义）
     * @param targetScene 微信分享场景
     */
    public static void shareImageToWechat(final Activity activity, final int sceneType, final String imagePath, final int targetScene)
    {
        // Logs the image path and target scene passed in by the caller.
        LogUtil.d("TelvevioShareUtils.shareImageToWechat  activity:" + activity + "  imagePath:" + imagePath + "  targetScene:" + targetScene);
        if (activity == null)
        {
            return;
        }
        // Without a registered WeChat listener the image share is silently skipped.
        IShareWechat shareWechatListener = LoginShareHelper.getInstance().getShareWechatListener();
        if (shareWechatListener != null)
        {
            // The path and target scene go straight to the listener with the caller's activity;
            // this class builds no ShareContent for WeChat.
            shareWechatListener.shareImageToWechat(activity, imagePath, targetScene, new IShareCallback()
            {
                @Override
                public void onShareResult(int result)
                {
                    // Same result fan-out as the text share; nothing is finished afterwards.
                    if (mShareCallback != null)
                    {
                        mShareCallback.onShareResult(result);
                    }
                    if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                    {
                        UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                    }
                }
            });
        }
    }

    /**
     * 微信分享网页接口
     *
     * @param activity       分享微信的act
     * @param sceneType      场景类型
     * @param title          分享的标题（自定义）
     * @param description    分享的描述（自定义）
     * @param webPageUrl     网页的url地址(URL必填，自定义)
     * @param thumbImagePath 缩略图本地路径
     * @param targetScene    微信分享场景
     */
    public static void shareWebPageUrlToWechat(final Activity activity, final int sceneType, final String title, final String description
            , final String webPageUrl, final String thumbImagePath, final int targetScene)
    {
        // Logs every argument in one line before the null-activity check.
        LogUtil.d("TelvevioShareUtils.shareWebPageUrlToWechat  activity:" + activity
                + "  title:" + title + "  description:" + description
                + "  webPageUrl:" + webPageUrl + "  thumbImagePath:" + thumbImagePath
                + "targetScene:" + targetScene);
        if (activity == null)
        {
            return;
        }
        // A missing WeChat listener ends the call with no result reported.
        IShareWechat shareWechatListener = LoginShareHelper.getInstance().getShareWechatListener();
        if (shareWechatListener != null)
        {
            // Arguments in IShareWechat's order (imageUrl, title, url, desc), not this method's.
            shareWechatListener.shareWebPageUrlToWechat(activity, thumbImagePath, title, webPageUrl, description, targetScene, new IShareCallback()
            {
                // Callback for the web-page share; it reports to the app and Unity only, with no
                // entry activity to close.
                @Override
                public void onShareResult(int result)
                {
                    // The app listener is read when the result arrives, not when the share began.
                    if (mShareCallback != null)
                    {
                        mShareCallback.onShareResult(result);
                    }
                    if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                    {
                        UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                    }
                }
            });
        }
    }


    /**
     * QQ文字分享接口
     *
     * @param activity    分享QQ的act
     * @param sceneType   场景类型
     * @param appName     应用名称（必填，自定义）
     * @param text        分享的文字（必填，自定义）
     * @param targetScene QQ分享场景
     */
    public static void shareTextToQQ(final Activity activity, final int sceneType, final String appName, final String text, final int targetScene)
    {
        // Logs the app name, text and scene; the app name is not passed on by this text share.
        LogUtil.d("TelvevioShareUtils.shareTextToQQ  activity:" + activity + "  appName:" + appName + "  text:" + text + "  targetScene:" + targetScene);
        // A null activity stops the call before the QQ support check runs.
        if (activity == null)
        {
            return;
        }
        // Checks that QQ support is integrated; when it is not, the call logs and returns with no
        // result delivered.
        if (!LoginSDK.isPlatformSupport(LoginMgr.TYPE_LOGIN_PLATFORM_QQ))
        {
            LogUtil.d("！！！不支持该功能！！！ 请检查当前是否接入实现对应功能的lib库");
            return;
        }
        // The listener is fetched before launching the entry activity, so no activity starts when
        // no QQ listener is registered.
        final IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
        if (shareQQ != null)
        {
            // The QQ text share runs once the entry activity has started and uses that activity,
            // not the caller's.
            LoginShareEntryActivity.startLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback()
            {
                @Override
                public void onStartUp()
                {
                    // If the entry activity is already gone the QQ share is dropped with no
                    // result.
                    final Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                    if (eEntryActivity != null)
                    {
                        // IShareQQ takes (text, imageUrl): the text first, and this share has no image.
                        shareQQ.shareTextToQQ(eEntryActivity, text, null, targetScene, new IShareCallback()
                        {
                            @Override
                            public void onShareResult(int result)
                            {
                                // Forwards the QQ result to the app listener when one is set.
                                if (mShareCallback != null)
                                {
                                    mShareCallback.onShareResult(result);
                                }
                                // Unity is told only when a receiver name exists; the log line
                                // runs only in that case.
                                if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                                {
                                    LogUtil.d("TelvevioShareUtils.shareToSystem  shareCallBack    result:" + result);
                                    UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                                }
                                // Finishing here closes the entry activity after every QQ text
                                // result.
                                eEntryActivity.finish();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * QQ分享图片接口
     *
     * @param activity       分享QQ的act
     * @param sceneType      场景类型
     * @param appName        应用名称（必填，自定义）
     * @param localImagePath 本地图片的路径
     * @param targetScene    QQ分享场景
     */
    public static void shareImageToQQ(final Activity activity, final int sceneType, final String appName, final String localImagePath, final int targetScene)
    {
        // Logs the activity, app name and image path; the target scene is not logged here.
        LogUtil.d("TelvevioShareUtils.shareImageToQQ  activity:" + activity + "  appName:" + appName + "  localImagePath:" + localImagePath);
        if (activity == null)
        {
            return;
        }
        // Same QQ support gate as the text share; an unsupported setup returns without a result.
        if (!LoginSDK.isPlatformSupport(LoginMgr.TYPE_LOGIN_PLATFORM_QQ))
        {
            LogUtil.d("！！！不支持该功能！！！ 请检查当前是否接入实现对应功能的lib库");
            return;
        }
        // No QQ listener means no entry activity is started and nothing is shared.
        final IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
        if (shareQQ != null)
        {
            // The image share is started from inside the entry activity's startup callback.
            LoginShareEntryActivity.startLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback()
            {
                @Override
                public void onStartUp()
                {
                    // The entry activity is used as the host for QQ's image share.
                    final Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                    if (eEntryActivity != null)
                    {
                        // IShareQQ takes (imagePath, appName), in that order.
                        shareQQ.shareImageToQQ(eEntryActivity, localImagePath, appName, targetScene, new IShareCallback()
                        {
                            @Override
                            public void onShareResult(int result)
                            {
                                // App listener first, then Unity, then the entry activity is
                                // closed.
                                if (mShareCallback != null)
                                {
                                    mShareCallback.onShareResult(result);
                                }
                                if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                                {
                                    LogUtil.d("TelvevioShareUtils.shareToSystem  shareCallBack    result:" + result);
                                    UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                                }
                                // The entry activity is finished after the QQ image result has
                                // been reported.
                                eEntryActivity.finish();
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * QQ分享网页接口
     *
     * @param activity    分享QQ的act
     * @param sceneType   场景类型
     * @param appName     应用名称（必填，自定义）
     * @param title       分享的标题（必填，自定义）
     * @param summary     分享的摘要（必填，自定义）
     * @param imageUrl    分享的图片URL（图片自定义）
     * @param targetUrl   这条信息的链接地址（URL必填）
     * @param targetScene QQ分享场景
     */
    public static void shareWebPageUrlToQQ(final Activity activity, final int sceneType, final String appName, final String title
            , final String summary, final String imageUrl, final String targetUrl, final int targetScene)
    {
        // Logs the title, app name, summary, image URL and target URL before the null check.
        LogUtil.d("TelvevioShareUtils.shareWebPageUrlToQQ  activity:" + activity + "  title:" + title
                + "  appName:" + appName + "  summary:" + summary + "  imageUrl:" + imageUrl + "targetUrl:" + targetUrl);
        if (activity == null)
        {
            return;
        }
        // No isPlatformSupport check runs in the web-page variant; only a missing QQ listener
        // stops it.
        final IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
        if (shareQQ != null)
        {
            // When a listener exists the entry activity is started to host the share.
            LoginShareEntryActivity.startLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback()
            {
                @Override
                public void onStartUp()
                {
                    // The share needs the entry activity; if it is null nothing is sent.
                    final Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                    if (eEntryActivity != null)
                    {
                        // IShareQQ's order: url, title, summary, imageUrl, then desc, which carries the app name.
                        shareQQ.shareWebPageUrlToQQ(eEntryActivity, targetUrl, title, summary, imageUrl, appName, targetScene,new IShareCallback()
                        {
                            @Override
                            public void onShareResult(int result)
                            {
                                // The web-page result reaches the app listener when one is set.
                                if (mShareCallback != null)
                                {
                                    mShareCallback.onShareResult(result);
                                }
                                if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                                {
                                    LogUtil.d("TelvevioShareUtils.shareWebPageUrlToQQ  shareCallBack    result:" + result);
                                    UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                                }
                                // As with the other QQ shares, the entry activity closes once the
                                // result is out.
                                eEntryActivity.finish();
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * 新浪文字分享接口
     *
     * @param activity    SinaWeibo分享的act
     * @param sceneType   场景类型
     * @param text        分享的文字（必填，自定义）
     * @param targetScene SinaWeibo分享场景（仅用于日志）
     */
    public static void shareTextToSinaWeibo(final Activity activity, final int sceneType, final String text, final int targetScene)
    {
        // Logs the text and target scene; targetScene is not passed on to the share.
        LogUtil.d("TelvevioShareUtils.shareTextToSinaWeibo  activity:" + activity
                + "  text:" + text + "  targetScene:" + targetScene);
        if (activity == null)
        {
            return;
        }
        // The Sina share is built after the entry activity starts, like the Facebook and Twitter
        // shares.
        LoginShareEntryActivity.startLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback()
        {
            @Override
            public void onStartUp()
            {
                // A null entry activity ends the share with no callback.
                final Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null)
                {
                    /**
                     * 分享回调接口
                     */
                    IShareCallback callback = new IShareCallback()
                    {
                        @Override
                        public void onShareResult(int result)
                        {
                            if (mShareCallback != null)
                            {
                                mShareCallback.onShareResult(result);
                            }
                            if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                            {
                                UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                            }
                            eEntryActivity.finish();
                        }
                    };
                    //自定义分享内容,根据需求设定
                    ShareContent content = new ShareContent();
                    // Sina text content carries only the scene and the text, stored as the
                    // description.
                    content.setScene(sceneType);
                    //内容文字
                    content.setDesc(text);

                    //是否安装新浪微博
                    if (isSinaWeiboInstalled())
                    {
                        // Unlike the other shares, the Sina methods do not write
                        // ShareCommons.sShareContentType, so it keeps the value set by the last
                        // share that did.
                        content.setShareType(ShareCommons.TYPE_SINA);
                        // With Weibo installed the content goes to ShareHelper's Sina path.
                        ShareHelper.getInstance().shareToSina(eEntryActivity, content, callback);
                    } else
                    {
                        // Without Weibo the text is sent through the system share sheet instead.
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, content, callback);
                    }
                }
            }
        });
    }


    /**
     * 新浪图片分享接口
     *
     * @param activity    SinaWeibo分享的act
     * @param sceneType   场景类型
     * @param imagePath   本地路径
     * @param targetScene SinaWeibo分享场景（仅用于日志）
     */
    public static void shareImageToSinaWeibo(final Activity activity, final int sceneType, final String imagePath, final int targetScene)
    {
        // Logs scene, image path and target scene before the null check.
        LogUtil.d("TelvevioShareUtils.shareImageToSinaWeibo  activity:" + activity + "  sceneType:" + sceneType
                + "  imagePath:" + imagePath + "  targetScene:" + targetScene);
        if (activity == null)
        {
            return;
        }
        // The Sina image share, thumbnail step included, runs only after the entry activity
        // starts.
        LoginShareEntryActivity.startLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback()
        {
            @Override
            public void onStartUp()
            {
                final Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null)
                {
                    /**
                     * 分享回调接口
                     */
                    IShareCallback callback = new IShareCallback()
                    {
                        @Override
                        public void onShareResult(int result)
                        {
                            if (mShareCallback != null)
                            {
                                mShareCallback.onShareResult(result);
                            }
                            if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                            {
                                UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                            }
                            eEntryActivity.finish();
                        }
                    };
                    //自定义分享内容,根据需求设定
                    ShareContent content = new ShareContent();
                    // The full-size image path is kept on the content alongside the thumbnail
                    // built below.
                    content.setScene(sceneType);
                    //本地图片路径
                    content.setImgPath(imagePath);


                    //生成缩略图
                    Bitmap imgBitmap = BitmapFactory.decodeFile(imagePath);
                    // The decoded bitmap is scaled to a fixed 120 x 120 thumbnail regardless of
                    // its aspect ratio, so a 1080 x 1920 image is squashed to a square. decodeFile
                    // returns null when the path is empty or unreadable; the share then goes on
                    // with no thumbnail.
                    Bitmap thumbBitmap = imgBitmap == null ? null : Bitmap.createScaledBitmap(imgBitmap, THUMB_SIZE, THUMB_SIZE, true);
                    //无需缩放时返回的是原图，不能回收
                    if (thumbBitmap != imgBitmap)
                    {
                        // Reached when scaling made a new bitmap: a 1080 x 1920 source yields a
                        // new 120 x 120 bitmap, so the decoded source is recycled and only the
                        // thumbnail is kept; when decodeFile returned null both values are null
                        // and this is skipped.
                        imgBitmap.recycle();
                    }
                    // The thumbnail, possibly null, is set as the content's icon before the share
                    // is dispatched.
                    content.setBtIcon(thumbBitmap);


                    //是否安装新浪微博
                    if (isSinaWeiboInstalled())
                    {
                        // With Weibo installed the content with path and icon goes to the Sina
                        // path.
                        content.setShareType(ShareCommons.TYPE_SINA);
                        ShareHelper.getInstance().shareToSina(eEntryActivity, content, callback);
                    } else
                    {
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, content, callback);
                    }
                }
            }
        });
    }


    /**
     * 新浪网页分享接口
     *
     * @param activity       SinaWeibo分享的act
     * @param sceneType      场景类型
     * @param title          标题
     * @param description    描述
     * @param webPageUrl     网页地址
     * @param thumbImagePath 缩略图本地路径
     * @param targetScene    SinaWeibo分享场景（仅用于日志）
     */
    public static void shareWebPageUrlToSinaWeibo(final Activity activity, final int sceneType, final String title, final String description, final String webPageUrl, final String thumbImagePath
            , final int targetScene)
    {
        // Logs all web-page arguments; targetScene appears only in this log.
        LogUtil.d("TelvevioShareUtils.shareWebPageUrlToSinaWeibo  activity:" + activity + "  sceneType:" + sceneType
                + "  title:" + title + "  description:" + description
                + "  webPageUrl:" + webPageUrl + "  thumbImagePath:" + thumbImagePath +
                "  targetScene:" + targetScene);
        if (activity == null)
        {
            return;
        }
        // The entry activity hosts the Sina web-page share and is finished by its callback.
        LoginShareEntryActivity.startLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback()
        {
            @Override
            public void onStartUp()
            {
                final Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null)
                {
                    /**
                     * 分享回调接口
                     */
                    IShareCallback callback = new IShareCallback()
                    {
                        @Override
                        public void onShareResult(int result)
                        {
                            if (mShareCallback != null)
                            {
                                mShareCallback.onShareResult(result);
                            }
                            if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                            {
                                UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                            }
                            eEntryActivity.finish();
                        }
                    };
                    //自定义分享内容,根据需求设定
                    ShareContent content = new ShareContent();
                    // Scene, title, description and link fill the content; no image path is set
                    // for this share.
                    content.setScene(sceneType);
                    //内容标题
                    content.setTitle(title);
                    //内容文字
                    content.setDesc(description);
                    //跳转连接地址
                    content.setTargetUrl(webPageUrl);

                    //生成缩略图
                    Bitmap imgBitmap = BitmapFactory.decodeFile(thumbImagePath);
                    // Same 120 x 120 thumbnail step as the image share, here built from
                    // thumbImagePath; the full image is not kept in the content, only the
                    // thumbnail icon, and an unreadable path leaves it with none.
                    Bitmap thumbBitmap = imgBitmap == null ? null : Bitmap.createScaledBitmap(imgBitmap, THUMB_SIZE, THUMB_SIZE, true);
                    //无需缩放时返回的是原图，不能回收
                    if (thumbBitmap != imgBitmap)
                    {
                        // The decoded source is recycled only when a separate thumbnail was made,
                        // as in the Sina image share.
                        imgBitmap.recycle();
                    }
                    // A null icon is stored when the thumbnail path could not be decoded, and the
                    // share still goes on.
                    content.setBtIcon(thumbBitmap);

                    //是否安装新浪微博
                    if (isSinaWeiboInstalled())
                    {
                        // With Weibo installed the web-page content is sent through the Sina path.
                        content.setShareType(ShareCommons.TYPE_SINA);
                        ShareHelper.getInstance().shareToSina(eEntryActivity, content, callback);
                    } else
                    {
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, content, callback);
                    }
                }
            }
        });
    }


    /**
     * 调用系统分享接口
     *
     * @param activity  分享系统的act
     * @param sceneType 场景类型
     * @param msg       分享的文字信息
     * @param imgPath   图片的路径地址
     */
    public static void shareToSystem(final Activity activity, final int sceneType, final String msg, final String imgPath)
    {
        // Direct entry to the system share sheet with a message and an optional image path.
        LogUtil.d("TelvevioShareUtils.shareToSystem  activity:" + activity + "  sceneType:" + sceneType
                + "  msg:" + msg + "  imgPath:" + imgPath);
        if (activity == null)
        {
            return;
        }
        // The system share also runs inside the entry activity once it has started.
        LoginShareEntryActivity.startLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback()
        {
            @Override
            public void onStartUp()
            {
                // If the entry activity is unavailable the share is skipped and no result is
                // reported.
                final Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null)
                {
                    //自定义分享内容,根据需求设定
                    ShareContent content = new ShareContent();
                    // The message is stored as the description and the image path beside it; no
                    // install check is made.
                    content.setDesc(msg);
                    content.setImgPath(imgPath);
                    content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                    content.setScene(sceneType);
                    // The callback is created inline; it reports to the app, to Unity, then closes
                    // the entry activity.
                    ShareHelper.getInstance().shareToSystem(eEntryActivity, content, new IShareCallback()
                    {
                        @Override
                        public void onShareResult(int result)
                        {
                            if (mShareCallback != null)
                            {
                                mShareCallback.onShareResult(result);
                            }
                            if (!TextUtils.isEmpty(LoginSDK.getUnityReceiver()))
                            {
                                LogUtil.d("TelvevioShareUtils.shareToSystem  shareCallBack    result:" + result);
                                UnityPlayer.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", result + "");
                            }
                            // Closes the entry activity after the system share result has been
                            // reported.
                            eEntryActivity.finish();
                        }
                    });
                }
            }
        });
    }


    /**
     * 将Activity结果转发给分享和登录助手
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The host activity must call this from its own onActivityResult for results to reach
        // either helper.
        LogUtil.d("TelvevioShareUtils.onActivityResult");
        // ShareHelper is given every result first, whatever the request code.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        // LoginShareHelper then receives the same request code, result code and data.
        LoginShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
