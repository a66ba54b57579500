/*
 * Carries one small-video entry as plain fields or as JSON, in the same round trip as the
 * interstitial's info. The superclass reads and writes the shared keys, and this class adds the
 * video's URL, local path, size, texts and scene. InnerPushVideoActivity rebuilds it from its JSON
 * extra and reads the local path and the scene.
 */
package com.telvevio.internalpush.data;

import android.text.TextUtils;

import com.telvevio.base.util.AppStoreInfo;
import com.telvevio.internalpush.utils.FilterHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a small video shows: the video (its URL and the local file it plays), its size and texts,
 * and the scene it was asked for.
 */
public class InfoForShowSmallVideo extends InfoForShow {
    private String mTitle;
    private String mSubtitle;
    private String mVideoUrl;
    private String mVideoPath;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mScene;

    public InfoForShowSmallVideo(long proId, String pkgName, String title, String subtitle, String videoUrl, String videoPath,
                                 int videoWidth, int videoHeight, int jumpType, String jumpUrl, int displayType,
                                 ArrayList<AppStoreInfo> appStoreInfoList, String defaultJumpUrl, int scene, long priority) {
        mProId = proId;
        mPkgName = pkgName;
        mTitle = title;
        mSubtitle = subtitle;
        mVideoUrl = videoUrl;
        mVideoPath = videoPath;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        mJumpType = jumpType;
        mJumpUrl = jumpUrl;
        mDisplayType = displayType;
        // Appends to the inherited list instead of replacing it; a null list throws
        // NullPointerException.
        mAppStoreInfoList.addAll(appStoreInfoList);
        mDefaultJumpUrl = defaultJumpUrl;
        mScene = scene;
        mPriority = priority;
    }

    public InfoForShowSmallVideo(String json) {
        // Null, empty or malformed JSON leaves every field at its default: null strings, zero
        // sizes and scene 0.
        if (!TextUtils.isEmpty(json)) {
            try {
                fromJSONObject(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void fromJSONObject(JSONObject jsonObject) {
        super.fromJSONObject(jsonObject);
        // After a parse, the texts and paths are never null, because optString gives "" for a
        // missing key; after the empty-JSON constructor they stay null.
        mTitle = jsonObject.optString(FilterHelper.KEY_TITLE);
        mSubtitle = jsonObject.optString(FilterHelper.KEY_SUBTITLE);
        mVideoUrl = jsonObject.optString(FilterHelper.KEY_VIDEO_URL);
        mVideoPath = jsonObject.optString(FilterHelper.KEY_VIDEO_PATH);
        // A missing or non-numeric width, height or scene becomes 0.
        mVideoWidth = jsonObject.optInt(FilterHelper.KEY_VIDEO_WIDTH);
        mVideoHeight = jsonObject.optInt(FilterHelper.KEY_VIDEO_HEIGHT);
        mScene = jsonObject.optInt(FilterHelper.KEY_SCENE);
        mDefaultJumpUrl = jsonObject.optString(FilterHelper.KEY_DEFAULT_JUMP_URL);
    }

    @Override
    public JSONObject toJSONObject() {
        // The object built here is the string that the String constructor reads back, so any key
        // added to fromJSONObject needs a matching put here.
        JSONObject json = super.toJSONObject();
        try {
            json.put(FilterHelper.KEY_TITLE, mTitle);
            json.put(FilterHelper.KEY_SUBTITLE, mSubtitle);
            json.put(FilterHelper.KEY_VIDEO_URL, mVideoUrl);
            json.put(FilterHelper.KEY_VIDEO_PATH, mVideoPath);
            json.put(FilterHelper.KEY_VIDEO_WIDTH, mVideoWidth);
            json.put(FilterHelper.KEY_VIDEO_HEIGHT, mVideoHeight);
            json.put(FilterHelper.KEY_SCENE, mScene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public int getScene() {
        return mScene;
    }
}
