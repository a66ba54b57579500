package com.torsavo.cnchannel.base.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class DataConfigUtil {
	
/**
 * Stays null until initAssetsConfigDataUtil runs; every getter below depends on that call
 * happening first.
 */
private static HashMap<String,String> mapData;
private static boolean isLogOpen;
	
	/**
	 * Reads assets/config/data line by line as key=value. Lines starting with "//" are skipped.
	 * With "a = b=c" the key is "a" and the value is "b=c", because the line is split at its
	 * first "=" only. A line with no "=" is logged and ignored. On a read error, keys parsed so
	 * far stay in the map.
	 */
	public static void initAssetsConfigDataUtil(Context context){
		mapData = new HashMap<String,String>();
		BufferedReader br=null;
		try {
			 InputStreamReader isr=new InputStreamReader(context.getResources().getAssets().open("config/data"));
			 br=new BufferedReader(isr);
			 String line;
			 while((line=br.readLine())!=null)
			 {
				 Log.d("setInfodataFromAsset", line);
				 if (!line.startsWith("//")) {
					 String params[] = line.split("=", 2);
					 if (params.length>1) {
						 // A repeated key overwrites its earlier value, so the last line wins.
						 mapData.put(params[0].trim(), params[1].trim());
					 }else {
						 Log.e("setInfodataFromAsset","   没有正确配置参数！！");
					 }
				}
				
			}
		}catch (Exception e) {
			e.printStackTrace();
			Log.d("setInfodataFromAsset",e.getMessage());
	} finally {
			if (br!=null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static String getStringByKey(String skey){
		// Throws NullPointerException if called before initialization, because mapData is still
		// null.
		if (mapData.containsKey(skey)) {
			return mapData.get(skey);
		}else {
			// A missing key raises NullPointerException rather than returning null, so callers get
			// an exception, not a default.
			throw null;
		}
	}
	
	public static boolean isLogOpen() {
		// Short-circuits, so the "log" key is only read when the flag is false; a missing key
		// means off.
		return isLogOpen || "1".equals(mapData.get(DataCode.ChannelLog));
	}

	public static void setLogOpen(boolean _isLogOpen) {
		isLogOpen = _isLogOpen;
	}
	private static boolean isTestMode = false;
	public static boolean isTestMode() {
		return isTestMode;
	}
	public static void setTestMode(boolean _isTestMode) {
		isTestMode = _isTestMode;
	}
	public static String getPayHost(){
		// In test mode the fixed test host is returned and the config payhost is never read.
		if (isTestMode()) {
			Log.e("pay","国内支付使用测试地址：https://apitest.example/testcnpay/cmplay");
			return "https://apitest.example/testcnpay/cmplay";
		}else {
			return getStringByKey(DataCode.ChannelPayhost);
		}
	}
}
