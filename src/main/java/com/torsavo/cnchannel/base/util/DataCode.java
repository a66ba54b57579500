/*
 * Holds key strings for channel settings. ChannelPayhost and ChannelLog are looked up in the map
 * that DataConfigUtil reads from assets/config/data.
 */
package com.torsavo.cnchannel.base.util;

public class DataCode {
	public static final String ChannelIsSupportGameCenterIcon = "issupportcentericon";         //是否支持游戏中心图标
	public static final String ChannelIsSupportExit = "issupportexit";                         //是否支持退出提示界面
	public static final String ChannelIsSupportCrasheye = "issupportcrasheye";                 //是否支持Crasheye崩溃日志监控
	public static final String ChannelIsSupportShared = "issupportshared";                     //是否支持分享
	public static final String IsAdAvaliable = "isadavaliable";                                //用户是否有广告权限
	public static final String IsSupportRemoveAd = "issupportremovead";                        //是否支持内置去广告
	
	public static final String CHIANNEL_ID = "ChannelId";                                      //渠道ID
	public static final String ChannelName = "ChannelName";                                    //渠道名称
	public static final String GAME_CODE = "GameCode";                                         //游戏code
	/**
	 * getPayHost reads this key only outside test mode, and getStringByKey throws a
	 * NullPointerException when it is absent.
	 */
	public static final String ChannelPayhost = "payhost";                                     //国内支付地址
	/**
	 * isLogOpen treats only the value "1" as on. Any other value, or no key, leaves logs off
	 * unless setLogOpen(true) was called.
	 */
	public static final String ChannelLog = "log";                                             //日志开关
}
