/*
 * Parses the cloud-configured video promotion list for one section, caches the videos locally and
 * decides which entry a floating or player video may show. startAsynLoadData stores the callbacks,
 * reports whether any entry is in its time window and starts the hit-top chain: getNextHitTopVideo
 * downloads one hit-top entry at a time and drops failed ones until none remain, then the finish
 * callback waits a cloud-configured delay and runs downloadNormalVideo. canShow rebuilds
 * mAdCansShowList from mInfoList through install, time, show-count, download-failure and
 * daily-limit filters, with a second pass after resetting rotation counts, and show takes the
 * first entry of that list. Play events come back as broadcasts carrying this instance's action;
 * the receiver forwards them to the registered listeners and, on a show event, clears isLoaded and
 * starts the next normal download. The counter times is shared by both download chains and limits
 * how many consecutive failures are retried.
 */
package com.telvevio.internalpush.data;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.telvevio.base.util.Configure;
import com.telvevio.base.util.LogUtil;
import com.telvevio.base.util.NetUtil;
import com.telvevio.base.util.RuntimeCheck;
import com.telvevio.internalpush.CloudHeplerProxy;
import com.telvevio.internalpush.ReportDataHelper;
import com.telvevio.internalpush.VideoPopManager;
import com.telvevio.internalpush.ipc.IpcCloudHelper;
import com.telvevio.internalpush.utils.CommonUtil;
import com.telvevio.internalpush.utils.FilterHelper;
import com.telvevio.internalpush.utils.SharePreferenceHelper;
import com.telvevio.internalpush.video.SmallVideoSetting;
import com.telvevio.internalpush.video.VideoManagerBase;
import com.telvevio.internalpush.video.videodown.VideoDownloadTaskManager;
import com.telvevio.internalpush.video.videodown.VideoDownloaderTask;
import com.telvevio.internalpush.video.videointerface.IInnerPushVideoCallBack;
import com.telvevio.internalpush.video.videointerface.IVideoDownloadFinishCallback;
import com.telvevio.internalpush.video.videointerface.IVideoLoadCallBack;
import com.telvevio.internalpush.video.videointerface.IVideoPlayingCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频内推解析类
 * 内推视频包括打开屏幕内推和爆款内推，爆款内推视频用 isHitTopApp 来标示。
 *
 * 视频下载逻辑：
 * 1、远程配置更新后下载爆款内推视频。
 * 2、爆款内推视频缓存完后按云端配置的延时缓存非爆款内推视频。
 * 3、非爆款内推视频下载失败时去执行下载下一个视频操作。
 */
public class SmallVideoSettingParseCloudData extends ParseCloudDataBase {
    /**
     * Created on the first getInstance call with the default section; instances built through the
     * protected constructor are separate objects and are not stored here.
     */
    private static SmallVideoSettingParseCloudData mInstance = null;
    /**
     * Started in the constructor; its looper drives mBackgroundHandler.
     */
    private HandlerThread mThread;
    private Handler mBackgroundHandler;
    /**
     * True once a normal video finished downloading and setLocalPath accepted its path; cleared on
     * a failed download, on a show event and when show finds the first entry not on disk.
     * isPlayable returns it.
     */
    private boolean isLoaded = false;
    /**
     * Set by the receiver: true on a show event, false on a show failure or status 5.
     */
    private boolean isPlaying =false;
    /**
     * Holds at most one pending delayed task, because startTimer cancels and replaces it each
     * time.
     */
    private Timer mTimer;
    private IInnerPushVideoCallBack mInnerPushVideoCallBack;
    /**
     * Normal-download results reach callers only while this is non-null; it is replaced on every
     * startAsynLoadData call.
     */
    private IVideoLoadCallBack mLoadCallBack;
    private boolean isNeedRefresh;
    /**
     * Consecutive download failures shared by the hit-top and normal chains; a success sets it
     * back to 0, and each chain stops retrying once it exceeds the size of the list that chain
     * walks.
     */
    private int times = 0;
    /**
     * Scene last passed to show, isPlayable or isHitTopPlayable; it goes into reports and into the
     * JSON built for display.
     */
    private int mScence = 0;
    /**
     * Hit-top entries still waiting for a video; rebuilt by initHitTopCanShowList and shrunk as
     * downloads fail.
     */
    private List<Info> mHitTopDownloadList = new ArrayList<>();
    /**
     * Ids of hit-top entries whose download failed; canShow copies them onto mInfoList as the
     * download-fail flag before filtering.
     */
    private List<Long> mDownloadFailHitTopIdList = new ArrayList<>();
    /**
     * Section name, report module and broadcast action are fixed per instance, so several video
     * sections can run side by side without mixing reports or play events.
     */
    private final String mSection;
    private final int mModule;
    private final String mAction;

    /**
     * Listeners told about play events; setShowVideoListener skips duplicates and nothing here
     * removes them.
     */
    private ArrayList<IVideoPlayingCallBack> mVideoPlayingCallBackList = new ArrayList<IVideoPlayingCallBack>();

