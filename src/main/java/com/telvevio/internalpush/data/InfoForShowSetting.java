/*
 * Holds the text, icon, reward and jump details for one settings card entry, on top of the id,
 * package, name, jump and priority fields kept by InfoForShow. It is built either from explicit
 * values or from a JSON string, and toJson writes the same keys back so that its output can be
 * parsed again by the string constructor. The red-dot flag is kept as the string "1" or "0" in
 * both directions and read back through isShowRedDot.
 */
package com.telvevio.internalpush.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoForShowSetting extends InfoForShow {
    private String mIconImagePath;
    private String mTitle;
    private String mSubtitle;
    private String mButtonTxt;
    private int mProType;
    private int mRewardCounts;
    /**
     * Stored as text rather than a boolean so it passes through JSON unchanged; only the exact
     * value "1" counts as showing the dot.
     */
    private String mShowRedDot;

    public InfoForShowSetting(long proId, String pkgName, String proName, String iconImagePath,
                              String title, String subtitle, String buttonTxt, int proType, int rewardCounts,
                              int jumpType, String jumpUrl, boolean isShowRedDot, String defaultJumpUrl, long priority) {
        mProId = proId;
        mPkgName = pkgName;
        mProName = proName;
        mIconImagePath = iconImagePath;
        mTitle = title;
        mSubtitle = subtitle;
        mButtonTxt = buttonTxt;
        mProType = proType;
        mRewardCounts = rewardCounts;
        mJumpType = jumpType;
        mJumpUrl = jumpUrl;
        // The boolean becomes "1" for true and "0" for false, which is what isShowRedDot compares
        // against.
        mShowRedDot = String.valueOf(isShowRedDot ? 1 : 0);
        mDefaultJumpUrl = defaultJumpUrl;
        mPriority = priority;
    }

    /**
     * A null or empty string leaves every field at its default. Keys that are missing or JSON null
     * are skipped, so their fields keep their defaults.
     */
    public InfoForShowSetting(String json) {
        if (!TextUtils.isEmpty(json)) {
            // If the text is malformed or a value has the wrong type, the exception is only
            // printed. Fields assigned before the failing key keep their values, and the rest,
            // including mPriority, stay at their defaults.
            try {
                JSONObject jsonObject = new JSONObject(json);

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
                if(!jsonObject.isNull("pro_type")){
                    mProType = jsonObject.getInt("pro_type");
                }
                if(!jsonObject.isNull("reward_counts")){
                    mRewardCounts = jsonObject.getInt("reward_counts");
                }
                if (!jsonObject.isNull("jump_type")) {
                    mJumpType = jsonObject.getInt("jump_type");
                }
                if (!jsonObject.isNull("jump_url")) {
                    mJumpUrl = jsonObject.getString("jump_url");
                }
                if(!jsonObject.isNull("show_red_dot_setting_card")){
                    // Read as a string, so a JSON boolean true arrives as "true" and isShowRedDot
                    // then returns false; only "1" turns the dot on.
                    mShowRedDot = jsonObject.getString("show_red_dot_setting_card");
                }
                if (!jsonObject.isNull("default_jump_url")) {
                    mDefaultJumpUrl = jsonObject.getString("default_jump_url");
                }

                // optLong yields 0 when "priority" is absent; the field is written as a long.
                mPriority = jsonObject.optLong("priority");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each field is written under the key the JSON constructor reads. A null string field leaves
     * no key, because put with a null value removes the mapping, and the parser then leaves it
     * null again, so a round trip keeps it unchanged.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pro_id", mProId);
            jsonObject.put("pkg_name", mPkgName);
            jsonObject.put("pro_name", mProName);
            jsonObject.put("icon_image_path", mIconImagePath);
            jsonObject.put("title", mTitle);
            jsonObject.put("subtitle", mSubtitle);
            jsonObject.put("button_txt", mButtonTxt);
            jsonObject.put("pro_type", mProType);
            jsonObject.put("reward_counts", mRewardCounts);
            jsonObject.put("jump_type", mJumpType);
            jsonObject.put("jump_url", mJumpUrl);
            jsonObject.put("show_red_dot_setting_card", mShowRedDot);
            jsonObject.put("default_jump_url", mDefaultJumpUrl);
            jsonObject.put("priority", mPriority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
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

    /**
     * Compares with the literal "1", so null, "0" or any other text gives false.
     */
    public boolean isShowRedDot() {
        return "1".equals(mShowRedDot);
    }

    public void setShowRedDot(String showRedDot) {
        mShowRedDot = showRedDot;
    }
}
