/*
 * Carries the subset of a promotion needed to show it and converts it to and from JSON. fromJson
 * fills fields from a JSON string one key at a time, and fromJSONObject sends an object through
 * that same path by turning it into text first. toJSONObject builds the reverse, and toJson is its
 * string form. Parsing only overwrites fields whose keys are present and non-null, and it appends
 * app-store entries, so values from earlier calls or setters survive a later parse.
 */
package com.telvevio.internalpush.data;

import android.text.TextUtils;

import com.telvevio.base.util.AppStoreInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoForShow {
    protected long mProId;
    protected String mPkgName;
    protected String mProName;
    protected int mJumpType;
    protected String mJumpUrl;
    protected int mDisplayType;
    protected long mPriority;
    /**
     * Starts empty and can be replaced as a whole by setAppStoreInfoList; fromJson appends to
     * whichever list is current at that moment.
     */
    protected ArrayList<AppStoreInfo> mAppStoreInfoList = new ArrayList<>();// 应用商店信息列表

    /**
     * mPlayableUrl, mShowType, mButtonMoving and mBgCanClick are set only through setters; neither
     * fromJson nor toJSONObject reads or writes them.
     */
    protected String mPlayableUrl;

    protected int mShowType;
    protected String mDefaultJumpUrl;
    protected boolean mButtonMoving;
    protected boolean mBgCanClick = true;//背景图是否可点击

    public boolean isBgCanClick() {
        return mBgCanClick;
    }

    public void setBgCanClick(boolean bgCanClick) {
        mBgCanClick = bgCanClick;
    }

    public boolean isButtonMoving() {
        return mButtonMoving;
    }

    public void setButtonMoving(boolean buttonMoving) {
        mButtonMoving = buttonMoving;
    }

    public String getDefaultJumpUrl() {
        return mDefaultJumpUrl;
    }

    public void setDefaultJumpUrl(String defaultJumpUrl) {
        mDefaultJumpUrl = defaultJumpUrl;
    }

    public long getProId() {
        return mProId;
    }

    public void setProId(long proId) {
        mProId = proId;
    }

    public String getProName() {
        return mProName;
    }

    public void setProName(String proName) {
        mProName = proName;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        mJumpUrl = jumpUrl;
    }

    public int getJumpType() {
        return mJumpType;
    }

    /**
     * The setter for mJumpType keeps the m in its name, unlike getJumpType.
     */
    public void setmJumpType(int jumpType) {
        mJumpType = jumpType;
    }

    public int getDisplayType() {
        return mDisplayType;
    }

    public void setDisplayType(int displayType) {
        mDisplayType = displayType;
    }

    public ArrayList<AppStoreInfo> getAppStoreInfoList() {
        return mAppStoreInfoList;
    }

    /**
     * Stores the given list itself, not a copy. A null list would make the later appstore append
     * in fromJson and the loop in toJSONObject throw NullPointerException, which the JSONException
     * catch does not stop.
     */
    public void setAppStoreInfoList(ArrayList<AppStoreInfo> appStoreInfoList) {
        mAppStoreInfoList=appStoreInfoList;
    }

    public String getPlayableUrl() {
        return mPlayableUrl;
    }

    public void setPlayableUrl(String playableUrl) {
        mPlayableUrl = playableUrl;
    }

    public int getShowType() {
        return mShowType;
    }

    public void setShowType(int showType) {
        mShowType = showType;
    }

    public long getPriority() {
        return mPriority;
    }

    public void setPriority(long priority) {
        mPriority = priority;
    }

    public boolean isHitTopApp() {
        return mPriority == Info.HIT_TOP_APP_PRIORITY;
    }

    public void fromJson(String jsonString) {
        // A null string returns at once and leaves every field unchanged; an empty string instead
        // reaches the JSONObject constructor, which throws, and the exception is caught below.
        if (jsonString == null) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
            // isNull is true for both a missing key and a JSON null, so either case keeps the
            // current value. A value of the wrong type, such as "pro_id":"abc", makes the getter
            // throw, which skips every key after it while the earlier ones stay set.
            if (!json.isNull("pro_id")) {
                mProId = json.getLong("pro_id");
            }
            if (!json.isNull("pkg_name")) {
                mPkgName = json.getString("pkg_name");
            }
            if (!json.isNull("pro_name")) {
                mProName = json.getString("pro_name");
            }
            if (!json.isNull("jump_type")) {
                mJumpType = json.getInt("jump_type");
            }
            if (!json.isNull("jump_url")) {
                mJumpUrl = json.getString("jump_url");
            }
            if (!json.isNull("display_type")) {
                mDisplayType = json.getInt("display_type");
            }
            if (!json.isNull("priority")) {
                mPriority = json.getLong("priority");
            }
            if (!json.isNull("appstore")) {
                // The value is taken as text and parsed again as an array; an empty text skips the
                // block and adds no entries.
                String appstoreString = json.getString("appstore");
                if (!TextUtils.isEmpty(appstoreString)) {
                    JSONArray jsonArray = new JSONArray(appstoreString);
                    JSONObject appStoreobj;
                    for (int index = 0; index < jsonArray.length(); index++) {
                        appStoreobj = jsonArray.getJSONObject(index);
                        // optString gives "" for a missing key. Entries append to the existing
                        // list, so parsing the same JSON twice yields duplicate stores. A
                        // non-object element makes getJSONObject throw, which ends the loop but
                        // keeps the entries already added.
                        mAppStoreInfoList.add(new AppStoreInfo(appStoreobj.optString("app_pkg_in_appstore"), appStoreobj.optString("market_pkg")));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same keys as fromJson; subclasses add theirs.
     */
    public void fromJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The object goes through toString and is parsed again, so every rule of fromJson
            // applies, including appending to the store list; null is ignored.
            fromJson(jsonObject.toString());
        }
    }

    public String toJson() {
        return toJSONObject().toString();
    }

    /**
     * The keys fromJson reads, with "appstore" as an array; null strings are left out.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("pro_id", mProId);
            json.put("pkg_name", mPkgName);
            json.put("pro_name", mProName);
            json.put("jump_type", mJumpType);
            json.put("jump_url", mJumpUrl);
            json.put("display_type", mDisplayType);
            json.put("priority", mPriority);
            json.put("default_jump_url", mDefaultJumpUrl);
            JSONArray stores = new JSONArray();
            // Null entries are skipped, so the array can be shorter than the list.
            for (AppStoreInfo store : mAppStoreInfoList) {
                if (store != null) {
                    stores.put(new JSONObject().put("app_pkg_in_appstore", store.appPkg).put("market_pkg", store.marketPkg));
                }
            }
            json.put("appstore", stores);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
