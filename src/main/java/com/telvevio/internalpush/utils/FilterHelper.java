/*
 * Decides whether a promotion entry (Info) may be shown. Each static check reads the entry's
 * fields, plus timestamps or stored launch counters, and returns false when the entry must be held
 * back. On a rejection it also writes a reason code into the shared static s_error_code_check.
 * Callers run the checks they need one after another and stop on the first false. getErrorCodeStr
 * then turns the recorded code into a readable label for logs.
 */
package com.telvevio.internalpush.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telvevio.base.util.AppStoreInfo;
import com.telvevio.base.util.LogUtil;
import com.telvevio.internalpush.IPromotion;
import com.telvevio.internalpush.data.Info;

import java.io.File;
import java.util.ArrayList;

public class FilterHelper {
	public final static String KEY_PKG_NAME = "pkg_name";
	public final static String KEY_BG_IMAGE_URL = "bg_image_url";
	public final static String KEY_ICON_URL = "icon_url";
	public final static String KEY_VIDEO_URL = "video_url";
	public final static String KEY_TITLE = "title";
	public final static String KEY_PLAYABLE_URL = "playable_url";
	public final static String KEY_PUSH_SCENE_TYPE = "pro_type";
	public final static String KEY_SCENE = "scene";
	public final static String KEY_BUTTON_TXT = "button_txt";
	public final static String KEY_BUTTON_TXT2 = "button_txt2";
	
	public final static String KEY_DEFAULT_JUMP_URL = "default_jump_url";
	public final static String KEY_APPSTORE_MARKET = "market_pkg";
	public final static String KEY_APPSTORE_PKG = "app_pkg_in_appstore";
	
	public final static String KEY_PRO_ID = "pro_id";
	public final static String KEY_BUTTON_MOVING = "button_moving";
	public final static String KEY_SUBTITLE = "subtitle";
	public final static String KEY_DOWNLOADS = "downloads";
	public final static String KEY_IS_LOCAL = "is_local";
	public final static String KEY_BG_IMAGE_PATH = "bg_image_path";
	public final static String KEY_ICON_IMAGE_PATH = "icon_image_path";
	public final static String KEY_VIDEO_PATH = "video_path";
	public final static String KEY_BTN_IMAGE_PATH = "btn_image_path";
	public final static String KEY_BTN_IMAGE_PATH2 = "btn_image_path2";
	public final static String KEY_APPSTORE = "appstore";
	public final static String KEY_DISPLAY_TYPE = "display_type";
	public final static String KEY_BTN_LAYOUT_PERCENTAGE = "btn_layout_percentage";
	public final static String KEY_COMMENT_STAR = "comment_star";
	public final static String KEY_VIDEO_WIDTH = "video_width";
	public final static String KEY_VIDEO_HEIGHT = "video_height";
	public final static String KEY_REWARD_COUNTS = "reward_counts";
	public final static String KEY_PRO_NAME = "pro_name";
	public final static String KEY_BG_CAN_CLICK = "bg_can_click";
	public final static String KEY_SHOW_TYPE = "show_type";
	public final static String KEY_PRIORITY = "priority";
	public final static String KEY_INSTALL_TIME = "install_time";
	public final static String KEY_AD_TAG_SHOW = "ad_tag_show";
	
	public final static String KEY_SHOW_CARD_RED_DOT = "show_card_red_dot";
	public final static String KEY_SHOW_RED_DOT_FAMILY_CARD = "show_red_dot_family_card";
	public final static String KEY_SHOW_RED_DOT_SETTING_CARD = "show_red_dot_setting_card";
	public final static String KEY_JUMP_TYPE = "jump_type";
	public final static String KEY_JUMP_URL = "jump_url";
	
	public final static String TAG_AD_PUSH = "internal_push";
	
