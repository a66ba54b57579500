/*
 * Holds one recommended product entry (icon, title, subtitle, type, reward count, button text) and
 * converts it to and from a flat JSON object. The id, package, name, jump and priority fields it
 * sets are inherited from InfoForShow. One constructor takes every value directly and the other
 * parses a JSON string with the same keys that toJson writes. A string produced by toJson can
 * therefore be passed back to the string constructor to rebuild the same values.
 */
package com.telvevio.internalpush.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品推荐弹窗广告
 */

public class InfoForShowExitGame extends InfoForShow {

    private String mIconImagePath;
    private String mTitle;
    private String mSubtitle;
    private int mProType;
    private int mRewardCounts;
    private String mButtonTxt; // 参照外推卡片，安装提示，启动提示

    /**
     * Stores each argument as given with no checks, so any string may be null and is then simply
     * left out by toJson.
     */
    public InfoForShowExitGame(long proId, String pkgName, String proName, String iconImagePath,
                               String title, String subtitle,
                               int proType, int rewardCounts, int jumpType, String jumpUrl,
                               String buttonTxt, long priority) {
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
        mButtonTxt = buttonTxt;
        mPriority = priority;
    }

    public InfoForShowExitGame(String json) {
        // A null or empty string skips parsing entirely and leaves every field at its default
        // (null for strings, 0 for numbers).
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject jsonObject = new JSONObject(json);
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case keeps the field's default instead of failing.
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
                if (!jsonObject.isNull("button_txt")) {
                    mButtonTxt = jsonObject.getString("button_txt");
                }
                // optLong gives 0 when the key is missing.
                mPriority = jsonObject.optLong("priority");
            } catch (JSONException e) {
                // Malformed text or a value of the wrong type stops parsing at that key: fields
                // read before it keep their values, later ones (including priority) stay at
                // defaults, and no exception reaches the caller.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pro_id", mProId);
            // org.json removes a key when put receives a null value, so null strings are omitted
            // here, and parsing the result leaves them null again.
            jsonObject.put("pkg_name", mPkgName);
            jsonObject.put("pro_name", mProName);
            jsonObject.put("icon_image_path", mIconImagePath);
            jsonObject.put("title", mTitle);
            jsonObject.put("subtitle", mSubtitle);
            jsonObject.put("pro_type", mProType);
            jsonObject.put("reward_counts", mRewardCounts);
            jsonObject.put("jump_type", mJumpType);
            jsonObject.put("jump_url", mJumpUrl);
            jsonObject.put("button_txt", mButtonTxt);
            jsonObject.put("priority", mPriority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