    private VideoProgressStatusReceiver mVideoProgressStatusReceiver = null;
    /**
     * Only the UI and service processes listen for play-status broadcasts; elsewhere the receiver
     * field stays null and unInit does nothing.
     */
    public void initReceiver() {
        if (RuntimeCheck.IsUIProcess() || RuntimeCheck.IsServiceProcess()) {
            mVideoProgressStatusReceiver = new VideoProgressStatusReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(mAction);
            // From Android 13 on, registration uses the flag form with RECEIVER_NOT_EXPORTED, so
            // only broadcasts sent inside this app reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mVideoProgressStatusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mVideoProgressStatusReceiver, intentFilter);
            }
        }
    }

    public void unInit() {
        if (mVideoProgressStatusReceiver != null) {
            // unregisterReceiver throws when the receiver is not registered; the catch stops that
            // from propagating, and nulling the field makes a second unInit skip this block.
            try {
                mContext.unregisterReceiver(mVideoProgressStatusReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mVideoProgressStatusReceiver = null;
        }
    }

    private SmallVideoSettingParseCloudData(Context context) {
        // The default instance uses the section "section_small_video_setting", report module 9 and
        // the small-video-setting play-status action.
        this(context, "section_small_video_setting", 9, VideoProgressStatusReceiver.ACTION_SMALL_VIDEO_SETTING_PLAY_STATUS);
    }

    /**
     * A parser of another video section (the result page's small video, the rewarded video): it
     * reports under its own module and listens to the play events sent with its own action.
     */
    protected SmallVideoSettingParseCloudData(Context context, String section, int module, String action) {
        // The section, module and action are assigned before initReceiver because the intent
        // filter is built from mAction; the application context is kept so the instance holds no
        // Activity.
        mSection = section;
        mModule = module;
        mAction = action;
        mContext = context.getApplicationContext();
        SharePreferenceHelper.init(context);
        mThread = new HandlerThread("clean_videocache_thread");
        mThread.start();
        mBackgroundHandler = new Handler(mThread.getLooper());
        initReceiver();
    }

    /**
     * The first call creates the instance with the context it receives; later calls return that
     * instance and ignore their context.
     */
    public static SmallVideoSettingParseCloudData getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SmallVideoSettingParseCloudData(context);
        }
        return mInstance;
    }

    @Override
    public String getSectionName() {
        return mSection;
    }

    @Override
    public CopyOnWriteArrayList<Info> getDataList() {
        return super.getDataList();
    }

    @Override
    public void startAsynPreLoadImg() {
    }

    /**
     * Entry point after the cloud data arrives: stores both callbacks, parses the JSON, notifies
     * the static SmallVideoSetting callback with 4 when entries exist, rebuilds the hit-top
     * download list, reports the config result and starts the hit-top chain.
     */
    public void startAsynLoadData(String data, IInnerPushVideoCallBack callBack, IVideoLoadCallBack loadCallBack) {
        mLoadCallBack = loadCallBack;
        mInnerPushVideoCallBack = callBack;
        parseData(data);
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.startAsynPreLoadImg video json:" + data);
        if (mInfoList.size() > 0 && SmallVideoSetting.mInnerPushVideoCallBack != null) {
            SmallVideoSetting.mInnerPushVideoCallBack.onDataUpdate(4);
        }
        initHitTopCanShowList();

        // 数据加载完成后上报远程配置获取的结果
        if (!mInfoList.isEmpty()) {
            boolean isConfigureDataOk = false;
            for (Info info : mInfoList) {
                if (info != null && FilterHelper.checkTimeValid(info)) {
                    isConfigureDataOk = true;
                    break;
                }
            }
            // Report code 21 when at least one entry passes checkTimeValid; otherwise 22, with the
            // URL-encoded address from IpcCloudHelper as message. Nothing is reported when
            // mInfoList is empty.
            int cloudReport = 22;
            String cloudReportMsg = "";
            if (isConfigureDataOk) {
                cloudReport = 21;
            }else{
                cloudReportMsg = Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl(""));
            }
            ReportDataHelper.getInst().reportNeituiApp(mModule, cloudReport, "", 0L, cloudReportMsg, 0, 0, 0L);
        }
        // Runs even for an empty list; getNextHitTopVideo then finds no item and goes straight to
        // the finish callback.
        downloadHitTopVideo();
    }

    public void downloadHitTopVideo() {
        getNextHitTopVideo(true);
    }

    public void downloadNormalVideo() {
        getNextNormalVideo(false, null);
    }

    /**
     * Prefixes "innerpush_" to the name CommonUtil derives from the URL and this section, so the
     * same URL gets separate cache files per section.
     */
    public String getVideoCacheFileName(String url) {
        return "innerpush_" + CommonUtil.getFileName(url, getSectionName());
    }

    /**
     * Starts a download for each entry of the show list, optionally rebuilt first through canShow.
     * A failed entry is tagged, times is raised and the method calls itself with a refreshed list;
     * a success clears the fail tags and times and sets isLoaded. loadCallBack is told only about
     * downloads started by this call, since retries pass null.
     */
    public void getNextNormalVideo(boolean needRefresh, IVideoLoadCallBack loadCallBack) {
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()");

        if(needRefresh) {
            canShow();
        }
        // A copy is iterated because canShow, run again by retries from the download callbacks,
        // clears and refills mAdCansShowList.
        ArrayList<Info> dataList = new ArrayList<>(mAdCansShowList);
        // The limit is mInfoList rather than the show list because after every entry fails the
        // show list is empty. Example: with 3 entries, failures raise times to 1, 2, 3, 4, and the
        // call that sees 4 stops and clears the fail tags.
        if(times > mInfoList.size()){
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo() 内推视频 循环遍历了一遍， resetDownloadFailTag  停止下一个下载");
            // 由于判断mInfoList.size()而不是mAdCansShowList因为全部下载失败了，mAdCansShowList为空
            resetDownloadFailTag();
            return;
        }
        LogUtil.d("SmallVideoSettingParseCloudData.getNextVideo()  内推视频 需要下载的个数："+ dataList.size());
        // canShow stops at the first passing non-hit-top entry, so the copy holds the passing
        // hit-top entries before it plus at most one normal entry, each downloaded in parallel.
        for (Info info : dataList) {
                LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 开始下载 pro_id:" + info.getProId()+"    isHitTopApp:"+info.isHitTopApp());
                info.setIsDownloading(true);
                VideoDownloadTaskManager.getInstance().downVideo(info.getProId(), info.getPkgName(), info.getVideoUrl(), getVideoCacheFileName(info.getVideoUrl()), info.getBgImg(), info.getIconImg(), info.getPriority(), getScence(), new VideoDownloaderTask.VideoDownloadTaskListener() {
                    @Override
                    public void onComplete(int code, String localPath) {
                        LogUtil.d("info id =" + info.getProId());
                        info.setIsDownloading(false);
                        // Without a stored load callback none of this branch runs: isLoaded, the
                        // fail tags and times stay as they are and no retry starts; only the
                        // reports below are sent.
                        if(mLoadCallBack != null) {
                            // A result counts as success only for the downloaded or cached codes
                            // and when setLocalPath then accepts the path for this id.
                            if (code == VideoDownloaderTask.CODE_DOWNLOADED || code == VideoDownloaderTask.CODE_CACHED) {
                                if (setLocalPath(info.getProId(), localPath)) {
                                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载成功 pro_id:" + info.getProId()+"    isLoaded = true");
                                    //下载成功清除下载失败标志
                                    resetDownloadFailTag();

                                    // 重置尝试下载视频次数标志 （总尝试下载次数为mInfoList的长度）
                                    times=0;

                                    isLoaded = true;
                                    mLoadCallBack.onLoadSuccess();
                                    // Only the first-level caller passes a callback here, which is
                                    // how show learns that a replacement entry is ready.
                                    if(loadCallBack != null) {
                                        loadCallBack.onLoadSuccess();
                                    }
                                } else {
                                    mLoadCallBack.onLoadError(-1, "not set local video path");
                                    if(loadCallBack != null) {
                                        loadCallBack.onLoadError(-1, "not set local video path");
                                    }
                                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载失败 pro_id:" + info.getProId()+"   下载下一个");
                                    //下载失败
                                    setDownloadFailTag(info.getProId());
                                    times++;
                                    // A rejected local path is treated as a failure: tagged,
                                    // counted and retried with a rebuilt show list.
                                    getNextNormalVideo(true, null);
                                }
                            } else {
                                // Download errors reach only the stored mLoadCallBack; the
                                // per-call loadCallBack receives nothing in this branch.
                                isLoaded = false;
                                //下载失败
                                mLoadCallBack.onLoadError(code, localPath);
                                LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载失败 pro_id:" + info.getProId());
                                setDownloadFailTag(info.getProId());
                                times++;
                                // 如果当前为无网络状态，则不去继续下载
                                if(NetUtil.isNetworkAvailable(mContext)){
                                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载失败 有网络   下载下一个");
                                    getNextNormalVideo(true, null);
                                }else{
                                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载失败 无网络   停止下载下一个");
                                }
                            }
                        }
                        String pkgName = info.getPkgName();
                        long proId = info.getProId();
                        // Reports only non-hit-top results, under this instance's module and
                        // scene: code 0 sends event 7, codes -1 and 1 to 7 send event 8 with the
                        // code as message, 1000 sends event 12, and code 8 only logs.
                        if(!info.isHitTopApp()){
                            switch (code) {
                                case -1:
                                    ReportDataHelper.getInst().reportNeituiApp(mModule, 8, pkgName, proId,
                                            "-1", 0, getScence(), (int)info.getPriority());
                                    break;
                                // 下载成功
                                case 0:
                                    // 统计下载成功
                                    ReportDataHelper.getInst().reportNeituiApp(mModule, 7, pkgName, proId,
                                            "0", 0, getScence(), (int)info.getPriority());
                                    break;
                                case 1:
                                    ReportDataHelper.getInst().reportNeituiApp(mModule, 8, pkgName, proId,
                                            "1", 0, getScence(), (int)info.getPriority());
                                    break;
                                case 2:
                                    ReportDataHelper.getInst().reportNeituiApp(mModule, 8, pkgName, proId,
                                            "2", 0, getScence(), (int)info.getPriority());
                                    break;
                                case 3:
                                    ReportDataHelper.getInst().reportNeituiApp(mModule, 8, pkgName, proId,
                                            "3", 0, getScence(), (int)info.getPriority());
                                    break;
                                case 4:
                                    ReportDataHelper.getInst().reportNeituiApp(mModule, 8, pkgName, proId,
                                            "4", 0, getScence(), (int)info.getPriority());
                                    break;
                                case 5:
                                    ReportDataHelper.getInst().reportNeituiApp(mModule, 8, pkgName, proId,
                                            "5", 0, getScence(), (int)info.getPriority());
                                    break;
                                case 6:
                                    ReportDataHelper.getInst().reportNeituiApp(mModule, 8, pkgName, proId,
                                            "6", 0, getScence(), (int)info.getPriority());
                                    break;
                                case 7:
                                    ReportDataHelper.getInst().reportNeituiApp(mModule, 8, pkgName, proId,
                                            "7", 0, getScence(), (int)info.getPriority());
                                    break;
                                case 8:
                                    // 过滤无网情况
                                    LogUtil.d("zzb",info.getProId()+" 无网，去筛选缓存的-----------");
                                    break;
                                case 1000:
                                    ReportDataHelper.getInst().reportNeituiApp(mModule, 12, pkgName, proId,
                                            "1000", 0, getScence(), (int)info.getPriority());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
        }
    }

    /**
     * Downloads hit-top videos one at a time: each completion, success or failure, picks the next
     * item, so the chain ends only when no item is left or times exceeds the remaining list, and
     * both ends fire the finish callback.
     */
    public void getNextHitTopVideo(boolean needRefresh) {
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo()");
        if (needRefresh) {
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo()  执行canShow()刷新mAdCansShowList");
            canShow();
        }

        // The limit shrinks with the list, since each failure removes its entry. Example: 2
        // entries both failing leave an empty list with times at 2, and 2 > 0 ends the chain.
        if (times > mHitTopDownloadList.size()) {
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo " + " 爆款 内推视频 循环遍历了一遍， resetDownloadFailTag  停止下一个下载");
            resetDownloadFailTag();
            if(mHitTopVideoDownloadFinishCallback != null){
                mHitTopVideoDownloadFinishCallback.onVideoDownloadFinish();
            }
            return;
        }

        // At most one hit-top download runs per call; the next starts from the completion
        // callback.
        Info info = getHitTopDownloadItem();
        if (info != null) {
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo " + " 爆款 内推视频 开始下载 pro_id:" + info.getProId()+"    isHitTopApp:"+info.isHitTopApp());
            info.setIsDownloading(true);
            VideoDownloadTaskManager.getInstance().downVideo(info.getProId(), info.getPkgName(), info.getVideoUrl(), getVideoCacheFileName(info.getVideoUrl()), info.getBgImg(), info.getIconImg(), info.getPriority(), getScence(), new VideoDownloaderTask.VideoDownloadTaskListener() {
                @Override
                public void onComplete(int code, String localPath) {
                    LogUtil.d("info id =" + info.getProId());
                    info.setIsDownloading(false);
                    if (code == VideoDownloaderTask.CODE_DOWNLOADED || code == VideoDownloaderTask.CODE_CACHED) {
                        if (setLocalPath(info.getProId(), localPath)) {
                            // On success the chain continues without canShow, because
                            // mHitTopDownloadList already holds what remains and the downloaded
                            // entry is skipped by checkVideoDownloaded.
                            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo " + " 爆款 内推视频 下载成功 pro_id:" + info.getProId());
                            //下载成功清除下载失败标志
                            resetDownloadFailTag();
                            //去下载下一个视频
                            getNextHitTopVideo(false);

                            // 重置尝试下载视频次数标志
                            times=0;

                        } else {
                            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo " + " 爆款 内推视频 下载失败 pro_id:" + info.getProId()+"   下载下一个");
                            // Removing the failed entry keeps getHitTopDownloadItem from choosing
                            // it again and records its id for synShowedDownloadStatusToInfoList.
                            setDownloadFailTag(info.getProId());
                            times++;
                            // 需要将此id移除mHitTopDownloadList队列去判断并记录是否下载资源完成
                            removeFroHitTopDownloadList(info.getProId());

                            getNextHitTopVideo(true);

                        }
                    } else {
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo " + " 爆款 内推视频 下载失败 pro_id:" + info.getProId()+"   下载下一个");
                        setDownloadFailTag(info.getProId());
                        times++;
                        // 需要将此id移除mHitTopDownloadList队列去判断并记录是否下载资源完成
                        removeFroHitTopDownloadList(info.getProId());
                        // 下载失败
                        getNextHitTopVideo(true);
                    }
                    String pkgName = info.getPkgName();
                    long proId = info.getProId();
                    // Every hit-top result is reported, under the fixed module 8 with scene 0 and
                    // the uncast priority; code mapping matches the normal chain.
                    switch (code) {
                        case -1:
                            ReportDataHelper.getInst().reportNeituiApp(8, 8, pkgName, proId,
                                    "-1", 0, 0, info.getPriority());
                            break;
                        case 0:
                            // 统计下载成功
                            ReportDataHelper.getInst().reportNeituiApp(8, 7, pkgName, proId,
                                    "0", 0, 0, info.getPriority());
                            break;
                        case 1:
                            ReportDataHelper.getInst().reportNeituiApp(8, 8, pkgName, proId,
                                    "1", 0, 0, info.getPriority());
                            break;
                        case 2:
                            ReportDataHelper.getInst().reportNeituiApp(8, 8, pkgName, proId,
                                    "2", 0, 0, info.getPriority());
                            break;
                        case 3:
                            ReportDataHelper.getInst().reportNeituiApp(8, 8, pkgName, proId,
                                    "3", 0, 0, info.getPriority());
                            break;
                        case 4:
                            ReportDataHelper.getInst().reportNeituiApp(8, 8, pkgName, proId,
                                    "4", 0, 0, info.getPriority());
                            break;
                        case 5:
                            ReportDataHelper.getInst().reportNeituiApp(8, 8, pkgName, proId,
                                    "5", 0, 0, info.getPriority());
                            break;
                        case 6:
                            ReportDataHelper.getInst().reportNeituiApp(8, 8, pkgName, proId,
                                    "6", 0, 0, info.getPriority());
                            break;
                        case 7:
                            ReportDataHelper.getInst().reportNeituiApp(8, 8, pkgName, proId,
                                    "7", 0, 0, info.getPriority());
                            break;
                        case 8:
                            // 过滤无网情况
                            LogUtil.d("zzb",info.getProId()+" 无网，去筛选缓存的-----------");
                            break;
                        case 1000:
                            ReportDataHelper.getInst().reportNeituiApp(8, 12, pkgName, proId,
                                    "1000", 0, 0, info.getPriority());
                            break;
                        default:
                            break;
                    }
                }
            });
        }else{
            // 没有需要下载的素材
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo " + " 爆款 内推视频  info=null  没有需要下载");
            // With nothing left to download the normal-video stage is started at once.
            if(mHitTopVideoDownloadFinishCallback != null){
                mHitTopVideoDownloadFinishCallback.onVideoDownloadFinish();
            }
        }
    }

    /**
     * 爆款内推视频下载完成回调监听
     */
    private IVideoDownloadFinishCallback mHitTopVideoDownloadFinishCallback = new IVideoDownloadFinishCallback() {
        // Runs when the hit-top chain ends. If VideoManagerBase.mAllowLoadData is false it returns
        // without scheduling, so normal videos are not fetched by this path.
        @Override
        public void onVideoDownloadFinish() {
            // 需要等待其它视频拉取完成后才允许拉取内推视频
            if(!VideoManagerBase.mAllowLoadData){
                LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.IVideoDownloadFinishCallback  先等待其其它视频拉取，innerpush不被允许拉取视频 not allowed load video");
                return;
            }
            // 按云端配置的延时（秒）缓存非爆款内推视频
            long delayDownloadTime = CloudHeplerProxy.getIntValue(Configure.getCloudFunctionType(), "inner_push_common_section", "inner_push_reward_video_init_delay_time", Configure.getDefaultDelayTime());
            // The cloud value is in seconds. Example: 5 gives 5000 ms before downloadNormalVideo
            // runs on the Timer thread.
            delayDownloadTime = delayDownloadTime *1000;
            startTimer((int) delayDownloadTime, new TimerTask() {
                @Override
                public void run() {
                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.IVideoDownloadFinishCallback TimerTask    延时时间到，开始下载视频");
                    downloadNormalVideo();
                }
            });
        }
    };

    /**
     * Rebuilds the hit-top download list from mAdHitTopDataList, keeping hit-top entries whose app
     * is not installed, whose time has not expired and which are not flagged as failed; the
     * fail-id list is cleared at the same time. Returns whether any entry was kept.
     */
    public boolean initHitTopCanShowList() {
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getHitTopCanShowList()  过滤找出需要下载素材的爆款");
        mHitTopDownloadList.clear();
        mDownloadFailHitTopIdList.clear();
        boolean haveDataDl = false; // 数据是否可下载
        if (!mAdHitTopDataList.isEmpty()) {
            int size = mAdHitTopDataList.size();
            for (int i = 0; i < size; i++) {
                Info info = mAdHitTopDataList.get(i);
                if (info != null && info.isHitTopApp()) {
                    // Cleared before each entry's checks so the code logged afterwards comes from
                    // this entry alone.
                    FilterHelper.s_error_code_check = 0;
                    if (FilterHelper.checkIsNotInstalled(mContext, info) && FilterHelper.checkTimeNotExpired(info) && FilterHelper.checkDownloadFail(info) ) {
                        mHitTopDownloadList.add(info);
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getHitTopCanShowList()  name:" + info.getProName()+"  pro_id:"+info.getProId()+"  filter rusult:"+FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                        haveDataDl = true;
                    }else{
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getHitTopCanShowList()  name:" + info.getProName()+"  pro_id:"+info.getProId()+"  filter rusult:"+FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                    }
                }
            }
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getHitTopCanShowList()  haveDataDl:" + haveDataDl + "  mAdHitTopDataList.size()" + mAdHitTopDataList.size() + "  mHitTopDownloadList.size():" + mHitTopDownloadList.size());
        }
        return haveDataDl;
    }

    /**
     * Scans the whole list and overwrites info each time, so it returns the last entry in list
     * order that is neither downloading nor already on disk, or null when none is.
     */
    public Info getHitTopDownloadItem() {
        Info info = null;
        ArrayList<Info> dataList = new ArrayList<>(mHitTopDownloadList);

        for (Info it : dataList) {
            if (it != null) {
                // 不在下载中
                if (!it.isIsDownloading()) {
                    if (!checkVideoDownloaded(it)) {
                        info = it;
                    }
                }
            }
        }
        return info;
    }

    /**
     * Removes every entry with this id and records the id once per removed entry.
     */
    private void removeFroHitTopDownloadList(long proId) {
        for (int i = 0; i < mHitTopDownloadList.size(); i++) {
            Info info = mHitTopDownloadList.get(i);
            if (info != null && info.getProId() == proId) {
                mDownloadFailHitTopIdList.add(info.getProId());
                mHitTopDownloadList.remove(i);
                // Stepping back after a removal makes the loop test the element that slid into
                // position i.
                i--;
            }
        }
    }

    /**
     *  把爆款下载失败的状态同步到mInfoList
     */
    private void synShowedDownloadStatusToInfoList(){
        // Marks each mInfoList entry whose id is in the hit-top fail list; the Long is unboxed, so
        // ids compare by value.
        for (Info info: mInfoList) {
            for (Long proId : mDownloadFailHitTopIdList) {
                if(info != null && info.getProId() == proId){
                    info.setDownloadFail(true);
                }
            }
        }
    }

    /**
     * Second pass run by canShow when no entry passed: entries whose rotation count reached its
     * limit restart at 0 and are saved, then the same five filters run again. Rejected entries
     * build mErrorCodeStr and are kept as not-downloaded material; if none passes, that material
     * is reported.
     */
    private boolean resetHaveRotationTimesAndCheckAgain() {
        //如果一个轮回也没有找到，重置轮回次数
        for (Info info : mInfoList) {
            if (info != null && info.getHaveRotationTimes() >= info.getRotationTimes()) {
                info.setHaveRotationTimes(0);
            }
        }
        savePromotionStatus(mInfoList);
        StringBuilder builder = new StringBuilder();
        // 获取第一个可以展示的数据
        int size = mInfoList.size();
        boolean canShow = false;
        for (int i = 0; i < size; i++) {
            Info info = mInfoList.get(i);
            if (info != null) {
                FilterHelper.s_error_code_check = 0;
                if (FilterHelper.checkIsNotInstalled(mContext, info) && FilterHelper.checkTimeValid(info) && FilterHelper.checkShowTimes(info) && FilterHelper.checkDownloadFail(info) && FilterHelper.checkDayLimit(info)) {
                    // Called only after canShow found nothing, so mAdCansShowList is empty here
                    // and this pass alone fills it, with the same stop after the first normal
                    // entry.
                    mAdCansShowList.add(info);
                    canShow = true;
                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.resetHaveRotationTimesAndCheckAgain() name:" + info.getProName()+"  pro_id:"+info.getProId()+"  filter rusult:"+FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                    if(!info.isHitTopApp()){
                        break;
                    }
                } else {
                    // Format is id:code joined by "!". Example: ids 101 and 102 rejected with
                    // codes 3 and 5 give "101:3!102:5"; entries after the first passing normal
                    // entry are not scanned.
                    if(builder.length() > 0){
                        builder.append("!");
                    }
                    builder.append(String.valueOf(info.getProId()));
                    builder.append(":");
                    builder.append(String.valueOf(FilterHelper.s_error_code_check));
                    // 添加没有下载的素材到无法展示队列缓存中
                    addMaterialNotDownloadInfo(info, FilterHelper.s_error_code_check);
                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.resetHaveRotationTimesAndCheckAgain()" + "name:" + info.getProName()+"  pro_id:"+info.getProId()+"  filter rusult:"+FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                }
            }
        }

        // mErrorCodeStr is assigned after this log, so the value printed is the one from the
        // previous pass.
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.resetHaveRotationTimesAndCheckAgain()  canShow:" + canShow + "   mInfoList.size():" + mInfoList.size()+"    \tmErrorCodeStr:"+mErrorCodeStr);

        mErrorCodeStr = builder.toString();
        // 上报无法展示，和素材无法下载
        if(!canShow){
            // Reported under this module only when no entry survived the second filtering pass.
            doReportOfMaterialNotDownload(mModule);
        }

        return canShow;
    }

    /**
     * Sends event 4 with the rejection string from the last second pass, so it is empty until such
     * a pass has rejected an entry.
     */
    public void reportCannotShow(long priority) {
        // 统计无法展示，并携带前一个无法展示的原因
        ReportDataHelper.getInst().reportNeituiApp(mModule, 4, "", 0L,
                mErrorCodeStr, 0, getScence(), priority);
    }

    /**
     * Rebuilds mAdCansShowList and reports whether it is non-empty. The three lists are cleared
     * and failed hit-top ids copied onto mInfoList before filtering; on a new day hit-top entries
     * get their day and rotation counts reset; if nothing passes, the rotation reset pass runs.
     */
    public boolean canShow() {
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.canShow()");

        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();
        // 重置mInfoList
        getDataList();

        // Must follow the clears and precede the filters so checkDownloadFail sees hit-top
        // downloads that failed since the last call.
        synShowedDownloadStatusToInfoList();

        // 如果为空直接返回
        if (mInfoList.isEmpty()) {
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.canShow()  没有数据");
            // An empty list sends event 16 with "10" as message and leaves every list empty.
            ReportDataHelper.getInst().reportNeituiApp(mModule, 16, "", 0L,
                    String.valueOf(10), getScence(), 0, 0L);
            return false;
        }


        // 上次爆款内推展示是否在今天
        boolean canShowSameDay = CommonUtil.isToday(SharePreferenceHelper.getLong("last_show_hit_top_time"+getSectionName(), 0L));

        // The comparison uses the last hit-top show time stored per section by
        // getInnerPushModelForShow.
        int size = mInfoList.size();
        boolean canShow = false;
        for (int i = 0; i < size; i++) {
            Info info = mInfoList.get(i);
            if (info != null) {
                    // The reset is applied to the entry before it is filtered, so a hit-top entry
                    // that hit its daily limit yesterday can pass again today.
                    if (!canShowSameDay && info.isHitTopApp()) {
                        // 如果不是相同的（自然天）则重置爆款当天展示次数
                        info.setHaveDayLimit(0);
                        info.setHaveRotationTimes(0);
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.canShow()  不是相同自然天，重置爆款当天展示次");
                    }
                    FilterHelper.s_error_code_check = 0;
                    // Entries are kept in list order until the first normal entry passes. Example:
                    // H1 pass, N1 fail, H2 pass, N2 pass, N3 pass gives [H1, H2, N2].
                    if ( FilterHelper.checkIsNotInstalled(mContext, info) && FilterHelper.checkTimeValid(info) && FilterHelper.checkShowTimes(info) && FilterHelper.checkDownloadFail(info) && FilterHelper.checkDayLimit(info)) {
                        mAdCansShowList.add(info);
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.canShow() name:" + info.getProName()+"  pro_id:"+info.getProId()+"  filter rusult:"+FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                        canShow = true;
                        if(!info.isHitTopApp()){
                            break;
                        }
                    } else {
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.canShow() name:" + info.getProName()+"  pro_id:"+info.getProId()+"  filter rusult:"+FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                    }
            }
        }
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.canShow()  canShow:" + canShow + "  mInfoList.size()" + mInfoList.size() + "     mAdCansShowList.size():" + mAdCansShowList.size());

        // The second pass runs only when the first kept nothing.
        if(!canShow){
            // 当一个轮回展示都没有展示出去时,重置轮回展示次数
            canShow = resetHaveRotationTimesAndCheckAgain();
        }
        return canShow;
    }

    /**
     * Shows the first entry of mAdCansShowList, which canShow must have filled. Any visible pop is
     * hidden first and the scene recorded. Returns true only when a video was put on screen.
     */
    public boolean show(final Activity act, final int leftMargin, final int bottomMargin, final int width, final int height, final int scene) {
        VideoPopManager.getInstance().hide(act);
        mScence = scene;

        if (mAdCansShowList.isEmpty()) {
            return false;
        }

        Info information = mAdCansShowList.get(0);
        // If the app of the first entry is already installed, the list is rebuilt and downloaded
        // again, and this method calls itself once a download succeeds; the return here is always
        // false.
        if (!TextUtils.isEmpty(information.getPkgName()) && CommonUtil.isApplicationExsit(mContext, information.getPkgName())) {
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.show()   已经安装");
            getNextNormalVideo(true, new IVideoLoadCallBack() {
                @Override
                public void onLoadSuccess() {
                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.show() 1  成功获取下一个展示");
                    show(act, leftMargin, bottomMargin, width, height, scene);
                }

                @Override
                public void onLoadError(int code, String errMsg) {

                }
            });
            return false;
        }

        // The video must exist on disk with a non-zero length; otherwise isLoaded is cleared and
        // nothing shows.
        boolean isShow = checkVideoDownloaded(information);
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.show()   isShow ="+isShow);
        if (isShow) {
            // 重置数据
            resetCurShowInfo();

            // The same JSON feeds the display and the show report (event 1), which reads its id,
            // package and priority back from the JSON.
            String dataJson = getInnerPushModelForShow();
            showVideo(act, leftMargin, bottomMargin, width, height, dataJson);
            InfoForShowSmallVideo videoShowInfo = new InfoForShowSmallVideo(dataJson);
            // 展示统计
            ReportDataHelper.getInst().reportNeituiApp(mModule, 1, videoShowInfo.getPkgName(), videoShowInfo.getProId(),
                    "", getScence(), 0, videoShowInfo.getPriority());
            return true;
        } else {
            isLoaded = false;
            return false;
        }
    }

    /** Puts the video on screen: a floating small video; the rewarded video opens its player instead. */
    protected void showVideo(Activity act, int leftMargin, int bottomMargin, int width, int height, String dataJson) {
        // Default display is the floating video pop, tagged with this instance's module;
        // subclasses override this hook.
        VideoPopManager.getInstance().show(act, leftMargin, bottomMargin, width, height, dataJson, mModule);
    }

    /**
     * Duplicates are detected with contains, that is by equals.
     */
    public void setShowVideoListener(IVideoPlayingCallBack listener) {
        if(!mVideoPlayingCallBackList.contains(listener)) {
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData  setShowVideoListener   mVideoPlayingCallBackList.add(listener)");
            mVideoPlayingCallBackList.add(listener);
        }
    }

    private void onVideoShow() {
        // Listeners are called in registration order; null entries are skipped.
        for (IVideoPlayingCallBack videoPlayingCallBack : mVideoPlayingCallBackList) {
            if (videoPlayingCallBack != null) {
                videoPlayingCallBack.onVideoShow();
            }
        }
    }

    private void onVideoComplete(boolean isComplteView) {
        for (IVideoPlayingCallBack videoPlayingCallBack : mVideoPlayingCallBackList) {
            if (videoPlayingCallBack != null) {
                videoPlayingCallBack.onVideoComplete(isComplteView);
            }
        }
    }

    private void onVideoClick() {
        for (IVideoPlayingCallBack videoPlayingCallBack : mVideoPlayingCallBackList) {
            if (videoPlayingCallBack != null) {
                videoPlayingCallBack.onVideoClick();
            }
        }
    }

    private void onVideoShowFail(String errorInfo) {
        for (IVideoPlayingCallBack videoPlayingCallBack : mVideoPlayingCallBackList) {
            if (videoPlayingCallBack != null) {
                videoPlayingCallBack.onVideoShowFail(errorInfo);
            }
        }
    }

    /**
     * Besides answering, it records the scene used by later reports.
     */
    public boolean isPlayable(int scene) {
        mScence = scene;
        LogUtil.d("reportNeituiSdkApp", "SmallVideoSettingParseCloudData.isPlayable:"+isLoaded+ " scene:"+mScence);
        return isLoaded;
    }

    /**
     * True only when the first show-list entry is a hit-top entry whose video is on disk; it also
     * records the scene.
     */
    public boolean isHitTopPlayable(int scene) {
        mScence = scene;
        boolean isPlayable = false;
        if (!mAdCansShowList.isEmpty()) {
            Info info = mAdCansShowList.get(0);
            if (info != null && info.isHitTopApp() && checkVideoDownloaded(info)) {
                    isPlayable = true;
            }
        }
        LogUtil.d("reportNeituiSdkApp", "SmallVideoSettingParseCloudData.isHitTopPlayable scene:"+mScence+"   isHitTopPlayable:"+isPlayable);
        return isPlayable;
    }

    /**
     * Both the video URL and the local path must be non-empty and the file must exist with at
     * least one byte; a null info gives false.
     */
    public boolean checkVideoDownloaded(Info info) {
        boolean isShow = false;
        if (info == null) {
            return isShow;
        }
        long start = System.currentTimeMillis();
        LogUtil.d("zzb", "show id =" + info.getProId() + ", videourl=" + info.getVideoUrl() + ", ");
        LogUtil.d("zzb", "show LocalPathVideo=" + info.getLocalPathVideo());
        if (!TextUtils.isEmpty(info.getVideoUrl()) && !TextUtils.isEmpty(info.getLocalPathVideo())) {
            File file = new File(info.getLocalPathVideo());
            if (file.exists()) {
                if (file.length() > 0) {
                    isShow = true;
                }
            }
        }
        if (isShow) {
            LogUtil.d("zzb", "checkVideoDownloaded 耗时：" + (System.currentTimeMillis() - start));
        }
        return isShow;
    }

    /**
     * Builds the display JSON. With a current entry it reuses it without touching counters;
     * otherwise the first show-list entry becomes current, its shown status is updated and the
     * show time is stored under the hit-top or open-screen key for this section. Returns null when
     * neither exists.
     */
    public String getInnerPushModelForShow() {
        String dataJson = null;
        if(mCurShowInfo != null){
            InfoForShowSmallVideo videoShowInfo = new InfoForShowSmallVideo(mCurShowInfo.getProId(), mCurShowInfo.getPkgName(), mCurShowInfo.getTitle(), mCurShowInfo.getSubtitle(),
                    mCurShowInfo.getVideoUrl(), mCurShowInfo.getLocalPathVideo(), mCurShowInfo.getVideoWidth(),  mCurShowInfo.getVideoHeight(),
                    mCurShowInfo.getJumpType(), mCurShowInfo.getJumpUrl(), mCurShowInfo.getDisplayType(), mCurShowInfo.getAppStoreInfoList(), mCurShowInfo.getDefaultJumpUrl(), mScence, mCurShowInfo.getPriority());
            dataJson = videoShowInfo.toJson();
        }else if (!mAdCansShowList.isEmpty()) {
            mCurShowInfo = mAdCansShowList.get(0);

            // 去更新infoList 中的展示状态
            updateShowedStatus(mCurShowInfo.getProId(), 1);
            // 记录本次展示的时间（爆款或打开屏幕）
            if(mCurShowInfo.isHitTopApp()){
                // This timestamp is what canShow compares with today to decide on the daily reset
                // of hit-top counts.
                SharePreferenceHelper.setLong("last_show_hit_top_time"+getSectionName(), System.currentTimeMillis());
            }else{
                SharePreferenceHelper.setLong("last_show_open_screen_time"+getSectionName(), System.currentTimeMillis());
            }

            InfoForShowSmallVideo videoShowInfo = new InfoForShowSmallVideo(mCurShowInfo.getProId(), mCurShowInfo.getPkgName(), mCurShowInfo.getTitle(), mCurShowInfo.getSubtitle(),
                    mCurShowInfo.getVideoUrl(), mCurShowInfo.getLocalPathVideo(), mCurShowInfo.getVideoWidth(),  mCurShowInfo.getVideoHeight(),
                    mCurShowInfo.getJumpType(), mCurShowInfo.getJumpUrl(), mCurShowInfo.getDisplayType(), mCurShowInfo.getAppStoreInfoList(), mCurShowInfo.getDefaultJumpUrl(), mScence, mCurShowInfo.getPriority());
            dataJson = videoShowInfo.toJson();
        }
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getInnerPushModelForShow  dataJson:" + dataJson);
        return dataJson;
    }

    public int getScence() {
        // Logs every read, including the reads made for each report.
        LogUtil.d("reportNeituiSdkApp", "SmallVideoSettingParseCloudData.getScence scene:" + mScence);
        return mScence;
    }

    /**
     * Only the latest task stays scheduled: the old Timer is cancelled and a new one created,
     * since a cancelled Timer cannot schedule again.
     */
    public void startTimer(int time, TimerTask timerTask) {
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.startTimer   delayTime:" + time);
        resetTimer();
        initTimer();
        // Timer.schedule throws IllegalArgumentException for a negative delay, so negative values
        // run at once.
        if (time < 0) {
            time = 0;
        }
        mTimer.schedule(timerTask, time);
    }

    private void initTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
    }

    /**
     * Cancelling also drops any task not yet started.
     */
    public void resetTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * This section always answers false here; display decisions go through canShow() and show
     * instead.
     */
    @Override
    public boolean canShow(boolean needHandlePush, boolean isFirstShow) {
        return false;
    }

    @Override
    public String getInfoForShow(boolean isFirstShow) {
        return null;
    }

    /**
     * An inner, non-static class, so it reads mAction and updates the state of the instance that
     * registered it.
     */
    public class VideoProgressStatusReceiver extends BroadcastReceiver{
        public static final String ACTION_SMALL_VIDEO_SETTING_PLAY_STATUS = "com.telvevio.small_setting_video.Progress_notify";

        public static final int STATUS_ON_VIDEO_SHOW = 1;
        public static final int STATUS_ON_VIDEO_COMPLETE = 2;
        public static final int STATUS_ON_VIDEO_CLICK = 3;
        public static final int STATUS_ON_VIDEO_SHOW_FAIL = 4;
        public static final int STATUS_ON_VIDEOADDET_PAGE = 5;

        public static final String KEY_VIDEO_PROGRESS_STATUS = "video_progress_status";
        public static final String KEY_IS_COMPLETE_VIEW = "is_complete_view";
        public static final String KEY_ERROR_INFO = "error_info";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents with this instance's action are handled; other sections' play events
            // are ignored.
            if (intent != null && intent.getAction().equals(mAction)) {
                // A missing status reads as 0 and falls to the default branch, which does nothing.
                int videoStatus = intent.getIntExtra(KEY_VIDEO_PROGRESS_STATUS, 0);
                switch (videoStatus) {
                    case STATUS_ON_VIDEO_SHOW:
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.VideoProgressStatusReceiver  onReceive onVideoShow()");
                        // After the listeners are told, the shown video no longer counts as loaded
                        // and the next normal download starts with a rebuilt list.
                        onVideoShow();
                        // 展示完毕，更新视频加载状态
                        isLoaded = false;
                        // 展示完毕，下载新的视频
                        getNextNormalVideo(true, null);
                        isPlaying =true;
                        break;
                    case STATUS_ON_VIDEO_COMPLETE:
                        // Defaults to false when the sender did not include whether the whole
                        // video was watched.
                        boolean isComplete = intent.getBooleanExtra(KEY_IS_COMPLETE_VIEW, false);
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.VideoProgressStatusReceiver  onReceive onVideoComplete()");
                        onVideoComplete(isComplete);
                        break;
                    case STATUS_ON_VIDEO_CLICK:
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.VideoProgressStatusReceiver  onReceive onVideoClick()");
                        onVideoClick();
                        break;
                    case STATUS_ON_VIDEO_SHOW_FAIL:
                        String errorInfo = intent.getStringExtra(KEY_ERROR_INFO);
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.VideoProgressStatusReceiver  onReceive onVideoShowFail()");
                        // The error text may be null when the extra is absent; it is passed on
                        // unchanged.
                        onVideoShowFail(errorInfo);
                        isPlaying =false;
                        break;
                    case STATUS_ON_VIDEOADDET_PAGE:
                        // Status 5 only clears isPlaying; no listener is called.
                        isPlaying = false;
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