    public static final int ERROR_CODE_NO_ERROR = 0;
    public static final int ERROR_CODE_IS_HAVE_INSTALLED = 1;
    public static final int ERROR_CODE_NEW_USER_NOT_SHOW = 2;
    public static final int ERROR_CODE_IS_HAVE_CLICKED = 3;
    public static final int ERROR_CODE_SHOW_TIMES_LIMIT = 5;
    public static final int ERROR_CODE_INVALID_TIME = 6;
    public static final int ERROR_CODE_INTERVAL_INVALID = 7;
    public static final int ERROR_CODE_BG_IMG_NOT_DOWNLOADED = 8; 
    public static final int ERROR_CODE_BTN_IMG_NOT_DOWNLOADED = 9; 
    public static final int ERROR_CODE_ICON_IMG_NOT_DOWNLOADED = 11; 
    public static final int ERROR_CODE_NO_DATA = 10; 
    public static final int ERROR_CODE_VIDEO_NOT_DOWNLOADED = 12; 
    public static final int ERROR_CODE_VIDEO_DOWNLOAD_FAIL = 1001; 
    public static final int ERROR_CODE_SHIELD_TIME = 13; 
    public static final int ERROR_CODE_STARTUP_TIME = 14; 
    public static final int ERROR_CODE_DAY_LIMIT = 15; 
    public static final int ERROR_CODE_INSTALL_TIME = 16; 
	
    /**
     * Shared by every check and written only on rejection. No method here resets it to
     * ERROR_CODE_NO_ERROR, so after a passing run it still holds the reason from the last earlier
     * rejection unless the caller resets it first.
     */
    public static int s_error_code_check = ERROR_CODE_NO_ERROR;
    
    /**
     * 轮询次数控制
     */
    public static final int ERROR_CODE_ROTATION_TIMES_LIMIT = 1000; 
    
    //---------------- umeng event ---------------------------------
    
    public static final String UMENG_EVENT_PARAMER_VALUE_OF_NOT_HAVE_DATA = "not_have_data";
    public static final String UMENG_EVENT_PARAMER_VALUE_OF_HAVE_DATA = "have_data";
    public static final String UMENG_EVENT_PARAMER_VALUE_OF_HAVE_DATA_ALL_FAIL = "have_data_show_fail";
    
    //爆款推广 
	public final static String UMENG_EVENT_ID_CALL_OPEN_PRO_SHOW = "call_open_pro_show";
	
	//爆款推广-展示
	public final static String UMENG_EVENT_ID_OPEN_PRO_SHOW = "open_pro_show";
	
	//爆款推广-点击
	public final static String UMENG_EVENT_ID_OPEN_PRO_CLICK = "open_pro_click";
	
	//爆款推广-关闭
	public final static String UMENG_EVENT_ID_OPEN_PRO_CLOSE = "open_pro_close";
	
	//爆款推广-无法展示
	public final static String UMENG_EVENT_ID_OPEN_PRO_CANNOTSHOW = "open_pro_cannotshow";
	
	//开屏内推成功拉起
	public final static String UMENG_EVENT_ID_OPEN_PRO_START = "open_pro_start";
    //---------------- umeng event ---------------------------------
    
	public static boolean checkTimeValid(Info info) {
		// Start and end times arrive in seconds and are scaled to milliseconds, e.g. a start of
		// 100 becomes 100000 ms, so they can be compared with the wall clock.
		long curTime = System.currentTimeMillis();
		long startTimeMs = info.getStartTime()*1000L;
		long endTimeMs = info.getEndTime()*1000L;
		// A bound of zero or less counts as unset, so an entry with both times at 0 is always
		// valid. Both bounds are inclusive: being exactly at the start or end time still passes.
		if (startTimeMs > 0 ) {
			if (curTime < startTimeMs) {
				s_error_code_check = ERROR_CODE_INVALID_TIME;
				return false;
			}
		}
		if (endTimeMs > 0) {
			if (curTime > endTimeMs) {
				s_error_code_check = ERROR_CODE_INVALID_TIME;
				return false;
			}
		}
		return true;
	}
	
	
	public static boolean checkTimeNotExpired(Info info) {
		// Only the end bound is enforced here, so an entry whose start time lies in the future
		// still passes, unlike with checkTimeValid.
		long curTime = System.currentTimeMillis();
		long startTimeMs = info.getStartTime()*1000L;
		long endTimeMs = info.getEndTime()*1000L;
		if (endTimeMs > 0) {
			if (curTime > endTimeMs) {
				s_error_code_check = ERROR_CODE_INVALID_TIME;
				return false;
			}
		}
		return true;
	}
	
