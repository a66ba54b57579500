/*
 * Chooses which cloud-configured banner promotion to show and reports the outcome.
 * startAsynPreLoadImg clears the selection state, parses this section's JSON into mInfoList,
 * queues icon downloads and reports whether any entry is usable. canShow runs each entry through
 * the FilterHelper chain and keeps the first one that passes; if none does, it resets rotation
 * counts and tries once more. getInfoForShowNt and canShowRedDot then read that entry through
 * mCurInfo, while the show timestamps kept in SharePreferenceHelper under keys suffixed with the
 * section name feed the interval checks of later runs.
 */
package com.telvevio.internalpush.data;

import android.content.Context;
import android.net.Uri;

import com.telvevio.base.util.Configure;
import com.telvevio.base.util.LogUtil;
import com.telvevio.cloudconfig.common.CommonConfig;
import com.telvevio.internalpush.Banner;
import com.telvevio.internalpush.InternalPushManager;
import com.telvevio.internalpush.ReportDataHelper;
import com.telvevio.internalpush.ipc.IpcCloudHelper;
import com.telvevio.internalpush.ipc.IpcSpHelper;
import com.telvevio.internalpush.utils.CommonUtil;
import com.telvevio.internalpush.utils.FilterHelper;
import com.telvevio.internalpush.utils.SharePreferenceHelper;
import com.telvevio.internalpush.utils.imgutil.ImagePathUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * banner云端数据解析与展示筛选
 */
public class BannerParseCloudData extends ParseCloudDataBase{
	/**
	 * Created on the first getInstance call, so only the first caller's context is used and later
	 * contexts are ignored.
	 */
	private static BannerParseCloudData mInstance;
	/**
	 * Entry chosen for the current show; cleared by startAsynPreLoadImg and canShow, and reused by
	 * canShowRedDot while it stays uninstalled.
	 */
	private Info mCurInfo = null;
	/**
	 * Limits the show PV report to once per chosen entry; set only after that report is sent.
	 */
	protected boolean mCurInfoHaveShowedOnce = false;

	/**
	 * Keeps the application context and shares it with InternalPushManager before registering with
	 * ImagePathUtil.
	 */
	private BannerParseCloudData(Context c){
		mContext = c.getApplicationContext();
		
		SharePreferenceHelper.init(c);
		
		InternalPushManager.mContext = mContext;
		
		ImagePathUtil.getInstance().addImgPathObject(this);
	}
	
	public static BannerParseCloudData getInstance(Context c)
	{
	    if (mInstance == null)
	    {
	    	mInstance = new BannerParseCloudData(c);
	    }
	    return mInstance;
	}
	
	@Override
	public String getSectionName(){
		return "section_banner";
	}
	
	@Override
	public CopyOnWriteArrayList<Info> getDataList(){
		// Each entry's local icon path is rebuilt from the section name and its icon URL, so
		// checks that run later see the current paths.
		for(Info info : mInfoList){
			info.setLocalPathIconImg(ImagePathUtil.getImgLocalPath(mContext, getSectionName(), info.getIconImg()));
		}
		
		IpcSpHelper spHelper=IpcSpHelper.getInstance();
		// A flag stored under the section name picks the report status: 1 when true, 2 when false
		// or absent; the version becomes "none" when local_version is missing.
		boolean isSuccess=spHelper.sp_getBooleanValue(getSectionName(), false);
		String version=CommonConfig.getInstanse().getString("local_version", "none");
		LogUtil.d("cloudVersion ="+version);
		if(isSuccess){
			ReportDataHelper.getInst().reportMagicData(version, 1, "banner","");
		}else {
			ReportDataHelper.getInst().reportMagicData(version, 2, "banner","");
		}
		return super.getDataList();
	}

