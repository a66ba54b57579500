/*
 * Extends the display record with banner content: icon path, title, subtitle, button text, type,
 * reward count, red-dot flag and install time. It has its own flat JSON key set. It is built
 * either from explicit values or from a JSON string that uses the same keys toJson writes, so
 * output from toJson fed back to the string constructor restores those fields. The red-dot flag is
 * kept as the text "1" or "0" and becomes a boolean only in isShowRedDot.
 */
package com.telvevio.internalpush.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoForShowBanner extends InfoForShow {
    private String mIconImagePath;
    private String mTitle;
    private String mSubtitle;
    private String mButtonTxt;
    private int mProType;//广告类别
    private int mRewardCounts;
    /**
     * Kept as a String, not a boolean. The value constructor writes "1" or "0", while the JSON
     * constructor copies whatever text the key holds.
     */
    private String mShowRedDot;
    private int mInstallTime;

    public InfoForShowBanner(long proId, String pkgName, String proName, String iconImagePath, String title,
                             String subtitle, String buttonTxt, int proType, int rewardCounts,
                             int jumpType, String jumpUrl, boolean showRedDot, String defaultJumpUrl, long priority, int installTime) {
        // Base fields that are not passed in, such as display type, show type, playable URL and
        // the app-store list, keep their defaults of 0, null and an empty list, and mBgCanClick
        // stays true.
        this.mProId = proId;
        this.mPkgName = pkgName;
        this.mProName = proName;
        this.mIconImagePath = iconImagePath;
        this.mTitle = title;
        this.mSubtitle = subtitle;
        this.mButtonTxt = buttonTxt;
        this.mProType = proType;
        this.mRewardCounts = rewardCounts;
        this.mJumpType = jumpType;
        this.mJumpUrl = jumpUrl;
        // Example: true becomes "1" and false becomes "0", the only form isShowRedDot treats as
        // true or false.
        this.mShowRedDot = String.valueOf(showRedDot ? 1 : 0);
        this.mDefaultJumpUrl = defaultJumpUrl;
        mPriority = priority;
        mInstallTime = installTime;
    }

    public InfoForShowBanner(String jsonBannerString) {
        // A null or empty string leaves every field at its default and raises no exception.
        if (!TextUtils.isEmpty(jsonBannerString)) {
            try {
                JSONObject json = new JSONObject(jsonBannerString);
                // Same rule as the base parser: a missing or null key keeps the default, and a
                // value of the wrong type throws and skips every later key, including priority,
                // which then stays 0.
                if (!json.isNull("pro_id")) {
                    mProId = json.getLong("pro_id");
                }
                if (!json.isNull("pkg_name")) {
                    mPkgName = json.getString("pkg_name");
                }
                if (!json.isNull("pro_name")) {
                    mProName = json.getString("pro_name");
                }
                if (!json.isNull("icon_image_path")) {
                    mIconImagePath = json.getString("icon_image_path");
                }
                if (!json.isNull("title")) {
                    mTitle = json.getString("title");
                }
                if (!json.isNull("subtitle")) {
                    mSubtitle = json.getString("subtitle");
                }
                if (!json.isNull("button_txt")) {
                    mButtonTxt = json.getString("button_txt");
                }
                if (!json.isNull("pro_type")) {
                    mProType = json.getInt("pro_type");
                }
                if (!json.isNull("reward_counts")) {
                    mRewardCounts = json.getInt("reward_counts");
                }
                if (!json.isNull("jump_type")) {
                    mJumpType = json.getInt("jump_type");
                }
                if (!json.isNull("jump_url")) {
                    mJumpUrl = json.getString("jump_url");
                }
                if (!json.isNull("show_red_dot_setting_card")) {
                    mShowRedDot = json.getString("show_red_dot_setting_card");
                }
                if (!json.isNull("default_jump_url")) {
                    mDefaultJumpUrl = json.getString("default_jump_url");
                }
                if (!json.isNull("install_time")) {
                    mInstallTime = json.getInt("install_time");
                }
                // Unlike the other keys, a missing or null priority becomes 0 through optLong,
                // replacing any earlier value.
                mPriority = json.optLong("priority");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overrides only toJson. The inherited toJSONObject still writes the base keys plus appstore,
     * while this string holds the banner keys and no appstore, so the two methods give different
     * JSON for the same object.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pro_id", mProId);
            json.put("pkg_name", mPkgName);
            json.put("pro_name", mProName);
            json.put("icon_image_path", mIconImagePath);
            json.put("title", mTitle);
            json.put("subtitle", mSubtitle);
            json.put("button_txt", mButtonTxt);
            json.put("pro_type", mProType);
            json.put("reward_counts", mRewardCounts);
            json.put("jump_type", mJumpType);
            json.put("jump_url", mJumpUrl);
            // A null red-dot string, as left by a JSON input without this key, drops the key from
            // the output, and reading that output back leaves the flag null.
            json.put("show_red_dot_setting_card", mShowRedDot);
            json.put("default_jump_url", mDefaultJumpUrl);
            json.put("priority", mPriority);
            json.put("install_time", mInstallTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getIconImagePath() {
        return mIconImagePath;
    }

    public void setIconImagePath(String iconImagePath) {
        mIconImagePath = iconImagePath;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public String getButtonTxt() {
        return mButtonTxt;
    }

    public void setButtonTxt(String buttonTxt) {
        mButtonTxt = buttonTxt;
    }

    public int getProType() {
        return mProType;
    }

    public void setProType(int proType) {
        mProType = proType;
    }

    public int getRewardCounts() {
        return mRewardCounts;
    }

    public void setRewardCounts(int rewardCounts) {
        mRewardCounts = rewardCounts;
    }

    public boolean isShowRedDot() {
        // Only the exact text "1" gives true. Example: "0", null or "true" all give false.
        return "1".equals(mShowRedDot) ? true : false;
    }

    public void setShowRedDot(String showRedDot) {
        mShowRedDot = showRedDot;
    }

    /**
     * Getter and setter for install time keep the m prefix in their names, unlike the other
     * accessors.
     */
    public int getmInstallTime() {
        return mInstallTime;
    }

    public void setmInstallTime(int installTime) {
        mInstallTime = installTime;
    }
}