	public static boolean checkInterval(Info info, long lastShowed, long lastHitTopShowed) {
		long lastTime = lastShowed;
		// Hit-top entries measure their gap from their own last-shown timestamp rather than the
		// general one, so the two kinds of entry do not block each other.
		if (info.isHitTopApp()) {
			lastTime = lastHitTopShowed;
		}
		long interval = info.getIntervalTime();
		// The interval is configured in hours. For example, 2 hours gives 7,200,000 ms; if the
		// last show was one hour ago, the delta of 3,600,000 is smaller and the entry is rejected.
		long intervalMs = interval * 60 * 60 * 1000;
		// An interval of 0 disables the check, and a lastTime of 0 means the entry was never
		// shown, so both cases pass.
		if (intervalMs > 0 && lastTime > 0) {
			long curTime = System.currentTimeMillis();
			long deltaTime = curTime - lastTime;
			if (deltaTime < intervalMs) {
				s_error_code_check = ERROR_CODE_INTERVAL_INVALID;
				return false;
			}
		}
		return true;
	}

	public static boolean checkIntervalOpenScreenBackHome(Info info, long lastShowTime, long lastTopShowTime) {
		long lastTime = lastShowTime;
		// 开屏时间间隔控制，多个开屏条目是顺序播放，所以应该是所有开屏的时间间隔控制
		if (lastTime <= lastTopShowTime) {
			lastTime = lastTopShowTime;
		}
		// at least 3 hours between open-screen shows
		long interval = 3;
		// The configured interval can only raise the 3-hour floor, never lower it. A configured 1
		// stays 3; a configured 6 becomes 6.
		if (info.getIntervalTime() > interval) {
			interval = info.getIntervalTime();
		}
		long intervalMs = interval * 60 * 60 * 1000;
		// Because interval is at least 3 here, intervalMs is always positive, and only a lastTime
		// of 0 (never shown) skips the gap test.
		if (intervalMs > 0 && lastTime > 0) {
			long curTime = System.currentTimeMillis();
			long deltaTime = curTime - lastTime;
			if (deltaTime < intervalMs) {
				s_error_code_check = ERROR_CODE_INTERVAL_INVALID;
				return false;
			}
		}
		return true;
	}
	
	public static boolean checkIntervalOpenScreen(Info info, long lastShowTime, long lastTopShowTime, 
			int launchType, boolean showType) {
		// Only a back-to-home launch with showType true gets the 3-hour floor and the
		// later-of-both timestamp. Every other launch uses the per-entry interval and picks its
		// timestamp by isHitTopApp.
		if (showType && IPromotion.SOURCE_BACK == launchType) {
			return checkIntervalOpenScreenBackHome(info, lastShowTime, lastTopShowTime);
		} else {
			return checkInterval(info, lastShowTime, lastTopShowTime);
		}
	}
	
	public static boolean checkShowTimes(Info info) {
		boolean canShow = true;
		int times = info.getShowTimes();
		int haved = info.getHaveShowedCount();
		// A show limit of 0 or less means unlimited. With a limit of 3 and 3 shows already made,
		// the entry is rejected. This limit is tested before the rotation limit, so its code wins
		// when both are exceeded.
		if (times > 0) {
			if (haved >= times) {
				s_error_code_check = ERROR_CODE_SHOW_TIMES_LIMIT;
				return false;
			}
		}
		
		//轮询次数控制
		int rotationTimes = info.getRotationTimes();
		int haveRotationTimes = info.getHaveRotationTimes();
		// Same rule for rotations: 0 or less is unlimited, and reaching the count rejects the
		// entry with the 1000 code.
		if (rotationTimes > 0) {
			if (haveRotationTimes >= rotationTimes) {
				s_error_code_check = ERROR_CODE_ROTATION_TIMES_LIMIT;
				return false;
			}
		}
		
		return canShow;
	}
	
