/*
 * In-memory cache of parsed JSON config sections keyed by "configId,firstKey". Typed getters go
 * through getJsonObj, which fetches raw text from CloudConfig on a cache miss and parses it.
 * updateData re-fetches every cached section under the needUpdata flag and drops sections whose
 * data came back empty. removeData and clearData evict entries so later reads fetch again.
 */
package com.telvevio.cloudconfig.deepcloudconfig;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudConfigExtra {


	/**
	 * Key is configId and firstKey joined by a comma, so configId 5 with firstKey "" is stored as
	 * "5,".
	 */
	private static volatile HashMap<String, JSONObject> data = new HashMap<String, JSONObject>();

	/**
	 * While true, getJsonObj refetches even on a cache hit; only updateData sets it.
	 */
	private static boolean needUpdata = false;
	/**
	 * Keys collected during a refresh and removed afterwards, so the key set is not changed while
	 * it is being iterated.
	 */
	private static List<String> needRemove = new ArrayList<String>();
	/**
	 * 获取数据
	 *
	 * @param configId
	 * @param firstKey
	 * @param cacheKey
	 * @param defstr
	 * @return
	 */
	public static String getStringValue(Integer configId, String firstKey, String cacheKey, String defstr) {
		JSONObject obj = getJsonObj(configId,firstKey);
		if (obj != null) {
			try {
				// optString returns defstr when cacheKey is absent.
				return obj.optString(cacheKey, defstr);
			} catch (Exception e) {
				return defstr;
			}
		}
		return defstr;
	}

	/**
	 * 获取数据
	 *
	 * @param configId
	 * @param firstKey
	 * @param cacheKey
	 * @param defnum
	 * @return
	 */
	public static int getIntValue(Integer configId, String firstKey, String cacheKey, int defnum) {
		JSONObject obj = getJsonObj(configId,firstKey);
		if (obj != null) {
			try {
				return obj.optInt(cacheKey, defnum);
			} catch (Exception e) {
				return defnum;
			}
		}
		return defnum;
	}

	/**
	 * 获取long数据
	 *
	 * @param configId
	 * @param firstKey
	 * @param cacheKey
	 * @param defnum
	 * @return
	 */
	public static long getLongValue(Integer configId, String firstKey, String cacheKey, long defnum) {
		JSONObject obj = getJsonObj(configId,firstKey);
		if (obj != null) {
			try {
				return obj.optLong(cacheKey, defnum);
			} catch (Exception e) {
				return defnum;
			}
		}
		return defnum;
	}

	/**
	 * 获取boolean数据
	 *
	 * @param configId
	 * @param firstKey
	 * @param cacheKey
	 * @param defnum
	 * @return
	 */
	public static boolean getBooleanValue(Integer configId, String firstKey, String cacheKey, boolean defnum) {
		JSONObject obj = getJsonObj(configId,firstKey);
		if (obj != null) {
			try {
				return obj.optBoolean(cacheKey, defnum);
			} catch (Exception e) {
				return defnum;
			}
		}
		return defnum;
	}

	/**
	 * 获取double数据
	 *
	 * @param configId
	 * @param firstKey
	 * @param cacheKey
	 * @param defnum
	 * @return
	 */
	public static double getDoubleValue(Integer configId, String firstKey, String cacheKey, double defnum) {
		JSONObject obj = getJsonObj(configId,firstKey);
		if (obj != null) {
			try {
				return obj.optDouble(cacheKey, defnum);
			} catch (Exception e) {
				return defnum;
			}
		}
		return defnum;
	}


	/**
	 * 获取不同的obj
	 * @param configId
	 * @param firstKey
	 * @return
	 */
	//null 无对应数据 needUpdata 需要更新
	private synchronized static JSONObject getJsonObj(Integer configId, String firstKey) {
		// Missing data is not cached, so every read of an absent section calls CloudConfig again.
		String key_input= configId+","+firstKey;
		JSONObject obj = data.get(key_input);
		if (obj == null||needUpdata) {
			String dataInfo = CloudConfig.getInstance().getData(configId, firstKey);
			if (TextUtils.isEmpty(dataInfo)) {
				if(obj!=null){
					// Only matters during a refresh, where an empty response means the section was
					// withdrawn and should be evicted.
					needRemove.add(key_input);
				}
				return null;
			}
			try {
				obj = new JSONObject(dataInfo);
				// Replacing the value of an existing key is not a structural change to the
				// HashMap, so this is allowed during updateData's iteration.
				data.put(key_input, obj);
			} catch (JSONException e) {
				// Unparseable text leaves any previously cached object in place, so a failed
				// refresh keeps the old data.
				return null;
			}
		}
		return obj;
	}


	/**
	 * 更新数据 ，1.缓存为空不处理  2.更新时如果部分失败的话，  缓存就不会进行删除
	 */
	public synchronized static void updateData(){
		needRemove.clear();
		if(data.size()>0){
			Set<String> keys = data.keySet();
			if(keys!=null&&keys.size()>0){
				Iterator<String> iterator=keys.iterator();
				needUpdata=true;
				while(iterator.hasNext()){
					try{
					String key_string=iterator.next();
					// split drops trailing empty strings: "5," gives ["5"], handled by the
					// length-1 branch with firstKey "". Keys whose firstKey contains a comma give
					// more than two parts and are not refreshed.
					String[] needkey = key_string.split(",");
					if(needkey!=null&&needkey.length==2){
						getJsonObj(Integer.parseInt(needkey[0]),needkey[1]);
					}else if(needkey!=null&&needkey.length==1){
						getJsonObj(Integer.parseInt(needkey[0]),"");
					}
					}catch (Exception e){
					}
				}
			}
		}
		// Reset before removals so later reads use cached entries again.
		needUpdata=false;
		if(needRemove.size()>0){
			for (String key:needRemove){
				try{
					data.remove(key);
				}catch (Exception e){
				}
			}
		}
	}


	/**
	 * 根据变量移除缓存值，自主刷新
	 * @param configId
	 * @param firstKey
	 */
	public synchronized static void removeData(Integer configId, String firstKey){
		// Must build the key exactly as getJsonObj does, or nothing is removed.
		String key_input= configId+","+firstKey;
		data.remove(key_input);
	}

	public synchronized static void clearData(){
		data.clear();
	}

}
