package com.telvevio.cloudconfig.callback;

import com.telvevio.cloudconfig.deepcloudconfig.ConfigInfo;

import java.util.List;

/***
 * sdk 对外暴露回调
 */
public interface OutterCallBack {
	//1.根据参数获取对应的配置信息
	String getData(int configId, String onceKey);
	//2.根据参数获取多节点配置信息
	List<ConfigInfo> getSectionList(int configId, String zip);
}