	public static boolean checkIsNotClicked(Info info) {
		boolean canShow = true;
		boolean clickDis = info.isClickDis();
		// When isClickDis is false, past clicks are ignored and the entry always passes.
		if (!clickDis) {
			return canShow;
		} else {
			boolean isClicked = info.isHaveClicked();
			if (isClicked) {
				s_error_code_check = ERROR_CODE_IS_HAVE_CLICKED;
				return false;
			}
		}
		return canShow;
	}
	
	public static boolean checkIsNotInstalled(Context context, Info info) {
		ArrayList<AppStoreInfo> appStoreInfoList = info.getAppStoreInfoList();
		// The single package from getPkgName is consulted only when the app-store list is null or
		// empty; once the list has entries, getPkgName is ignored.
		if (appStoreInfoList == null || appStoreInfoList.isEmpty()) {
			String installPkg = info.getPkgName();
			// An empty package name cannot be looked up, so the entry is treated as not installed
			// and passes.
			if (!TextUtils.isEmpty(installPkg)) {
				if (CommonUtil.isApplicationExsit(context, installPkg)) {
					s_error_code_check = ERROR_CODE_IS_HAVE_INSTALLED;
					return false;
				}
			}
			return true;
		}
		for (AppStoreInfo asi : appStoreInfoList) {
			// Null entries and entries without appPkg are skipped. The first installed package
			// found rejects the whole entry.
			if (asi != null) {
				String installPkg = asi.appPkg;
				if (!TextUtils.isEmpty(installPkg)) {
					if (CommonUtil.isApplicationExsit(context, installPkg)) {
						s_error_code_check = ERROR_CODE_IS_HAVE_INSTALLED;
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public static boolean checkBgImgDownloaded(Info info) {
		boolean canShow = true;
		String bgImgUrl = info.getBgImg();
		// The background image is mandatory: an entry with no URL is rejected outright, not
		// treated as having nothing to download.
		if (TextUtils.isEmpty(bgImgUrl)) {
			s_error_code_check = ERROR_CODE_BG_IMG_NOT_DOWNLOADED;
			return false;
		} else if (!TextUtils.isEmpty(bgImgUrl) &&
				!TextUtils.isEmpty(info.getLocalPathBgImg()) &&
				new File(info.getLocalPathBgImg()).exists()) {
		} else {
			s_error_code_check = ERROR_CODE_BG_IMG_NOT_DOWNLOADED;
			return false;
		}
		return canShow;
	}
	
	public static boolean checkButtonImgDownloaded(Info info) {
		boolean canShow = true;
		String buttonImg = info.getButtonImg();
		if (TextUtils.isEmpty(buttonImg)) {
			// Unlike the background, the button image is optional: an entry without a button URL
			// passes.
			return true;
		} else if (!TextUtils.isEmpty(buttonImg) &&
				!TextUtils.isEmpty(info.getLocalPathButtonImg()) &&
				new File(info.getLocalPathButtonImg()).exists()) {
		} else {
			s_error_code_check = ERROR_CODE_BTN_IMG_NOT_DOWNLOADED;
			return false;
		}
		return canShow;
	}
	
	public static boolean checkIconImgDownloaded(Info info) {
		boolean canShow = true;
		String bgImgUrl = info.getIconImg();
		// The icon is mandatory, like the background: a missing URL, a missing local path or an
		// absent file all give the same rejection code.
		if (!TextUtils.isEmpty(bgImgUrl) &&
				!TextUtils.isEmpty(info.getLocalPathIconImg()) &&
				new File(info.getLocalPathIconImg()).exists()) {
		} else {
			s_error_code_check = ERROR_CODE_ICON_IMG_NOT_DOWNLOADED;
			return false;
		}
		return canShow;
	}
	
	
	public static boolean checkVideoDownloaded(Info info) {
		boolean canShow = true;
		String videoUrl = info.getVideoUrl();
		// The video is mandatory too, and the file must exist at the recorded local path when the
		// check runs.
		if (!TextUtils.isEmpty(videoUrl) &&
				!TextUtils.isEmpty(info.getLocalPathVideo()) &&
				new File(info.getLocalPathVideo()).exists()) {
		} else {
			s_error_code_check = ERROR_CODE_VIDEO_NOT_DOWNLOADED;
			return false;
		}
		return canShow;
	}

	
	public static boolean checkNewPlayerShow(Info info, boolean bNewPlayer) {
		boolean canShow = true;
		// Only callers flagging a new player are filtered. For them, an entry whose getNewPlayer()
		// is 0 is withheld; existing players always pass.
		if(bNewPlayer){
			if(info.getNewPlayer() == 0){
				s_error_code_check = ERROR_CODE_NEW_USER_NOT_SHOW;
				return false;
			}
		}
		return canShow;
	}
	
	public static boolean checkDownloadFail(Info info) {
		boolean canShow = true;
		// A recorded download failure rejects the entry with the separate 1001 code, apart from
		// the not-yet-downloaded codes.
		if (info.isDownloadFail()) {
			s_error_code_check = ERROR_CODE_VIDEO_DOWNLOAD_FAIL;
			return false;
		}
		return canShow;
	}
	
	public static boolean checkShieldTime(Info info,long lastShieldTime) {
		boolean canShow = true;
		long curTime = System.currentTimeMillis();
		// The shield time is configured in days and scaled by 86,400,000 ms per day, so 2 days
		// gives 172,800,000 ms.
		long shieldTime = 86400000 * info.getShieldTime();
		LogUtil.d(TAG_AD_PUSH, "checkShieldTime  curTime:" + curTime + "  lastShieldTime:" + lastShieldTime + "  interval:" + shieldTime);
		// Shielding applies only when the entry has a positive day count and a shield was actually
		// recorded; a lastShieldTime of 0 passes. A shield set one day ago with 2 days configured
		// rejects the entry.
		if (info.getShieldTime() > 0 && lastShieldTime > 0) {
			long deltaTime = curTime - lastShieldTime;
			if (deltaTime < shieldTime) {
				s_error_code_check = ERROR_CODE_SHIELD_TIME;
				return false;
			}
		}
		return canShow;
	}
	
	public static boolean checkLaunchTime(Info info) {
		boolean canShow = true;
		int showByStartup = info.getShowByStartup();
		int launch_time = 0;
		// Hit-top entries read a separate launch counter, matching the separate timestamps used
		// for them elsewhere.
		if(info.isHitTopApp()) {
			launch_time = SharePreferenceHelper.getInt(SharePreferenceHelper.HIT_TOP_LAUNCH_TIME, 0);
		} else {
			launch_time = SharePreferenceHelper.getInt(SharePreferenceHelper.LAUNCH_TIME, 0);
		}
		
		LogUtil.d(TAG_AD_PUSH, "checkLaunchTime  showByStartup:" + showByStartup + "  launchTime:" + launch_time);
		// A threshold of 0 or less disables the check. A stored counter that is missing reads as
		// 0, so with showByStartup 5 the entry is rejected until the counter reaches 5; a counter
		// of 3 fails.
		if (showByStartup > 0) {
			if(launch_time<showByStartup){
				s_error_code_check = ERROR_CODE_STARTUP_TIME;
				return false;
			}
		}
		return canShow;
	}
	
	public static boolean checkInstallTime(Info info, Context context) {
		long curTime = System.currentTimeMillis();
		// The install window is configured in days. For example, 7 gives 604,800,000 ms.
		long installTimeMs = info.getInstallTime() * 86400 * 1000L;
		PackageManager pm;
		long firstInstallTimeMs = 0;
		try {
			pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			firstInstallTimeMs = packageInfo.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			// If the own package cannot be found, the install time stays 0, so the check below fails for
			// any positive window shorter than the epoch.
			firstInstallTimeMs = 0;
		}
		LogUtil.d(TAG_AD_PUSH, "checkInstallTime  curTime:" + curTime + "  interval:" + installTimeMs + " firstInstallTime:"
				+ firstInstallTimeMs);
		// Rejects when this app's own first install lies further back than the window. With 7
		// days, an app installed 10 days ago gives curTime minus 7 days greater than its install
		// time, so the entry is rejected; one installed 3 days ago passes.
		if (curTime - installTimeMs > firstInstallTimeMs) {
			s_error_code_check = ERROR_CODE_INSTALL_TIME;
			return false;
		}
		return true;
	}
	
	public static boolean checkDayLimit(Info info) {
		boolean canShow = true;
		int dayLimit = info.getDayLimit();
		// Only hit-top entries are limited per day; all others pass whatever their count. A limit
		// of 0 or less disables it; with a limit of 2 and 2 shows today, the entry is rejected.
		if (info.isHitTopApp()) {
			int hitTopTodayShowTime = info.getHaveDayLimit();
			LogUtil.d(TAG_AD_PUSH, "checkDayLimit  dayLimit:" + dayLimit + "  curHitTopTodayShowTime:" + hitTopTodayShowTime);
			if (dayLimit > 0 && hitTopTodayShowTime>=dayLimit) {
				s_error_code_check = ERROR_CODE_DAY_LIMIT;
				return false;
			}
		}
		return canShow;
	}
	
	/**
	 * Each label is the constant's name, a tab, then a short description. Codes without a case,
	 * such as ERROR_CODE_NO_DATA, keep the initial success label.
	 */
	public static String getErrorCodeStr(int code) {
		String str = "ERROR_CODE_NO_ERROR\t\t成功";
		switch (code) {
			case ERROR_CODE_NO_ERROR:
				str = "ERROR_CODE_NO_ERROR\t\t成功";
				break;
	
			case ERROR_CODE_IS_HAVE_INSTALLED:
				str = "ERROR_CODE_IS_HAVE_INSTALLED\t已经安装";
				break;
			
			case ERROR_CODE_NEW_USER_NOT_SHOW:
				str = "ERROR_CODE_NEW_USER_NOT_SHOW\t  新用户不展示";
				break;
				
			case ERROR_CODE_IS_HAVE_CLICKED:
				str = "ERROR_CODE_IS_HAVE_CLICKED\t\t已经点击过";
				break;
	
			case ERROR_CODE_SHOW_TIMES_LIMIT:
				str = "ERROR_CODE_SHOW_TIMES_LIMIT\t\t超过显示次数限制";
				break;
	
				
			case ERROR_CODE_INVALID_TIME:
				str = "ERROR_CODE_INVALID_TIME\t\t未到展示时间";
				break;
	
				
			case ERROR_CODE_INTERVAL_INVALID:
				str = "ERROR_CODE_INTERVAL_INVALID\t\t距离上次展示，未大于间隔时间";
				break;
	
				
			case ERROR_CODE_BG_IMG_NOT_DOWNLOADED:
				str = "ERROR_CODE_BG_IMG_NOT_DOWNLOADED\t背景图片没有下载";
				break;
	
				
			case ERROR_CODE_BTN_IMG_NOT_DOWNLOADED:
				str = "ERROR_CODE_BTN_IMG_NOT_DOWNLOADED\t按钮图片没有下载";
				break;
	
				
			case ERROR_CODE_ICON_IMG_NOT_DOWNLOADED:
				str = "ERROR_CODE_ICON_IMG_NOT_DOWNLOADED\tIcon图片没有下载";
				break;
	
				
			case ERROR_CODE_VIDEO_NOT_DOWNLOADED:
				str = "ERROR_CODE_VIDEO_NOT_DOWNLOADED\t视频没有下载";
				break;
				
			case ERROR_CODE_VIDEO_DOWNLOAD_FAIL:
				str = "ERROR_CODE_VIDEO_DOWNLOAD_FAIL\t  当前视频下载失败";
				break;
				
			case ERROR_CODE_SHIELD_TIME:
				str = "ERROR_CODE_SHIELD_TIME\t  点击不感兴趣后,未来几天内不展示";
				break;
				
			case ERROR_CODE_STARTUP_TIME:
				str = "ERROR_CODE_STARTUP_TIME\t  按照启动次数做展示控制，每隔N次做一次展示，还没达到间隔";
				break;
				
			case ERROR_CODE_DAY_LIMIT:
				str = "ERROR_CODE_DAY_LIMIT\t  爆款展示达到每天展示上限";
				break;
	
			case ERROR_CODE_ROTATION_TIMES_LIMIT:
				str = "ERROR_CODE_SHOW_TIMES_LIMIT\t\t超过轮询次数限制";
				break;
				
			default:
				break;
		}
		return str;
	}
}
