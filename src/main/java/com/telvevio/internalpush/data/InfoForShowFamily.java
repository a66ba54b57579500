/*
 * Holds one recommended product card, with a red-dot flag and a list of app store entries, and
 * converts it to and from JSON. The string constructor builds a JSONObject and hands it to
 * fromJSONObject, and toJson turns the output of toJSONObject into a string. Both directions use
 * the same keys, and the store list is written as a nested array under "appstore" that
 * fromJSONObject reads back. The red-dot flag is kept as the string "1" or "0" and is read as a
 * boolean through isShowRedDot.
 */
package com.telvevio.internalpush.data;

import android.text.TextUtils;

import com.telvevio.base.util.AppStoreInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoForShowFamily extends InfoForShow {
    private String mIconImagePath;
    private String mTitle;
    private String mSubtitle;
    private int mProType;
    private int mRewardCounts;
    private String mShowRedDot; // 是否显示红点，“1”表示显示，“0”表示不显示
    private String mButtonTxt; // 参照外推卡片，安装提示，启动提示
    private String mButtonTxt2;

    /**
     * Leaves every field at its default; fromJSONObject or the setters can fill them in
     * afterwards.
     */
    public InfoForShowFamily() {
        super();
    }

    public InfoForShowFamily(long proId, String pkgName, String proName, String iconImagePath,
                             String title, String subtitle, String buttonTxt, String buttonTxt2,
                             int proType, int rewardCounts, int jumpType, String jumpUrl,
                             boolean showRedDot, ArrayList<AppStoreInfo> appStoreInfoList,
                             String defaultJumpUrl, long priority) {
        super();
        mProId = proId;
        mPkgName = pkgName;
        mProName = proName;
        mIconImagePath = iconImagePath;
        mTitle = title;
        mSubtitle = subtitle;
        mProType = proType;
        mRewardCounts = rewardCounts;
        mJumpType = jumpType;
        mJumpUrl = jumpUrl;
        // Maps the boolean to "1" or "0"; true gives "1", which is the only value isShowRedDot
        // reports as shown.
        mShowRedDot = showRedDot ? "1" : "0";
        // Appends the given entries to the inherited list, keeping anything it already holds; a
        // null argument throws NullPointerException.
        mAppStoreInfoList.addAll(appStoreInfoList);
        mButtonTxt = buttonTxt;
        mButtonTxt2 = buttonTxt2;
        mDefaultJumpUrl = defaultJumpUrl;
        mPriority = priority;
    }

    // json to obj
    public InfoForShowFamily(String json) {
        // A null or empty string skips parsing and leaves all fields at their defaults.
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject jsonObject = new JSONObject(json);
                // Only a syntax error in the string itself is caught here, because fromJSONObject
                // catches its own errors.
                fromJSONObject(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void fromJSONObject(JSONObject jsonObject) {
        // A null object leaves the instance unchanged.
        if (jsonObject == null) {
            return;
        }
        try {
            // Missing or JSON-null keys keep the current value, so calling this on a filled object
            // overlays only the keys that are present.
            if (!jsonObject.isNull("pro_id")) {
                mProId = jsonObject.getLong("pro_id");
            }
            if (!jsonObject.isNull("pkg_name")) {
                mPkgName = jsonObject.getString("pkg_name");
            }
            if (!jsonObject.isNull("pro_name")) {
                mProName = jsonObject.getString("pro_name");
            }
            if (!jsonObject.isNull("icon_image_path")) {
                mIconImagePath = jsonObject.getString("icon_image_path");
            }
            if (!jsonObject.isNull("title")) {
                mTitle = jsonObject.getString("title");
            }
            if (!jsonObject.isNull("subtitle")) {
                mSubtitle = jsonObject.getString("subtitle");
            }
            if (!jsonObject.isNull("button_txt")) {
                mButtonTxt = jsonObject.getString("button_txt");
            }
            if (!jsonObject.isNull("button_txt2")) {
                mButtonTxt2 = jsonObject.getString("button_txt2");
            }
            if (!jsonObject.isNull("pro_type")) {
                mProType = jsonObject.getInt("pro_type");
            }
            if (!jsonObject.isNull("reward_counts")) {
                mRewardCounts = jsonObject.getInt("reward_counts");
            }
            if (!jsonObject.isNull("jump_type")) {
                mJumpType = jsonObject.getInt("jump_type");
            }
            if (!jsonObject.isNull("jump_url")) {
                mJumpUrl = jsonObject.getString("jump_url");
            }
            if (!jsonObject.isNull("show_card_red_dot")) {
                // getString also converts a numeric value, so a stored 1 becomes "1" and still
                // counts as shown.
                mShowRedDot = jsonObject.getString("show_card_red_dot");
            }
            if (!jsonObject.isNull("default_jump_url")) {
                mDefaultJumpUrl = jsonObject.getString("default_jump_url");
            }
            // Unlike the guarded keys, priority is always assigned: a missing key resets it to 0
            // even if a value was already set.
            mPriority = jsonObject.optLong("priority");
            // When "appstore" holds an array, as toJSONObject writes it, optString returns the
            // array's JSON text, which is parsed again below. A missing key gives an empty string
            // and skips the loop.
            String appstore = jsonObject.optString("appstore");
            if (!TextUtils.isEmpty(appstore)) {
                final JSONArray jsonArray = new JSONArray(appstore);
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject appInfo = jsonArray.getJSONObject(i);
                    // Entries are appended to the existing list without clearing it, so each call
                    // adds its entries again; a missing subkey becomes an empty string.
                    mAppStoreInfoList.add(new AppStoreInfo(appInfo.optString("app_pkg_in_appstore"),
                            appInfo.optString("market_pkg")));
                }
            }
        } catch (JSONException e) {
            // An element that is not an object, or a wrongly typed field earlier, stops parsing at
            // that point; whatever was read before it is kept and nothing is thrown.
            e.printStackTrace();
        }

    }

    public String toJson() {
        // Shares all key handling with toJSONObject, so both outputs carry the same keys.
        return toJSONObject().toString();
    }

    public JSONObject toJSONObject() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pro_id", mProId);
            jsonObject.put("pkg_name", mPkgName);
            jsonObject.put("pro_name", mProName);
            jsonObject.put("icon_image_path", mIconImagePath);
            jsonObject.put("title", mTitle);
            jsonObject.put("subtitle", mSubtitle);
            jsonObject.put("button_txt", mButtonTxt);
            jsonObject.put("button_txt2", mButtonTxt2);
            jsonObject.put("pro_type", mProType);
            jsonObject.put("reward_counts", mRewardCounts);
            jsonObject.put("jump_type", mJumpType);
            jsonObject.put("jump_url", mJumpUrl);
            // As with the other strings, a null flag is dropped by put, and reading the result
            // back leaves it null, which isShowRedDot treats as false.
            jsonObject.put("show_card_red_dot", mShowRedDot);
            jsonObject.put("default_jump_url", mDefaultJumpUrl);
            jsonObject.put("priority", mPriority);
            final JSONArray appArray = new JSONArray();
            for (AppStoreInfo appStoreInfo : mAppStoreInfoList) {
                // Null entries are skipped. "appstore" is always written, as an empty array when
                // there are no entries, and reading that back adds nothing.
                if (appStoreInfo != null) {
                    final JSONObject jsonObjectApp = new JSONObject();
                    jsonObjectApp.put("app_pkg_in_appstore", appStoreInfo.appPkg);
                    jsonObjectApp.put("market_pkg", appStoreInfo.marketPkg);
                    appArray.put(jsonObjectApp);
                }
            }
            jsonObject.put("appstore", appArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getIconImagePath() {
        return mIconImagePath;
    }

    public void setIconImagePath(String mIconImagePath) {
        this.mIconImagePath = mIconImagePath;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String mSubtitle) {
        this.mSubtitle = mSubtitle;
    }

    public int getProType() {
        return mProType;
    }

    public void setProType(int proType) {
        this.mProType = proType;
    }

    public int getRewardCounts() {
        return mRewardCounts;
    }

    public void setRewardCounts(int mRewardCounts) {
        this.mRewardCounts = mRewardCounts;
    }

    public boolean isShowRedDot() {
        // Only the exact string "1" counts; null, "0" or any other text such as "true" gives
        // false.
        return "1".equals(mShowRedDot);
    }

    /**
     * Takes the raw string rather than a boolean, so a caller must pass "1" to turn the dot on.
     */
    public void setShowRedDot(String mShowRedDot) {
        this.mShowRedDot = mShowRedDot;
    }

}
