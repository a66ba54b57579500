/*
 * Reacts to the install-referrer broadcast. It checks the action, URL-decodes the "referrer" extra
 * and splits it into key/value pairs. It then stores utm_source as the channel id and pid, af_sub1
 * and af_sub2 as the child channel id through ChannelInfoUtils.
 */
package com.telvevio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telvevio.base.util.LogUtil;
import com.telvevio.internalpush.TelvevioReportUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class CampaignTrackingReceiver extends BroadcastReceiver {

	public static final String TAG = "CampaignTrack";

	private static final String ACTION = "com.android.vending.INSTALL_REFERRER";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 当前广播不一定是预期广播，进行校验
		String action = intent.getAction();
		// Any other action that reaches this receiver is logged and ignored, so nothing is parsed
		// or stored.
		if (!ACTION.equals(action)) {
			LogUtil.d(TAG, "receive invalid action " + action);
			return;
		}

		String referrer = intent.getStringExtra("referrer");
		if (TextUtils.isEmpty(referrer)) {
			return;
		}

		try {
			// Decoding comes before splitting, so an encoded "utm_source%3Dabc%26pid%3Dx" becomes
			// the pairs "utm_source=abc" and "pid=x".
			String[] params = URLDecoder.decode(referrer, "UTF-8").split("&");
			if (params == null || params.length <= 0) {
				return;
			}

			HashMap<String, String> map = new HashMap<String, String>(params.length);
			String[] temp = null;
			for (String value : params) {
				temp = value.split("=");
				// A pair like "key=" or "key" splits into one element and is dropped. "a=b=c"
				// keeps only "b" as the value, and a repeated key keeps its last value.
				if (temp.length > 1) {
					map.put(temp[0], temp[1]);
				}
			}

			String channelId = map.get("utm_source");
			if (!TextUtils.isEmpty(channelId)) {
				ChannelInfoUtils.setChannelId(channelId);
				LogUtil.d(TAG, "channel id is " + channelId);
				// 渠道监测
				TelvevioReportUtils.forceUpdateChannel(channelId);
			}

			// Runs even without utm_source, once pid, af_sub1 or af_sub2 is there; a missing one is
			// joined as the text "null", e.g. "null#x#null".
			if (map.containsKey("pid") || map.containsKey("af_sub1") || map.containsKey("af_sub2")) {
				saveChildChannelId(map);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveChildChannelId(HashMap<String, String> map) {
		ChannelInfoUtils.setChildChannelId(map.get("pid") + "#" + map.get("af_sub1") + "#" + map.get("af_sub2"));
	}
}