	@Override
	public void startAsynPreLoadImg(){
		// Selection state is cleared before re-parsing so no entry chosen from the old data
		// survives the reload.
		mCurInfo = null;
		mCurInfoHaveShowedOnce = false;
		mAdCansShowList.clear();
		mAdHitTopDataList.clear();
		materialNotDownloadedInfoList.clear();
		
		String json = ImagePathUtil.getInstance().getCloudData(Configure.getCloudFunctionType(), getSectionName());
		
		LogUtil.d("internal_push", "bannerParseCloudData.startAsynPreLoadImg banner card json:" + json);
		
		LogUtil.d("获取seting页魔方数据--------------------" + (json != null ? json.length() : 0));
		
		parseData(json);
		
		ArrayList<String> urls = new ArrayList<String>();
		boolean isAvailableData = false;//是否是可用的app
		
		for(Info info : mInfoList){
			if(info == null){
				continue;
			}
			//时间过期不下载资源素材
			if(FilterHelper.checkTimeNotExpired(info)){
				urls.add(info.getIconImg());
			}else {
				LogUtil.d("internal_push", "bannerParseCloudData.startAsynPreLoadImg ProID:"+info.getProId()+"  已经过期，不下载资源素材");
			}
			// isAvailableData becomes true if any entry passes checkTimeValid, whether or not its
			// icon was queued above.
			if(FilterHelper.checkTimeValid(info)){
				isAvailableData = true;
			}
		}
		
		if(!mInfoList.isEmpty()){
			// Status 21 means at least one valid entry and sends an empty extra; 22 means none and
			// sends the URL-encoded push URL instead. No report is sent for an empty list.
			int stuType = isAvailableData ? 21 : 22;
			String extra = isAvailableData ? "":Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl(""));
			ReportDataHelper.getInst().reportNeituiApp(10,
					stuType, "", 0, extra, 0, 0,0);
		}

