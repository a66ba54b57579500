/*
 * Carries one interstitial entry as plain fields or as JSON. It is either built field by field
 * from an entry or rebuilt from the JSON string that toJSONObject produced. The superclass handles
 * the shared keys, and this class adds the two image paths and the button offset.
 * InsertScreenActivity rebuilds it from its intent extra and reads it back through the getters.
 */
package com.telvevio.internalpush.data;

import android.text.TextUtils;

import com.telvevio.base.util.AppStoreInfo;
import com.telvevio.internalpush.utils.FilterHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the interstitial shows: its background and button images (local paths) and where the
 * button sits, as a fraction of the screen height.
 */
public class InfoForShowInsertScreen extends InfoForShow {
    private String mBgImagePath;
    private String mBtnImagePath;
    private double mBtnLayoutPercentage;

    public InfoForShowInsertScreen(long proId, String pkgName, String proName, String bgImagePath, String btnImagePath,
                                   int jumpType, String jumpUrl, double btnLayoutPercentage, ArrayList<AppStoreInfo> appStoreInfoList,
                                   int displayType, String defaultJumpUrl, long priority) {
        mProId = proId;
        mPkgName = pkgName;
        mProName = proName;
        mBgImagePath = bgImagePath;
        mBtnImagePath = btnImagePath;
        mJumpType = jumpType;
        mJumpUrl = jumpUrl;
        mBtnLayoutPercentage = btnLayoutPercentage;
        // Appends to the inherited list instead of replacing it; a null list throws
        // NullPointerException.
        mAppStoreInfoList.addAll(appStoreInfoList);
        mDisplayType = displayType;
        mDefaultJumpUrl = defaultJumpUrl;
        mPriority = priority;
    }

    public InfoForShowInsertScreen(String json) {
        // Null or empty JSON leaves every field at its Java default. Malformed JSON throws inside
        // new JSONObject before fromJSONObject runs, so it is only logged and leaves the same
        // defaults.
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
        mBgImagePath = jsonObject.optString(FilterHelper.KEY_BG_IMAGE_PATH);
        mBtnImagePath = jsonObject.optString(FilterHelper.KEY_BTN_IMAGE_PATH);
        // A missing or non-numeric percentage becomes 0, which puts the button at the top edge;
        // 0.5 would put it half a screen down.
        mBtnLayoutPercentage = jsonObject.optDouble(FilterHelper.KEY_BTN_LAYOUT_PERCENTAGE, 0);
    }

    @Override
    public JSONObject toJSONObject() {
        // Starts from the superclass's object so both levels' keys end up in one JSON. A failing
        // put is only logged, and the partly filled object is still returned.
        JSONObject json = super.toJSONObject();
        try {
            json.put(FilterHelper.KEY_BG_IMAGE_PATH, mBgImagePath);
            json.put(FilterHelper.KEY_BTN_IMAGE_PATH, mBtnImagePath);
            json.put(FilterHelper.KEY_BTN_LAYOUT_PERCENTAGE, mBtnLayoutPercentage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getBgImagePath() {
        return mBgImagePath;
    }

    public String getBtnImagePath() {
        return mBtnImagePath;
    }

    public double getBtnLayoutPercentage() {
        return mBtnLayoutPercentage;
    }
}
