package com.torsavo.cnchannel.base.net;

import com.torsavo.cnchannel.base.util.DataConfigUtil;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The channel pay API at DataConfigUtil.getPayHost(), read at each call. Each call enqueues one
 * request and answers through the given callback on OkHttp's thread.
 */
public class HttpUtil {

	private static final OkHttpClient sClient = new OkHttpClient();

	/** The orders of userId that were paid and not yet consumed: {"code":0,"data":[{"productCode","orderId"}]} */
	public static void queryInventoryAsync(String userId, String channelId, String gameCode, Callback callback) {
		HttpUrl url = HttpUrl.get(DataConfigUtil.getPayHost() + "/queryInventory").newBuilder()
				.addQueryParameter("userId", userId)
				.addQueryParameter("channelId", channelId)
				.addQueryParameter("gameCode", gameCode)
				.build();
		sClient.newCall(new Request.Builder().url(url).build()).enqueue(callback);
	}

	/** Marks the order as delivered, so the inventory no longer lists it. */
	public static void AsyncConsume(String userId, String channelId, String orderId, String gameCode, Callback callback) {
		HttpUrl url = HttpUrl.get(DataConfigUtil.getPayHost() + "/consume").newBuilder()
				.addQueryParameter("userId", userId)
				.addQueryParameter("channelId", channelId)
				.addQueryParameter("orderId", orderId)
				.addQueryParameter("gameCode", gameCode)
				.build();
		sClient.newCall(new Request.Builder().url(url).build()).enqueue(callback);
	}
}