		// Downloads only the icon URLs gathered above, with no callback.
		ImagePathUtil.getInstance().runLoadImageList(getSectionName(), urls, null);
	}

	/**
	 * Fallback pass: entries whose played rotations reached their limit go back to 0 and are
	 * saved, then the same filter chain reruns. Unlike canShow, each failing entry is written to
	 * the error string as proId:code joined by "!", e.g. ids 5 and 7 failing with codes 3 and 8
	 * give "5:3!7:8", and is offered to addMaterialNotDownloadInfo.
	 */
	private boolean resetHaveRotationTimesAndCheckAgain(boolean bReport){	
		for(Info info : mInfoList){
			if(info == null){
				continue;
			}
			if(info.getHaveRotationTimes() >= info.getRotationTimes()){
				info.setHaveRotationTimes(0);
			}
		}
		
		savePromotionStatus(mInfoList);

		boolean canShow = false;
		long lastShowTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0);
		long lastShowHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0);

		StringBuilder builder = new StringBuilder();
		int size = mInfoList.size();
		for(int i = 0; i < size; i++){
			Info info = mInfoList.get(i);
			if(info == null){
				continue;
			}	
			// The shared static code is cleared before each entry, so the code logged and recorded
			// belongs to this entry alone.
			FilterHelper.s_error_code_check = 0;
			if(FilterHelper.checkIsNotInstalled(mContext, info) 
				&& FilterHelper.checkTimeValid(info)
				&& FilterHelper.checkInterval(info, lastShowTime, lastShowHitTopTime)
				&& FilterHelper.checkShowTimes(info) 
				&& FilterHelper.checkIsNotClicked(info)
				&& FilterHelper.checkIconImgDownloaded(info) 
				&& FilterHelper.checkDayLimit(info)
				&& FilterHelper.checkInstallTime(info, mContext)){
				mAdCansShowList.add(info);
				canShow = true;
				LogUtil.d("internal_push", "bannerParseCloudData.canShow()  name:"
							+ info.getProName() + "  pro_id:" + info.getProId() 
							+ "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check)
							+ "   是否爆款:"+(info.isHitTopApp()));
				// Stops at the first passing entry, so mAdCansShowList holds at most one item and
				// list order decides which banner wins.
				break;
			}
			if(builder.length() > 0){
				builder.append("!");
			}
			builder.append( String.valueOf(info.getProId()) );
			builder.append(":");
			builder.append( String.valueOf(FilterHelper.s_error_code_check) );
			
			addMaterialNotDownloadInfo(info, FilterHelper.s_error_code_check);
				
			LogUtil.d("internal_push", "bannerParseCloudData.canShow()  name:"
						+ info.getProName() + "  pro_id:" + info.getProId() 
						+ "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check)
						+ "   是否爆款:"+(info.isHitTopApp()));
		}

		LogUtil.d("internal_push", "bannerParseCloudData.resetHaveRotationTimesAndCheckAgain()  canShow:" + canShow + "   mInfoList.size():" + mInfoList.size());

		
		// Kept for reportCannotShow; it is empty when the first non-null entry passes.
		mErrorCodeStr = builder.toString();
		
		// Missing-material reporting runs only when the caller asks for it and no entry passed.
		if(bReport && !canShow){
			doReportOfMaterialNotDownload(10);
		}
		
		return canShow;
	}
	
	/**
	 * Sends the failure string from the latest fallback pass with action 4 and the current Banner
	 * scene.
	 */
	public void reportCannotShow(){
			ReportDataHelper.getInst().reportNeituiApp(10, 4, "", 0, mErrorCodeStr, Banner.getInst().getScence(), 0, 0);
	}

	@Override
	public boolean canShow(boolean isOpenScreen, boolean isReportMaterial){
		LogUtil.d("internal_push", "bannerParseCloudData.canShow()");
		
		// Every check starts from a clean selection, which also clears the once-per-entry report
		// guard.
		mCurInfo = null;
		mCurInfoHaveShowedOnce = false;

		mAdCansShowList.clear();
		mAdHitTopDataList.clear();
		materialNotDownloadedInfoList.clear();
		
		// Called for its side effects: it refreshes local icon paths and sends the data report,
		// while filtering reads mInfoList directly.
		getDataList();
		
		boolean canShow = false;
		if(!mInfoList.isEmpty()){
			long lastShowTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0);
			long lastShowHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0);
			// A stored time of 0, meaning never shown, is not today, so the hit-top counters below
			// are also reset the first time.
			boolean isToday = CommonUtil.isToday( lastShowHitTopTime );
			
			int size = mInfoList.size();
			for(int i = 0; i < size; i++){
				Info info = mInfoList.get(i);
				if(info == null){
					continue;
				}
				
				//不是同一自然天时重置爆款的展示计数
				if(!isToday && info.isHitTopApp()){
					info.setHaveDayLimit(0);//当天已展示次数
					info.setHaveRotationTimes(0);// 轮播次数
					LogUtil.d("internal_push", "bannerParseCloudData.canShow()  不是相同自然天，重置爆款当天展示次   lastShowHitTopTime:"+lastShowHitTopTime);
				}
				FilterHelper.s_error_code_check = 0;
				if( FilterHelper.checkIsNotInstalled(mContext, info) 
					&& FilterHelper.checkTimeValid(info)
					&& FilterHelper.checkInterval(info, lastShowTime, lastShowHitTopTime)
					&& FilterHelper.checkShowTimes(info)   
					&& FilterHelper.checkIsNotClicked(info)
					&& FilterHelper.checkIconImgDownloaded(info)
					&& FilterHelper.checkDayLimit(info)
					&& FilterHelper.checkInstallTime(info, mContext)){
					mAdCansShowList.add(info);
					canShow = true;
					LogUtil.d("internal_push", "bannerParseCloudData.canShow()  name:"
								+ info.getProName() + "  pro_id:" + info.getProId() 
								+ "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check)
								+ "   是否爆款:"+(info.isHitTopApp()));
					break;
				}
				LogUtil.d("internal_push", "bannerParseCloudData.canShow()  name:"
							+ info.getProName() + "  pro_id:" + info.getProId() 
							+ "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check)
							+ "   是否爆款:"+(info.isHitTopApp()));
			}
			LogUtil.d("internal_push", "bannerParseCloudData.canShow()  canShow:" + canShow + "  mInfoList.size()" + mInfoList.size());
		
			// Only when the first pass finds nothing does the rotation reset and second pass run.
			if(!canShow){
				canShow = resetHaveRotationTimesAndCheckAgain(isReportMaterial);
			}
		}else{
			LogUtil.d("internal_push", "bannerParseCloudData.canShow()  没有数据");
			// An empty list is reported only when isReportMaterial is true; action 17 for open screen, 16
			// otherwise.
			if(isReportMaterial){
				int actionId = isOpenScreen ? 17 : 16;
				ReportDataHelper.getInst().reportNeituiApp(10, 
						actionId, "", 0, String.valueOf(10), 
						Banner.getInst().getScence(), 0, 0);
			}
		}
		return canShow;
	}
	
	public InfoForShowBanner getInfoForShowNt(boolean reportShow){
		LogUtil.d("internal_push", "bannerParseCloudData.getInfoForShowNt()  reportShow:" + reportShow);
		
		InfoForShowBanner infoForShow = null;
		
		// Passing true asks for failure reports, and false marks the call as not open-screen, so
		// an empty list reports action 16. When canShow returns true, an entry was added, so
		// get(0) exists.
		if( canShow(false, true) ){
			mCurInfo = mAdCansShowList.get(0);
			
			infoForShow = new InfoForShowBanner(mCurInfo.getProId(), mCurInfo.getPkgName(), mCurInfo.getProName(),
					mCurInfo.getLocalPathIconImg(), mCurInfo.getTitle(), mCurInfo.getSubtitle(), 
					mCurInfo.getButtonTxt(), mCurInfo.getProType(), mCurInfo.getRewardCounts(), 
					mCurInfo.getJumpType(), mCurInfo.getJumpUrl(), !mCurInfo.isHaveClicked(),mCurInfo.getDefaultJumpUrl(),mCurInfo.getPriority(),mCurInfo.getInstallTime());
			
			LogUtil.d("internal_push", "bannerParseCloudData.getInfoForShowNt()    新的展示       id:" + mCurInfo.getProId());
		}
		
		if(infoForShow != null && reportShow){
			LogUtil.d("internal_push", "bannerParseCloudData.getInfoForShowNt()  updateShowedStatus      mCurInfoHaveShowedOnce:" + mCurInfoHaveShowedOnce);
			
			// Show status, timestamps and the PV report change only when reportShow is true;
			// otherwise the call just previews the entry.
			updateShowedStatus(infoForShow.getProId(), 1);
			
			// Hit-top entries write their own timestamp, which drives both checkInterval and the
			// new-day reset in canShow.
			if( mCurInfo.isHitTopApp() ){
				SharePreferenceHelper.setLong("last_show_hit_top_time" + getSectionName(), System.currentTimeMillis());
			}else{
				SharePreferenceHelper.setLong("last_show_open_screen_time" + getSectionName(), System.currentTimeMillis());
			}
			
			// The flag is cleared by the canShow run at the top of this method and set here once
			// the show PV has been reported.
			if(!mCurInfoHaveShowedOnce){
				ReportDataHelper.getInst().reportNeituiApp( 10, 
						1, infoForShow.getPkgName(),infoForShow.getProId(), "", Banner.getInst().getScence(), 0,infoForShow.getPriority());
				
				LogUtil.d("internal_push", "bannerParseCloudData.getInfoForShowNt()  上报展示PV");
				
				mCurInfoHaveShowedOnce = true;
			}
		}
		return infoForShow;
	}
	

	@Override
	public String getInfoForShow(boolean reportShow) {
		// Returns null when no banner passes the filters, otherwise the chosen entry as JSON.
		InfoForShowBanner infoForShow = getInfoForShowNt(reportShow);
		
		if(infoForShow == null){
			return null;
		}
		
		return infoForShow.toJson();
	}
	
	// reddot
	public boolean canShowRedDot(){
		boolean canShowRedDot = false;
		
		// An earlier chosen entry is reused without rerunning the filters while its package is
		// still not installed; otherwise canShow runs with reporting off. Either way the dot shows
		// only if that entry has never been shown.
		if(mCurInfo != null && FilterHelper.checkIsNotInstalled(mContext, mCurInfo)){
			canShowRedDot = mCurInfo.getHaveShowedCount() >= 1 ? false : true;
			LogUtil.d("internal_push", "bannerParseCloudData.canShowRedDot()    上一个展示      id:" + mCurInfo.getProId());
		}else if(canShow(false, false)){
			mCurInfo = mAdCansShowList.get(0);
			canShowRedDot = mCurInfo.getHaveShowedCount() >= 1 ? false : true;
			LogUtil.d("internal_push", "bannerParseCloudData.canShowRedDot()    新的展示      id:" + mCurInfo.getProId());
		}
		LogUtil.d("internal_push", "bannerParseCloudData.canShowRedDot()   canShowRedDot:" + canShowRedDot);
		
		return canShowRedDot;
	}
}
